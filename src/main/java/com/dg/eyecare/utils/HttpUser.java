package com.dg.eyecare.utils;

import com.dg.eyecare.bean.ArticleBean;
import com.dg.eyecare.bean.ConfigGuideBean;
import com.dg.eyecare.bean.DataBean;
import com.dg.eyecare.bean.UserInfoBean;

/**
 * Callback contracts for HttpUserAction requests. Fail methods receive the code and message from
 * onError. Where present, tokenExpire runs before HttpUserAction logs the user out. GetCode and
 * Login have no tokenExpire, so for them a token error only triggers logout. A failure in
 * transport gives the fail method -1 and the exception's message.
 */
public class HttpUser {

    public interface GetCodeListener {

        void getCodeSuccess(String str);

        void getCodeFail(int httpCode, String httpMsg);

    }

    public interface LoginListener {

        void loginSuccess(String sign, String uid);

        void loginFail(int httpCode, String httpMsg);

    }

    public interface GetUserInfoListener {

        void getUserInfoSuccess(UserInfoBean bean);

        void getUserInfoFail(int httpCode, String httpMsg);

        void tokenExpire();

    }

    public interface GetArticleListener {

        void getArticleListSuccess(ArticleBean bean);

        void getArticleListFail(int httpCode, String httpMsg);

        void tokenExpire();

    }

    public interface GetDataListener {

        void getDataSuccess(DataBean bean);

        void getDataFail(int httpCode, String httpMsg);

        void tokenExpire();

    }

    public interface BindDeviceListener {

        void bindDeviceSuccess(String str);

        void bindDeviceFail(int httpCode, String httpMsg);

        void tokenExpire();

    }

    public interface GetConfigGuideListener {

        void getConfigGuideSuccess(ConfigGuideBean bean);

        void getConfigGuideFail(int httpCode, String httpMsg);

        void tokenExpire();

    }
}

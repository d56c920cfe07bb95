/*
 * Sends the app's account and content requests through the shared OkHttpUtils client and turns
 * each outcome into a call on the matching HttpUser listener. Every request method builds its URL
 * from ConstantsUtil.UrlUtil.BASE_URL at call time, picks a response type, and passes an anonymous
 * MyCallBack. Its success handler either forwards the raw string or parses it with fastjson into a
 * bean. Transport failures and server errors both reach the listener's fail method, and a token
 * error ends in userLogout, which clears the local store and cancels pending requests.
 */
package com.dg.eyecare.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.bean.ArticleBean;
import com.dg.eyecare.bean.ConfigGuideBean;
import com.dg.eyecare.bean.DataBean;
import com.dg.eyecare.bean.UserInfoBean;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.lang.ref.WeakReference;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;

public class HttpUserAction {

    private static final String TAG = HttpUserAction.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile HttpUserAction instance = null;
    /**
     * Holds the application context weakly; only showToast reads it.
     */
    private WeakReference<Context> mContext;
    private OkHttpUtils okHttpUtils;

    /**
     * The context matters only on the first call, which creates the single instance; later calls
     * ignore it and return the same object.
     */
    public static HttpUserAction getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpUserAction.class) {
                if (instance == null) {
                    instance = new HttpUserAction(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private HttpUserAction(Context context) {
        mContext = new WeakReference<>(context.getApplicationContext());
        okHttpUtils = OkHttpUtils.getInstance();
    }

    /**
     * The ToastUtils colours and text size are set again before each message, so every toast from
     * here uses the white background and the toast_text colour.
     */
    public void showToast(String msg) {
        ToastUtils.setBgColor(ContextCompat.getColor(mContext.get(), R.color.white));
        ToastUtils.setMsgColor(ContextCompat.getColor(mContext.get(), R.color.toast_text));
        ToastUtils.setMsgTextSize(16);
        ToastUtils.showShort(msg);
    }

    /**
     * Requests a verification code for phoneNum. BACK_TYPE_STRING means the listener gets the
     * response text as it arrived, not a parsed bean.
     */
    public void getCode(String uid, String phoneNum, HttpUser.GetCodeListener getCodeListener) {

        JSONObject json = new JSONObject();
        json.put("phoneNumber", phoneNum);

        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.GET_CODE).toString();
        // uid goes in the argument position that the token-based requests use for their token, and
        // the body is a JSON object with phoneNumber only.
        okHttpUtils.post(ConstantsUtil.BACK_TYPE_STRING, uid, url, json.toJSONString(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                getCodeListener.getCodeSuccess(returnStr);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                // No HTTP status on a transport failure: -1 and the exception's message.
                getCodeListener.getCodeFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Log.i(TAG, "code" + errMsg);
                getCodeListener.getCodeFail(errCode, errMsg);
            }

            // GetCodeListener has no tokenExpire, so a token error only logs the user out.
            @Override
            public void tokenError() {
                HttpUserAction.this.userLogout();
            }
        });
    }

    /**
     * Logs in with phoneNum and the code received through getCode, sending both in one JSON body.
     */
    public void login(String uid, String phoneNum, String code, HttpUser.LoginListener loginListener) {
        JSONObject json = new JSONObject();
        json.put("phoneNumber", phoneNum);
        json.put("verityCode", code);
        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.LOGIN).toString();
        okHttpUtils.post(ConstantsUtil.BACK_TYPE_OBJECT, uid, url, json.toJSONString(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                // The parsed object is read for token and userId, which reach the listener as sign
                // and uid in that order.
                JSONObject back = (JSONObject) JSON.parse(returnStr);
                loginListener.loginSuccess(back.getString("token"), back.getString("userId"));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                loginListener.loginFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                Log.i(TAG, "code" + errorMsg);
                loginListener.loginFail(errorId, errorMsg);
            }

            @Override
            public void tokenError() {
                HttpUserAction.this.userLogout();
            }
        });
    }

    public void getUserInfo(String token, HttpUser.GetUserInfoListener getUserInfoListener) {
        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.USER_INFO).toString();
        // BACK_TYPE_OBJECT is passed here, and onSuccess parses returnStr as JSON into
        // UserInfoBean.
        okHttpUtils.get(ConstantsUtil.BACK_TYPE_OBJECT, token, url, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                // fastjson maps the returned fields onto UserInfoBean by name before the listener
                // sees the bean.
                UserInfoBean bean = JSON.parseObject(returnStr, UserInfoBean.class);
                Log.i(TAG, bean.toString());
                getUserInfoListener.getUserInfoSuccess(bean);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                getUserInfoListener.getUserInfoFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                Log.i(TAG, "code" + errorMsg);
                getUserInfoListener.getUserInfoFail(errorId, errorMsg);
            }

            // The listener is told first, while the local store still holds its values, and only
            // then does userLogout clear it. The same order holds in every request whose listener
            // has tokenExpire.
            @Override
            public void tokenError() {
                getUserInfoListener.tokenExpire();
                HttpUserAction.this.userLogout();
            }
        });
    }

    public void getArticleList(String token, String uid, String type, int pageIndex, int pageLimit, HttpUser.GetArticleListener getArticleListener) {

        // For uid 42, page 1, limit 20 and type news, this builds BASE_URL followed by
        // article/42/page?pageIndex=1&pageLimit=20&type=news, with each value appended exactly as
        // given.
        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.ARTICLE, uid, "/page?", "pageIndex=", String.valueOf(pageIndex), "&pageLimit=", String.valueOf(pageLimit), "&type=", type).toString();
        okHttpUtils.get(ConstantsUtil.BACK_TYPE_OBJECT, token, url, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                ArticleBean bean = JSON.parseObject(returnStr, ArticleBean.class);
                Log.i(TAG, bean.toString());
                getArticleListener.getArticleListSuccess(bean);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                getArticleListener.getArticleListFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                Log.i(TAG, "code" + errorMsg);
                getArticleListener.getArticleListFail(errorId, errorMsg);

            }

            @Override
            public void tokenError() {
                getArticleListener.tokenExpire();
                HttpUserAction.this.userLogout();
            }
        });
    }

    public void getDataInfo(String token, String type, long startTime, long endTime, HttpUser.GetDataListener getDataListener) {

        // startTime and endTime are written into the query as plain decimal numbers, for example
        // type=x&startTime=100&endTime=200.
        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.DATA, "?type=", type, "&startTime=", String.valueOf(startTime), "&endTime=", String.valueOf(endTime)).toString();
        okHttpUtils.get(ConstantsUtil.BACK_TYPE_OBJECT, token, url, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                DataBean bean = JSON.parseObject(returnStr, DataBean.class);
                Log.i(TAG, bean.toString());
                getDataListener.getDataSuccess(bean);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                getDataListener.getDataFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                Log.i(TAG, "code" + errorMsg);
                getDataListener.getDataFail(errorId, errorMsg);
            }

            @Override
            public void tokenError() {
                getDataListener.tokenExpire();
                HttpUserAction.this.userLogout();
            }
        });

    }

    /**
     * Binds deviceId under the given token. Like getCode it uses BACK_TYPE_STRING, so success
     * forwards the raw reply.
     */
    public void bindDevice(String token, String deviceId, HttpUser.BindDeviceListener bindDeviceListener) {
        JSONObject json = new JSONObject();
        json.put("deviceId", deviceId);

        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.BIND_DEVICE).toString();
        okHttpUtils.post(ConstantsUtil.BACK_TYPE_STRING, token, url, json.toJSONString(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                bindDeviceListener.bindDeviceSuccess(returnStr);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                bindDeviceListener.bindDeviceFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                Log.i(TAG, "code" + errorMsg);
                bindDeviceListener.bindDeviceFail(errorId, errorMsg);
            }

            @Override
            public void tokenError() {
                bindDeviceListener.tokenExpire();
                HttpUserAction.this.userLogout();
            }
        });
    }

    /**
     * Fetches from the user/videos path and parses the reply into ConfigGuideBean.
     */
    public void getConfigGuide(String token, HttpUser.GetConfigGuideListener getConfigGuideListener) {
        String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_URL, ConstantsUtil.UrlUtil.CONFIG_VIDEO).toString();
        okHttpUtils.get(ConstantsUtil.BACK_TYPE_OBJECT, token, url, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, String returnStr) {
                ConfigGuideBean bean = JSON.parseObject(returnStr, ConfigGuideBean.class);
                Log.i(TAG, bean.toString());
                getConfigGuideListener.getConfigGuideSuccess(bean);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                getConfigGuideListener.getConfigGuideFail(-1, e.getMessage());
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                Log.i(TAG, "code" + errorMsg);
                getConfigGuideListener.getConfigGuideFail(errorId, errorMsg);
            }

            @Override
            public void tokenError() {
                getConfigGuideListener.tokenExpire();
                HttpUserAction.this.userLogout();
            }
        });
    }

    /**
     * 用户退出登录
     */
    public void userLogout() {
        // The SDK logout runs through a callback whose two methods are empty, so the local cleanup
        // below neither waits for nor depends on its result.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorCode, String error) {
            }
        });
        // Removes every saved value in the preferences store named by LOCAL_DB_NAME.
        SPUtils.getInstance(ConstantsUtil.LOCAL_DB_NAME).clear();
        // Cancels every request the shared client still has in flight, not only the one that
        // raised the token error.
        okHttpUtils.cancelAllRequest();
    }


}

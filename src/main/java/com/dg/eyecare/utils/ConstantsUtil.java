/*
 * Holds shared constants: the response-type flags passed to the HTTP helper, the name of the local
 * preferences store, and the endpoint paths that request code appends to BASE_URL. setDomain can
 * replace BASE_URL while the app runs.
 */
package com.dg.eyecare.utils;

import android.text.TextUtils;
import android.util.Log;

public class ConstantsUtil {

    /**
     * 返回数据类型
     * STRING 为原生字符串
     * OBJECT 为json对象 code message data
     */
    public static final String BACK_TYPE_STRING = "STRING";
    public static final String BACK_TYPE_OBJECT = "OBJECT";

    /**
     * 数据库名称
     */
    public static final String LOCAL_DB_NAME = "EYECARE";

    private static final String TAG = ConstantsUtil.class.getSimpleName();

    /**
     * Both branches assign domain to BASE_URL, so the flag only decides whether a line is logged.
     */
    public static void setDomain(boolean isTestEnv, String domain){
        String tag = "Test environment ";

        if (isTestEnv) {
            Log.i(TAG, TextUtils.concat(tag, ", domain: ", "test-" + "xxx" + ".hekr.me").toString());
            UrlUtil.BASE_URL = domain;
        } else {
            UrlUtil.BASE_URL = domain;
        }
    }

    public static class UrlUtil {

        /**
         * Not final, and request methods read it on every call, so a change made by setDomain
         * applies to requests built afterwards.
         */
        public static String BASE_URL = "https://api.eyecare.example/api/";

        public static final String GET_CODE = "login/verity-code";
        public static final String LOGIN = "login/by-phone";
        public static final String USER_INFO = "user/info";
        public static final String ARTICLE = "article/";
        public static final String DATA = "data";
        public static final String BIND_DEVICE = "user/bind-device";
        public static final String CONFIG_VIDEO = "user/videos";
    }
}

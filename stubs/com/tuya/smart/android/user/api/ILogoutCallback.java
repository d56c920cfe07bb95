// Stand-in for the Tuya IoT SDK (not served): answer of a cloud sign-out.
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String code, String error);
}

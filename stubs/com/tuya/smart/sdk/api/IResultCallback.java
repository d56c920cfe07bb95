// Stand-in for the Tuya IoT SDK (not served): answer of a device command.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}

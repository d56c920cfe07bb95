// Stand-in for the Tuya IoT SDK (not served): answer of a Wi-Fi signal query.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signal);

    void onError(String code, String error);
}

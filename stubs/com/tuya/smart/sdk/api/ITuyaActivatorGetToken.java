// Stand-in for the Tuya IoT SDK (not served): answer of a pairing token request.
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String code, String error);
}

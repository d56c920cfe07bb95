// Stand-in for the Tuya IoT SDK (not served): a pairing run (see TuyaHomeSdk.getActivatorInstance()).
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}

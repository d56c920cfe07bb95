// Stand-in for the Tuya IoT SDK (not served): commands to one device (see TuyaHomeSdk.newDeviceInstance).
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    /** Removes the listeners registered through this instance. */
    void unRegisterDevListener();

    /** Releases this instance: its listeners are removed. */
    void onDestroy();

    void publishDps(String json, IResultCallback callback);

    void getDp(String dpId, IResultCallback callback);

    void requestWifiSignal(WifiSignalListener listener);

    void removeDevice(IResultCallback callback);

    void resetFactory(IResultCallback callback);
}

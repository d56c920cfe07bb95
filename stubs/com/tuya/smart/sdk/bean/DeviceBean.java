// Stand-in for the Tuya IoT SDK (not served): a snapshot of one device.
package com.tuya.smart.sdk.bean;

import java.util.Map;

public class DeviceBean {
    private final String devId;
    private final Map<String, Object> dps;
    private final boolean online;

    public DeviceBean(String devId, Map<String, Object> dps, boolean online) {
        this.devId = devId;
        this.dps = dps;
        this.online = online;
    }

    public String getDevId() {
        return devId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public Boolean getIsOnline() {
        return online;
    }

    /**
     * This gives the same flag as getIsOnline. The real bean tracks local-network reachability on
     * its own.
     */
    public Boolean getIsLocalOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "DeviceBean{devId=" + devId + ", online=" + online + ", dps=" + dps + "}";
    }
}

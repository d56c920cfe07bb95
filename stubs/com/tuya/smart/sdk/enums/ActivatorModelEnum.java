// Stand-in for the Tuya IoT SDK (not served): pairing modes (EZ: smart config, AP: device hotspot).
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ, TY_AP
}

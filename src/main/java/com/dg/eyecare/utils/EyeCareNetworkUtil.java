/*
 * Reads the current Wi-Fi connection: its SSID without surrounding quotes, whether that SSID is a
 * real name, and whether the link is on the 5 GHz band. Both readers go through the application
 * context's WifiManager.
 */
package com.dg.eyecare.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class EyeCareNetworkUtil {

    public static final int WIFI_LOCATION_NO_PERMISSION = 10001;
    public static final int WIFI_LOCATION_CLOSED_FUNCITON = 10002;
    public static final int WIFI_LOCATION_GRANTED = 10003;


    public static String getCurrentSSID(Context context) {
        String SSID = "";
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // The platform reports the SSID wrapped in double quotes, and removing them lets
                // it be compared with plain names. With no manager or no connection info, the
                // result stays empty.
                SSID = wifiInfo.getSSID().replace("\"", "");
            }
        }
        return SSID;
    }

    public static boolean isValidSSID(String ssid) {
        // <unknown ssid> is the placeholder Android reports when the SSID cannot be read.
        return !TextUtils.equals("<unknown ssid>", ssid);
    }


    public static boolean isWifi5G(Context activity) {
        boolean is5G = false;

        WifiManager wifiManager =
                (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;

        if (info == null) {
            return false;
        }

        int frequency = 0;

        // Devices above API 21 read the frequency directly. Older ones search the scan results for
        // the SSID with its first and last characters dropped, and leave 0 if none matches.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            frequency = info.getFrequency();
        } else {
            // 旧系统从扫描结果中按 SSID 查找当前连接的频率
            String ssid = info.getSSID();
            if (ssid != null && ssid.length() > 2) {
                String ssidTemp = ssid.substring(1, ssid.length() - 1);
                for (ScanResult result : wifiManager.getScanResults()) {
                    if (result.SSID.equals(ssidTemp)) {
                        frequency = result.frequency;
                        break;
                    }
                }
            }
        }
        // Frequency is in MHz: 5180 counts as 5 GHz, while 2437 or the fallback 0 does not.
        if (frequency > 4900 && frequency < 5900) {
            is5G = true;
        }
        return is5G;
    }

}

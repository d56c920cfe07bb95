/*
 * Checks rules through the app's utilities: the four-byte hex encoding of clocks, mapping error
 * codes to messages, Wi-Fi band and SSID reading, and the countdown end time from ClockFragment.
 * Only the Wi-Fi and countdown tests depend on Robolectric state: the shadow WifiManager, and the
 * stored second and millisecond.
 */
package com.dg.eyecare;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dg.eyecare.bean.ClockStatusBean;
import com.dg.eyecare.fragment.ClockFragment;
import com.dg.eyecare.utils.ConversionUtil;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.dg.eyecare.utils.EyeCareNetworkUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules that clocks and pairing rest on. */
public class RulesTest extends AppTest {

    @Test
    public void clockEncodingBothWays() {
        for (int type = 1; type <= 9; type++) {
            boolean repeat = type > 7;
            // Types 1 to 7 are single weekdays, one bit each from 0x40 down to 0x01, and types 8
            // and 9 are encoded as fc and ff. For example, type 3 gives 1 << 4 = 0x10, so 23:11
            // with a 20 minute countdown encodes as 170b1014.
            String exec = type == 8 ? "fc" : type == 9 ? "ff" : String.format("%02x", 1 << (7 - type));
            String hex = "170b" + exec + "14";
            assertEquals(hex, ConversionUtil.ClockBeanToHex(new ClockStatusBean(23, 11, false, repeat, type, 20)));
            // Decoding reverses the bytes: 0x17 = 23, 0x0b = 11 and 0x14 = 20. The decoded bean
            // reports the countdown flag as set.
            ClockStatusBean bean = ConversionUtil.HexToClockBean(0, hex);
            assertEquals(Arrays.asList(23, 11, type, repeat, 20, true), Arrays.asList(bean.getHour(), bean.getMinute(),
                    bean.getExecutionType(), bean.isRepeat(), bean.getCountdownClockTime(), bean.isCountdownClock()));
        }
        assertEquals(0, ConversionUtil.HexToClockBean(1, "00000000").getExecutionType());
        // A bean built from a hex string encodes back to that string, whatever hour and minute it
        // was given.
        assertEquals("00000000", ConversionUtil.ClockBeanToHex(new ClockStatusBean("00000000", 7, 30, false, true, 9, 0)));
        assertEquals(Arrays.asList("00000000", "0a0b0c0d", "0e0f1011"), ConversionUtil.getClockDataList("000000000a0b0c0d0e0f1011"));
        // Splitting works in 8-character chunks. A 23-character input gives three all-zero entries
        // instead.
        assertEquals(Arrays.asList("00000000", "00000000", "00000000"), ConversionUtil.getClockDataList("000000000a0b0c0d0e0f101"));
    }

    @Test
    public void errorMessages() {
        // A known code maps to its own message. An unknown code falls back to the server's text,
        // or to a fixed message when that text is empty.
        assertEquals("设备已被移除", ErrorCodeUtil.errorCode2Msg("11002", "gone"));
        assertEquals("服务器忙", ErrorCodeUtil.errorCode2Msg("999", "服务器忙"));
        assertEquals("未知错误", ErrorCodeUtil.errorCode2Msg("999", ""));
    }

    @Test
    public void wifiBandAndName() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);
        boolean[] is5G = new boolean[4];
        int[] freqs = {4900, 4901, 5899, 5900};
        for (int i = 0; i < 4; i++) {
            shadowOf(info).setFrequency(freqs[i]);
            is5G[i] = EyeCareNetworkUtil.isWifi5G(app);
        }
        // Both bounds are exclusive: of these four, only 4901 and 5899 count as 5 GHz.
        assertArrayEquals(new boolean[]{false, true, true, false}, is5G);
        shadowOf(info).setSSID("Home");
        assertEquals("\"Home\"", info.getSSID());
        // The system reports the SSID in quotes, and getCurrentSSID strips them.
        assertEquals("Home", EyeCareNetworkUtil.getCurrentSSID(app));
    }

    private static int weekday(Calendar c) {
        // Maps DAY_OF_WEEK to Monday = 1 through Sunday = 7. Sunday (1) gives 6 % 7 + 1 = 7, and
        // Monday (2) gives 7 % 7 + 1 = 1.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    @Test
    public void countdownEndsTodayOrTomorrow() {
        prefs().put("second", 7);
        prefs().put("millisecond", 300);
        ClockStatusBean bean = new ClockStatusBean(5, 40, true, false, 0, 30);
        for (int next = 0; next < 2; next++) {
            Calendar c = Calendar.getInstance();
            // next = 0 picks today's weekday and next = 1 picks tomorrow's, so Sunday 7 wraps to
            // Monday: (7 + 1 - 1) % 7 + 1 = 1.
            bean.setExecutionType((weekday(c) + next - 1) % 7 + 1);
            long[] got = new ClockFragment().getRemainTime(bean);
            c.setTimeInMillis(got[1]);
            c.set(Calendar.HOUR_OF_DAY, 5);
            c.set(Calendar.MINUTE, 40);
            c.set(Calendar.SECOND, 7);
            c.set(Calendar.MILLISECOND, 300);
            // Another weekday than today's means tomorrow.
            long expected = c.getTimeInMillis() + (weekday(c) == bean.getExecutionType() ? 0 : 86400000L);
            // The expected end is 05:40 on got[1]'s day, with the stored 7 s and 300 ms. The last
            // entry is the 30 minute countdown in milliseconds.
            assertArrayEquals(new long[]{expected, got[1], 1800000}, got);
        }
    }
}

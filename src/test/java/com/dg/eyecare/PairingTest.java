/*
 * Walks the pairing screens end to end: the SSID screen, the guide, the pairing countdown and the
 * success screen. One test uses the smart way, the other falls back to the AP way after a timeout.
 * next() drives each hop by taking the intent an activity started and building the next activity
 * from it. joinWifi() changes the phone's Wi-Fi and announces it. Shared preferences carry way,
 * ssid, password and deviceId between screens. Each test runs with a location fix and animations
 * off, and animations are restored afterwards.
 */
package com.dg.eyecare;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.dg.eyecare.activity.ApConfigGuideActivity;
import com.dg.eyecare.activity.ConfigActivity;
import com.dg.eyecare.activity.ConfigGuideActivity;
import com.dg.eyecare.activity.ConfigSuccessActivity;
import com.dg.eyecare.activity.HomeActivity;
import com.dg.eyecare.activity.SsidActivity;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PairingTest extends AppTest {

    @Before
    public void located() {
        // The pairing icon would spin for 100 s, each frame moving the clock on: no animations.
        ValueAnimator.setDurationScale(0);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        // The fix is stamped with the current time, so it reads as recent.
        here.setTime(System.currentTimeMillis());
        // GPS is enabled and given a fix before any pairing screen starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    @After
    public void animate() {
        // The duration scale is global, so it is put back for later tests.
        ValueAnimator.setDurationScale(1);
    }

    /** The phone joins a Wi-Fi network and the system says so. */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The broadcast is what lets screens that listen for connectivity changes pick up the new
        // SSID.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Starts the activity `from` just opened, which must be a `cls`. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new activity gets the intent that was actually started, so extras such as token and
        // deviceId reach it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void ezPairingBindsTheDevice() {
        signIn("13700000001");
        prefs().put("way", "smart");
        SsidActivity ssid = Robolectric.buildActivity(SsidActivity.class).setup().get();
        idle();
        // Opening the SSID screen leaves the account with one home, as homes() reports.
        assertEquals("1", homes());
        joinWifi("HomeWiFi");
        assertEquals("HomeWiFi", ((TextView) ssid.findViewById(R.id.ssid)).getText().toString());
        ssid.findViewById(R.id.next).performClick();
        assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());
        // An empty password stops the flow with a toast, and no activity is started.
        assertNull(shadowOf(ssid).getNextStartedActivity());
        ((TextView) ssid.findViewById(R.id.pwd_input)).setText("12345678");
        ssid.findViewById(R.id.next).performClick();
        ConfigGuideActivity guide = next(ssid, ConfigGuideActivity.class);
        assertEquals("12345678", prefs().getString("password"));

        guide.findViewById(R.id.next).performClick();
        ConfigActivity config = next(guide, ConfigActivity.class);
        idle();
        // The countdown starts at 100 s. Three idle seconds are enough for the mock device to come
        // online.
        assertEquals("剩余100秒", ((TextView) config.findViewById(R.id.progress)).getText().toString());
        idleFor(3);
        ConfigSuccessActivity done = next(config, ConfigSuccessActivity.class);
        String devId = done.getIntent().getStringExtra("deviceId");
        assertTrue(DeviceCloud.isOnline(devId));
        assertEquals(devId, prefs().getString("deviceId"));
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        done.findViewById(R.id.confirm).performClick();
        next(done, HomeActivity.class);
        // Confirming opens the home screen and finishes the success screen.
        assertTrue(done.isFinishing());
    }

    @Test
    public void ezTimeoutOffersApModeWhichPairsOnTheHotspot() {
        signIn("13700000002");
        joinWifi("HomeWiFi");
        prefs().put("way", "smart");
        prefs().put("ssid", "HomeWiFi");
        // The device never joins (no password reaches it): EZ pairing times out.
        prefs().put("password", "");
        ConfigActivity ez = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        View apButton = ez.findViewById(R.id.ap);
        // The timeout falls at exactly 100 s. After 99 s the AP button is still hidden, and one
        // more second shows it along with the failure text.
        idleFor(99);
        assertEquals(View.GONE, apButton.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, apButton.getVisibility());
        assertEquals("设备添加失败", ((TextView) ez.findViewById(R.id.progress)).getText().toString());
        apButton.performClick();
        next(ez, SsidActivity.class);
        // Choosing AP rewrites the stored way, which is why the guide below opens the AP guide
        // instead of the countdown.
        assertEquals("ap", prefs().getString("way"));

        prefs().put("password", "12345678");
        ConfigGuideActivity guide = Robolectric.buildActivity(ConfigGuideActivity.class).setup().get();
        guide.findViewById(R.id.next).performClick();
        ApConfigGuideActivity apGuide = next(guide, ApConfigGuideActivity.class);
        idle();
        joinWifi("HomeWiFi");
        apGuide.findViewById(R.id.next).performClick();
        // On the home network the AP guide will not go on. It starts pairing only once the phone
        // is on the device's hotspot network.
        assertEquals("请先连接设备热点", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apGuide).getNextStartedActivity());
        joinWifi("SmartLife-A1B2");
        apGuide.findViewById(R.id.next).performClick();
        ConfigActivity ap = next(apGuide, ConfigActivity.class);
        // AP pairing passes a token to the countdown screen through the intent.
        assertNotNull(ap.getIntent().getStringExtra("token"));
        idleFor(3);
        ConfigSuccessActivity done = next(ap, ConfigSuccessActivity.class);
        assertTrue(DeviceCloud.isOnline(done.getIntent().getStringExtra("deviceId")));
    }
}

package com.dg.eyecare;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;

import com.dg.eyecare.activity.HomeActivity;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyApplication's alarm reminder. */
public class AlarmTest extends AppTest {
    private String devId;

    /** A custom alarm slot (every day) ringing minutes from now. */
    private static String at(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return String.format("%02x%02xff00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** Signs in with a device saved as the app does, and starts Home. */
    private void start() {
        devId = DeviceCloud.addDevice(signIn("13800000030"));
        prefs().put("deviceId", devId);
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
    }

    /** The device reports clockStr (kept in prefs); returns the alarm sheet the next check opens, or null. */
    private Dialog report(String clockStr) {
        DeviceCloud.setDp(devId, "105", clockStr);
        idle();
        assertEquals(clockStr, prefs().getString("clockStr"));
        idleFor(60);
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof BottomSheetDialog && d.isShowing() ? d : null;
    }

    /** An alarm at this minute in the given slot rings (tried again if the minute changed meanwhile). */
    private Dialog ringNow(int slot) {
        String now;
        Dialog sheet;
        do {
            now = at(0);
            sheet = report(slot == 1 ? "00000000" + now + at(30) : "00000000" + at(30) + now);
        } while (sheet == null && !now.equals(at(0)));
        assertTrue(sheet != null && sheet.findViewById(R.id.close) != null);
        return sheet;
    }

    @Test
    public void alarmRingsUntilClosed() {
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        uri = uri != null ? uri : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start();
        Dialog sheet = ringNow(2);
        assertTrue(player[0].isPlaying());
        sheet.findViewById(R.id.close).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        // Another screen starts in the same minute: the check restarts, but the alarm has rung.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof BottomSheetDialog && d.isShowing());
        }
        // One device listener for the app, however many screens started.
        assertEquals(1, DeviceCloud.listenerCount(devId));
    }

    @Test
    public void onlyAnAlarmOfThisMinuteRings() {
        start();
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        String otherMinute = String.format("%02x%02xff00", h, (m + 30) % 60);
        String otherHour = String.format("%02x%02xff00", (h + 1) % 24, m);
        assertNull(report("00000000" + otherMinute + otherHour));
        assertNull(report("00000000" + otherHour + otherMinute));
        // An alarm at this minute in a string of the wrong length is skipped.
        assertNull(report("00000000" + at(0) + at(1) + "00"));
        ringNow(1);
    }
}

package com.dg.eyecare;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dg.eyecare.activity.HomeActivity;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The clock tab of Home. */
public class ClockTest extends AppTest {
    private HomeActivity home;

    /**
     * Builds Home, switches to the clock tab and runs the looper once so the tab's views exist;
     * Home is kept in a field.
     */
    private View clockTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.item_clock).performClick();
        idle();
        return home.findViewById(R.id.clock_scroll_view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Slot 0 as ctrlCountDown encodes a countdown of min minutes started at time t. */
    private static String countdown(long t, int min) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t + min * 60000L);
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday gives (2+5)%7+1 = 1
        // and Sunday gives (1+5)%7+1 = 7.
        int week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The slot holds the end time's hour and minute, the day flag at bit 7-week, and the
        // length in minutes, each as two hex digits; e.g. 40 minutes ending at 14:05 on a Monday
        // gives "0e054028".
        return String.format("%02x%02x%02x%02x", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 1 << (7 - week), min);
    }

    @Test
    public void countdownsAndCustomAlarms() {
        String devId = DeviceCloud.addDevice(signIn("13800000010"));
        Calendar now = Calendar.getInstance();
        // The alarms sit two hours ahead, wrapping past midnight, so 22 gives 0.
        int hour = (now.get(Calendar.HOUR_OF_DAY) + 2) % 24;
        // Slot 1 is hour:30 (0x1e) with flag ff and slot 2 is hour:05 with flag fc; the tab must
        // show the first as every day and the second as workdays.
        String custom = String.format("%02x1eff00%02x05fc00", hour, hour);
        DeviceCloud.setDp(devId, "105", "00000000" + custom);
        View tab = clockTab();
        assertEquals(String.format("每天 %02d : 30", hour), text(tab, R.id.custom_clock_time));
        assertEquals(String.format("工作日 %02d : 05", hour), text(tab, R.id.custom_clock_time_two));
        assertEquals("重复提醒", text(tab, R.id.custom_clock_content_two));
        assertEquals(View.GONE, tab.findViewById(R.id.btn_add_clock).getVisibility());

        // Row three offers 40 minutes.
        assertEquals("学习40分钟", text(tab, R.id.learn_time_tip_three));
        // The click is bracketed by two readings of the time because the expected slot holds the
        // end minute; if a minute boundary falls during the click, either reading is accepted.
        long before = System.currentTimeMillis();
        tab.findViewById(R.id.countdown_operate_three).performClick();
        long after = System.currentTimeMillis();
        idle();
        String sent = (String) DeviceCloud.getDps(devId).get("105");
        assertTrue(sent, sent.equals(countdown(before, 40) + custom) || sent.equals(countdown(after, 40) + custom));
        assertEquals(true, DeviceCloud.getDps(devId).get("23"));
        assertEquals(true, DeviceCloud.getDps(devId).get("102"));
        // The device's report redraws: row one runs the 40 minutes.
        CheckBox one = tab.findViewById(R.id.countdown_operate_one);
        SeekBar bar = tab.findViewById(R.id.seekbar);
        assertTrue(one.isChecked());
        assertEquals("学习40分钟", text(tab, R.id.learn_time_tip_one));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Ten of the 40 minutes pass, so 30:00 remain (29:59 if a further second ticked), and the
        // bar stands at about a quarter, 24 or 25.
        idleFor(600);
        assertTrue(text(tab, R.id.remain_clock_time), text(tab, R.id.remain_clock_time).matches("30:00|29:59"));
        assertTrue(bar.getProgress() + "", bar.getProgress() == 24 || bar.getProgress() == 25);

        // Closing asks first; confirming zeroes slot 0 and keeps the custom alarms.
        one.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // Opening the sheet alone must not touch the device: slot 0 still holds the countdown.
        assertFalse(((String) DeviceCloud.getDps(devId).get("105")).startsWith("00000000"));
        sheet.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("00000000" + custom, DeviceCloud.getDps(devId).get("105"));
        assertFalse(one.isChecked());
        assertEquals(View.GONE, tab.findViewById(R.id.remain_clock_time).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void withoutDeviceOffersToAddOne() {
        signIn("13800000011");
        clockTab();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals("去添加", ((TextView) sheet.findViewById(R.id.confirm)).getText().toString());
    }
}

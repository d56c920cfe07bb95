package com.dg.eyecare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dg.eyecare.activity.CustomClockActivity;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding, editing and deleting a custom alarm. */
public class CustomClockTest extends AppTest {
    private String devId;
    private ActivityController<CustomClockActivity> screen;

    /**
     * Keeps the controller so the test can later pause, stop and destroy the screen.
     */
    private Activity open(String type, int position) {
        Intent intent = new Intent(app, CustomClockActivity.class).putExtra("type", type).putExtra("position", position);
        screen = Robolectric.buildActivity(CustomClockActivity.class, intent).setup();
        idle();
        return screen.get();
    }

    private static void wheel(Activity a, int id, int value) {
        NumberPicker p = a.findViewById(R.id.time_pick).findViewById(id);
        int old = p.getValue();
        p.setValue(value);
        // setValue does not notify the listener, so the listener is called by hand with the old
        // and new values, as a user's spin would do.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    /** Opens the sheet of types, checks its choices and picks one. */
    private static void pickType(Activity a, String type) {
        a.findViewById(R.id.custom_clock).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.bottom_rl);
        // Measuring and laying out the sheet's list by hand, at 1000 by 1000 pixels, makes it
        // create its rows so they can be read as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        List<String> texts = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.execution_type)).getText().toString());
            chosen = texts.get(i).equals(type) ? row : chosen;
        }
        assertEquals(Arrays.asList("每天", "周一至周五", "只响一次"), texts);
        chosen.performClick();
        assertEquals(type, ((TextView) a.findViewById(R.id.custom_clock_time_type)).getText().toString());
    }

    private String dp105() {
        return (String) DeviceCloud.getDps(devId).get("105");
    }

    @Test
    public void addEditAndDelete() {
        devId = DeviceCloud.addDevice(signIn("13800000020"));
        DeviceCloud.setDp(devId, "105", "000000000712ff0000000000");
        Activity add = open("add", 2);
        // Completing before a type is chosen only toasts; 105 keeps its seeded value.
        add.findViewById(R.id.complete).performClick();
        idle();
        assertEquals("请选择闹钟执行类型", ShadowToast.getTextOfLatestToast());
        assertEquals("000000000712ff0000000000", dp105());

        wheel(add, R.id.hour, 6);
        wheel(add, R.id.min, 45);
        pickType(add, "周一至周五");
        assertEquals("重复", ((TextView) add.findViewById(R.id.custom_clock_content)).getText().toString());
        add.findViewById(R.id.complete).performClick();
        idle();
        // Slot 2 (characters 16 to 24) now reads 06 2d fc 00: hour 6, minute 45 (0x2d), and the fc
        // flag of the Monday-to-Friday choice; slots 0 and 1 are unchanged.
        assertEquals("000000000712ff00062dfc00", dp105());
        assertEquals(true, DeviceCloud.getDps(devId).get("23"));
        assertEquals("传输成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Editing slot 2 shows its time and type; the title bar's right text deletes it.
        Activity edit = open("edit", 2);
        // The listener count is taken while the edit screen is open, so destroying the screen must
        // lower it by one.
        int listeners = DeviceCloud.listenerCount(devId);
        assertEquals(6, ((NumberPicker) edit.findViewById(R.id.hour)).getValue());
        assertEquals(45, ((NumberPicker) edit.findViewById(R.id.min)).getValue());
        assertEquals("周一至周五", ((TextView) edit.findViewById(R.id.custom_clock_time_type)).getText().toString());
        TextView delete = (TextView) ((ViewGroup) edit.findViewById(R.id.title)).getChildAt(2);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("000000000712ff0000000000", dp105());
        assertTrue(edit.isFinishing());
        // Leaving the screen releases its device listener.
        screen.pause().stop().destroy();
        assertEquals(listeners - 1, DeviceCloud.listenerCount(devId));
    }

    /** The weekday the device gets for a once-only alarm at h:m, when it is now 20:00 on day. */
    private int once(Activity a, int day, int h, int m) {
        long now = System.currentTimeMillis();
        // Picks a zone offset that makes the present instant read as 20:00 on the given day,
        // seconds kept: the UTC calendar's fields are moved to that day and hour, and their
        // distance from now becomes the offset.
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        local.setTimeInMillis(now);
        local.set(Calendar.DAY_OF_WEEK, day);
        local.set(Calendar.HOUR_OF_DAY, 20);
        local.set(Calendar.MINUTE, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "T"));
        wheel(a, R.id.hour, h);
        wheel(a, R.id.min, m);
        a.findViewById(R.id.complete).performClick();
        idle();
        // Characters 8 to 16 are slot 1, the position the second test opens.
        String slot = dp105().substring(8, 16);
        assertEquals(String.format("%02x%02x", h, m), slot.substring(0, 4));
        // The day flag is bit 7-week, so the weekday is 7 minus its trailing zeros: 0x40 gives 7-6
        // = 1 (Monday) and 0x01 gives 7 (Sunday).
        return 7 - Integer.numberOfTrailingZeros(Integer.parseInt(slot.substring(4, 6), 16));
    }

    @Test
    public void onceOnlyTakesTodayOrTomorrow() {
        devId = DeviceCloud.addDevice(signIn("13800000021"));
        Activity a = open("add", 1);
        pickType(a, "只响一次");
        TimeZone zone = TimeZone.getDefault();
        try {
            // At 20:00 on a Sunday, 7:30 has passed and goes to Monday (1) while 21:00 stays on
            // Sunday (7); on a Wednesday, 7:30 goes to Thursday (4) and 20:59 stays on Wednesday
            // (3).
            assertEquals(1, once(a, Calendar.SUNDAY, 7, 30));
            assertEquals(7, once(a, Calendar.SUNDAY, 21, 0));
            assertEquals(4, once(a, Calendar.WEDNESDAY, 7, 30));
            assertEquals(3, once(a, Calendar.WEDNESDAY, 20, 59));
        } finally {
            // The default zone is shared by the whole process, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}

package com.dg.eyecare;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg.eyecare.activity.TestActivity;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device test page, on a phone's screen. */
@Config(qualifiers = "w360dp-h640dp")
public class DeviceTestPageTest extends AppTest {
    private Activity page;
    private ActivityController<TestActivity> screen;

    private Activity open() {
        screen = Robolectric.buildActivity(TestActivity.class).setup();
        page = screen.get();
        idle();
        return page;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The returned toast may be one left by an earlier click when this click shows none.
     */
    private String click(int id) {
        page.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The raw report of each row, top first, read while swiping the list up as a finger does. */
    private List<String> rows() {
        idle();
        RecyclerView list = page.findViewById(R.id.clock_message);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View window = page.getWindow().getDecorView();
        List<String> rows = new ArrayList<>();
        for (int swipes = 0; swipes < 20; swipes++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // A row is taken only when its adapter position is the next one wanted, so rows
                // seen again after a swipe are not added twice and the result keeps adapter order.
                if (list.getChildAdapterPosition(row) == rows.size()) {
                    rows.add(((TextView) row.findViewById(R.id.origin_data_value)).getText().toString());
                }
            }
            // Stops once the list cannot scroll further down; the 20 swipes bound the loop.
            if (!list.canScrollVertically(1)) {
                break;
            }
            // A slow drag from near the list's bottom to its top, held still before lifting, so it does not fling.
            float x = at[0] + 10, y = at[1] + list.getHeight() - 5, top = at[1] + 5;
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // The short first move of 40 pixels gets past the touch slop, so the list is already
            // dragging when the long move comes.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 40, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, top, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x, top, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, top, 0));
            idle();
        }
        // Returns the list to its top so the next read starts at row 0.
        list.scrollToPosition(0);
        return rows;
    }

    @Test
    public void devicePage() {
        String uid = signIn("13800000040");
        String devId = DeviceCloud.addDevice(uid);
        open();
        assertEquals(devId, text(R.id.device_id_value));
        assertEquals("在线", text(R.id.device_online_value));
        // A fresh device's 105 is 24 zeros, with all three slots empty.
        assertTrue(text(R.id.device_point_value).contains("\"105\":\"000000000000000000000000\""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nothing).getVisibility());

        // Sending from an empty box only prompts for alarm data.
        assertEquals("请输入要下发的闹钟数据", click(R.id.ctrl));
        ((EditText) page.findViewById(R.id.clock_ctrl_edit)).setText("0102030405060708090a0b0c");
        assertEquals("控制下发成功{\"105\":\"0102030405060708090a0b0c\"}", click(R.id.ctrl));
        assertEquals("0102030405060708090a0b0c", DeviceCloud.getDps(devId).get("105"));
        assertEquals(Arrays.asList("{\"105\":\"0102030405060708090a0b0c\"}"), rows());
        assertEquals(View.GONE, page.findViewById(R.id.tv_nothing).getVisibility());
        // A later report comes first (rows are ordered by the second they came in).
        long second = System.currentTimeMillis() / 1000;
        // Spins until the wall-clock second changes, so the 103 report carries a later second than
        // the 105 one and must be listed above it.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.yield();
        }
        DeviceCloud.setDp(devId, "103", 2);
        idle();
        assertEquals(Arrays.asList("{\"103\":2}", "{\"105\":\"0102030405060708090a0b0c\"}"), rows());

        click(R.id.clear);
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nothing).getVisibility());
        ((TextView) page.findViewById(R.id.device_point_value)).setText("");
        click(R.id.query);
        assertTrue(text(R.id.device_point_value).contains("\"105\":\"000000000000000000000000\""));
        // The active query makes the device report 105 again, and that report becomes the only row
        // after the clear.
        assertEquals("主动查询下发成功", click(R.id.query_asyc));
        assertEquals(Arrays.asList("{\"105\":\"0102030405060708090a0b0c\"}"), rows());
        DeviceCloud.setSignal(devId, "-61");
        assertEquals("-61", click(R.id.query_wifi));
        DeviceCloud.setOnline(devId, false);
        idle();
        assertEquals("离线", text(R.id.device_online_value));
        assertEquals("重置成功", click(R.id.reset));
        // After the reset the device is gone, so a signal query toasts that it was removed.
        assertEquals("设备已被移除", click(R.id.query_wifi));
        // Leaving the page releases its device listener.
        int listeners = DeviceCloud.listenerCount(devId);
        screen.pause().stop().destroy();
        assertEquals(listeners - 1, DeviceCloud.listenerCount(devId));

        // Removing another device clears the saved id.
        prefs().put("deviceId", DeviceCloud.addDevice(uid));
        open();
        assertEquals("成功移除设备", click(R.id.remove_device));
        assertEquals("", prefs().getString("deviceId"));
    }
}

/*
 * Tests the eye-use data tab of HomeActivity against the app's mock server. Without a bound device
 * the tab shows a guide with a video. With a device it shows today's figures, then a week picked
 * on the wheel. periodWindows and the 31st test call IntelligenceFragment's list builders
 * directly. Those builders fill its chooseTimeBeanHashMap with one start/end window per label, and
 * the tests read that map by reflection and check it against Calendar arithmetic. openTab() does
 * not sign in, so each UI test signs in first.
 */
package com.dg.eyecare;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dg.eyecare.activity.HomeActivity;
import com.dg.eyecare.activity.VideoActivity;
import com.dg.eyecare.bean.ChooseTimeBean;
import com.dg.eyecare.fragment.IntelligenceFragment;
import com.tuya.smart.home.sdk.DeviceCloud;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IntelligenceTest extends AppTest {

    private HomeActivity openTab() {
        // setup() takes the activity through create, start and resume before the tab is selected.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bnve)).setSelectedItemId(R.id.item_intelligence);
        idle();
        return home;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutDeviceShowsGuidePictureAndVideo() {
        signIn("13800000001");
        HomeActivity home = openTab();
        View play = home.findViewById(R.id.ai_btn_play);
        View tip = home.findViewById(R.id.intelligence_tip_bg);
        // The tab's content arrives asynchronously, so the test polls until the play button shows
        // before it checks the other views.
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_device_cl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.data_cl).getVisibility());
        waitFor(() -> tip.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) tip.getBackground()).getBitmap().getPixel(8, 8) == 0xFF4BAF50);
        play.performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video comes from the same mock server: its base URL with /api/ replaced by
        // /files/video.mp4.
        assertEquals(server.baseUrl().replace("/api/", "/files/video.mp4"), video.getStringExtra("EXTRA_VIDEO_URL"));
    }

    @Test
    public void withDeviceShowsTodayThenTheChosenWeek() {
        // signIn's result goes to DeviceCloud.addDevice, so the signed-in account owns a device
        // before the tab opens.
        DeviceCloud.addDevice(signIn("13800000002"));
        HomeActivity home = openTab();
        View data = home.findViewById(R.id.data_cl);
        // Today: 135 min used, 112 good (server data), so "good".
        waitFor(() -> text(data, R.id.progressTv).equals("82.96%"));
        assertEquals(View.GONE, home.findViewById(R.id.add_device_cl).getVisibility());
        // 135 min / 60 = 2.25h. The right value matches 112 / 60 = 1.866..., shown as 1.86h, and
        // 112 / 135 = 0.82962... is shown as 82.96%. Both are cut to two places rather than
        // rounded.
        assertEquals("2.25h", text(data, R.id.data_time_left_value));
        assertEquals("1.86h", text(data, R.id.data_time_right_value));
        assertEquals("优秀", text(data, R.id.advice_tip1));
        assertEquals("较前日近距离用眼", text(data, R.id.use_eye_last_tip));

        // Confirming the wheel as it opens keeps today.
        home.findViewById(R.id.btnRandomView).performClick();
        View column = home.findViewById(R.id.dcRandomView);
        assertEquals(View.VISIBLE, column.getVisibility());
        ((TextView) data.findViewById(R.id.progressTv)).setText("");
        column.findViewById(R.id.btnRandom).performClick();
        Calendar c = Calendar.getInstance();
        // Day labels use the 1-based month and the day with no leading zeros, such as 3月7日.
        String end = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
        assertEquals(end, text(data, R.id.btnRandomView));
        waitFor(() -> !text(data, R.id.progressTv).isEmpty());
        assertEquals("82.96%", text(data, R.id.progressTv));

        home.findViewById(R.id.btnRandomView).performClick();
        ((TabLayout) column.findViewById(R.id.tablayout)).getTabAt(1).select();
        idleFor(1);
        // The wheel opens on the current week, its last row; dragging up two rows keeps it there.
        LoopView wheel = column.findViewById(R.id.loopView);
        // One wheel row is taken as 40 dp. The drag below runs from y = 3 rows to y = 1 row in two
        // moves.
        float row = 40 * app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, row, 0));
        column.findViewById(R.id.btnRandom).performClick();
        assertEquals(View.GONE, column.getVisibility());
        c.add(Calendar.DAY_OF_MONTH, -6);
        // A week label runs from six days before today to today, so it spans seven days counting
        // both ends.
        String week = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日-" + end;
        assertEquals(week, text(data, R.id.btnRandomView));
        // The last 7 days: 424 min used, 316 good, so "normal".
        waitFor(() -> text(data, R.id.progressTv).equals("74.52%"));
        // 316 / 424 = 0.74528... is shown as 74.52%, again cut rather than rounded.
        assertEquals("良好", text(data, R.id.advice_tip1));
        assertEquals("较上周近距离用眼", text(data, R.id.use_eye_last_tip));
        // The chosen period type is also stored in preferences, not only shown.
        assertEquals("week", prefs().getString("dataType"));
    }

    @Test
    public void periodWindows() {
        IntelligenceFragment f = new IntelligenceFragment();
        // Each list builder adds one window per label to this map. The map is cleared between
        // builders, so each check sees only that builder's entries.
        Map<String, ChooseTimeBean> map = ReflectionHelpers.getField(f, "chooseTimeBeanHashMap");
        long day = 24 * 3600 * 1000L;
        Calendar now = Calendar.getInstance();
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        int month = now.get(Calendar.MONTH) + 1;

        List<String> days = f.getDayListOfMonth();
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        String todayLabel = month + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
        assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, days.indexOf(todayLabel));
        ChooseTimeBean d = map.get(todayLabel);
        // The start is today's local midnight, compared in whole seconds. The day window ends 1000
        // ms before the next midnight, at 23:59:59.
        assertEquals(today / 1000, d.getStartTime() / 1000);
        assertEquals(day - 1000, d.getEndTime() - d.getStartTime());
        assertEquals("day", d.getType());

        map.clear();
        List<String> weeks = f.getWeekListOfMonth();
        assertEquals(3, weeks.size());
        for (int i = 0; i < 3; i++) {
            ChooseTimeBean w = map.get(weeks.get(i));
            // The three weeks end 7 days apart. i = 2 ends today at 23:59:59, i = 1 seven days
            // earlier and i = 0 fourteen days earlier. Each lasts 7 days less one second.
            assertEquals((today + day - 1000 - (2 - i) * 7 * day) / 1000, w.getEndTime() / 1000);
            assertEquals(7 * day - 1000, w.getEndTime() - w.getStartTime());
            assertEquals("week", w.getType());
        }
        c.add(Calendar.DAY_OF_MONTH, -6);
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日-" + todayLabel, weeks.get(2));

        map.clear();
        List<String> months = f.getMonthListOfYear();
        assertEquals(12, months.size());
        for (int m = 0; m < 12; m++) {
            ChooseTimeBean b = map.get((m + 1) + "月");
            c = Calendar.getInstance();
            // Calendar.set leaves the current milliseconds in place, which is why the start is
            // compared in whole seconds.
            c.set(now.get(Calendar.YEAR), m, 1, 0, 0, 0);
            assertEquals(c.getTimeInMillis() / 1000, b.getStartTime() / 1000);
            // The end is computed in GMT+8 (see getMonthEndTime).
            Calendar e = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            int year = e.get(Calendar.YEAR);
            e.clear();
            // For m = 11, month 12 rolls over to January of the next year under the lenient
            // Calendar. December therefore ends at 23:59:59.999 on 31 December, GMT+8.
            e.set(year, m + 1, 1);
            assertEquals(e.getTimeInMillis() - 1, (long) b.getEndTime());
            assertEquals("month", b.getType());
        }
    }

    @Test
    @Config(instrumentedPackages = "com.dg.eyecare.fragment")
    public void monthsEndOnTheirLastDayWhenBuiltOnThe31st() {
        Calendar e = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int year = e.get(Calendar.YEAR);
        e.clear();
        e.set(year, Calendar.JANUARY, 31, 12, 0);
        // The fragment's System.currentTimeMillis() is Robolectric's clock here: January 31st.
        SystemClock.setCurrentTimeMillis(e.getTimeInMillis());
        // Most months have no 31st, yet each month's end must still be the last millisecond before
        // the first of the next month in GMT+8.
        for (int m = 0; m < 12; m++) {
            e.clear();
            e.set(year, m + 1, 1);
            assertEquals(e.getTimeInMillis() - 1, (long) IntelligenceFragment.getMonthEndTime(m));
        }
    }
}

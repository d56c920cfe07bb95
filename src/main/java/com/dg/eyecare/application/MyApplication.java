/*
 * Turns alarm times stored on a connected device into an on-screen alarm. A device listener writes
 * data point "105" into the "EYECARE" preferences as clockStr. A once-a-minute timer parses that
 * string and compares its two alarm slots with the current hour and minute. On a match it opens a
 * bottom sheet with music over the activity the timer was started with. The lifecycle callback and
 * the timer share timeCount, mDevice and alarmedMinute, and the preferences key clockStr links the
 * listener to the timer.
 */
package com.dg.eyecare.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.bean.ClockStatusBean;
import com.dg.eyecare.utils.ConversionUtil;
import com.dg.eyecare.utils.HttpUserAction;
import com.dg.eyecare.utils.MusicUtil;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.crash.PgyerCrashObservable;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Sets up the SDKs. Every activity start restarts the per-minute alarm check and registers the
 * device listener in place of the previous one.
 */
public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    private TimeCount timeCount;
    // The device instance behind the current listener, released before the next one registers.
    private ITuyaDevice mDevice;
    // The minute (ms / 60 000) whose alarm sheet was last opened.
    private long alarmedMinute;

    @Override
    public void onCreate() {
        super.onCreate();
        TuyaHomeSdk.setDebugMode(false);
        TuyaHomeSdk.init(this);
        PgyCrashManager.register();
        // The extra feedback fields are read from preferences once here, so values saved later in
        // the session are only sent after the next launch.
        new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .setDisplayType(PgyerFeedbackManager.TYPE.ACTIVITY_TYPE).setMoreParam("userId", SPUtils.getInstance("EYECARE").getString("userId"))
                .setMoreParam("deviceId", SPUtils.getInstance("EYECARE").getString("deviceId"))
                .setMoreParam("ssid", SPUtils.getInstance("EYECARE").getString("ssid"))
                .builder().register();
        // When the SDK reports that the session needs a login, the user is logged out.
        TuyaHomeSdk.setOnNeedLoginListener(context -> HttpUserAction.getInstance(context).userLogout());
        // Each throwable is wrapped in an Exception before it is reported.
        PgyerCrashObservable.get().attach((t, e) -> PgyCrashManager.reportCaughtException(new Exception(e)));
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 判断是否是JSON String
     */
    public static boolean isJson(String jsonStr) {
        try {
            // Only a JSON object parses; a JSON array or plain text throws and yields false, so
            // onDpUpdate drops such payloads before fastjson sees them.
            new JSONObject(jsonStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The most recently started activity becomes the host for the alarm dialog. A new
            // device listener replaces the previous one on every start.
            if (activity != null) {
                startCountClock(activity);
                registerListener(activity);
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void showDialog(final Activity activity) {
        // Opens only on an activity that is not finishing, since the timer may hold one that has
        // since finished. The close button dismisses, which fires no cancel, so it stops the music
        // itself; a back press or outside touch stops it through the cancel listener.
        if (activity != null && !activity.isFinishing()) {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_clock_bottom, null);
            final AppCompatButton cancelBtn = contentView.findViewById(R.id.close);
            MusicUtil.getInstance().playMusic(activity);
            cancelBtn.setOnClickListener(v -> {
                dialog.dismiss();
                MusicUtil.getInstance().cancelMusic();
            });
            dialog.setOnCancelListener(dialogInterface -> {
                dialog.dismiss();
                MusicUtil.getInstance().cancelMusic();
            });
            dialog.setContentView(contentView);
            dialog.show();
        }
    }

    public void startCountClock(Activity activity) {
        if (timeCount != null) {
            // Cancelling first keeps only one timer running. The new timer ticks at once, so
            // onTick opens a minute's alarm only once.
            closeCountClock();
        }
        // 60*60*24*1000 = 86,400,000 ms, so one timer runs for 24 hours with a tick every 60,000
        // ms, about 1,440 checks. It then stops until the next activity start creates a new one.
        timeCount = new TimeCount(60 * 60 * 24 * 1000, 1000 * 60, activity);
        timeCount.start();
    }

    public void closeCountClock() {
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    public void registerListener(Activity mActivity) {
        String deviceId = SPUtils.getInstance("EYECARE").getString("deviceId");
        // The old instance is released first, so only one listener writes clockStr.
        if (mDevice != null) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
            mDevice = null;
        }
        // With no stored deviceId, nothing is registered and the timer keeps using the last stored
        // clockStr.
        if (!TextUtils.isEmpty(deviceId)) {
            mDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
            mDevice.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    if (isJson(dpStr)) {
                        com.alibaba.fastjson.JSONObject mJson = JSON.parseObject(dpStr);
                        // Only key "105" is used; its value is stored unchanged and all other keys
                        // are ignored.
                        if (mJson.containsKey("105")) {
                            String dp105 = mJson.getString("105");
                            SPUtils.getInstance("EYECARE").put("clockStr",dp105);
                        }
                    }
                }

                @Override
                public void onRemoved(String devId) {
                    Log.i(TAG, "onRemoved:devId: " + devId);
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    Log.i(TAG, "onStatusChanged:devId: " + devId + " online:" + online);
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {
                    Log.i(TAG, "onNetworkStatusChanged:devId: " + devId + " status:" + status);

                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    Log.i(TAG, "onDevInfoUpdate:devId: " + devId);
                }
            });
        }
    }

    private class TimeCount extends CountDownTimer {
        /**
         * Held for the whole life of this timer, even after that activity stops, so the sheet can
         * open over a screen that is no longer in front.
         */
        private Activity activity;

        TimeCount(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "custom clock loop");
            // Hour and minute come from the device's default time zone; the locale changes no
            // field read here.
            Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            int nowHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = mCalendar.get(Calendar.MINUTE);

            String mClockStr = SPUtils.getInstance("EYECARE").getString("clockStr");
            boolean isClock = false;
            // A clockStr of any other length, including an empty one, skips the check, so no alarm
            // fires until a 24-character value arrives.
            if (mClockStr.length() == 24) {
                // Only entries 1 and 2 of the parsed list are compared, as alarm slots 1 and 2.
                ArrayList<String> mClocks = ConversionUtil.getClockDataList(mClockStr);
                // "00000000" 表示该闹钟未设置
                if (!TextUtils.equals(mClocks.get(1), "00000000")) {
                    ClockStatusBean mClock1 = ConversionUtil.HexToClockBean(1, mClocks.get(1));
                    if (mClock1.getHour() == nowHour && mClock1.getMinute() == nowMinute) {
                        isClock = true;
                    }
                }
                if (!TextUtils.equals(mClocks.get(2), "00000000")) {
                    ClockStatusBean mClock2 = ConversionUtil.HexToClockBean(2, mClocks.get(2));
                    if (mClock2.getHour() == nowHour && mClock2.getMinute() == nowMinute) {
                        isClock = true;
                    }
                }
                // Shows one dialog even when both alarms match, and none again in the same minute.
                long minute = mCalendar.getTimeInMillis() / 60000;
                if (isClock && minute != alarmedMinute) {
                    alarmedMinute = minute;
                    showDialog(activity);
                }
            }
        }
    }


}

/*
 * Shows and controls the clocks of one smart device: a countdown clock in slot 0 and two custom
 * clocks in slots 1 and 2. initParams starts initClockAndCtrl, which finds the first device of the
 * first home through the Tuya SDK. It saves its id and clock string in the "EYECARE" preferences
 * and passes the string to handleClock, which parses it into clockStatusBeanArrayList and redraws
 * everything through updateClockUI. Switch taps go through ctrlCountDown, which rebuilds all three
 * slots from that list and publishes them with sendSetClock. Device updates that carry key "105"
 * come back through the listener from registerListener and run handleClock again, so the list, the
 * preferences and the views follow the latest device report.
 */
package com.dg.eyecare.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.activity.CustomClockActivity;
import com.dg.eyecare.activity.SsidActivity;
import com.dg.eyecare.application.BaseFragment;
import com.dg.eyecare.bean.ClockStatusBean;
import com.dg.eyecare.utils.ConversionUtil;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.jaeger.library.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClockFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ClockFragment.class.getSimpleName();
    /**
     * When set, clock strings are read from and written back to the "clockStr" preference instead
     * of coming from device reports, and the deviceId checks in the click handlers are skipped;
     * the else branches are the path that talks to the device.
     */
    private static final Boolean CLOCK_TEST = false; // 是否使用本地保存的闹钟数据进行测试
    /**
     * All view fields below are bound in initView and are null until then, which is why onResume
     * and onHiddenChanged check a view before using it.
     */
    ConstraintLayout title;
    ScrollView clock_scroll_view;
    SeekBar seekBar;
    AppCompatTextView remain_clock_time;
    AppCompatCheckBox countdown_operate_one;
    AppCompatCheckBox countdown_operate_two;
    AppCompatCheckBox countdown_operate_three;
    AppCompatCheckBox countdown_operate_four;
    AppCompatTextView learn_time_tip_one;
    AppCompatTextView learn_time_tip_one_desc;
    AppCompatTextView learn_time_tip_two;
    AppCompatTextView learn_time_tip_two_desc;
    AppCompatTextView learn_time_tip_three;
    AppCompatTextView learn_time_tip_three_desc;
    AppCompatTextView learn_time_tip_four;
    AppCompatTextView learn_time_tip_four_desc;
    ConstraintLayout custom_clock_one;
    ConstraintLayout custom_clock_two;
    AppCompatTextView custom_clock_content;
    AppCompatTextView custom_clock_time;
    AppCompatTextView custom_clock_content_two;
    AppCompatTextView custom_clock_time_two;
    ConstraintLayout btn_add_clock;
    /**
     * Holds the one running countdown; startCountClock cancels it before replacing it, so two
     * timers never write to the same progress bar and time text.
     */
    private TimeCount timeCount;
    /**
     * Null until initClockAndCtrl finds a device; sendSetClock and onDestroy check for null, and
     * registerListener needs it set first.
     */
    ITuyaDevice mDevice;
    /**
     * The first device of the first home, as chosen in initClockAndCtrl; its dps map seeds the
     * first handleClock call.
     */
    DeviceBean deviceBean;
    /**
     * Parsed clock slots by index: 0 is the countdown clock, 1 and 2 are the custom clocks.
     * handleClock clears and refills it, updateClockUI reads all three, and ctrlCountDown only
     * sends a command when it holds exactly three.
     */
    ArrayList<ClockStatusBean> clockStatusBeanArrayList = new ArrayList<>();

    /**
     * 倒计时闹钟类
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Full countdown length in milliseconds, the denominator for progress; the remaining time
         * given to super can be shorter when a countdown is resumed partway through.
         */
        private long originAllTime;

        /**
         * @param myAllTime       剩余时间
         * @param interval        每次递减的时间间隔
         * @param originAllTime   原始设置的定时
         */
        TimeCount(long myAllTime, long interval, long originAllTime) {
            // CountDownTimer runs for myAllTime milliseconds and calls onTick every interval
            // milliseconds.
            super(myAllTime, interval);//参数依次为总时长,已经递减的时间间隔(每此count减少的时间)
            this.originAllTime = originAllTime;
            Log.i(TAG, "myAllTime" + myAllTime);
        }

        @Override
        public void onFinish() {
            // The timer can finish after the fragment is detached, so views are touched only while
            // it is attached; the end of the countdown turns switch one off and hides the progress
            // bar and time text.
            if (isAdded() && getActivity() != null) {
                countdown_operate_one.setChecked(false);
                seekBar.setVisibility(View.GONE);
                remain_clock_time.setVisibility(View.GONE);
            }
        }

        // 每次倒计时间隔 onTick中的参数依次为剩余时间,每次countDownInterval递减的时间
        @Override
        public void onTick(long myAllTime) {
            // 总共剩的毫秒数换算成秒
            int allLeftSecond = (int) (myAllTime / 1000);
            // Example: 125400 ms left gives allLeftSecond 125, minute 2 and second 5, shown as
            // "02:05".
            int minute = allLeftSecond / 60;
            int second = allLeftSecond - minute * 60;
            String strMin = String.valueOf(minute);
            String strSecond = String.valueOf(second);

            // Only single digits get a leading zero, so 100 minutes or more would show three
            // digits.
            if (strMin.length() == 1) {
                strMin = TextUtils.concat("0", strMin).toString();
            }

            if (strSecond.length() == 1) {
                strSecond = TextUtils.concat("0", strSecond).toString();
            }
            remain_clock_time.setText(TextUtils.concat(strMin, ":", strSecond));

            // 获取已经过去的时间
            double passTime = originAllTime - myAllTime;
            // 通过已经过去的时间/总时间计算进度
            int dProgress = (int) Math.floor(passTime / originAllTime * 100);
            // passTime is a double so the division keeps its fraction. Example: originAllTime
            // 1200000 (20 minutes) and 900000 left give passTime 300000 and progress floor(0.25 *
            // 100) = 25.
            seekBar.setProgress(dProgress);
        }
    }

    /**
     * 开启 倒计时闹钟
     *
     * @param millisInFuture  剩余时间
     * @param originAllTime   设置的定时
     */
    public void startCountClock(long millisInFuture, long originAllTime){
        // Cancels the old timer so a new clock report replaces the running countdown instead of
        // adding a second one.
        if (timeCount != null){
            closeCountClock();
        }
        // A 1000 ms interval updates the "mm:ss" text once per second.
        timeCount = new TimeCount(millisInFuture, 1000, originAllTime);
        timeCount.start();
    }

    /**
     * 关闭 倒计时闹钟
     */
    public void closeCountClock(){
        // Only cancels; the field keeps the stopped timer, and a later startCountClock cancels it
        // again before creating a new one.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown, the device listener and the device instance end with the fragment.
        closeCountClock();
        // With no device found there is no listener or device instance to release.
        if (mDevice != null) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On being hidden the page scrolls back to the top, so it opens at the top the next time
        // it is shown; post runs the scroll after pending layout work.
        if (hidden) {
            if (clock_scroll_view != null) {
                clock_scroll_view.post(() -> clock_scroll_view.fullScroll(ScrollView.FOCUS_UP));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The null check makes sure initView has run. Only test mode reloads here; otherwise the
        // views change only on the initial query and on device updates.
        if (countdown_operate_one != null) {
            if (CLOCK_TEST) {
                String clockStr = SPUtils.getInstance("EYECARE").getString("clockStr", "000000000000000000000000");
                handleClock(clockStr);
            }
        }
    }

    /**
     * 判断是否是JSON结构
     * @param json 待判断的字符串
     * @return 是否能解析为JSON对象
     */
    public static boolean isJson(String json) {
        // Validated with org.json before the fastjson parse in onDpUpdate; any exception, such as
        // for a non-object string, gives false.
        try {
            new org.json.JSONObject(json);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 注册各种监听
     */
    public void registerListener() {
        // Requires mDevice to be set; initClockAndCtrl calls this right after creating the device
        // instance. Each call registers one more listener.
        mDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // 返回新的dps datapoints
                Log.i(TAG, "onDpUpdate:" + "devId: " + devId + " dpStr:" + dpStr);
                // Only updates whose JSON object contains key "105" refresh the clocks. The raw
                // string is saved as "clockStr" before parsing, so later reads of that preference
                // match what is shown.
                if (!CLOCK_TEST) {
                    if (isJson(dpStr)) {
                        JSONObject object = JSON.parseObject(dpStr);
                        if (object.containsKey("105")) {

                            SPUtils.getInstance("EYECARE").put("clockStr", object.getString("105"));
                            handleClock(object.getString("105"));
                        }
                    }
                } else {
                    String clockStr = SPUtils.getInstance("EYECARE").getString("clockStr");
                    handleClock(clockStr);
                }
            }

            @Override
            public void onRemoved(String devId) {
                // The remaining callbacks only log; online status and removal do not change the
                // clock views.
                Log.i(TAG, "onRemoved:" + "devId: " + devId);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                Log.i(TAG, "onStatusChanged:" + "devId: " + devId + " online:" + online);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                Log.i(TAG, "onNetworkStatusChanged:" + "devId: " + devId + " status:" + status);
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                Log.i(TAG, "onDevInfoUpdate:" + "devId: " + devId);
            }
        });
    }

    /**
     * 解析闹钟数据
     *
     * @param hexStr 闹钟字符串
     */
    public void handleClock(String hexStr) {
        // Cleared first so the list holds only the latest report; the index i tells HexToClockBean
        // which slot each chunk belongs to. updateClockUI reads indexes 0 to 2, so the chunk list
        // has to have at least three entries.
        clockStatusBeanArrayList.clear();
        ArrayList<String> stringList = ConversionUtil.getClockDataList(hexStr);
        for (int i = 0; i < stringList.size(); i++) {
            ClockStatusBean bean = ConversionUtil.HexToClockBean(i, stringList.get(i));
            clockStatusBeanArrayList.add(bean);
        }
        updateClockUI(clockStatusBeanArrayList);
    }

    /**
     * 获取倒计时闹钟剩余的时间
     *
     * @param countDownClockBean 倒计时闹钟
     * @return 闹钟触发时间、当前时间、倒计时总时长(毫秒)
     */
    public long[] getRemainTime(ClockStatusBean countDownClockBean) {
        // 获取秒
        int second = SPUtils.getInstance("EYECARE").getInt("second");
        // The bean holds only hour and minute. The second and millisecond saved by ctrlCountDown
        // when the countdown was set are added back here, so a resumed countdown keeps sub-minute
        // precision.
        Log.i(TAG, "second" + second);
        // 获取毫秒
        int millisecond = SPUtils.getInstance("EYECARE").getInt("millisecond");
        Log.i(TAG, "millisecond" + millisecond);

        // The calendar starts at now; nowTime is taken before the fields are overwritten, and the
        // same calendar then becomes today's date at the clock's trigger time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 获取现在的时间
        Date nowDate = calendar.getTime();
        long nowTime = nowDate.getTime();
        // 获取现在的周几
        int nowWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 and mapping Sunday's 0
        // to 7 gives Monday 1 to Sunday 7, the same numbering ctrlCountDown stores as the
        // execution type.
        if (nowWeek == 0) {
            // 周日
            nowWeek = 7;
        }
        // 设置 时 & 分 & 秒 & 毫秒
        calendar.set(Calendar.HOUR_OF_DAY, countDownClockBean.getHour());
        calendar.set(Calendar.MINUTE, countDownClockBean.getMinute());
        calendar.set(Calendar.SECOND, second);
        // A saved millisecond above 999 (ctrlCountDown adds 220) rolls over into the next second,
        // because Calendar is lenient by default.
        calendar.set(Calendar.MILLISECOND, millisecond);
        // 获取实际闹钟触发时间
        Date realDate = calendar.getTime();
        long realTime = realDate.getTime();

        // 当日倒计时 & 次日倒计时
        long realAllTime = realTime;
        // Example: it is Monday 23:50:10 (nowWeek 1) and a 20-minute countdown was set, so the
        // stored trigger is Tuesday (type 2) at 00:10 with second 10. Today's 00:10:10 is in the
        // past, and since 1 differs from 2, one day (86400000 ms) is added, giving Tuesday
        // 00:10:10, 20 minutes ahead.
        if (nowWeek != countDownClockBean.getExecutionType()) {
            // 次日，加一天
            realAllTime = calendar.getTime().getTime() + 86400000L;
        }

        // Minutes times 60000 in int arithmetic; 20 minutes gives 1200000.
        long countdownAllTime = countDownClockBean.getCountdownClockTime() * 60 * 1000;
        // Order is trigger time, now and full countdown length, all in epoch milliseconds except
        // the last, which is a duration.
        return new long[]{realAllTime, nowTime, countdownAllTime};
    }

    /**
     * 更新UI
     *
     * @param clockStatusArrayList 闹钟数组
     */
    public void updateClockUI(ArrayList<ClockStatusBean> clockStatusArrayList) {
        // 倒计时闹钟
        ClockStatusBean countDownClockBean = clockStatusArrayList.get(0);
        Log.i(TAG, "countDown" + countDownClockBean.toString());
        // 获取剩余任务时间
        long[] timeArray = getRemainTime(countDownClockBean);
        // 获取真实时间
        long realTime = timeArray[0];
        Log.i(TAG, "realTime" + realTime);
        // timeArray[0] already includes any day added in getRemainTime; a trigger that is already
        // past on today's date, an unset slot or execution type 0 all lead to the else branch.
        if (!TextUtils.equals("00000000", countDownClockBean.getOriginData()) && countDownClockBean.getExecutionType() != 0 && realTime >= timeArray[1]) {
            // 开启条件: 字符串有设置 & 执行时间不为0 & 执行时间超过当前时间
            if (countDownClockBean.getCountdownClockTime() == 0) {
                // 设置的是0
                // 隐藏seekbar 隐藏剩余时间
                seekBar.setVisibility(View.GONE);
                remain_clock_time.setVisibility(View.GONE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
                // Shows the full length as "<minutes>:00" until the timer's ticks overwrite it
                // with the time left.
                remain_clock_time.setVisibility(View.VISIBLE);
                // 显示当前时间为设置的
                remain_clock_time.setText(TextUtils.concat(String.valueOf(countDownClockBean.getCountdownClockTime()), ":00"));
            }

            long nowTime = timeArray[1];
            Log.i(TAG, "nowTime---" + nowTime);

            // Example: trigger 720000 ms ahead with a 20-minute setting starts the timer at 720000
            // against originAllTime 1200000, so progress opens at 40.
            long realAllTime = timeArray[0] - nowTime;
            long originAllTime = timeArray[2];

            Log.i(TAG, "realAllTime---" + originAllTime);
            Log.i(TAG, "allTime---" + realAllTime);
            // 开始倒计时闹钟
            startCountClock(realAllTime, originAllTime);
            countdown_operate_one.setChecked(true);
        } else {
            // In test mode an expired countdown is cleared from the stored string by writing
            // "00000000" for slot 0 and re-encoding slots 1 and 2 unchanged.
            if (realTime < timeArray[1] && CLOCK_TEST) {
                String realHexStr = "00000000" + ConversionUtil.ClockBeanToHex(clockStatusArrayList.get(1)) + ConversionUtil.ClockBeanToHex(clockStatusArrayList.get(2));
                SPUtils.getInstance("EYECARE").put("clockStr", realHexStr);
            }
            // The countdown is off here: switch one is cleared, progress is hidden and any running
            // timer is cancelled.
            countdown_operate_one.setChecked(false);
            seekBar.setVisibility(View.GONE);
            remain_clock_time.setVisibility(View.GONE);
            // 关闭倒计时闹钟
            closeCountClock();
        }

        // 其余倒计时开关置为关闭
        countdown_operate_two.setChecked(false);
        // Switches two to four are cleared on every redraw; they act only as start buttons. The
        // set minutes then decide which durations the four tip rows show, with the active one in
        // row one.
        countdown_operate_three.setChecked(false);
        countdown_operate_four.setChecked(false);
        // 设置四个不同的定时
        updateCountDownClock(countDownClockBean.getCountdownClockTime());

        // 自定义定时1
        ClockStatusBean custom_clock_one_bean = clockStatusArrayList.get(1);
        Log.i(TAG, "customClockOne" + custom_clock_one_bean.toString());
        // A custom clock is shown only when its chunk is not "00000000" and its execution type is
        // nonzero.
        if (!TextUtils.equals("00000000", custom_clock_one_bean.getOriginData()) && custom_clock_one_bean.getExecutionType() != 0) {
            // 开启条件：字符串有设置 & 执行时间不为0
            // 显示入口，设置执行时间
            custom_clock_one.setVisibility(View.VISIBLE);
            String topTip = "";
            // Type 8 is labelled as workdays and type 9 as every day, both as repeat reminders;
            // any other type is a single reminder on that weekday.
            if (custom_clock_one_bean.getExecutionType() == 8) {
                topTip = "工作日 ";
                custom_clock_content.setText("重复提醒");
            } else if (custom_clock_one_bean.getExecutionType() == 9) {
                topTip = "每天 ";
                custom_clock_content.setText("重复提醒");
            } else {
                custom_clock_content.setText("单次提醒");
                // DAY_OF_WEEK values do not depend on the locale, so the same Monday 1 to Sunday 7
                // mapping applies; any weekday other than today is labelled as tomorrow.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTimeInMillis(System.currentTimeMillis());
                int nowWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (nowWeek == 0) {
                    nowWeek = 7;
                }
                topTip = nowWeek == custom_clock_one_bean.getExecutionType() ? "今天 " : "明天 ";
            }

            // The hour and the minute are each padded to two digits.
            String strHour = String.valueOf(custom_clock_one_bean.getHour());
            if (strHour.length() == 1) {
                strHour = TextUtils.concat("0", strHour).toString();
            }
            String strMinute = String.valueOf(custom_clock_one_bean.getMinute());
            if (strMinute.length() == 1) {
                strMinute = TextUtils.concat("0", strMinute).toString();
            }
            // Example: type 9 with hour 7 and minute 5 shows "每天 07 : 05".
            custom_clock_time.setText(TextUtils.concat(topTip, strHour, " : ", strMinute));
        } else {
            // 隐藏入口
            custom_clock_one.setVisibility(View.GONE);
        }

        // 自定义定时2
        ClockStatusBean custom_clock_two_bean = clockStatusArrayList.get(2);
        Log.i(TAG, "customClockTwo" + custom_clock_two_bean.toString());
        // Same rules and formatting as custom clock one, applied to slot 2 and its own views.
        if (!TextUtils.equals("00000000", custom_clock_two_bean.getOriginData()) && custom_clock_two_bean.getExecutionType() != 0) {
            // 开启条件：字符串有设置 & 执行时间不为0
            custom_clock_two.setVisibility(View.VISIBLE);
            String topTip = "";
            if (custom_clock_two_bean.getExecutionType() == 8) {
                topTip = "工作日 ";
                custom_clock_content_two.setText("重复提醒");
            } else if (custom_clock_two_bean.getExecutionType() == 9) {
                topTip = "每天 ";
                custom_clock_content_two.setText("重复提醒");
            } else {
                custom_clock_content_two.setText("单次提醒");
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTimeInMillis(System.currentTimeMillis());
                int nowWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (nowWeek == 0) {
                    nowWeek = 7;
                }
                topTip = nowWeek == custom_clock_two_bean.getExecutionType() ? "今天 " : "明天 ";
            }
            String strHour = String.valueOf(custom_clock_two_bean.getHour());
            if (strHour.length() == 1) {
                strHour = TextUtils.concat("0", strHour).toString();
            }
            String strMinute = String.valueOf(custom_clock_two_bean.getMinute());
            if (strMinute.length() == 1) {
                strMinute = TextUtils.concat("0", strMinute).toString();
            }
            custom_clock_time_two.setText(TextUtils.concat(topTip, strHour, " : ", strMinute));
        } else {
            // 隐藏入口
            custom_clock_two.setVisibility(View.GONE);
        }

        // The add button needs a slot that is empty on both tests, chunk "00000000" and type 0; a
        // slot hidden above for only one of the two does not count as free.
        if (((TextUtils.equals("00000000", custom_clock_one_bean.getOriginData()) && custom_clock_one_bean.getExecutionType() == 0) ||
                (TextUtils.equals("00000000", custom_clock_two_bean.getOriginData()) && custom_clock_two_bean.getExecutionType() == 0))) {
            // 还有空位时显示添加自定义定时
            btn_add_clock.setVisibility(View.VISIBLE);
        } else {
            btn_add_clock.setVisibility(View.GONE);
        }
    }

    /**
     * 更新定时说明UI
     *
     * @param mode 闹钟定时
     */
    public void updateCountDownClock(int mode) {
        // getString needs an attached fragment, so text is only set while attached. The chosen
        // duration goes to row one and the other three follow in ascending order; 0 uses the order
        // 20, 30, 40, 50, and other values leave the rows unchanged.
        if (isAdded() && getActivity() != null) {
            // Example: mode 40 fills the rows with 40, 20, 30 and 50, so rows two to four never
            // repeat the active duration; currentClock later reads them back.
            if (mode == 20) {
                // 如果设置的是20分钟倒计时
                setCountDownTip(getString(R.string.tip_20),
                        getString(R.string.advice_20),
                        getString(R.string.tip_30),
                        getString(R.string.advice_30),
                        getString(R.string.tip_40),
                        getString(R.string.advice_40),
                        getString(R.string.tip_50),
                        getString(R.string.advice_50));
            } else if (mode == 30) {
                // 如果设置的是30分钟倒计时
                setCountDownTip(getString(R.string.tip_30),
                        getString(R.string.advice_30),
                        getString(R.string.tip_20),
                        getString(R.string.advice_20),
                        getString(R.string.tip_40),
                        getString(R.string.advice_40),
                        getString(R.string.tip_50),
                        getString(R.string.advice_50));
            } else if (mode == 40) {
                setCountDownTip(getString(R.string.tip_40),
                        getString(R.string.advice_40),
                        getString(R.string.tip_20),
                        getString(R.string.advice_20),
                        getString(R.string.tip_30),
                        getString(R.string.advice_30),
                        getString(R.string.tip_50),
                        getString(R.string.advice_50));
            } else if (mode == 50) {
                setCountDownTip(getString(R.string.tip_50),
                        getString(R.string.advice_50),
                        getString(R.string.tip_20),
                        getString(R.string.advice_20),
                        getString(R.string.tip_30),
                        getString(R.string.advice_30),
                        getString(R.string.tip_40),
                        getString(R.string.advice_40));
            } else if (mode == 0){
                setCountDownTip(getString(R.string.tip_20),
                        getString(R.string.advice_20),
                        getString(R.string.tip_30),
                        getString(R.string.advice_30),
                        getString(R.string.tip_40),
                        getString(R.string.advice_40),
                        getString(R.string.tip_50),
                        getString(R.string.advice_50));
            }
        } else {
            Log.e(TAG, "is not isAdded || getActivity() is null ");
        }
    }

    /**
     * 设置说明
     *
     * @param tipOne 闹钟1
     * @param tipOneDesc 闹钟1 说明
     * @param tipTwo 闹钟2
     * @param tipTwoDesc 闹钟2 说明
     * @param tipThree 闹钟3
     * @param tipThreeDesc 闹钟3 说明
     * @param tipFour 闹钟4
     * @param tipFourDesc 闹钟4 说明
     */
    public void setCountDownTip(String tipOne, String tipOneDesc, String tipTwo, String tipTwoDesc, String tipThree, String tipThreeDesc, String tipFour, String tipFourDesc) {
        // Row order matches the switches: row one belongs to countdown_operate_one, row four to
        // countdown_operate_four.
        learn_time_tip_one.setText(tipOne);
        learn_time_tip_one_desc.setText(tipOneDesc);
        learn_time_tip_two.setText(tipTwo);
        learn_time_tip_two_desc.setText(tipTwoDesc);
        learn_time_tip_three.setText(tipThree);
        learn_time_tip_three_desc.setText(tipThreeDesc);
        learn_time_tip_four.setText(tipFour);
        learn_time_tip_four_desc.setText(tipFourDesc);
    }

    /**
     * 关闭倒计时弹窗
     */
    public void showCloseClockDialog() {
        // Opened after the tap on switch one has already unchecked it; only confirm turns the
        // countdown off, through ctrlCountDown(0).
        if (getActivity() != null) {
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_close_clock_bottom, null);
            AppCompatButton cancel = view.findViewById(R.id.cancel);
            AppCompatButton confirm = view.findViewById(R.id.confirm);

            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                // Cancel and back restore the checked state the tap removed, since no command was
                // sent.
                countdown_operate_one.setChecked(true);
            });

            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                ctrlCountDown(0);
            });

            dialog.setOnCancelListener(dialogInterface -> {
                dialog.dismiss();
                countdown_operate_one.setChecked(true);
            });

            dialog.setContentView(view);
            if (getActivity() != null) {
                dialog.show();
            }
        }
    }

    /**
     * 根据控件ID获取对应闹钟的定时分钟数
     * @param id 控件ID
     * @return 定时分钟数，未匹配时为0
     */
    public int currentClock(String id) {
        // Maps the switch name to row two, three or four; any other name returns 0.
        int cur = -1;
        switch (id){
            case "two":
                cur = 0;
                break;
            case "three":
                cur = 1;
                break;
            case "four":
                cur = 2;
                break;
            default:
                cur = -1;
                break;
        }

        switch (cur) {
            case 0:
                // Reads the duration from the row's shown text by comparing it with the tip
                // resources. Example: after updateCountDownClock(30) row two shows tip_20, so
                // "two" returns 20. Text matching no tip returns 0, and ctrlCountDown(0) turns the
                // countdown off.
                if (TextUtils.equals(learn_time_tip_two.getText(), getString(R.string.tip_20))) {
                    return 20;
                } else if (TextUtils.equals(learn_time_tip_two.getText(), getString(R.string.tip_30))) {
                    return 30;
                } else if (TextUtils.equals(learn_time_tip_two.getText(), getString(R.string.tip_40))) {
                    return 40;
                } else if (TextUtils.equals(learn_time_tip_two.getText(), getString(R.string.tip_50))) {
                    return 50;
                }
                break;
            case 1:
                if (TextUtils.equals(learn_time_tip_three.getText(), getString(R.string.tip_20))) {
                    return 20;
                } else if (TextUtils.equals(learn_time_tip_three.getText(), getString(R.string.tip_30))) {
                    return 30;
                } else if (TextUtils.equals(learn_time_tip_three.getText(), getString(R.string.tip_40))) {
                    return 40;
                } else if (TextUtils.equals(learn_time_tip_three.getText(), getString(R.string.tip_50))) {
                    return 50;
                }
                break;
            case 2:
                if (TextUtils.equals(learn_time_tip_four.getText(), getString(R.string.tip_20))) {
                    return 20;
                } else if (TextUtils.equals(learn_time_tip_four.getText(), getString(R.string.tip_30))) {
                    return 30;
                } else if (TextUtils.equals(learn_time_tip_four.getText(), getString(R.string.tip_40))) {
                    return 40;
                } else if (TextUtils.equals(learn_time_tip_four.getText(), getString(R.string.tip_50))) {
                    return 50;
                }
                break;
            default:
                return 0;
        }
        return 0;
    }

    /**
     * 控制倒计时 开关 & 闹钟时间
     *
     * @param countDownTime 时间
     */
    public void ctrlCountDown(int countDownTime) {
        // 打开倒计时
        Log.i(TAG, "设置： " + countDownTime + "分钟倒计时");
        // Builds the new slot-0 bean; slots 1 and 2 are copied from the last parsed list further
        // down.
        ClockStatusBean clockStatusBean = new ClockStatusBean();
        clockStatusBean.setCountdownClock(true); // 是否是倒计时闹钟
        clockStatusBean.setRepeat(false); // 是否重复

        // 闹钟设置标志
        boolean shouldClose = false;

        // Zero means close: every field of the slot is reset, and the saved second and millisecond
        // go back to 0 so getRemainTime finds no leftover values.
        if (countDownTime == 0) {
            shouldClose = true;

            // 关闭倒计时闹钟
            clockStatusBean.setCountdownClockTime(0);
            clockStatusBean.setHour(0);
            clockStatusBean.setMinute(0);
            // 执行日清零
            clockStatusBean.setExecutionType(0);
            clockStatusBean.setOriginData("00000000");
            clockStatusBean.setRepeat(false);
            clockStatusBean.setCountdownClock(true);
            SPUtils.getInstance("EYECARE").put("second", 0);
            SPUtils.getInstance("EYECARE").put("millisecond", 0);
        } else {
            // 获取现在的时间戳，加上用户设置倒计时集，即为用户设置闹钟的时间
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // Trigger time is now plus the chosen minutes. Example: 14:55:30 plus 20 minutes gives
            // hour 15, minute 15; crossing midnight gives the next day's weekday, which
            // getRemainTime relies on to add a day.
            calendar.setTimeInMillis(System.currentTimeMillis() + (countDownTime * 60 * 1000));

            int nowWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (nowWeek == 0) {
                nowWeek = 7;
            }

            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = calendar.get(Calendar.MINUTE);
            Log.i(TAG, "设置时：" + " " + nowHour + "时");
            Log.i(TAG, "设置分：" + " " + nowMinute + "分");
            Log.i(TAG, "设置周几：" + " " + nowWeek);
            clockStatusBean.setCountdownClockTime(countDownTime);
            clockStatusBean.setHour(nowHour);
            clockStatusBean.setMinute(nowMinute);
            // 执行日为周几
            clockStatusBean.setExecutionType(nowWeek);
            // originData is set to the bean's own encoded form after the other fields are filled,
            // so it matches what is sent.
            clockStatusBean.setOriginData(ConversionUtil.ClockBeanToHex(clockStatusBean));

            // 保存闹钟时候的秒，用于计算实际秒
            Calendar countDownCalendar = Calendar.getInstance();
            countDownCalendar.setTimeInMillis(System.currentTimeMillis());

            int nowSecond = countDownCalendar.get(Calendar.SECOND);
            SPUtils.getInstance("EYECARE").put("second", nowSecond);
            // Example: a current millisecond of 900 is saved as 1120, which Calendar rolls over
            // into the next second in getRemainTime.
            int nowMillisecond = countDownCalendar.get(Calendar.MILLISECOND);
            // 保存当前毫秒，并加上下发与设备处理的时延补偿
            SPUtils.getInstance("EYECARE").put("millisecond", nowMillisecond + 200 + 20);
        }

        // The message always lists slot 0 first, then slots 1 and 2. A custom slot that is unset
        // or has type 0 is replaced by a blank bean with only "00000000" set; others are sent as
        // parsed. Before any handleClock the list is empty, so nothing is sent and only a log line
        // is written.
        ArrayList<ClockStatusBean> ctrlClockList = new ArrayList<>();
        ctrlClockList.add(clockStatusBean);
        if (clockStatusBeanArrayList.size() == 3) {
            if (clockStatusBeanArrayList.get(1) != null &&
                    (TextUtils.equals("00000000", clockStatusBeanArrayList.get(1).getOriginData()) || clockStatusBeanArrayList.get(1).getExecutionType() == 0)) {
                // 关闭自定义闹钟
                ClockStatusBean customClock1 = new ClockStatusBean();
                customClock1.setOriginData("00000000");
                ctrlClockList.add(customClock1);
            } else {
                // 保留自定义闹钟
                ctrlClockList.add(clockStatusBeanArrayList.get(1));
            }

            if (clockStatusBeanArrayList.get(2) != null &&
                    (TextUtils.equals("00000000", clockStatusBeanArrayList.get(2).getOriginData()) || clockStatusBeanArrayList.get(2).getExecutionType() == 0)) {
                // 关闭自定义闹钟
                ClockStatusBean customClock2 = new ClockStatusBean();
                customClock2.setOriginData("00000000");
                ctrlClockList.add(customClock2);
            } else {
                // 保留自定义闹钟
                ctrlClockList.add(clockStatusBeanArrayList.get(2));
            }

            // 发送命令
            sendSetClock(shouldClose, ConversionUtil.getCtrlClockStr(ctrlClockList));
        } else {
            Log.i(TAG, "clockStatusBeanArrayList size is not 3 can not get custom clock data");
        }
    }

    /**
     * 下发闹钟
     *
     * @param shouldClose 是否关闭闹钟
     * @param hex         要下发的16进制闹钟数据
     */
    public void sendSetClock(boolean shouldClose, String hex) {
        // 闹钟列表
        JSONObject dpsClock = new JSONObject();
        // dpsClock carries the encoded clocks under "105" together with "102" true; dpsCtrl with
        // "23" true is published only when a countdown is being opened.
        JSONObject dpsCtrl = new JSONObject();
        dpsClock.put("105", hex);
        dpsClock.put("102", true);
        dpsCtrl.put("23", true);
        String dpsClockStr = dpsClock.toString();
        // Test mode saves the string and re-parses it after 220 ms on the main thread, without
        // going through the device.
        if (CLOCK_TEST) {
            SPUtils.getInstance("EYECARE").put("clockStr", hex);
            showProgress();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    String clockStr = SPUtils.getInstance("EYECARE").getString("clockStr");
                    handleClock(clockStr);
                }
            }, 200 + 20);
        }
        // 写入闹钟命令
        if (mDevice != null) {
            showProgress();
            Log.i(TAG, "下发数据:" + dpsClockStr);
            // The control payload goes out without a callback; only the clock payload's result
            // decides the progress dismissal and the toast.
            if (!shouldClose) {
                mDevice.publishDps(dpsCtrl.toString(), null);
            }
            mDevice.publishDps(dpsClockStr, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    // On failure the switches keep the state the user set, and no preference is
                    // changed.
                    dismissProgress();
                    showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                    Log.i(TAG, "code:" + code + " error:" + error);
                }

                // Records 1 for a close and 2 for an open in "closeCountDown". Outside test mode
                // the views are not redrawn here; that happens when a "105" update reaches the
                // listener from registerListener.
                @Override
                public void onSuccess() {
                    // 保存当前类型的闹钟
                    if (shouldClose) {
                        // 关闭闹钟
                        SPUtils.getInstance("EYECARE").put("closeCountDown", 1);
                    } else {
                        SPUtils.getInstance("EYECARE").put("closeCountDown", 2);
                    }
                    // 测试用代码
                    if (CLOCK_TEST) {
                        String clockStr = SPUtils.getInstance("EYECARE").getString("clockStr", "000000000000000000000000");

                        handleClock(clockStr);
                    } else {
                        SPUtils.getInstance("EYECARE").put("clockStr", hex);
                    }
                    dismissProgress();
                    Log.i(TAG, "code:下发成功");
                }
            });
        } else {
            Log.i(TAG, "mDevice: is null");
        }
    }

    /**
     * 添加设备弹窗
     */
    public void showAddDialog() {
        // Bottom sheet asking the user to add a device. Every way out (cancel, confirm, back)
        // resets a light status bar on Huawei ROMs.
        if (getActivity() != null) {
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock_add_device_bottom, null);
            AppCompatButton cancel = view.findViewById(R.id.cancel);
            AppCompatButton confirm = view.findViewById(R.id.confirm);

            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (getActivity() != null && RomUtils.isHuawei()) {
                    StatusBarUtil.setLightMode(getActivity());
                }
            });

            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (getActivity() != null && RomUtils.isHuawei()) {
                    StatusBarUtil.setLightMode(getActivity());
                }
                // Pairing starts only with Wi-Fi both enabled and connected; "way" is stored as
                // "smart" before SsidActivity opens.
                if (NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected()) {
                    if (getActivity() != null) {
                        SPUtils.getInstance("EYECARE").put("way", "smart");
                        startActivity(new Intent(getActivity(), SsidActivity.class));
                    }
                } else {
                    showToast("请先打开并连接Wi-Fi");
                }
            });

            dialog.setContentView(view);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    if (getActivity() != null && RomUtils.isHuawei()) {
                        StatusBarUtil.setLightMode(getActivity());
                    }
                }
            });

            if (getActivity() != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 添加
            case R.id.btn_add_clock:
                // Picks the custom slot to add into. Example: one visible and two hidden gives 2;
                // two visible and one hidden gives 1; both hidden gives 1; both visible gives 3,
                // meaning full.
                int position = 0;
                if (custom_clock_one.getVisibility() == View.VISIBLE && custom_clock_two.getVisibility() == View.GONE) {
                    position = 2;
                }

                if (custom_clock_two.getVisibility() == View.VISIBLE && custom_clock_one.getVisibility() == View.GONE) {
                    position = 1;
                }

                if (custom_clock_one.getVisibility() == View.GONE && custom_clock_two.getVisibility() == View.GONE) {
                    position = 1;
                }

                if (custom_clock_one.getVisibility() == View.VISIBLE && custom_clock_two.getVisibility() == View.VISIBLE) {
                    position = 3;
                }
                Log.i(TAG, "position" + position);
                // 如果首次添加自定义闹钟的时候，列表为空，且没有设备ID 则提示添加设备
                if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("deviceId")) && !CLOCK_TEST) {
                    showAddDialog();
                } else {
                    // Position 3 stops at a toast about the two-clock limit; other positions open
                    // CustomClockActivity in "add" mode.
                    if (position == 3) {
                        showToast("最多只可自定义两个闹钟");
                    } else {
                        startActivity(new Intent(getActivity(), CustomClockActivity.class)
                                .putExtra("type", "add")
                                .putExtra("position", position));
                    }
                }
                break;
            // 打开自定义闹钟列表1
            case R.id.custom_clock_one:
                // Positions 1 and 2 are the same as the slot indexes in clockStatusBeanArrayList.
                intoCustomClock(1);
                break;
            // 打开自定义闹钟列表2
            case R.id.custom_clock_two:
                intoCustomClock(2);
                break;
        }
    }

    /**
     * 进入指定的自定义闹钟编辑页
     * @param position 第几个自定义闹钟
     */
    public void intoCustomClock(int position) {
        // Opens the editor in "edit" mode for the given slot; nothing here reloads the clocks on
        // return, so updated views come from later device reports.
        Bundle bundle = new Bundle();
        bundle.putString("type", "edit");
        bundle.putInt("position", position);
        startActivity(new Intent(getActivity(), CustomClockActivity.class).putExtras(bundle));
    }

    @Override
    public int bindLayout() {
        // Inflated by BaseFragment, which then calls initView and setListeners with the view.
        return R.layout.fragment_clock;
    }

    @Override
    public void initView(View view) {
        // Every view used by the redraw and click code is bound here; nothing else assigns these
        // fields.
        title = view.findViewById(R.id.title);
        clock_scroll_view = view.findViewById(R.id.clock_scroll_view);
        seekBar = view.findViewById(R.id.seekbar);
        remain_clock_time = view.findViewById(R.id.remain_clock_time);

        countdown_operate_one = view.findViewById(R.id.countdown_operate_one);
        countdown_operate_two = view.findViewById(R.id.countdown_operate_two);
        countdown_operate_three = view.findViewById(R.id.countdown_operate_three);
        countdown_operate_four = view.findViewById(R.id.countdown_operate_four);

        learn_time_tip_one = view.findViewById(R.id.learn_time_tip_one);
        learn_time_tip_one_desc = view.findViewById(R.id.learn_time_tip_one_desc);
        learn_time_tip_two = view.findViewById(R.id.learn_time_tip_two);
        learn_time_tip_two_desc = view.findViewById(R.id.learn_time_tip_two_desc);
        learn_time_tip_three = view.findViewById(R.id.learn_time_tip_three);
        learn_time_tip_three_desc = view.findViewById(R.id.learn_time_tip_three_desc);
        learn_time_tip_four = view.findViewById(R.id.learn_time_tip_four);
        learn_time_tip_four_desc = view.findViewById(R.id.learn_time_tip_four_desc);

        custom_clock_one = view.findViewById(R.id.custom_clock_one);
        custom_clock_two = view.findViewById(R.id.custom_clock_two);

        custom_clock_content = view.findViewById(R.id.custom_clock_content);
        custom_clock_time = view.findViewById(R.id.custom_clock_time);
        custom_clock_content_two = view.findViewById(R.id.custom_clock_content_two);
        custom_clock_time_two = view.findViewById(R.id.custom_clock_time_two);

        btn_add_clock = view.findViewById(R.id.btn_add_clock);
        // 进度条只用于显示，屏蔽触摸拖动
        seekBar.setOnTouchListener((v, motionEvent) -> true);

        // Pushes the title bar below the status bar on Android 6.0 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置工具条距离顶部的距离，即状态栏高度
            BarUtils.addMarginTopEqualStatusBarHeight(title);
        }
    }

    @Override
    public void setListeners() {
        // Add button and both custom rows go through onClick; the four switches get their own
        // handlers below.
        btn_add_clock.setOnClickListener(this);
        custom_clock_one.setOnClickListener(this);
        custom_clock_two.setOnClickListener(this);
        // Click listeners run after the checkbox has toggled, so isChecked is the new state.
        // Checking starts a 20-minute countdown; unchecking asks for confirmation first.
        countdown_operate_one.setOnClickListener(view -> {
            // No device yet: the toggle is undone and the add-device sheet opens.
            if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("deviceId")) && !CLOCK_TEST) {
                countdown_operate_one.setChecked(false);
                showAddDialog();
            } else {
                boolean isChecked = countdown_operate_one.isChecked();
                Log.i(TAG, "倒计时闹钟一开关状态变化:" + isChecked);
                // 默认设置的是20分钟
                if (isChecked) {
                    ctrlCountDown(20);
                } else {
                    showCloseClockDialog();
                }
            }
        });

        countdown_operate_two.setOnClickListener(view -> {
            if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("deviceId")) && !CLOCK_TEST) {
                countdown_operate_two.setChecked(false);
                showAddDialog();
            } else {
                boolean isChecked = countdown_operate_two.isChecked();
                Log.i(TAG, "倒计时闹钟二开关状态变化:" + isChecked);
                // Only one countdown at a time: if switch one is on, the tap is undone. Otherwise
                // only turning the switch on sends a command, using the minutes shown in its row;
                // the next redraw clears it again.
                if (countdown_operate_one.isChecked()) {
                    showToast("当前已有一个学习定时");
                    countdown_operate_two.setChecked(false);
                } else {
                    // 根据自身此前设置的时间进行开启操作
                    if (isChecked) {
                        ctrlCountDown(currentClock("two"));
                    }
                }
            }
        });

        countdown_operate_three.setOnClickListener(view -> {
            if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("deviceId")) && !CLOCK_TEST) {
                countdown_operate_three.setChecked(false);
                showAddDialog();
            } else {
                boolean isChecked = countdown_operate_three.isChecked();
                Log.i(TAG, "倒计时闹钟三开关状态变化:" + isChecked);
                // Same rules as switch two, reading the duration from row three.
                if (countdown_operate_one.isChecked()) {
                    showToast("当前已有一个学习定时");
                    countdown_operate_three.setChecked(false);
                } else {
                    // 根据此前设置的时间进行开启操作
                    if (isChecked) {
                        ctrlCountDown(currentClock("three"));
                    }
                }
            }
        });

        countdown_operate_four.setOnClickListener(view -> {
            if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("deviceId")) && !CLOCK_TEST) {
                countdown_operate_four.setChecked(false);
                showAddDialog();
            } else {
                boolean isChecked = countdown_operate_four.isChecked();
                Log.i(TAG, "倒计时闹钟四开关状态变化:" + isChecked);
                // Same rules as switch two, reading the duration from row four.
                if (countdown_operate_one.isChecked()) {
                    showToast("当前已有一个学习定时");
                    countdown_operate_four.setChecked(false);
                } else {
                    // 根据此前设置的时间进行开启操作
                    if (isChecked) {
                        ctrlCountDown(currentClock("four"));
                    }
                }
            }
        });
    }

    /**
     * 初始化闹钟数据
     */
    public void initClockAndCtrl() {
        // Progress is shown only when attached; every path through the callbacks below dismisses
        // it.
        if (isAdded() && getActivity() != null) {
            showProgress();
        }
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // No home means no device: the saved id is cleared so the switch and add handlers
                // show the add-device sheet.
                if (homeBeans.isEmpty()) {
                    Log.i(TAG, "homeBeans is empty 家庭列表为空");
                    SPUtils.getInstance("EYECARE").put("deviceId", "");
                    dismissProgress();
                    if (!CLOCK_TEST) {
                        showAddDialog();
                    }
                } else {
                    // Only the first home is used.
                    Log.i(TAG, "获取homeId详情: " + homeBeans.get(0).getHomeId());
                    TuyaHomeSdk.newHomeInstance(homeBeans.get(0).getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            // Only the first device in the home is used; its id is saved for the
                            // switch checks.
                            if (bean.getDeviceList() != null && !bean.getDeviceList().isEmpty()) {
                                String deviceId = bean.getDeviceList().get(0).getDevId();
                                Log.i(TAG, "deviceId: " + deviceId);
                                SPUtils.getInstance("EYECARE").put("deviceId", deviceId);
                                deviceBean = bean.getDeviceList().get(0);
                                if (CLOCK_TEST) {
                                    String clockStr = SPUtils.getInstance("EYECARE").getString("clockStr", "000000000000000000000000");
                                    handleClock(clockStr);
                                } else {
                                    // The device's dps map is read for key "105"; without it an
                                    // all-zero string is stored and parsed, so every clock is
                                    // drawn as off.
                                    JSONObject dpData = new JSONObject(deviceBean.getDps());
                                    if (dpData.containsKey("105")) {
                                        SPUtils.getInstance("EYECARE").put("clockStr", dpData.getString("105"));
                                        handleClock(dpData.getString("105"));
                                    } else {
                                        SPUtils.getInstance("EYECARE").put("clockStr", "000000000000000000000000");
                                        handleClock("000000000000000000000000");
                                    }
                                }
                                Log.i(TAG, "query online: " + deviceBean.getIsOnline());
                                Log.i(TAG, "query isLocalOnline: " + deviceBean.getIsLocalOnline());
                                Log.i(TAG, "query dps" + deviceBean.getDps().toString());
                                // The device instance is created after the first redraw and must
                                // exist before registerListener, which runs last.
                                mDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
                                dismissProgress();
                                registerListener();
                            } else {
                                Log.i(TAG, "homeBean is null or deviceList is empty" + " 设备列表为空");
                                // An empty device list clears the saved id just as an empty home
                                // list does.
                                SPUtils.getInstance("EYECARE").put("deviceId", "");
                                dismissProgress();
                                if (!CLOCK_TEST) {
                                    showAddDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            // Query failures leave the views and saved preferences as they were
                            // and only show a mapped error message.
                            dismissProgress();
                            showToast(ErrorCodeUtil.errorCode2Msg(errorCode, errorMsg));
                            Log.i(TAG, "newHomeInstance onError:" + errorCode + errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Same handling as a failed home detail query.
                dismissProgress();
                showToast(ErrorCodeUtil.errorCode2Msg(errorCode, errorMsg));
                Log.i(TAG, "queryHomeList:" + errorCode + errorMsg);
            }
        });
    }

    /**
     * Loading starts once, when BaseFragment hands over the arguments.
     */
    @Override
    public void initParams(Intent intent, Bundle bundle) {
        // 初始化所有闹钟数据
        initClockAndCtrl();
    }

    /**
     * Nothing to load here; clock data arrives through initClockAndCtrl.
     */
    @Override
    public void initData() {

    }
}

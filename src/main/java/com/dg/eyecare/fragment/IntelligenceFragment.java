/*
 * Shows an eye-care statistics screen that either prompts the user to add a device or displays
 * usage figures for a chosen day, week or month. During setup, initParams asks the Tuya home SDK
 * for the home list, then picks the add-device panel or the data panel from the first home's first
 * device, and records the choice in pageType. Each selectable period is a label string mapped to a
 * ChooseTimeBean in chooseTimeBeanHashMap. The dropdown wheel picks a label, and its bean is saved
 * to the "EYECARE" SPUtils store and passed to queryData. queryData fetches a DataBean, and
 * updateUI formats it and animates the dashboard.
 */
package com.dg.eyecare.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dg.eyecare.GlideApp;
import com.dg.eyecare.R;
import com.dg.eyecare.activity.LoginActivity;
import com.dg.eyecare.activity.VideoActivity;
import com.dg.eyecare.activity.SsidActivity;
import com.dg.eyecare.application.BaseFragment;
import com.dg.eyecare.bean.ChooseTimeBean;
import com.dg.eyecare.bean.ConfigGuideBean;
import com.dg.eyecare.bean.DataBean;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.dg.eyecare.widget.DashboardView;
import com.dg.eyecare.widget.TitleBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemScrollListener;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.ion.ViewInject;
import fj.dropdownmenu.lib.ion.ViewUtils;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the click listener for the add-device and play buttons. Also acts as the dropdown
 * library's RandomView, whose onRandom fills in the date picker's content.
 */
public class IntelligenceFragment extends BaseFragment implements View.OnClickListener, DropdownI.RandomView {
    AppCompatImageView middle_status;
    AppCompatImageView intelligence_tip_bg;
    AppCompatImageView ai_btn_play;
    protected final String TAG = IntelligenceFragment.class.getSimpleName();
    ConstraintLayout btn_add_device;
    private DashboardView mDashboardView;
    LinearLayout current_time;
    String currentTimeStr;
    ConstraintLayout add_device_cl;
    ConstraintLayout data_cl;
    /**
     * Holds "addDevice" or "deviceMessage", set by initParams. onHiddenChanged scrolls the data
     * panel back to the top only in "deviceMessage" mode.
     */
    String pageType;
    /**
     * Compile-time switch for a home with no devices. While it is false, that case shows the
     * add-device panel and loads the guide. When true, the data panel is shown instead.
     */
    private final static Boolean SHOW_DATA = false;
    AppCompatTextView goodUseTime;
    AppCompatTextView allUseTime;
    AppCompatTextView progressTv;
    AppCompatTextView statusTile;
    AppCompatTextView use_eye_last_value;
    AppCompatTextView use_eye_last_sum;
    AppCompatTextView use_eye_last_tip;
    AppCompatTextView use_eye_last_value_right;
    AppCompatTextView use_eye_last_sum_right;
    AppCompatTextView use_eye_last_tip_right;
    AppCompatTextView statusTip;
    /**
     * Assigned in initView both by findViewById and by ViewUtils.injectFragmentViews. Its text is
     * the label of the currently selected period.
     */
    @ViewInject(R.id.btnRandomView)
    DropdownButton btnRandomView;
    @ViewInject(R.id.dcRandomView)
    DropdownColumnView dcRandomView;
    //下拉菜单背景
    private View mask;
    //时间数据转化
    private String type = "day";
    //用于放置滚动选项的数据
    CopyOnWriteArrayList<String> mOptionsItems = new CopyOnWriteArrayList<>();
    //存放数据的Map
    HashMap<String, ChooseTimeBean> chooseTimeBeanHashMap = new HashMap<>();
    //滚动选中的位置
    int currentChooseIndex;
    /**
     * Scrolled back to the top whenever the fragment is hidden while the data panel is in use.
     */
    ScrollView device_scroll_view;

    /**
     * False from the start of a dashboard animation until it ends or is cancelled.
     * playAnimator(0f) creates no animator, so it leaves this flag unchanged.
     */
    private boolean isAnimFinished = true;
    /**
     * Text of the selected tab: "日", "周" or "月". It starts at "日" because the wheel first shows
     * the day list. onItemScrolling uses it to decide which wheel positions count as end items.
     */
    private String currentDataType = "日";

    @Override
    public int bindLayout() {
        return R.layout.fragment_intelligence;
    }

    public IntelligenceFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        queryData(getLocalBean());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged: " + hidden);
        if (hidden) {
            DropdownUtils.hide();
            if (TextUtils.equals("deviceMessage", pageType) && null != device_scroll_view) {
                // Posted so that fullScroll runs after any queued layout work on the scroll view,
                // not during this callback.
                device_scroll_view.post(new Runnable() {
                    @Override
                    public void run() {
                        device_scroll_view.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        } else {
            queryData(getLocalBean());
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Fetches the guide config and loads its picture, with a placeholder and fallback, as the
     * background of the tip image. It stores the config URL in videoUrl and shows the play button
     * only when that URL is non-empty. initParams calls it only on the paths that show the
     * add-device panel.
     */
    public void getConfigTip() {
        if (getActivity() != null) {
            HttpUserAction.getInstance(getActivity()).getConfigGuide("getConfigGuide", new HttpUser.GetConfigGuideListener() {
                @Override
                public void getConfigGuideSuccess(ConfigGuideBean configGuideBean) {
                    // Checked again because the HTTP reply can arrive after the fragment has left
                    // its activity.
                    if (getActivity() != null) {
                        GlideApp.with(getActivity()).asBitmap().load(configGuideBean.getPicture()).placeholder(R.mipmap.pic_site).fallback(R.mipmap.pic_site).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap becomes the view's background drawable, not its image
                                // source.
                                BitmapDrawable bd = new BitmapDrawable(getResources(), resource);
                                intelligence_tip_bg.setBackgroundDrawable(bd);
                            }
                        });
                        videoUrl = configGuideBean.getUrl();
                        if (!TextUtils.isEmpty(videoUrl)) {
                            ai_btn_play.setVisibility(View.VISIBLE);
                        } else {
                            ai_btn_play.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void getConfigGuideFail(int code, String errorMsg) {
                    showToast(errorMsg);
                }

                @Override
                public void tokenExpire() {
                    if (getActivity() != null) {
                        showToast("登录凭证已过期请重新登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        if (isAdded() && getActivity() != null) showProgress();
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // An account with no homes goes straight to the add-device panel, with no
                // home-detail request.
                if (homeBeans.size() == 0) {
                    add_device_cl.setVisibility(View.VISIBLE);
                    data_cl.setVisibility(View.GONE);
                    pageType = "addDevice";
                    //获取广告位
                    getConfigTip();
                    //关闭加载框
                    dismissProgress();
                } else {
                    //家庭不为空取第一个
                    TuyaHomeSdk.newHomeInstance(homeBeans.get(0).getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean homeBean) {
                            //关闭加载框
                            dismissProgress();
                            // A null or empty device list falls through to the SHOW_DATA branch
                            // below.
                            if (homeBean.getDeviceList() != null && !homeBean.getDeviceList().isEmpty()) {
                                //获取deviceId拿第一个
                                String deviceId = homeBean.getDeviceList().get(0).getDevId();
                                Log.i(TAG, "deviceId:" + deviceId);
                                if (!TextUtils.isEmpty(deviceId)) {
                                    // The first device's id is persisted under "deviceId" in the
                                    // same "EYECARE" store used for the saved query period.
                                    SPUtils.getInstance("EYECARE").put("deviceId", deviceId);
                                    add_device_cl.setVisibility(View.GONE);
                                    data_cl.setVisibility(View.VISIBLE);
                                    pageType = "deviceMessage";
                                } else {
                                    pageType = "addDevice";
                                    add_device_cl.setVisibility(View.VISIBLE);
                                    data_cl.setVisibility(View.GONE);
                                    //获取广告位
                                    getConfigTip();
                                }
                            } else {
                                // With SHOW_DATA false, this always takes the else branch:
                                // add-device panel plus guide.
                                if (SHOW_DATA) {
                                    add_device_cl.setVisibility(View.GONE);
                                    data_cl.setVisibility(View.VISIBLE);
                                    pageType = "deviceMessage";
                                } else {
                                    add_device_cl.setVisibility(View.VISIBLE);
                                    data_cl.setVisibility(View.GONE);
                                    pageType = "addDevice";
                                    //获取广告位
                                    getConfigTip();
                                }

                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            //关闭加载框
                            dismissProgress();
                            // ErrorCodeUtil turns the SDK's code and message into the text shown
                            // to the user.
                            showToast(ErrorCodeUtil.errorCode2Msg(errorCode, errorMsg));
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                //关闭加载框
                dismissProgress();
                showToast(ErrorCodeUtil.errorCode2Msg(errorCode, error));
                Log.i(TAG, "queryHomeList:" + errorCode + error);
            }
        });
    }

    /**
     * Null until getConfigTip succeeds. onClick forwards it to VideoActivity as "EXTRA_VIDEO_URL".
     */
    private String videoUrl;

    @Override
    public void initView(View view) {
        middle_status = view.findViewById(R.id.middle_status);
        intelligence_tip_bg = view.findViewById(R.id.intelligence_tip_bg);
        ai_btn_play = view.findViewById(R.id.ai_btn_play);
        btn_add_device = view.findViewById(R.id.btn_add_device);

        TitleBar titleBar = view.findViewById(R.id.title);
        titleBar.setBackIconHide();
        mDashboardView = view.findViewById(R.id.mDashboardView);
        current_time = view.findViewById(R.id.current_time);
        add_device_cl = view.findViewById(R.id.add_device_cl);
        data_cl = view.findViewById(R.id.data_cl);
        device_scroll_view = view.findViewById(R.id.device_scroll_view);
        // A zero rate only resets the dashboard to 0; no animation starts.
        playAnimator(0f);
        //init dropdown
        btnRandomView = view.findViewById(R.id.btnRandomView);
        dcRandomView = view.findViewById(R.id.dcRandomView);
        mask = view.findViewById(R.id.mask);

        DropdownUtils.initFragment(getActivity(), this, view, mask);
        ViewUtils.injectFragmentViews(this, view, mask);
        //适配刘海屏和沉浸式状态栏标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.addMarginTopEqualStatusBarHeight(current_time);
            BarUtils.addMarginTopEqualStatusBarHeight(titleBar);
        }

        //获取当前时间的字符串
        getCurrentTimeStr();
        //获取数据日期列表
        mOptionsItems.clear();
        chooseTimeBeanHashMap.clear();
        // getDayListOfMonth also fills chooseTimeBeanHashMap, which is why the map is cleared
        // first.
        mOptionsItems.addAll(getDayListOfMonth());
        //设置默认初始值
        btnRandomView.setText(currentTimeStr);
        dcRandomView.setRandom(this)
                .setRandomView(R.layout.random_view)
                .setButton(btnRandomView)
                .show();

        //统计数据
        allUseTime = view.findViewById(R.id.data_time_left_value);
        goodUseTime = view.findViewById(R.id.data_time_right_value);
        progressTv = view.findViewById(R.id.progressTv);
        statusTile = view.findViewById(R.id.advice_tip1);
        statusTip = view.findViewById(R.id.advice_tip2);
        use_eye_last_value = view.findViewById(R.id.use_eye_last_value);
        use_eye_last_sum = view.findViewById(R.id.use_eye_last_sum);
        use_eye_last_tip = view.findViewById(R.id.use_eye_last_tip);

        use_eye_last_value_right = view.findViewById(R.id.use_eye_last_value_right);
        use_eye_last_sum_right = view.findViewById(R.id.use_eye_last_sum_right);
        use_eye_last_tip_right = view.findViewById(R.id.use_eye_last_tip_right);
    }

    /**
     * Always sets the dashboard to 0 first, so each call animates from 0 rather than from the last
     * shown value. For a non-zero rate, it animates linearly from 0 to the rate over 1000 ms. For
     * example, updateUI with a good-time ratio of 75.5 sweeps the gauge from 0 to 75.5 in one
     * second.
     */
    public void playAnimator(Float rate) {
        //动画刷新数值
        mDashboardView.setmRealTimeValue(0);
        if (rate != 0) {
            // Animates the "mRealTimeValue" property. The update listener below also pushes each
            // frame's value to the dashboard.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDashboardView, "mRealTimeValue", mDashboardView.getmRealTimeValue(), rate);
            //动画播放时长
            animator.setDuration(1000)
                    //线性
                    .setInterpolator(new LinearInterpolator())
            ;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimFinished = false;
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimFinished = true;
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimFinished = true;
                    super.onAnimationCancel(animation);
                }
            });
            // Writes every animated frame value to the dashboard so the gauge follows the
            // animation.
            animator.addUpdateListener(animation -> {
                float current = (float) animation.getAnimatedValue();
                mDashboardView.setmRealTimeValue(current);
            });
            animator.start();
        }
    }

    /**
     * Builds today's window. The start is local midnight, and the end is 23h59m59s later:
     * 82,800,000 + 3,540,000 + 59,000 = 86,399,000 ms, which is 23:59:59.000. It then saves the
     * window as the default period and queries it immediately.
     */
    public void getCurrentTimeStr() {
        //获取当天
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        //设置时间00点
        instance.set(Calendar.HOUR_OF_DAY,
                0);
        instance.set(Calendar.MINUTE,
                0);
        instance.set(Calendar.SECOND,
                0);
        instance.set(Calendar.MILLISECOND,
                0);
        // Calendar.MONTH is zero-based, hence +1. The month and day are then padded to two digits,
        // so month 6 day 5 gives "06/05".
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        String monthStr = String.valueOf(month);
        if (monthStr.length() == 1) {
            monthStr = TextUtils.concat("0", monthStr).toString();
        }
        String dayStr = String.valueOf(day);
        if (dayStr.length() == 1) {
            dayStr = TextUtils.concat("0", dayStr).toString();
        }
        currentTimeStr = TextUtils.concat(monthStr, "/", dayStr).toString();
        //保存当天时间查询
        ChooseTimeBean chooseTimeBean = new ChooseTimeBean(instance.getTime().getTime(), instance.getTime().getTime() + 1000 * 60 * 60 * 23 + 1000 * 60 * 59 + 1000 * 59, "day", currentTimeStr);
        saveBeanToLocal(chooseTimeBean);
        //查询数据
        queryData(chooseTimeBean);
    }

    @Override
    public void setListeners() {
        btn_add_device.setOnClickListener(this);
        ai_btn_play.setOnClickListener(this);
    }

    /**
     * 设置时间分周统计
     */
    public ArrayList<String> getWeekListOfMonth() {
        //用于存放结果的集合
        ArrayList<String> result = new ArrayList<>();
        //日历一个当前时间配置一个开始时间配置，一个结束时间配置
        Calendar currentTime = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        //当前时间设置到23：59：59
        currentTime.set(Calendar.HOUR_OF_DAY, 23);
        currentTime.set(Calendar.MINUTE, 59);
        currentTime.set(Calendar.SECOND, 59);
        //设置循环展示3周的数据
        for (int i = 2; i >= 0; i--) {
            //获取一周的结束时间
            long endTime = currentTime.getTime().getTime() - i * 7 * 24 * 60 * 60 * 1000;
            //获取一周的开始时间
            long startTime = endTime - 7 * 24 * 60 * 60 * 1000 + 1000;
            //初始化开始日历,结束日历
            start.setTimeInMillis(startTime);
            int startMonth = start.get(Calendar.MONTH) + 1;
            int startDate = start.get(Calendar.DAY_OF_MONTH);
            end.setTimeInMillis(endTime);
            int endMonth = end.get(Calendar.MONTH) + 1;
            int endDate = end.get(Calendar.DAY_OF_MONTH);
            String aDate = TextUtils.concat(String.valueOf(startMonth), "月", String.valueOf(startDate), "日", "-", String.valueOf(endMonth), "月", String.valueOf(endDate), "日").toString();
            Log.i(TAG, "aDate: " + aDate);
            result.add(aDate);
            ChooseTimeBean chooseTimeBean = new ChooseTimeBean(startTime, endTime, "week", aDate);
            // Keyed by the label the wheel shows. The confirm button looks the window up by that
            // same text.
            chooseTimeBeanHashMap.put(aDate, chooseTimeBean);
        }
        return result;
    }

    /**
     * 使用SpUtils保存请求数据的开始时间，结束时间，主要用于设置默认查询
     * 每日，每周，每月的数据请一致
     */
    public void saveBeanToLocal(ChooseTimeBean dateBean) {
        SPUtils.getInstance("EYECARE").put("startTime", dateBean.getStartTime());
        SPUtils.getInstance("EYECARE").put("endTime", dateBean.getEndTime());
        SPUtils.getInstance("EYECARE").put("dataType", dateBean.getType());
        SPUtils.getInstance("EYECARE").put("showTimeStr", dateBean.getShowTimeStr());
    }

    /**
     * 获取当前SpUtils保存的请求数据的时间
     */
    public ChooseTimeBean getLocalBean() {
        long startTime = SPUtils.getInstance("EYECARE").getLong("startTime");
        long endTime = SPUtils.getInstance("EYECARE").getLong("endTime");
        String dataType = SPUtils.getInstance("EYECARE").getString("dataType");
        String showTimeStr = SPUtils.getInstance("EYECARE").getString("showTimeStr");
        return new ChooseTimeBean(startTime, endTime, dataType, showTimeStr);
    }

    /**
     * 获取一个月天数的日期时间点
     * 采用统计当前月份的每一天的数据
     */
    public ArrayList<String> getDayListOfMonth() {
        // One "M月d日" label per day of the current month, 28 to 31 entries, such as "6月1日" to
        // "6月30日". Each maps to a window from 00:00:00 to 23:59:59. Entries are added to
        // chooseTimeBeanHashMap, so callers clear the map before rebuilding.
        ArrayList<String> result = new ArrayList<>();
        //获取当前年份和月份
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Year and month are read once, so each day's window lies in the current month of the
        // current year.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int totalDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= totalDaysOfMonth; i++) {
            String aDate = month + "月" + i + "日";
            result.add(aDate);
            Calendar dayCalendar = Calendar.getInstance(Locale.CHINA);
            // The month is converted back to zero-based for Calendar.set. The time is set to
            // 00:00:00 of day i.
            dayCalendar.set(year, month - 1, i, 0, 0, 0);
            ChooseTimeBean chooseTimeBean = new ChooseTimeBean(dayCalendar.getTime().getTime(), dayCalendar.getTime().getTime() + 1000 * 60 * 60 * 23 + 1000 * 60 * 59 + 1000 * 59, "day", aDate);
            // Labels such as "6月5日" are unique within a month, so no map entry is overwritten.
            chooseTimeBeanHashMap.put(aDate, chooseTimeBean);
        }
        return result;
    }

    /**
     * 获取一年月份的日期时间点
     * 采用全部一年的月份
     */
    public ArrayList<String> getMonthListOfYear() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String aDate = TextUtils.concat(String.valueOf(i), "月").toString();
            result.add(aDate);
            ChooseTimeBean chooseTimeBean = new ChooseTimeBean(getMonthStart(i - 1), getMonthEndTime(i - 1), "month", aDate);
            chooseTimeBeanHashMap.put(aDate, chooseTimeBean);
        }
        return result;
    }

    /**
     * 根据给定月份获取月初的时间
     */
    public static Long getMonthStart(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * 根据给定月份获取本月的结束时间
     */
    public static Long getMonthEndTime(int month) {
        long currentDate = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(currentDate);
        calendar.add(Calendar.YEAR, 0);
        // From the 1st, so that a later day of this month cannot roll a shorter month over.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month);
        // getActualMaximum is evaluated after the month is set, so it yields that month's length:
        // 28 to 31 days.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
                if (NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected()) {
                    SPUtils.getInstance("EYECARE").put("way", "smart");
                    Intent intent = new Intent(getActivity(), SsidActivity.class);
                    startActivity(intent);
                } else {
                    showToast("请先打开并连接Wi-Fi");
                }
                break;
            case R.id.ai_btn_play:
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("EXTRA_VIDEO_URL", videoUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * dropdown开始设置滚动选项和下拉按钮样式
     */
    @Override
    public void onRandom(View view) {
        Log.i(TAG, "onRandom");
        LoopView loopView = view.findViewById(R.id.loopView);
        Button btnRandom = view.findViewById(R.id.btnRandom);
        TabLayout tl = view.findViewById(R.id.tablayout);
        //设置老的数据
        loopView.setItems(mOptionsItems);
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        int month = instance.get(Calendar.MONTH) + 1;
        int date = instance.get(Calendar.DAY_OF_MONTH);
        String dayName = TextUtils.concat(String.valueOf(month), "月", String.valueOf(date), "日").toString();
        // The wheel starts on today's "M月d日" label in the day list built by initView.
        loopView.setCurrentPosition(mOptionsItems.size() > 0 ? mOptionsItems.indexOf(dayName) : 0);
        // The confirm button reads currentChooseIndex, so it starts on the item the wheel shows.
        currentChooseIndex = Math.max(mOptionsItems.indexOf(dayName), 0);
        // onTabSelected compares the tab text with "日", "周" and "月". The text of R.string.day,
        // week and month must match those for a tab to rebuild the list.
        tl.addTab(tl.newTab().setText(R.string.day));
        tl.addTab(tl.newTab().setText(R.string.week));
        tl.addTab(tl.newTab().setText(R.string.month));
        tl.setEnabled(true);
        btnRandom.setEnabled(true);
        //确认选择
        btnRandom.setOnClickListener(v -> {
            DropdownUtils.hide();
            Log.i(TAG, "btnRandom.setOnClickListener: " + currentChooseIndex);
            //改变按钮内容
            currentTimeStr = mOptionsItems.get(currentChooseIndex);
            Log.i(TAG, "btnRandom.setOnClickListener currentTimeStr: " + currentTimeStr);
            //根据保存数据获取开始时间，结束时间，请求数据，刷新列表
            ChooseTimeBean chooseTimeBean = chooseTimeBeanHashMap.get(currentTimeStr);
            // If the label has no window in the map, nothing is saved or queried and the button
            // text stays as it was.
            if (null != chooseTimeBean) {
                saveBeanToLocal(chooseTimeBean);
                queryData(chooseTimeBean);
                Log.i(TAG, "chooseTimeBean: " + chooseTimeBean.toString());
                //更新统计数据uitext
                btnRandomView.setText(chooseTimeBean.getShowTimeStr());
            }
        });
        //滚动选中监听
        loopView.setListener(index -> {
            // Remembers the settled wheel index for the confirm button.
            currentChooseIndex = index;
            tl.setEnabled(true);
        });
        //滚动监听
        loopView.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrollStateChanged(LoopView loopView, int currentPassItem, int oldScrollState, int scrollState, int totalScrollY) {
                Log.i("gy", String.format("onItemScrollStateChanged currentPassItem %d  oldScrollState %d  scrollState %d  totalScrollY %d", currentPassItem, oldScrollState, scrollState, totalScrollY));
                Log.i("gy", currentDataType);
                // Scroll state 0 re-enables both controls, undoing any disabling done by
                // onItemScrolling.
                if (0 == scrollState) {
                    btnRandom.setEnabled(true);
                    tl.setEnabled(true);
                }
            }

            @Override
            public void onItemScrolling(LoopView loopView, int currentPassItem, int scrollState, int totalScrollY) {
                Log.i("gy", String.format("onItemScrolling currentPassItem %d  scrollState %d  totalScrollY %d", currentPassItem, scrollState, totalScrollY));
                Log.i("gy", currentDataType);
                // Keeps the controls enabled only while the wheel passes an end item. Item 0
                // counts in any mode; the other end is item 29 or 30 for days, 2 for weeks and 11
                // for months. For example, in week mode, passing item 1 disables both the tabs and
                // confirm.
                if ((TextUtils.equals("日", currentDataType) && (30 == currentPassItem || 29 == currentPassItem)) || 0 == currentPassItem
                        || (TextUtils.equals("周", currentDataType) && 2 == currentPassItem)
                        || (TextUtils.equals("月", currentDataType) && 11 == currentPassItem)) {
                    tl.setEnabled(true);
                    btnRandom.setEnabled(true);
                } else {
                    tl.setEnabled(false);
                    btnRandom.setEnabled(false);
                }
            }
        });
        // Each tab clears both the option list and the map, then rebuilds them for its period and
        // picks a default index. Days default to today's label, weeks to index 2 (the newest week)
        // and months to the current month. The default index also becomes currentChooseIndex, so
        // confirming without scrolling selects it.
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("tabLayout", tab.getText() + "");
                IntelligenceFragment.this.currentDataType = tab.getText() + "";
                Calendar instance = Calendar.getInstance(Locale.CHINA);
                int month = instance.get(Calendar.MONTH) + 1;
                int date = instance.get(Calendar.DAY_OF_MONTH);
                int currentIndex = 0;
                if (TextUtils.equals("日", tab.getText())) {
                    type = "day";
                    mOptionsItems.clear();
                    chooseTimeBeanHashMap.clear();
                    ArrayList<String> dayLists = getDayListOfMonth();
                    try {
                        String dayName = TextUtils.concat(String.valueOf(month), "月", String.valueOf(date), "日").toString();
                        // indexOf returns -1 if today's label is not in the list, and that value
                        // is passed on as the index.
                        currentIndex = dayLists.indexOf(dayName);
                        currentTimeStr = dayName;
                    } catch (Exception e) {
                        Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                    }
                    mOptionsItems.addAll(dayLists);
                } else if (TextUtils.equals("周", tab.getText())) {
                    type = "week";
                    mOptionsItems.clear();
                    chooseTimeBeanHashMap.clear();
                    ArrayList<String> weekLists = getWeekListOfMonth();
                    // getWeekListOfMonth always returns three entries, so this selects the newest
                    // week.
                    if (weekLists.size() > 2) {
                        currentTimeStr = weekLists.get(2);
                        currentIndex = 2;
                    }
                    mOptionsItems.addAll(weekLists);
                } else if (TextUtils.equals("月", tab.getText())) {
                    type = "month";
                    mOptionsItems.clear();
                    chooseTimeBeanHashMap.clear();
                    ArrayList<String> monthList = getMonthListOfYear();
                    try {
                        String monthName = TextUtils.concat(String.valueOf(month), "月").toString();
                        currentTimeStr = monthName;
                        currentIndex = monthList.indexOf(monthName);
                    } catch (Exception e) {
                        Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                    }
                    mOptionsItems.addAll(getMonthListOfYear());
                }
                // Set before the items change, so a confirm right after switching tabs reads a
                // valid index for the new list.
                currentChooseIndex = currentIndex;
                loopView.setItems(mOptionsItems);
                int position = currentIndex;
                // The position is applied 100 ms after setItems, not in the same step.
                loopView.postDelayed(() -> loopView.setCurrentPosition(position), 100);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 更新UI数据
     */
    public void updateUI(DataBean dataBean, String currentType) {
        //对数据进行处理，小数点保留两位并向下舍入
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        //时长部分
        if (dataBean.getUserTotalTime() == 0) {
            allUseTime.setText("0.00h");
        } else if (dataBean.getUserTotalTime() < 1 && dataBean.getUserTotalTime() > 0) {
            allUseTime.setText(TextUtils.concat("0",
                    decimalFormat.format(dataBean.getUserTotalTime()),
                    "h"));
        } else {
            allUseTime.setText(TextUtils.concat(decimalFormat.format(dataBean.getUserTotalTime()),
                    "h"));
        }
        if (dataBean.getGoodTime() == 0) {
            goodUseTime.setText("0.00h");
        } else if (dataBean.getGoodTime() < 1 && dataBean.getGoodTime() > 0) {
            goodUseTime.setText(TextUtils.concat("0",
                    decimalFormat.format(dataBean.getGoodTime()),
                    "h"));
        } else {
            goodUseTime.setText(TextUtils.concat(decimalFormat.format(dataBean.getGoodTime()),
                    "h"));
        }
        if (dataBean.getGoodTimeRatio() == 0) {
            progressTv.setText("0.00%");
        } else if (dataBean.getGoodTimeRatio() < 1 && dataBean.getGoodTimeRatio() > 0) {
            progressTv.setText(TextUtils.concat("0",
                    decimalFormat.format(dataBean.getGoodTimeRatio()),
                    "%"));
        } else {
            progressTv.setText(TextUtils.concat(decimalFormat.format(dataBean.getGoodTimeRatio()),
                    "%"));
        }
        // getShow values "bad", "normal" and "good" pick the title and tip. Any other value leaves
        // the previous text in place.
        if (TextUtils.equals("bad", dataBean.getShow())) {
            statusTile.setText("还需努力");
            statusTip.setText("你的眼睛太靠近课本了！");
        } else if (TextUtils.equals("normal", dataBean.getShow())) {
            statusTile.setText("良好");
            statusTip.setText("你的眼睛有点靠近课本哦！");
        } else if (TextUtils.equals("good", dataBean.getShow())) {
            statusTile.setText("优秀");
            statusTip.setText("表现的不错继续保持哦！");
        }
        if (dataBean.getEyeRatio() == 0) {
            use_eye_last_value.setText("0.00%");
        } else if (dataBean.getEyeRatio() < 1 && dataBean.getEyeRatio() > 0) {
            use_eye_last_value.setText(TextUtils.concat("0",
                    decimalFormat.format(dataBean.getEyeRatio()),
                    "%"));
        } else if (dataBean.getEyeRatio() < 0 && dataBean.getEyeRatio() > -1) {
            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            decimalFormat1.setRoundingMode(RoundingMode.DOWN);
            use_eye_last_value.setText(TextUtils.concat(decimalFormat1.format(dataBean.getEyeRatio()),
                    "%"));
        } else {
            use_eye_last_value.setText(TextUtils.concat(decimalFormat.format(dataBean.getEyeRatio()),
                    "%"));
        }
        // This local shadows the field of the same name. It turns the queried period into its
        // comparison word. An unknown type leaves it empty, and then both comparison tips keep
        // their earlier text.
        String type = "";
        if (TextUtils.equals(currentType, "day")) {
            type = "前日";
        } else if (TextUtils.equals(currentType, "week")) {
            type = "上周";
        } else if (TextUtils.equals(currentType, "month")) {
            type = "上月";
        }
        if (!TextUtils.isEmpty(type)) {
            use_eye_last_tip.setText(TextUtils.concat("较", type, "近距离用眼"));
        }
        // The reminder count is shown as a whole number with no decimal formatting.
        if (dataBean.getUserEyeReminder() == 0) {
            use_eye_last_sum.setText("提醒： 0次");
        } else {
            use_eye_last_sum.setText(TextUtils.concat("提醒： ",
                    String.valueOf(dataBean.getUserEyeReminder()),
                    "次").toString());
        }

        if (dataBean.getBowDiffLastTime() == 0) {
            use_eye_last_value_right.setText("0.00min");
        } else if (dataBean.getBowDiffLastTime() < 1 && dataBean.getBowDiffLastTime() > 0) {
            use_eye_last_value_right.setText(TextUtils.concat("0",
                    decimalFormat.format(dataBean.getBowDiffLastTime()),
                    "min"));
        } else if (dataBean.getBowDiffLastTime() < 0 && dataBean.getBowDiffLastTime() > -1) {
            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            decimalFormat1.setRoundingMode(RoundingMode.DOWN);
            use_eye_last_value_right.setText(TextUtils.concat(decimalFormat1.format(dataBean.getBowDiffLastTime()),
                    "min"));
        } else {
            use_eye_last_value_right.setText(TextUtils.concat(decimalFormat.format(dataBean.getBowDiffLastTime()),
                    "min"));
        }
        if (!TextUtils.isEmpty(type)) {
            use_eye_last_tip_right.setText(TextUtils.concat("较", type, "低头时间"));
        }
        // Uses the same zero, fraction and plain cases as the hour fields, with a "min" suffix.
        if (dataBean.getBowTime() == 0) {
            use_eye_last_sum_right.setText("提醒： 0.00min");
        } else if (dataBean.getBowTime() < 1 && dataBean.getBowTime() > 0) {
            use_eye_last_sum_right.setText(TextUtils.concat("提醒： ",
                    "0",
                    decimalFormat.format(dataBean.getBowTime()),
                    "min").toString());
        } else {
            use_eye_last_sum_right.setText(TextUtils.concat("提醒： ",
                    decimalFormat.format(dataBean.getBowTime()),
                    "min").toString());
        }
        // Chooses one of two status images by whether eyeRatio is non-negative. Skipped when the
        // fragment has no activity, since Glide needs one.
        if (null != getActivity()) {
            if (dataBean.getEyeRatio() >= 0) {
                GlideApp.with(getActivity()).load(R.mipmap.ai_di_bg_u).into(middle_status);
            } else {
                GlideApp.with(getActivity()).load(R.mipmap.ai_di_bg_d).into(middle_status);
            }
        }
        // A negative ratio animates as 0, so the gauge never goes below zero.
        if (dataBean.getGoodTimeRatio() >= 0) {
            playAnimator(dataBean.getGoodTimeRatio());
        } else {
            playAnimator(0f);
        }
    }

    /**
     * 请求并更新数据
     */
    public void queryData(ChooseTimeBean chooseTimeBean) {
        HttpUserAction.getInstance(getActivity()).getDataInfo("getDataInfo", chooseTimeBean.getType(), chooseTimeBean.getStartTime(), chooseTimeBean.getEndTime(), new HttpUser.GetDataListener() {
            @Override
            public void getDataSuccess(DataBean dataBean) {
                Log.i(TAG, dataBean.toString());
                updateUI(dataBean, chooseTimeBean.getType());
            }

            @Override
            public void getDataFail(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void tokenExpire() {
                if (getActivity() != null) {
                    showToast("登录凭证已过期请重新登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                }
            }
        });
    }
}

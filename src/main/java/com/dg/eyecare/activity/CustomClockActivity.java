/*
 * Lets the user set or delete one of two custom alarm slots on the first device of the first home,
 * through the Tuya SDK. initView calls initClockAndCtrl, which loads the home list and then the
 * home detail. It reads the packed clock string from data point 105 of the device, caches it under
 * clockStr in the EYECARE preferences, decodes the slot chosen by the position extra, builds the
 * embedded hour/minute picker and registers a device listener that keeps the string current.
 * Picker changes and the bottom-sheet type choice update finallyHour, finallyMinute and
 * execution_type_str. Complete encodes these into the slot and publishes it, Delete publishes the
 * slot as zeros, and both finish the screen when the device accepts.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.bean.ClockStatusBean;
import com.dg.eyecare.utils.ConversionUtil;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.dg.eyecare.widget.TitleBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomClockActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CustomClockActivity.class.getSimpleName();

    private TitleBar titleBar;

    private TimePickerView pvTime;
    CardView time_pick;
    ConstraintLayout custom_clock;
    AppCompatTextView custom_clock_content;
    AppCompatTextView custom_clock_time_type;
    AppCompatButton complete;
    /**
     * Either "add" or "edit", from the intent. "edit" adds the delete action to the title bar. Any
     * value other than "add" makes the picker open at the decoded slot time instead of the current
     * time.
     */
    private String type;

    DeviceBean deviceBean;
    /**
     * Packed clock string from data point 105. It stays null until the device or the listener
     * supplies it, and every decode and encode in this class splits it with
     * ConversionUtil.getClockDataList.
     */
    private String ctrlStr;
    /**
     * Slot being edited. The code treats 1 and 2 as the two clock slots. It defaults to 0 when the
     * extra is missing, and then initCurrentData decodes nothing.
     */
    private int position;

    /**
     * When true, the clock string is read from and written to the EYECARE cache instead of coming
     * from the device.
     */
    private static final Boolean TEST = false;

    /**
     * Created only after a device is found in initClockAndCtrl, so it is null until then; both
     * publish methods and onDestroy check for that.
     */
    ITuyaDevice mDevice;
    ClockStatusBean clockStatusBean;

    /**
     * Hour and minute that will be sent. They are seeded from the decoded slot or from the current
     * time, then overwritten on every picker change.
     */
    int finallyHour;
    int finallyMinute;

    /**
     * Holds one of the three labels "每天" (every day), "周一至周五" (Monday to Friday) or "只响一次" (ring
     * once). It stays null until it is decoded or chosen, and onClick refuses to save while it is
     * empty.
     */
    String execution_type_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initParams(Intent intent, Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title);
        time_pick = findViewById(R.id.time_pick);
        custom_clock = findViewById(R.id.custom_clock);
        custom_clock_content = findViewById(R.id.custom_clock_content);
        custom_clock_time_type = findViewById(R.id.custom_clock_time_type);
        complete = findViewById(R.id.complete);

        // Read here so that initTimePicker, which runs later, knows whether to start from the
        // current time.
        type = intent.getStringExtra("type");
        if (TextUtils.equals(type, "edit")) {
            titleBar.setRightTitle("删除");
            titleBar.setRight(this::showDeleteDialog);
        }
        // Used as an index into the split clock list, where index 0 is kept unchanged and indices
        // 1 and 2 are the clock slots.
        position = intent.getIntExtra("position", 0);
        Log.i(TAG, "position:" + position);
    }

    @Override
    public void initView() {
        initClockAndCtrl();
    }

    @Override
    public void setListeners() {
        if (titleBar != null) {
            titleBar.setBack(this::finish);
        }

        complete.setOnClickListener(this);
        custom_clock.setOnClickListener(this);
    }

    public void initClockAndCtrl() {
        // Each success and error branch below calls dismissProgress, so the spinner never outlives
        // the requests.
        showProgress();
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {

                if (homeBeans.isEmpty()) {
                    Log.i(TAG, "homeBeans is empty 家庭列表为空");
                    dismissProgress();
                    if (TEST) {
                        ctrlStr = SPUtils.getInstance("EYECARE").getString("clockStr");
                        initCurrentData();
                        initTimePicker();
                        pvTime.show(time_pick, false);
                    }
                } else {
                    // Only the first home is used; any other homes are ignored.
                    Log.i(TAG, "获取homeId详情: " + homeBeans.get(0).getHomeId());
                    TuyaHomeSdk.newHomeInstance(homeBeans.get(0).getHomeId())
                            .getHomeDetail(new ITuyaHomeResultCallback() {
                                @Override
                                public void onSuccess(HomeBean bean) {
                                    if (bean.getDeviceList() == null || bean.getDeviceList().isEmpty()) {
                                        Log.i(TAG, "homeBean is null or deviceList is empty 设备列表为空");
                                        dismissProgress();
                                        if (TEST) {
                                            ctrlStr = SPUtils.getInstance("EYECARE").getString("clockStr");
                                            initCurrentData();
                                            initTimePicker();
                                            pvTime.show(time_pick, false);
                                        }
                                    } else {
                                        // Only the first device of that home is used, and its id
                                        // is cached for other screens.
                                        String deviceId = bean.getDeviceList().get(0)
                                                .getDevId();
                                        Log.i(TAG, "deviceId: " + deviceId);
                                        SPUtils.getInstance("EYECARE").put("deviceId", deviceId);
                                        deviceBean = bean.getDeviceList().get(0);
                                        if (!TEST) {
                                            // The device's data-point map is wrapped so key 105
                                            // can be looked up. If the key is missing, ctrlStr
                                            // keeps its previous value.
                                            JSONObject deviceBeanObject = new JSONObject(deviceBean.getDps());
                                            if (deviceBeanObject.containsKey("105")) {
                                                ctrlStr = deviceBeanObject.getString("105");
                                                SPUtils.getInstance("EYECARE").put("clockStr", ctrlStr);
                                            }
                                        } else {
                                            ctrlStr = SPUtils.getInstance("EYECARE").getString("clockStr");
                                        }
                                        // Order matters: initCurrentData sets finallyHour and
                                        // finallyMinute before initTimePicker reads them as the
                                        // picker's start time, and the picker must be built before
                                        // show is called.
                                        initCurrentData();
                                        initTimePicker();
                                        pvTime.show(time_pick, false);
                                        // The device handle is created only after the data is
                                        // loaded, so the listener registered next reports changes
                                        // from this point on.
                                        mDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
                                        dismissProgress();
                                        registerListener();
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String error) {
                                    dismissProgress();
                                    showToast(ErrorCodeUtil.errorCode2Msg(errorCode, error));
                                    Log.i(TAG, "newHomeInstance onError:" + errorCode + error);
                                }
                            });
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                dismissProgress();
                showToast(ErrorCodeUtil.errorCode2Msg(errorCode, error));
                Log.i(TAG, "queryHomeList:" + errorCode + error);
            }
        });
    }

    /**
     * Decodes the slot at position from ctrlStr and fills the type labels and the start time. For
     * example, execution type 3 gives "只响一次" and "单次" (single), while 8 gives "周一至周五" and "重复"
     * (repeat). A type of 0 or above 9 leaves execution_type_str null and both labels unchanged.
     */
    public void initCurrentData() {
        ArrayList<String> clockDataList = ConversionUtil.getClockDataList(ctrlStr);
        // Position 0 skips decoding, so the fields keep their defaults and add mode starts from
        // the current time.
        if (position != 0) {
            clockStatusBean = ConversionUtil.HexToClockBean(position, clockDataList.get(position));
            if (clockStatusBean.getExecutionType() == 8) {
                execution_type_str = "周一至周五";
                custom_clock_time_type.setText("周一至周五");
            } else if (clockStatusBean.getExecutionType() == 9) {
                execution_type_str = "每天";
                custom_clock_time_type.setText("每天");
            } else if (clockStatusBean.getExecutionType() > 0 && clockStatusBean.getExecutionType() <= 7) {// 1-7
                execution_type_str = "只响一次";
                custom_clock_time_type.setText("只响一次");
            }

            if (TextUtils.equals("周一至周五", execution_type_str) || TextUtils.equals("每天", execution_type_str)) {
                custom_clock_content.setText("重复");
            } else if (TextUtils.equals("只响一次", execution_type_str)) {
                custom_clock_content.setText("单次");
            }

            finallyHour = clockStatusBean.getHour();
            finallyMinute = clockStatusBean.getMinute();
        }
    }

    /**
     * Checks the text with org.json before fastjson parses it. Any parse exception returns false,
     * so malformed update strings are skipped instead of thrown.
     */
    public boolean isJson(String str) {
        try {
            new org.json.JSONObject(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps ctrlStr and its cached copy in step with device reports, so a later save or delete
     * rebuilds the string from the latest slots. The labels and the picker are not redrawn.
     */
    public void registerListener() {
        mDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Log.i(TAG, "onDpUpdate:" + "devId: " + devId + " dpStr:" + dpStr);

                if (!TEST) {
                    if (isJson(dpStr)) {
                        JSONObject object = JSON.parseObject(dpStr);
                        // Updates that do not carry data point 105 leave the current clock string
                        // alone.
                        if (object.containsKey("105")) {
                            ctrlStr = object.getString("105");
                            SPUtils.getInstance("EYECARE").put("clockStr", ctrlStr);
                        }
                    }
                } else {
                    ctrlStr = SPUtils.getInstance("EYECARE").getString("clockStr");
                }
            }

            @Override
            public void onRemoved(String devId) {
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
     * Builds a picker embedded in the time_pick card rather than shown as a dialog. It offers only
     * the hour and minute wheels, so the date range set below only bounds the hidden date fields.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        // Add mode starts at the current time and seeds the finally fields with it, so saving
        // without scrolling keeps the current hour and minute.
        if (TextUtils.equals(type, "add")){
            finallyHour = selectedDate.get(Calendar.HOUR_OF_DAY);
            finallyMinute = selectedDate.get(Calendar.MINUTE);
        }else{
            selectedDate.set(Calendar.HOUR_OF_DAY, finallyHour);
            selectedDate.set(Calendar.MINUTE, finallyMinute);
        }

        Calendar startDate = Calendar.getInstance();
        startDate.set(2019, 0, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2200, 11, 28);

        // The confirm callback is empty because the embedded picker has no confirm step. The time
        // is captured on every wheel change instead.
        pvTime = new TimePickerBuilder(this, (date, v) -> {
        })
                .setTimeSelectChangeListener(date -> {
                    Log.i(TAG, "onTimeSelect");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    finallyHour = calendar.get(Calendar.HOUR_OF_DAY);
                    finallyMinute = calendar.get(Calendar.MINUTE);
                    Log.i(TAG, "hour:" + calendar.get(Calendar.HOUR_OF_DAY));
                    Log.i(TAG, "minute:" + calendar.get(Calendar.MINUTE));
                })
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {

                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "时", "分", "")
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.main))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(time_pick)
                .setOutSideColor(0)
                .setOutSideCancelable(false)
                .isDialog(false)
                .build();

        // The back key is not consumed by the picker, so it still reaches the activity's own
        // handling.
        pvTime.setKeyBackCancelable(false);
    }

    /**
     * Bottom sheet listing the three execution types. The entry equal to execution_type_str is
     * shown in the main colour and the others in gray.
     */
    public void showDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list_bottom, null);
        RecyclerView rl = view.findViewById(R.id.bottom_rl);
        rl.setLayoutManager(new LinearLayoutManager(this));

        List<String> dataList = new ArrayList<>();
        dataList.add("每天");
        dataList.add("周一至周五");
        dataList.add("只响一次");

        CommonAdapter<String> adapter = new CommonAdapter<String>(this, R.layout.layout_custom_clock_type_item, dataList) {
            @Override
            public void convert(ViewHolder holder, String data) {
                ConstraintLayout bottomItem = holder.getView(R.id.itemView);
                AppCompatTextView execution_type = holder.getView(R.id.execution_type);
                execution_type.setText(data);

                if (TextUtils.equals(data, execution_type_str)) {
                    execution_type.setTextColor(getResources().getColor(R.color.main));
                } else {
                    execution_type.setTextColor(getResources().getColor(R.color.gray_333));
                }

                // Picking an entry stores its label, updates both text views and closes the sheet.
                // Both "每天" and "周一至周五" map to "重复" (repeat); the ring-once entry maps to "单次"
                // (single).
                bottomItem.setOnClickListener(v -> {
                    execution_type_str = data;
                    custom_clock_time_type.setText(execution_type_str);

                    if (TextUtils.equals("周一至周五", data) || TextUtils.equals("每天", data)) {
                        custom_clock_content.setText("重复");
                    } else {
                        custom_clock_content.setText("单次");
                    }

                    execution_type.setTextColor(getResources().getColor(R.color.main));

                    dialog.dismiss();
                });
            }
        };
        rl.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shown only through the "删除" (delete) title action, which initParams adds in edit mode.
     * Confirm closes the sheet before sending the delete.
     */
    public void showDeleteDialog(View view) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View deleteView = LayoutInflater.from(this).inflate(R.layout.layout_delete_clock_bottom, null);
        AppCompatButton cancel = deleteView.findViewById(R.id.cancel);
        AppCompatButton confirm = deleteView.findViewById(R.id.confirm);
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            deleteClock();
        });
        dialog.setContentView(deleteView);
        dialog.show();
    }

    /**
     * Rebuilds the whole clock string with slot 0 kept unchanged, the chosen slot replaced by the
     * literal "00000000", and the other slot copied as is. Position 1 clears slot 1; any other
     * position clears slot 2.
     */
    public void deleteClock() {
        ArrayList<String> clockDataList = ConversionUtil.getClockDataList(ctrlStr);
        String clock0Data = clockDataList.get(0);
        if (position == 1) {
            sendDeleteClock(clock0Data + "00000000" + clockDataList.get(2));
        } else {
            sendDeleteClock(clock0Data + clockDataList.get(1) + "00000000");
        }
    }

    /**
     * Sends the rebuilt string as data point 105 and waits for the device to accept it. On error
     * only a toast is shown and the screen stays open.
     */
    public void sendDeleteClock(final String command) {
        JSONObject object = new JSONObject();
        object.put("105", command);
        String jsonStr = object.toString();
        Log.i(TAG, "下发数据:" + jsonStr);

        if (TEST) {
            SPUtils.getInstance("EYECARE").put("clockStr", command);
            finish();
        }

        if (mDevice != null) {
            mDevice.publishDps(jsonStr, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.i(TAG, "code:" + code + " error:" + error);
                    showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                }

                @Override
                public void onSuccess() {
                    // The per-slot flag is set to 1 after a delete, while sendSetClock sets it to
                    // 2 after a save.
                    if (position == 1) {
                        SPUtils.getInstance("EYECARE").put("closeOneCustomClock", 1);
                    }
                    if (position == 2) {
                        SPUtils.getInstance("EYECARE").put("closeTwoCustomClock", 1);
                    }
                    // The command is cached as the new clock string so the next screen sees it
                    // without waiting for a device report.
                    SPUtils.getInstance("EYECARE").put("clockStr", command);
                    Log.i(TAG, "code:" + "下发成功");
                    showToast("传输成功");
                    finish();
                }
            });
        } else {
            Log.i(TAG, "mDevice: is null");
        }
    }

    /**
     * Publishes two payloads: data point 23 set to true with no callback, then data point 105 with
     * the new string together with data point 102 set to true. Only the second publish decides
     * whether the screen finishes.
     */
    public void sendSetClock(final String command) {
        JSONObject object = new JSONObject();
        JSONObject objectSwitch = new JSONObject();
        object.put("105", command);
        object.put("102", true);
        objectSwitch.put("23", true);
        String jsonStr = object.toString();
        Log.i(TAG, "下发数据:" + jsonStr);

        if (TEST) {
            SPUtils.getInstance("EYECARE").put("clockStr", command);
            finish();
        }

        if (mDevice != null) {
            mDevice.publishDps(objectSwitch.toString(), null);
            mDevice.publishDps(jsonStr, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.i(TAG, "code:" + code + " error:" + error);
                    showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                }

                @Override
                public void onSuccess() {
                    if (position == 1) {
                        SPUtils.getInstance("EYECARE").put("closeOneCustomClock", 2);
                    }
                    if (position == 2) {
                        SPUtils.getInstance("EYECARE").put("closeTwoCustomClock", 2);
                    }
                    SPUtils.getInstance("EYECARE").put("clockStr", command);
                    Log.i(TAG, "code:" + "下发成功");
                    showToast("传输成功");
                    finish();
                }
            });
        } else {
            Log.i(TAG, "mDevice: is null");
        }
    }

    /**
     * Encodes finallyHour, finallyMinute and execution_type_str into one slot with
     * ConversionUtil.ClockBeanToHex, then splices it into the full string around the untouched
     * slots.
     */
    public void assemblyData() {
        /*
        * 执行类型: 1-7 单次(按星期), 8 周一至周五, 9 每天
        * */

        ClockStatusBean targetClockStatusBean = new ClockStatusBean();
        targetClockStatusBean.setHour(finallyHour);
        targetClockStatusBean.setMinute(finallyMinute);
        // The slot is always written as a plain clock, with no countdown.
        targetClockStatusBean.setCountdownClockTime(0);
        targetClockStatusBean.setCountdownClock(false);
        if (TextUtils.equals(execution_type_str, "周一至周五")) {//周一到周五执行
            targetClockStatusBean.setRepeat(true);
            targetClockStatusBean.setExecutionType(8);
        } else if (TextUtils.equals(execution_type_str, "每天")) {//每天
            targetClockStatusBean.setRepeat(true);
            targetClockStatusBean.setExecutionType(9);
        } else if (TextUtils.equals(execution_type_str, "只响一次")) {//只执行一次
            targetClockStatusBean.setRepeat(false);
            // For a single alarm the execution type is the weekday it will ring, Monday 1 through
            // Sunday 7.
            long currentDate = System.currentTimeMillis();
            Calendar targetDate = Calendar.getInstance();
            targetDate.set(Calendar.HOUR_OF_DAY, finallyHour);
            targetDate.set(Calendar.MINUTE, finallyMinute);

            Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
            nowCalendar.setTimeInMillis(System.currentTimeMillis());
            // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so subtracting 1 gives Monday 1 through
            // Saturday 6, and Sunday's 0 is mapped to 7.
            int executionType = nowCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (executionType == 0) executionType = 7;
            // A time already past today moves the alarm to tomorrow. For example, on Sunday at
            // 21:00 a target of 07:30 gives 7 + 1 = 8, which wraps to 1 (Monday). targetDate keeps
            // the current seconds, so a target equal to the current minute counts as today.
            if (targetDate.getTime().getTime() < currentDate) {
                executionType += 1;
            }

            if (executionType == 8) executionType = 1;
            targetClockStatusBean.setExecutionType(executionType);
        }

        // Stores the same encoded form on the bean that is spliced into the command below.
        targetClockStatusBean.setOriginData(ConversionUtil.ClockBeanToHex(targetClockStatusBean));

        // Position 1 writes slot 1 and keeps slot 2; any other position writes slot 2 and keeps
        // slot 1. Slot 0 is always kept unchanged.
        ArrayList<String> clockDataList = ConversionUtil.getClockDataList(ctrlStr);
        String clock0Data = clockDataList.get(0);
        if (position == 1) {
            String clock2Data = clockDataList.get(2);
            sendSetClock(clock0Data + ConversionUtil.ClockBeanToHex(targetClockStatusBean) + clock2Data);
        } else {
            sendSetClock(clock0Data + clockDataList.get(1) + ConversionUtil.ClockBeanToHex(targetClockStatusBean));
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_custom_clock;
    }

    /**
     * Complete is blocked until a type is set. In add mode that means the user must open the
     * bottom sheet first, because nothing is decoded there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                if (TextUtils.isEmpty(execution_type_str)) {
                    showToast("请选择闹钟执行类型");
                    return;
                }
                assemblyData();
                break;
            case R.id.custom_clock:
                showDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device listener and instance are released with the screen.
        if (mDevice != null) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
        }
    }
}

/*
 * Shows one device's state from the Tuya SDK and logs its dp updates for testing. initParams
 * starts the chain: it queries the home list, loads the detail of the first home, takes that
 * home's first device, shows its id, online state and dps, and creates mDevice before registering
 * a device listener. Each dp update that parses as a JSON object becomes a TestBean in lists,
 * which is re-sorted newest first and drawn by the adapter built in initView. updateData needs
 * that adapter, so initView must have run before the first dp update arrives. The buttons act on
 * mDevice or deviceBean, and each one is refused with a toast while no device has been loaded.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.bean.TestBean;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.dg.eyecare.widget.TitleBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @Description: (测试页面)
 **/
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TestActivity.class.getSimpleName();

    private RecyclerView recyclerView_messages;

    /**
     * Backing list of the adapter, passed by reference, so updateData and the clear button change
     * what is shown once notifyDataSetChanged is called; it is kept in newest-first order.
     */
    private List<TestBean> lists = new ArrayList<>();
    private CommonAdapter adapter;
    private TitleBar titleBar;
    private AppCompatEditText clock_ctrl_edit;
    AppCompatButton ctrl, clear, query, reset, query_asyc, remove_device;
    AppCompatButton query_wifi;
    /**
     * Null until the home detail call finds a device; registerListener, sendSetClock and the
     * device buttons all depend on it being set.
     */
    ITuyaDevice mDevice;
    AppCompatTextView device_id_value, device_online_value, device_point_value;
    /**
     * Snapshot of the first device taken when the home detail loaded; the query button redraws its
     * dps from this snapshot rather than asking the device again.
     */
    DeviceBean deviceBean;
    ScrollView test_scroll_view;

    AppCompatTextView tv_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        titleBar = findViewById(R.id.title);
        recyclerView_messages = findViewById(R.id.clock_message);
        clock_ctrl_edit = findViewById(R.id.clock_ctrl_edit);
        ctrl = findViewById(R.id.ctrl);
        clear = findViewById(R.id.clear);
        query = findViewById(R.id.query);
        reset = findViewById(R.id.reset);
        query_asyc = findViewById(R.id.query_asyc);
        remove_device = findViewById(R.id.remove_device);
        query_wifi = findViewById(R.id.query_wifi);
        tv_nothing = findViewById(R.id.tv_nothing);
        device_id_value = findViewById(R.id.device_id_value);
        device_online_value = findViewById(R.id.device_online_value);
        device_point_value = findViewById(R.id.device_point_value);
        test_scroll_view = findViewById(R.id.test_scroll_view);
        // Every success and error path of the two nested SDK callbacks below calls
        // dismissProgress, so the dialog closes on each outcome.
        showProgress();
        initClockAndCtrl();
        recyclerView_messages.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //滚动到首部
        if (test_scroll_view != null) {
            // Posted so the scroll runs after the view has been laid out; scrolling before layout
            // would have nothing to move.
            test_scroll_view.post(() -> test_scroll_view.fullScroll(ScrollView.FOCUS_UP));
        }

        //滚动到首部
        if (recyclerView_messages != null) {
            recyclerView_messages.post(() -> recyclerView_messages.smoothScrollToPosition(0));
        }
    }

    /**
     * Uses only the first home and, within it, only the first device; any other homes or devices
     * are ignored.
     */
    public void initClockAndCtrl() {
        //通过家庭id获取到家庭详情
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // An empty home list ends the chain here, so mDevice stays null and the device
                // buttons only toast.
                if (homeBeans.isEmpty()) {
                    //家庭列表为空
                    Log.i(TAG, "init homeBeans is empty 家庭列表为空");
                    setEmptyView();
                    dismissProgress();
                } else {
                    Log.i(TAG, "获取homeId详情: " + homeBeans.get(0).getHomeId());
                    // The home detail is needed because the home list entries are used only for
                    // their ids here; the device list is read from the detail result.
                    TuyaHomeSdk.newHomeInstance(homeBeans.get(0).getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            // The empty view is shown even when a device is found, because nothing
                            // has been logged yet; updateData shows the list on the first dp
                            // update.
                            setEmptyView();
                            if (bean.getDeviceList() == null || bean.getDeviceList().isEmpty()) {
                                Log.i(TAG, "init homeBean is null or deviceList is empty 设备列表为空");
                                dismissProgress();
                                return;
                            }
                            Log.i(TAG, "deviceId: " + bean.getDeviceList().get(0).getDevId());
                            String deviceId = bean.getDeviceList().get(0).getDevId();
                            if (bean.getDeviceList().get(0).getIsOnline()) {
                                device_online_value.setText("在线");
                            } else {
                                device_online_value.setText("离线");
                            }
                            device_id_value.setText(deviceId);

                            deviceBean = bean.getDeviceList().get(0);
                            //解析dps对象
                            JSONObject dpsJson = new JSONObject(deviceBean.getDps());
                            device_point_value.setText(dpsJson.toJSONString());
                            //获取对应的控制设备实例
                            mDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
                            dismissProgress();
                            // Must run after mDevice is assigned on the line above, because
                            // registerListener calls into mDevice straight away.
                            registerListener();
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            dismissProgress();
                            Log.i(TAG, "newHomeInstance onError:" + errorCode + errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                setEmptyView();
                dismissProgress();
                Log.i(TAG, "queryHomeList:" + errorCode + errorMsg);
            }
        });
    }

    //注册监听
    public void registerListener() {
        //设备监听回调接口
        mDevice.registerDevListener(new IDevListener() {

            //当设备dp信息有更新时回调。
            //@param devId: 设备id
            //@param dpStr: {"1":true}这种格式，dp数据json
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Log.i(TAG, "onDpUpdate:" + "devId: " + devId + " dpStr:" + dpStr);
                // Only text that parses as a JSON object is logged to the list; any other payload
                // is shown as a toast and not stored.
                if (isJson(dpStr)) {
                    JSONObject dpsJson = JSON.parseObject(dpStr);
                    Log.i(TAG, "is json");
                    updateData(dpsJson);
                } else {
                    //普通字符串数据
                    showToast(dpStr);
                }
            }

            //当设备状态发生改变时回调，比如从离线到在线或者在线到离线。
            //@param devId: 设备id
            //@param onLine: true表示设备在线，否则表示设备离线。
            @Override
            public void onStatusChanged(String devId, boolean onLine) {
                Log.i(TAG, "onStatusChanged:" + "devId: " + devId + " online:" + onLine);
                // Keeps the online field in step with the device after load, using the same labels
                // that initClockAndCtrl set from the home detail.
                if (onLine) {
                    device_online_value.setText("在线");
                } else {
                    device_online_value.setText("离线");
                }
            }

            //当设备网络状态发生改变时回调，比如蓝牙是否连接成功，蓝牙断开等。
            //@param devId: 设备id
            //@param status: true表示设备网络连接成功，否则表示设备网络连接不成功。
            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                Log.i(TAG, "onNetworkStatusChanged:" + "devId: " + devId + " status:" + status);
            }

            //当设备从mesh中移除,或者直连设备移除时的回调
            //@param devId: 设备id
            @Override
            public void onRemoved(String devId) {
                Log.i(TAG, "onRemoved:" + "devId: " + devId);
            }

            //设备的基本信息更新,如设备名字更新,时区更新等。
            //@param devId: 设备id
            @Override
            public void onDevInfoUpdate(String devId) {
                Log.i(TAG, "onDevInfoUpdate:" + "devId: " + devId);
            }
        });
    }

    /**
     * Turns one dp update into a list entry. Each known dp id fills one field; ids absent from the
     * update leave that field at the bean's default. For example {"3":80,"102":true} sets battery
     * 80 and PWR on, while clock, space and the other fields stay unset. The raw JSON is always
     * kept as the message.
     */
    public void updateData(JSONObject jsonObject) {
        TestBean bean = new TestBean();
        bean.setMessage(jsonObject.toJSONString());
        // Stored in whole seconds; timeStamp2Date appends three zeros to turn it back into
        // milliseconds, so sub-second precision is lost.
        bean.setTime(System.currentTimeMillis() / 1000);
        if (jsonObject.containsKey("105")) {
            bean.setClock(jsonObject.getString("105"));
        }
        if (jsonObject.containsKey("104")) {
            bean.setUSER_time(jsonObject.getIntValue("104"));
        }
        if (jsonObject.containsKey("103")) {
            bean.setHead_count(jsonObject.getIntValue("103"));
        }
        if (jsonObject.containsKey("102")) {
            bean.setPWR(jsonObject.getBoolean("102"));
        }
        if (jsonObject.containsKey("101")) {
            bean.setSpace(jsonObject.getIntValue("101"));
        }
        if (jsonObject.containsKey("23")) {
            bean.setAlarm_switch(jsonObject.getBoolean("23"));
        }
        if (jsonObject.containsKey("3")) {
            bean.setBattery_percentage(jsonObject.getIntValue("3"));
        }

        // The new entry is appended at the end and the whole list is re-sorted on every update.
        lists.add(bean);
        //排序
        Collections.sort(lists, new Comparator<TestBean>() {
            @Override
            public int compare(TestBean bean1, TestBean bean2) {
                long time1 = bean1.getTime();
                long time2 = bean2.getTime();
                //按时间倒序，最新的在前
                return Long.compare(time2, time1);

            }
        });
        // Swaps the empty view for the list once the list holds an entry, undoing the setEmptyView
        // call made when the device loaded.
        if (!lists.isEmpty()) {
            tv_nothing.setVisibility(View.GONE);
            recyclerView_messages.setVisibility(View.VISIBLE);
        } else {
            tv_nothing.setVisibility(View.VISIBLE);
            recyclerView_messages.setVisibility(View.GONE);
        }
        // Redraws the whole list, because the sort may have moved every row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only hides the list view; it does not empty lists, which the clear button does separately.
     */
    public void setEmptyView() {
        tv_nothing.setVisibility(View.VISIBLE);
        recyclerView_messages.setVisibility(View.GONE);
    }


    /**
     * 判断字符串是否json格式
     */
    public static boolean isJson(String content) {
        try {
            new org.json.JSONObject(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_messages.setLayoutManager(linearLayoutManager);
        // Binds over the shared lists field, so later changes to it appear after
        // notifyDataSetChanged without creating a new adapter.
        adapter = new CommonAdapter<TestBean>(this, R.layout.layout_test_item, lists) {
            @Override
            public void convert(ViewHolder holder, TestBean item) {
                AppCompatTextView time_value = holder.getView(R.id.time_value);
                AppCompatTextView battery_percentage_value = holder.getView(R.id.battery_percentage_value);
                AppCompatTextView alarm_switch_value = holder.getView(R.id.alarm_switch_value);
                AppCompatTextView space_value = holder.getView(R.id.space_value);
                AppCompatTextView pwr_value = holder.getView(R.id.pwr_value);
                AppCompatTextView head_count_value = holder.getView(R.id.head_count_value);
                AppCompatTextView user_time_value = holder.getView(R.id.user_time_value);
                AppCompatTextView clock_value = holder.getView(R.id.clock_value);
                AppCompatTextView origin_data_value = holder.getView(R.id.origin_data_value);
                // The stored seconds are turned back into a date string in the device's default
                // time zone.
                time_value.setText(timeStamp2Date(String.valueOf(item.getTime()), "yyyy-MM-dd HH:mm:ss"));
                battery_percentage_value.setText(String.valueOf(item.getBattery_percentage()));
                // Boolean dps are shown as 开 or 关; a bean built without dp 23 or 102 shows the
                // boolean field's default.
                if (item.isAlarm_switch()) {
                    alarm_switch_value.setText("开");
                } else {
                    alarm_switch_value.setText("关");
                }
                space_value.setText(String.valueOf(item.getSpace()));
                if (item.isPWR()) {
                    pwr_value.setText("开");
                } else {
                    pwr_value.setText("关");
                }
                head_count_value.setText(String.valueOf(item.getHead_count()));
                user_time_value.setText(String.valueOf(item.getUSER_time()));
                clock_value.setText(item.getClock());
                origin_data_value.setText(item.getMessage());
            }
        };
        recyclerView_messages.setAdapter(adapter);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    @Override
    public void setListeners() {
        if (titleBar != null) {
            // Back in the title bar closes this screen.
            titleBar.setBack(() -> finish());
        }
        // Every button goes to the single onClick below, which dispatches on the view id.
        ctrl.setOnClickListener(this);
        clear.setOnClickListener(this);
        query.setOnClickListener(this);
        reset.setOnClickListener(this);
        query_asyc.setOnClickListener(this);
        remove_device.setOnClickListener(this);
        query_wifi.setOnClickListener(this);
    }

    /**
     * Sends the given text as the value of dp 105, e.g. "abc" is sent as {"105":"abc"}. The value
     * is always sent as a JSON string, whatever it looks like.
     */
    public void sendSetClock(String clock) {
        JSONObject parameters = new JSONObject();
        //设置闹钟
        parameters.put("105", clock);
        String pushDps = parameters.toString();
        Log.i(TAG, "下发数据:" + pushDps);
        //发送指令
        if (mDevice != null) {
            mDevice.publishDps(pushDps, new IResultCallback() {

                @Override
                public void onError(String code, String error) {
                    Log.i(TAG, "code:" + code + " error:" + error);
                    showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                }

                @Override
                public void onSuccess() {
                    // The toast includes the exact JSON that was published, so the tester can see
                    // what the device received.
                    showToast("控制下发成功" + pushDps);
                    Log.i(TAG, "code:下发成功");
                }
            });
        } else {
            showToast("无可控制的设备");
            Log.i(TAG, "mDevice: is null");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_test;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query://查询详情
                // Shows the dps held since load, not live values; later changes reach the screen
                // only through onDpUpdate.
                if (deviceBean != null) {
                    //解析dps对象
                    JSONObject dpsJson = new JSONObject(deviceBean.getDps());
                    device_point_value.setText(dpsJson.toJSONString());
                } else {
                    showToast("无可控制的设备");
                }
                break;
            case R.id.query_asyc://主动查询
                if (mDevice != null) {
                    //获取dp点数据
                    mDevice.getDp("105", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                        }

                        @Override
                        public void onSuccess() {
                            showToast("主动查询下发成功");
                        }
                    });
                } else {
                    showToast("无可控制的设备");
                }
                break;
            case R.id.query_wifi://查询wifi强度
                if (mDevice != null) {
                    // The signal value arrives as a string and is only shown as a toast.
                    mDevice.requestWifiSignal(new WifiSignalListener() {

                        @Override
                        public void onSignalValueFind(String signal) {
                            showToast(signal);
                        }

                        @Override
                        public void onError(String code, String error) {
                            showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                        }
                    });
                } else {
                    showToast("无可控制的设备");
                }
                break;
            case R.id.remove_device://移除设备
                if (mDevice != null) {
                    // After a successful removal the saved device id is blanked, but mDevice stays
                    // assigned, so the other buttons still call into the removed device.
                    mDevice.removeDevice(new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                        }

                        @Override
                        public void onSuccess() {
                            showToast("成功移除设备");
                            //清除保存的设备id
                            SPUtils.getInstance("EYECARE").put("deviceId", "");
                        }
                    });
                } else {
                    showToast("无可控制的设备");
                }
                break;
            // Empties the log and hides it; the device and its listener stay active, so the next
            // dp update starts a new list.
            case R.id.clear:
                setEmptyView();
                lists.clear();
                adapter.notifyDataSetChanged();
                break;
            // Resets the device through the SDK; this screen shows only a toast for the result and
            // does not reload any device state.
            case R.id.reset://恢复出厂设置
                if (mDevice != null) {
                    //重置设备
                    mDevice.resetFactory(new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            showToast(ErrorCodeUtil.errorCode2Msg(code, error));
                        }

                        @Override
                        public void onSuccess() {
                            showToast("重置成功");
                        }
                    });
                } else {
                    showToast("无可控制的设备");
                }
                break;
            case R.id.ctrl://控制下发
                // Only non-empty text from the edit box is sent; the text is passed to
                // sendSetClock without any format check.
                if (clock_ctrl_edit != null && clock_ctrl_edit.getText() != null && !TextUtils.isEmpty(clock_ctrl_edit.getText().toString())) {
                    sendSetClock(clock_ctrl_edit.getText().toString());
                } else {
                    showToast("请输入要下发的闹钟数据");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the device instance is destroyed, so no further
        // callback arrives after the instance is gone.
        super.onDestroy();
        // The device listener and instance are released with the screen.
        if (mDevice != null) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
        }
    }
}

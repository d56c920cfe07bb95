/*
 * Wi-Fi entry screen for device setup. Once location and phone-state permissions are granted, it
 * registers a connectivity receiver that writes the current SSID into the ssid view. It also asks
 * TuyaHomeSdk for the home list and creates a home named "EYECARE" at the device's location when
 * the list is empty. Tapping next checks the SSID and typed password, opens ConfigGuideActivity
 * and stores both in the "EYECARE" preferences; the receiver is unregistered in onDestroy.
 */
package com.dg.eyecare.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.utils.EyeCareNetworkUtil;
import com.dg.eyecare.utils.LocationUtil;
import com.dg.eyecare.utils.PermissionsUtil;
import com.dg.eyecare.widget.TitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SsidActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    AppCompatButton next;
    TextView net_tv;
    static final String TAG = SsidActivity.class.getSimpleName();
    /**
     * Null until permissions are granted; createReceiver and onDestroy both test it, so it is
     * registered at most once and unregistered only when it exists.
     */
    private BroadcastReceiver connectionReceiver;
    AppCompatTextView ssid;
    AppCompatEditText pwd_input;

    @Override
    public int bindLayout() {
        return R.layout.activity_ssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle savedInstanceState) {
        // All three permissions, plus an isMiuiPermissionGranted check for each operation, must
        // pass; otherwise only a log line is written and neither the receiver nor the home query
        // happens.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted && PermissionsUtil.isMiuiPermissionGranted(this, AppOpsManager.OPSTR_READ_PHONE_STATE)
                            && PermissionsUtil.isMiuiPermissionGranted(this, AppOpsManager.OPSTR_COARSE_LOCATION)
                            && PermissionsUtil.isMiuiPermissionGranted(this, AppOpsManager.OPSTR_FINE_LOCATION)) {

                        createReceiver();
                        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                            @Override
                            public void onSuccess(List<HomeBean> homeBeans) {

                                // Only an empty list leads to home creation; with one or more
                                // homes this callback does nothing.
                                if (homeBeans.size() == 0) {
                                    // Home creation needs coordinates and an address, so it waits
                                    // for LocationUtil; a location failure is only logged and no
                                    // home is created.
                                    LocationUtil locationUtil = new LocationUtil(SsidActivity.this);
                                    locationUtil.getLocation(new LocationUtil.LocationInfo() {
                                        @Override
                                        public void success(double latitude, double longitude, String address) {
                                            // Passes an empty room list; both success and error
                                            // are only logged.
                                            TuyaHomeSdk.getHomeManagerInstance().createHome("EYECARE", latitude, longitude, address, new ArrayList<>(), new ITuyaHomeResultCallback() {
                                                @Override
                                                public void onSuccess(HomeBean bean) {
                                                    Log.i(TAG, ": " + bean.toString());
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMsg) {
                                                    Log.i(TAG, "createHome: onError" + errorCode + errorMsg);
                                                }
                                            });
                                        }

                                        @Override
                                        public void fail(int code, String msg) {

                                            Log.i(TAG, "createHome: onError" + code + msg);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {

                                Log.i(TAG, "queryHomeList:" + errorCode + errorMsg);
                            }
                        });
                    } else {
                        Log.i(TAG, "createHome: no permission");
                    }
                });

    }


    @Override
    public void initView() {
        titleBar = findViewById(R.id.title);
        next = findViewById(R.id.next);
        net_tv = findViewById(R.id.net_tv);
        ssid = findViewById(R.id.ssid);
        pwd_input = findViewById(R.id.pwd_input);
    }

    @Override
    public void setListeners() {
        // Guarded because findViewById returns null when the layout has no view with that id.
        if (titleBar != null) {
            titleBar.setBack(this::finish);
        }
        next.setOnClickListener(this);
        net_tv.setOnClickListener(this);
    }

    public void createReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the SSID fresh on each connectivity broadcast, so a network change
                    // updates the field.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        String ssids = EyeCareNetworkUtil.getCurrentSSID(SsidActivity.this);
                        ssid.setText(ssids);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on this activity's context, which is why onDestroy must unregister it.
            registerReceiver(connectionReceiver, filter);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:

                // Both fields must be non-empty; in this class the SSID is set only by the
                // receiver, so it stays empty until a connectivity broadcast has arrived.
                if (TextUtils.isEmpty(ssid.getText().toString())) {
                    showToast("请选择Wi-Fi");
                    return;
                }

                if (pwd_input.getText() == null || TextUtils.isEmpty(pwd_input.getText().toString())) {
                    showToast("请输入Wi-Fi密码");
                    return;
                }

                startActivity(new Intent(this, ConfigGuideActivity.class));
                // Stored right after ConfigGuideActivity is started; this activity does not
                // finish, so it stays in the back stack.
                SPUtils.getInstance("EYECARE").put("ssid", ssid.getText().toString());
                SPUtils.getInstance("EYECARE").put("password", pwd_input.getText().toString());
                break;
            case R.id.net_tv:
                try {
                    // Opens the system Wi-Fi settings; any failure to start it, such as no
                    // activity handling the action, is caught and only printed.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    public void initData() {
    }
}

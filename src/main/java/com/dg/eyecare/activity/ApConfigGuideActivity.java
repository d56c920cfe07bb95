/*
 * Guides the user onto the device's own Wi-Fi hotspot before access-point pairing, and fetches a
 * pairing token ahead of time. initParams asks for location and phone-state permissions. Once
 * every check passes, it registers a connectivity receiver and looks up the first home, creating
 * one at the current location when there is none. config then requests a token for that home and
 * stores it in currentToken. The receiver keeps currentSSID in step with the network the phone is
 * on. onClick reads both fields: one button opens Wi-Fi settings, the other forwards the token to
 * ConfigActivity once the SSID matches.
 */
package com.dg.eyecare.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.utils.EyeCareNetworkUtil;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.dg.eyecare.utils.LocationUtil;
import com.dg.eyecare.utils.PermissionsUtil;
import com.dg.eyecare.widget.TitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own two buttons; the title bar back action is set separately in setListeners.
 */
public class ApConfigGuideActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    AppCompatButton again;
    AppCompatTextView next;
    /**
     * SSID read on the most recent connectivity broadcast; it stays null until the receiver has
     * fired, and a null value makes next show a toast instead of moving on.
     */
    String currentSSID;
    /**
     * Token from getActivatorToken, set only when that async call succeeds; it is passed on as the
     * "token" extra to ConfigActivity.
     */
    String currentToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        // With several permissions, RxPermissions.request emits one boolean that is true only when
        // all of them were granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // Besides the runtime grant, each permission's op string is checked through
                    // PermissionsUtil. If any check fails the flow stops with only a log, and the
                    // screen stays open with no receiver and no token.
                    if (granted &&
                            PermissionsUtil.isMiuiPermissionGranted(ApConfigGuideActivity.this,
                                    "android:read_phone_state") &&
                            PermissionsUtil.isMiuiPermissionGranted(ApConfigGuideActivity.this,
                                    "android:coarse_location") &&
                            PermissionsUtil.isMiuiPermissionGranted(ApConfigGuideActivity.this,
                                    "android:fine_location")) {
                        // Registered before the home lookup; createReceiver checks for an existing
                        // receiver, so a second call does not register twice.
                        createReceiver();
                        TuyaHomeSdk.getHomeManagerInstance()
                                .queryHomeList(new ITuyaGetHomeListCallback() {
                                    @Override
                                    public void onSuccess(List<HomeBean> homeBeans) {
                                        // Only the first home in the list is used; an empty list
                                        // leads to creating a home from the phone's location.
                                        if (homeBeans.size() > 0) {
                                            config(homeBeans.get(0));
                                        } else {
                                            Log.i(TAG, "queryHomeList onFailure: 没有家庭");
                                            LocationUtil locationUtil = new LocationUtil(ApConfigGuideActivity.this);
                                            locationUtil.
                                                    getLocation(new LocationUtil.LocationInfo() {
                                                        @Override
                                                        public void success(double latitude, double longitude, String city) {
                                                            // The new home is named "EYECARE" and has an empty
                                                            // room list; a token is then requested for it
                                                            // exactly as for an existing home.
                                                            TuyaHomeSdk.getHomeManagerInstance().createHome(
                                                                    "EYECARE", latitude, longitude, city, new ArrayList<>(),
                                                                    new ITuyaHomeResultCallback() {
                                                                        @Override
                                                                        public void onSuccess(HomeBean bean) {
                                                                            Log.i(TAG, ": " + bean.toString());
                                                                            config(bean);
                                                                        }

                                                                        @Override
                                                                        public void onError(String errorCode, String errorMsg) {
                                                                            Log.i(TAG, "createHome: onError" +
                                                                                    errorCode + errorMsg);
                                                                            showToast(ErrorCodeUtil.errorCode2Msg(errorCode, errorMsg));
                                                                            // Any failure in home creation, location lookup or
                                                                            // home listing shows a message and closes the
                                                                            // screen, so the user never reaches the buttons
                                                                            // without a home.
                                                                            finish();
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void fail(int errorCode, String message) {
                                                            Log.i(TAG, "createHome: onError" + errorCode + message);
                                                            showToast(message);
                                                            finish();
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onError(String errorCode, String error) {
                                        Log.i(TAG, "queryHomeList onFailure: " + errorCode + " error:" + error);
                                        showToast(ErrorCodeUtil.errorCode2Msg(errorCode, error));
                                        finish();
                                    }
                                });
                    } else {
                        Log.i(TAG, "createHome: no permission");
                    }
                });
    }

    /**
     * Success only stores the token and starts nothing; it is used later when next is tapped. On
     * failure the error is shown, currentToken keeps its previous value, and the screen stays
     * open.
     */
    final void config(HomeBean bean) {
        Log.i(TAG, "homeID" + bean.getHomeId());
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(bean.getHomeId(), new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                currentToken = token;
            }

            @Override
            public void onFailure(String errorCode, String error) {
                showToast(errorCode + " " + error);
                Log.i(TAG, "onFailure: " + errorCode + " desc:" + error);
            }
        });
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title);
        next = findViewById(R.id.next);
        again = findViewById(R.id.again);
    }

    @Override
    public void setListeners() {
        if (titleBar != null) {
            titleBar.setBack(this::finish);
        }
        next.setOnClickListener(this);
        again.setOnClickListener(this);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_config_ap_guide;
    }


    private BroadcastReceiver connectionReceiver;

    /**
     * Builds and registers the receiver once; onDestroy unregisters it only when it exists, which
     * covers the path where permissions were refused.
     */
    public void createReceiver() {

        if (connectionReceiver == null) {
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Every connectivity change rereads the SSID, so joining the device hotspot in
                    // system settings is seen when the user comes back.
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        currentSSID = EyeCareNetworkUtil.getCurrentSSID(ApConfigGuideActivity.this);
                    }
                }
            };
            //创建IntentFilter
            IntentFilter filter = new IntentFilter();
            //指定BroadcastReceiver监听的Action
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            //注册BroadcastReceiver
            registerReceiver(connectionReceiver, filter);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the system Wi-Fi settings. An exception here, for example when no activity
            // handles the intent, is only printed.
            case R.id.again:
                try {
                    this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.next:
                // Continues only when the SSID starts with "SL" or "SmartLife". For example,
                // "SL-1234" passes, while "HomeNet" or a null SSID shows the toast. The extra
                // carries whatever currentToken holds at that moment.
                if (currentSSID != null
                        && (currentSSID.startsWith("SL") || currentSSID.startsWith("SmartLife"))) {
                    startActivity(new Intent(this, ConfigActivity.class).putExtra("token", currentToken));
                } else {
                    showToast("请先连接设备热点");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered would throw, hence the null check.
        if (connectionReceiver != null) {
            this.unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    public void initData() {

    }
}

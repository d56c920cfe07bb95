/*
 * Runs device pairing with a 100-second countdown and a spinning icon. The stored "way" preference
 * picks the mode. In "smart" mode it finds or creates a home, fetches a token, and starts a
 * multi-device EZ activator. In "ap" mode it takes the token passed in the intent and starts an AP
 * activator at once. Both read SSID and password from the "EYECARE" preferences, and on success
 * save the device id there and open ConfigSuccessActivity. The activator, TimeCount and animator
 * are shared fields stopped on each exit path. TimeCount's onFinish reports failure and, in smart
 * mode, reveals the button for switching to AP pairing.
 */
package com.dg.eyecare.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.utils.ErrorCodeUtil;
import com.dg.eyecare.utils.LocationUtil;
import com.dg.eyecare.widget.TitleBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ConfigActivity.class.getSimpleName();
    private TitleBar titleBar;
    /**
     * ap switches pairing to AP mode and is made visible by TimeCount.onFinish only in smart mode;
     * cancel abandons pairing.
     */
    AppCompatButton ap, cancel;
    AppCompatTextView progress;
    AppCompatImageView config_tip_icon;
    /**
     * Current activator; null until a pairing path creates one, which is why every stop is
     * guarded.
     */
    ITuyaActivator mTuyaActivator;
    /**
     * Rotation animator for config_tip_icon; null until pairing starts.
     */
    ObjectAnimator objectAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initParams(Intent intent, Bundle bundle) {
        // Views are bound here because initView is empty.
        titleBar = findViewById(R.id.title);
        cancel = findViewById(R.id.cancel);
        ap = findViewById(R.id.ap);
        progress = findViewById(R.id.progress);
        config_tip_icon = findViewById(R.id.config_tip_icon);
        // 100 s in total with 1 s ticks, matching the 100 s timeout set on both activator
        // builders.
        timeCount = new TimeCount(100 * 1000, 1000);
        // Only "smart" and "ap" start anything. Any other value, including a missing one, leaves
        // the screen idle with no activator or countdown.
        String way = SPUtils.getInstance("EYECARE").getString("way");
        if (TextUtils.equals(way, "smart")) {

            TuyaHomeSdk.getHomeManagerInstance()
                    .queryHomeList(new ITuyaGetHomeListCallback() {
                        @Override
                        public void onSuccess(List<HomeBean> homeBeans) {
                            // As in the guide screen, only the first home is used, and an empty
                            // list leads to creating one at the phone's location.
                            if (homeBeans.size() > 0) {
                                config(homeBeans.get(0));
                            } else {
                                Log.i(TAG, "queryHomeList onFailure: 没有家庭");
                                LocationUtil locationUtil = new LocationUtil(ConfigActivity.this);
                                locationUtil.
                                        getLocation(new LocationUtil.LocationInfo() {
                                            @Override
                                            public void success(double latitude, double longitude, String city) {
                                                // Creates the "EYECARE" home with no rooms, then
                                                // pairs through config just as for an existing home.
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
                            // Any failure in listing, locating or creating the home closes the
                            // screen after a message.
                            finish();
                        }
                    });


        } else if (TextUtils.equals(way, "ap")) {
            // Token fetched earlier by ApConfigGuideActivity and sent as an extra; unlike smart
            // mode, no token request is made here.
            String token = getIntent().getStringExtra("token");
            // AP-mode builder: the Wi-Fi credentials come from preferences, with a 100 s timeout.
            ActivatorBuilder builder = new ActivatorBuilder()
                    .setSsid(SPUtils.getInstance("EYECARE").getString("ssid"))
                    .setContext(this)
                    .setPassword(SPUtils.getInstance("EYECARE").getString("password"))
                    .setActivatorModel(ActivatorModelEnum.TY_AP)
                    .setTimeOut(100)
                    .setToken(token)
                    .setListener(new ITuyaSmartActivatorListener() {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            showToast(errorMsg);
                            Log.i(TAG, "errorCode:" + errorCode + "errorMsg:" + errorMsg);
                            // An error stops the activator but leaves the countdown and animation
                            // running until onFinish or an exit path.
                            if (mTuyaActivator != null) {
                                mTuyaActivator.stop();
                            }
                        }

                        @Override
                        public void onActiveSuccess(DeviceBean deviceBean) {
                            Log.i(TAG, "设备信息" + deviceBean.toString());
                            // The id is saved to preferences as well as sent as an extra, so it
                            // outlives this screen.
                            SPUtils.getInstance("EYECARE").put("deviceId", deviceBean.getDevId());
                            startActivity(new Intent(ConfigActivity.this, ConfigSuccessActivity.class).putExtra("deviceId", deviceBean.getDevId()));
                            finish();
                            if (mTuyaActivator != null) {
                                mTuyaActivator.stop();
                            }

                        }


                        @Override
                        public void onStep(String step, Object data) {
                            Log.i(TAG, "onStep: " + step + data.toString());
                            // A step carrying a DeviceBean with a non-empty id is handled like
                            // onActiveSuccess, but it also cancels the countdown, which
                            // onActiveSuccess does not.
                            if (data instanceof DeviceBean) {
                                Log.i(TAG, "onStep: " + step + ((DeviceBean) data).getDevId());
                                String deviceId = ((DeviceBean) data).getDevId();
                                if (!TextUtils.isEmpty(deviceId)) {
                                    SPUtils.getInstance("EYECARE").put("deviceId", deviceId);
                                    startActivity(new Intent(ConfigActivity.this, ConfigSuccessActivity.class).putExtra("deviceId", deviceId));
                                    finish();
                                    // Only a step with a device id ends pairing; earlier steps
                                    // leave the countdown and the activator running.
                                    if (timeCount != null) {
                                        timeCount.cancel();
                                    }

                                    if (mTuyaActivator != null) {
                                        mTuyaActivator.stop();
                                    }
                                }

                            }

                        }
                    });
            // A single-device activator is used for AP mode; smart mode uses newMultiActivator.
            mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(builder);
            mTuyaActivator.start();
            // Shows 100 before the first tick arrives; after that, onTick writes the seconds left.
            String format = String.format(getResources().getString(R.string.count_down), "100");
            progress.setText(format);
            timeCount.start();
            // Each turn takes 2 s. A repeat count of 50 means 51 runs in all, about 102 s, just
            // past the 100 s countdown.
            objectAnimator = ObjectAnimator.ofFloat(config_tip_icon, "rotation", 0, 360).setDuration(2000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(50);
            objectAnimator.start();
        }

    }


    /**
     * Smart-mode pairing. The countdown and animation start only after the token arrives, so the
     * screen shows its layout text until then.
     */
    private void config(HomeBean bean) {
        Log.i(TAG, "homeID" + bean.getHomeId());
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(bean.getHomeId(), new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {

                // Same credentials and timeout as AP mode, but in EZ mode with the freshly issued
                // token.
                ActivatorBuilder builder = new ActivatorBuilder()
                        .setSsid(SPUtils.getInstance("EYECARE").getString("ssid"))
                        .setContext(ConfigActivity.this)
                        .setPassword(SPUtils.getInstance("EYECARE").getString("password"))
                        .setActivatorModel(ActivatorModelEnum.TY_EZ)
                        .setTimeOut(100)
                        .setToken(token)
                        .setListener(new ITuyaSmartActivatorListener() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                showToast(errorMsg);
                                Log.i(TAG, "errorCode:" + errorCode + "errorMsg:" + errorMsg);
                                if (mTuyaActivator != null) {
                                    mTuyaActivator.stop();
                                }
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean deviceBean) {
                                Log.i(TAG, "设备信息" + deviceBean.toString());
                                SPUtils.getInstance("EYECARE").put("deviceId", deviceBean.getDevId());
                                startActivity(new Intent(ConfigActivity.this, ConfigSuccessActivity.class).putExtra("deviceId", deviceBean.getDevId()));
                                finish();
                                if (mTuyaActivator != null) {
                                    mTuyaActivator.stop();
                                }

                            }

                            @Override
                            public void onStep(String step, Object data) {
                                Log.i(TAG, "onStep: " + step + data.toString());
                                if (data instanceof DeviceBean) {
                                    Log.i(TAG, "onStep: " + step + ((DeviceBean) data).getDevId());
                                    String deviceId = ((DeviceBean) data).getDevId();
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        SPUtils.getInstance("EYECARE").put("deviceId", deviceId);
                                        startActivity(new Intent(ConfigActivity.this, ConfigSuccessActivity.class).putExtra("deviceId", deviceId));
                                        finish();
                                        if (timeCount != null) {
                                            timeCount.cancel();
                                        }

                                        if (mTuyaActivator != null) {
                                            mTuyaActivator.stop();
                                        }
                                    }
                                }

                            }
                        });

                // The multi activator for EZ mode replaces any earlier reference in
                // mTuyaActivator.
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(builder);
                mTuyaActivator.start();
                String format = String.format(getResources().getString(R.string.count_down), "100");
                progress.setText(format);
                timeCount.start();
                objectAnimator = ObjectAnimator.ofFloat(config_tip_icon, "rotation", 0, 360).setDuration(2000);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setRepeatCount(50);
                objectAnimator.start();
            }

            @Override
            public void onFailure(String errorCode, String error) {
                // Without a token no activator exists, so the countdown text is set to 0 and the
                // screen closes.
                String format = String.format(getResources().getString(R.string.count_down), "0");
                progress.setText(format);
                showToast(errorCode + " " + error);
                Log.i(TAG, "onFailure: " + errorCode + " desc:" + error);
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListeners() {
        if (titleBar != null) {
            // The title bar back action stops the countdown, activator and animation before
            // finishing, the same cleanup as cancel.
            titleBar.setBack(() -> {
                if (timeCount != null) {
                    timeCount.cancel();
                }

                if (mTuyaActivator != null) {
                    mTuyaActivator.stop();
                }
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                finish();
            });
        }
        ap.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves stopping the activator and timer to onDestroy. It records "ap" as the next
            // mode, and FLAG_ACTIVITY_CLEAR_TOP returns to an existing SsidActivity, dropping
            // screens above it.
            case R.id.ap:

                startActivity(new Intent(ConfigActivity.this, SsidActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                SPUtils.getInstance("EYECARE").put("way", "ap");
                finish();
                break;
            case R.id.cancel:
                // Stops everything and returns to SsidActivity, leaving the stored mode unchanged.
                if (mTuyaActivator != null) {
                    mTuyaActivator.stop();
                }
                if (timeCount != null) {
                    timeCount.cancel();
                }
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                startActivity(new Intent(ConfigActivity.this, SsidActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The same three stops as the title bar back action run after the default back handling.
        super.onBackPressed();
        if (timeCount != null) {
            timeCount.cancel();
        }

        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The activator, the countdown and the animation end with the screen, however the screen
        // was left.
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (mTuyaActivator != null) {
            // onDestroy is called on the activator here rather than stop.
            mTuyaActivator.onDestroy();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_config;
    }

    @Override
    public void initData() {

    }


    /**
     * Created in initParams and started only once an activator starts; cancel on a timer that
     * never started is harmless.
     */
    private TimeCount timeCount;

    /**
     * Inner class so that its callbacks can update progress and ap and stop the activator and
     * animation.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated. For example, 99,400 ms left gives "99", and 400 ms
            // gives "0".
            String format = String.format(getResources().getString(R.string.count_down),
                    String.valueOf(millisUntilFinished / 1000));
            progress.setText(format);
        }

        @Override
        public void onFinish() {
            // Reached only when 100 s pass without a success path cancelling the timer. The
            // activator and animation stop, and the screen stays open.
            progress.setText("设备添加失败");
            if (mTuyaActivator != null) {
                mTuyaActivator.stop();
            }
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
            // Only smart mode offers the ap button as a fallback; in AP mode the user is left with
            // cancel or back.
            if (TextUtils.equals(SPUtils.getInstance("EYECARE").getString("way"), "smart")) {
                ap.setVisibility(View.VISIBLE);
            }
            showToast("连接失败");
        }
    }


}

/*
 * Phone-number and verification-code login screen. The agreement checkbox gates both the code
 * button and login. Requesting a code calls HttpUserAction.getCode and, once the server accepts,
 * starts a 60-second countdown on the code button. Login calls HttpUserAction.login, stores token
 * and userId in the "EYECARE" preferences, then signs into TuyaHomeSdk with that userId, trying up
 * to three times. Whatever the Tuya outcome, loginInto records it under "tuyaLogin", opens
 * HomeActivity and finishes this screen; the countdown timer is created in initParams and
 * cancelled in onDestroy.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.pgyersdk.update.PgyUpdateManager;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    AppCompatButton btn_login;
    AppCompatTextView tv_get_code;
    AppCompatEditText et_user_name;
    AppCompatEditText et_code;
    AppCompatTextView tv_user_protocol;
    private static final String TAG = LoginActivity.class.getSimpleName();
    TimeCount timeCount;
    /**
     * Mirrors the checkbox state; onClick checks it again even though the buttons are also
     * disabled while it is false.
     */
    boolean agreement;
    AppCompatCheckBox agreementStatus;

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PgyUpdateManager.Builder()
                .register();
        // Both actions start disabled until the agreement box is checked; these calls dereference
        // the views, so the views must already have been found before this point or they would
        // throw.
        btn_login.setEnabled(false);
        tv_get_code.setEnabled(false);
    }

    @Override
    public void initParams(Intent intent, Bundle savedInstanceState) {

        // 60000 ms in total with a tick every 1000 ms, so the code button counts down one label
        // per second from about 60s until onFinish restores it.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void initView() {
        btn_login = findViewById(R.id.btn_login);
        tv_get_code = findViewById(R.id.tv_get_code);
        et_user_name = findViewById(R.id.et_user_name);
        et_code = findViewById(R.id.et_code);

        tv_user_protocol = findViewById(R.id.tv_user_protocol);
        agreementStatus = findViewById(R.id.ti_cbstatus);
    }


    @Override
    public void setListeners() {
        btn_login.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_user_protocol.setOnClickListener(this);
        // Keeps both buttons enabled exactly while the box is checked and disabled otherwise.
        agreementStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreement = isChecked;
            if (isChecked) {
                btn_login.setEnabled(true);
                tv_get_code.setEnabled(true);
            } else {
                btn_login.setEnabled(false);
                tv_get_code.setEnabled(false);
            }
        });
    }

    /**
     * Persists whether the Tuya sign-in succeeded, then replaces this screen with HomeActivity;
     * every Tuya outcome ends here, so even a failed Tuya login still leads home, with false
     * stored.
     */
    public void loginInto(boolean tuyaLogin) {
        SPUtils.getInstance("EYECARE").put("tuyaLogin", tuyaLogin);
        skipActivity(HomeActivity.class, new Bundle());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in the order phone, agreement, code, and only the first failing one
                // is reported; empty input or a number rejected by RegexUtils.isMobileExact stops
                // here with a toast.
                if (TextUtils.isEmpty(et_user_name.getText()) || !RegexUtils.isMobileExact(et_user_name.getText())) {
                    showToast(getString(R.string.true_phone));
                    return;
                }

                if (!agreement) {
                    showToast(getString(R.string.please_agree_protocol_tip));
                    return;
                }

                if (TextUtils.isEmpty(et_code.getText())) {
                    showToast(getString(R.string.please_input_code_tip));
                    return;
                }

                // The server login comes first and the Tuya account is touched only on its
                // success; loginFail just shows the server message and leaves the user on this
                // screen.
                HttpUserAction.getInstance(this).login("login", et_user_name.getText().toString(), et_code.getText().toString(), new HttpUser.LoginListener() {
                    @Override
                    public void loginSuccess(String token, String userId) {
                        SPUtils.getInstance("EYECARE").put("token", token);
                        SPUtils.getInstance("EYECARE").put("userId", userId);
                        // Tuya sign-in by the server's userId, nested so each onError repeats the
                        // identical call: at most three attempts are made, the first success calls
                        // loginInto(true), and the third failure calls loginInto(false).
                        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", userId, "123456", new ILoginCallback() {
                            @Override
                            public void onSuccess(User user) {

                                Log.i(TAG, user.toString());
                                loginInto(true);
                            }

                            @Override
                            public void onError(String code, String error) {
                                TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", userId, "123456", new ILoginCallback() {
                                    @Override
                                    public void onSuccess(User user) {

                                        Log.i(TAG, user.toString());
                                        loginInto(true);
                                    }

                                    @Override
                                    public void onError(String code, String error) {
                                        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", userId, "123456", new ILoginCallback() {
                                            @Override
                                            public void onSuccess(User user) {

                                                Log.i(TAG, user.toString());
                                                loginInto(true);
                                            }

                                            @Override
                                            public void onError(String code, String error) {
                                                Log.i(TAG, "three ->" + "code:" + code + " error:" + error);
                                                loginInto(false);
                                            }
                                        });
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        showToast(msg);
                    }
                });


                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(et_user_name.getText()) || !RegexUtils.isMobileExact(et_user_name.getText())) {
                    showToast(getString(R.string.true_phone));
                    return;
                }
                if (!agreement) {
                    showToast(getString(R.string.please_agree_protocol_tip));
                    return;
                }

                HttpUserAction.getInstance(this).getCode("getCode", et_user_name.getText().toString(), new HttpUser.GetCodeListener() {
                    @Override
                    public void getCodeSuccess(String msg) {
                        Log.i("LoginActivity.this", msg);
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button usable at once.
                        timeCount.start();
                    }

                    @Override
                    public void getCodeFail(int code, String msg) {
                        showToast(msg);
                    }
                });

                break;
            case R.id.tv_user_protocol:
                Bundle bundle = new Bundle();
                // Opens the user agreement in WebActivity, passing the page address and the title
                // under EXTRA_WEB_URL and EXTRA_WEB_TITLE.
                bundle.putString("EXTRA_WEB_URL", "http://agreement.example/user-agreement/ua.html");
                bundle.putString("EXTRA_WEB_TITLE", getString(R.string.user_protocol_title));
                skipActivity(WebActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown ends with the screen.
        timeCount.cancel();
    }

    /**
     * Drives the code button label during the cooldown; it toggles clickability rather than the
     * enabled state, so it does not undo the agreement-based enabling.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // Whole seconds left, truncated: with 42,700 ms remaining the label reads "42s".
            tv_get_code.setText(TextUtils.concat(String.valueOf(millisUntilFinished / 1000), "s"));
        }

        @Override
        public void onFinish() {
            tv_get_code.setText(getString(R.string.tv_get_code));
            // Restores the label and makes the button tappable again when the countdown runs out.
            tv_get_code.setClickable(true);
        }
    }
}

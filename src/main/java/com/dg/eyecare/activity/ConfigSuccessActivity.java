/*
 * Final screen of device configuration: it asks the server to bind the device whose id arrives in
 * the deviceId extra, then reports the result as a toast. The confirm button and the back key both
 * lead to HomeActivity, while an expired token sends the user to LoginActivity instead.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.dg.eyecare.widget.TitleBar;

public class ConfigSuccessActivity extends BaseActivity implements View.OnClickListener {

    AppCompatButton confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_config_success;
    }

    @Override
    public void initView() {
        TitleBar titleBar = findViewById(R.id.title);
        // The back icon is hidden so that leaving this screen goes through onBackPressed or
        // confirm, and both of these route home.
        titleBar.setBackIconHide();
        confirm = findViewById(R.id.confirm);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        HttpUserAction.getInstance(this).bindDevice("bindDevice", intent.getStringExtra("deviceId"), new HttpUser.BindDeviceListener() {
            @Override
            public void bindDeviceSuccess(String message) {
                showToast(message);
            }

            @Override
            public void bindDeviceFail(int code, String message) {
                // The code is joined to the message with no separator, so code 3 with message
                // error shows as 3error.
                showToast(code + message);
            }

            @Override
            public void tokenExpire() {
                showToast("登录凭证已过期请重新登录");
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing LoginActivity in
                // the task, and finish then removes this screen as well.
                startActivity(new Intent(ConfigSuccessActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }

    @Override
    public void setListeners() {
        confirm.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomeActivity in the task and removes the
        // configuration screens stacked above it.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();

        }
    }


}

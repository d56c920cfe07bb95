/*
 * Guide screen shown before device configuration: the next button reads the saved configuration
 * way from the EYECARE preferences and opens either the smart configuration screen or the
 * access-point guide.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.widget.TitleBar;

public class ConfigGuideActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    AppCompatButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int bindLayout() {
        return R.layout.activity_config_guide;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title);
        next = findViewById(R.id.next);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {

    }

    @Override
    public void setListeners() {
        // The title bar is null-checked before its back action is wired to finish, but the next
        // button is not, so the layout must contain R.id.next.
        if (titleBar != null)
            titleBar.setBack(this::finish);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Only the exact values smart and ap navigate; any other stored value, or a missing
            // key, leaves the user on this screen with no feedback.
            String way = SPUtils.getInstance("EYECARE").getString("way");
            if (TextUtils.equals(way, "smart"))
                startActivity(new Intent(this, ConfigActivity.class));
            else if (TextUtils.equals(way, "ap"))
                startActivity(new Intent(this, ApConfigGuideActivity.class));

        }
    }
}

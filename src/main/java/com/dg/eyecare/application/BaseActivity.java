/*
 * Base for the app's screens. onCreate runs a fixed sequence of subclass hooks (layout, params,
 * views, listeners, data). Afterwards, subclasses share one progress dialog and get styled toasts.
 * The dialog is created once per activity, so every show and dismiss method works on the same
 * instance, and settings made by one call carry into later ones. Launch extras are exposed through
 * getBundle and copied into the saved state.
 */
package com.dg.eyecare.application;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.widget.Progress;
import com.jaeger.library.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    private Progress mProgress;

    protected Bundle saveBundle;
    protected String bundle_key = "bundle_key";

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        // The layout is set before the hooks run so that initView can find its views. Progress is
        // created before any hook, so a hook may already call showProgress.
        setContentView(bindLayout());
        mProgress = Progress.get(this, true, false, null);
        // saveBundle is null on a first launch and holds the saved state after recreation. It is
        // stored before initParams, so subclasses can read either the field or the parameter.
        this.saveBundle = saveBundle;
        initParams(getIntent(), saveBundle);
        initView();
        // Listeners attach to views bound in initView, and initData runs last so any loading it
        // starts finds both in place.
        setListeners();
        initData();
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * 当前页面布局
     */
    public abstract int bindLayout();

    /**
     * 初始化数据参数
     */
    public abstract void initParams(Intent intent, Bundle saveBundle);

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 绑定监听器
     */
    public abstract void setListeners();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setSaveBundle(Bundle saveBundle) {
        this.saveBundle = saveBundle;
    }

    /**
     * 状态保存 bundle恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The launch extras are kept under bundle_key in the saved state; with no intent an empty
        // Bundle is stored instead.
        outState.putBundle(bundle_key, getIntent() == null ? new Bundle() : getIntent().getExtras());
        super.onSaveInstanceState(outState);
    }

    public Bundle getBundle() {
        // Never returns null: with no intent or no extras, a fresh empty Bundle is returned, so
        // reads on it yield defaults.
        return (getIntent() == null || getIntent().getExtras() == null) ? new Bundle() : getIntent().getExtras();
    }


    protected void skipActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showProgress() {
        try {
            // A dialog that is already showing is dismissed and shown again. The isFinishing check
            // keeps it off a window being torn down, and any exception from show is printed, not
            // thrown.
            if (mProgress != null && !isFinishing()) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void showProgress(boolean isCancelable, boolean isCanceledOnTouchOutside) {
        try {
            if (mProgress != null && !isFinishing()) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // These cancel settings stay on the shared dialog, so a later plain showProgress
                // keeps them.
                mProgress.setCancelable(isCancelable);
                mProgress.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
                mProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissProgress() {
        try {
            // Also while finishing, so the dialog is gone before the window is.
            if (mProgress != null && !isDestroyed()) {
                mProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener listener) {
        try {
            if (mProgress != null && !isFinishing()) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mProgress.setCancelable(cancelable);
                mProgress.setCanceledOnTouchOutside(canceledOnTouchOutside);
                mProgress.setOnCancelListener(listener);
                mProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void showToast(String text) {
        // ToastUtils styling is static, so it is set again on each call and also applies to any
        // later ToastUtils toast.
        ToastUtils.setBgColor(getResources().getColor(R.color.white));
        ToastUtils.setMsgColor(getResources().getColor(R.color.toast_text));
        ToastUtils.setMsgTextSize(16);
        ToastUtils.showShort(text);
    }

    public void showToast(int text) {
        ToastUtils.setBgColor(getResources().getColor(R.color.white));
        ToastUtils.setMsgColor(getResources().getColor(R.color.toast_text));
        ToastUtils.setMsgTextSize(16);
        ToastUtils.showShort(getString(text));
    }

}

/*
 * Base for the app's fragments, mirroring the activity base. The view is inflated from bindLayout,
 * then onViewCreated creates the fragment's own progress dialog and runs the hooks in the order
 * views, params, listeners, data. Unlike the activity, params come from the host activity's
 * intent, and views are bound before params are read. It also offers an alarm bottom sheet that
 * plays music until it is closed.
 */
package com.dg.eyecare.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.utils.MusicUtil;
import com.dg.eyecare.widget.Progress;

public abstract class BaseFragment extends Fragment {
    protected final String TAG = BaseFragment.class.getSimpleName();
    private View mContextView = null;
    private Progress mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContextView = inflater.inflate(bindLayout(), container, false);
        return mContextView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = Progress.get(getContext(), true, false, null);
        initView(view);
        // Reads the host activity's intent, not fragment arguments, so every fragment in one
        // activity sees the same extras.
        initParams(getActivity().getIntent(), savedInstanceState);
        setListeners();
        initData();
    }

    /**
     * 当前页面布局
     */
    public abstract int bindLayout();

    /**
     * 初始化数据参数
     */
    public abstract void initParams(Intent intent, Bundle savedInstanceState);

    /**
     * 初始化View
     */
    public abstract void initView(View view);

    /**
     * 绑定监听器
     */
    public abstract void setListeners();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showToast(String text) {
        // getResources and getString need an attached fragment, so a toast requested after
        // detaching is dropped silently.
        if (getActivity() == null || getContext() == null || !isAdded())
            return;
        ToastUtils.setBgColor(getResources().getColor(R.color.white));
        ToastUtils.setMsgColor(getResources().getColor(R.color.toast_text));
        ToastUtils.setMsgTextSize(16);
        ToastUtils.showShort(text);
    }

    protected void showToast(int text) {
        if (getActivity() == null || getContext() == null || !isAdded())
            return;
        ToastUtils.setBgColor(getResources().getColor(R.color.white));
        ToastUtils.setMsgColor(getResources().getColor(R.color.toast_text));
        ToastUtils.setMsgTextSize(16);
        ToastUtils.showShort(getString(text));
    }

    public void showProgress() {
        // Re-shows the dialog if it is already visible; nothing is shown when the host is missing
        // or finishing. There is no try/catch here, so exceptions from show propagate to the
        // caller.
        if (mProgress != null && getActivity() != null && !getActivity().isFinishing()) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
            mProgress.show();
        }
    }

    public void showProgress(boolean isCancelable, boolean isCanceledOnTouchOutside) {
        if (mProgress != null && getActivity() != null && !getActivity().isFinishing()) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
            mProgress.setCancelable(isCancelable);
            mProgress.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            mProgress.show();
        }
    }

    /**
     * 弹出闹钟提醒并播放音乐
     */
    public void showDialog(Context context) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock_bottom, null);
        final AppCompatButton cancelBtn = contentView.findViewById(R.id.close);
        // Music starts before the sheet appears. The close button dismisses, which does not fire
        // the cancel listener, so it stops the music itself. A back press or an outside touch
        // cancels instead and stops the music through the cancel listener.
        MusicUtil.getInstance().playMusic(context);
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            MusicUtil.getInstance().cancelMusic();
        });
        dialog.setOnCancelListener(dialogInterface -> MusicUtil.getInstance().cancelMusic());
        dialog.setContentView(contentView);
        dialog.show();

    }

    public void dismissProgress() {
        // Checks isDestroyed rather than isFinishing, so the dialog can still be dismissed while
        // the host is finishing.
        if (mProgress != null && getActivity() != null && !getActivity().isDestroyed()) {
            mProgress.dismiss();
        }
    }

}

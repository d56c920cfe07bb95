/*
 * Shows the signed-in user's profile page. On load it asks HttpUserAction for the user info and
 * fills the nickname, avatar and phone views from the reply. Tapping the logout view opens a
 * bottom sheet whose confirm button calls the Tuya SDK logout. Whether that succeeds or fails, it
 * wipes the EYECARE preferences, keeps one flag and returns to LoginActivity, and an expired token
 * also leads back to login. The view fields are assigned in initView and used by initData and
 * setListeners, so both need initView to have run first.
 */
package com.dg.eyecare.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.dg.eyecare.R;
import com.dg.eyecare.activity.LoginActivity;
import com.dg.eyecare.activity.TestActivity;
import com.dg.eyecare.application.BaseFragment;
import com.dg.eyecare.bean.UserInfoBean;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.dg.eyecare.widget.CircleImageView;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each view is found in initView and is null until then.
     */
    AppCompatTextView logout, phoneNumber, phoneNumber_value;
    CircleImageView me_logo;
    ScrollView about_scroll_view;
    ConstraintLayout text_cl, title;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden, a jump to the top is posted to the scroll view, so the page
        // shows from the top next time. Posting defers the scroll until the queued UI work ahead
        // of it has run.
        if (hidden) {
            if (about_scroll_view != null) {
                about_scroll_view.post(() -> about_scroll_view.fullScroll(ScrollView.FOCUS_UP));
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_about;
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        title = view.findViewById(R.id.title);
        logout = view.findViewById(R.id.logout);
        phoneNumber = view.findViewById(R.id.phoneNumber);
        phoneNumber_value = view.findViewById(R.id.phoneNumber_value);
        me_logo = view.findViewById(R.id.me_logo);
        text_cl = view.findViewById(R.id.text_cl);
        about_scroll_view = view.findViewById(R.id.about_scroll_view);

        // Only on API 23 and above is the title pushed down by the status bar height. Below that,
        // it keeps its layout position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.addMarginTopEqualStatusBarHeight(title);
        }
    }

    @Override
    public void initData() {

        // The reply can arrive after the fragment has lost its activity, which is why the
        // callbacks check getActivity() before using it.
        HttpUserAction.getInstance(getActivity()).getUserInfo("userInfo", new HttpUser.GetUserInfoListener() {
            @Override
            public void getUserInfoSuccess(UserInfoBean bean) {
                phoneNumber.setText(bean.getNickname());
                if (getActivity() != null) {
                    // Glide is bound to the activity's lifecycle. With no activity, the avatar
                    // load is skipped while the text views are still filled.
                    Glide.with(getActivity()).load(bean.getAvatar()).into(me_logo);
                }
                phoneNumber_value.setText(bean.getPhone());
            }

            @Override
            public void getUserInfoFail(int code, String message) {
                showToast(message);
            }

            @Override
            public void tokenExpire() {
                // CLEAR_TOP closes the activities above an existing LoginActivity. This one is
                // then finished, so Back cannot return to the expired session.
                if (getActivity() != null) {
                    showToast("登录凭证已过期请重新登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public void setListeners() {
        logout.setOnClickListener(this);
        text_cl.setOnClickListener(this);
    }

    public void showLogoutDialog() {
        // Without an activity there is no context for the dialog, so nothing is shown.
        if (getActivity() != null) {
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
            View logout_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_logout_bottom, null);
            AppCompatButton cancel = logout_view.findViewById(R.id.cancel);
            AppCompatButton confirm = logout_view.findViewById(R.id.confirm);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the SDK call, so it does not stay on screen
                    // while the logout request is pending.
                    dialog.dismiss();
                    TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                        @Override
                        public void onSuccess() {
                            // Clearing removes every value in the EYECARE store. notFirstEnterApp
                            // is written back straight after, so that one flag survives the clear.
                            SPUtils.getInstance("EYECARE").clear();
                            SPUtils.getInstance("EYECARE").put("notFirstEnterApp", true);
                            if (getActivity() != null) {
                                // getActivity() still returns the activity right after finish(),
                                // so the login screen is launched from it before it is destroyed.
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            // The error path runs the same local cleanup as success, so the device
                            // is signed out even when the SDK logout reports an error.
                            SPUtils.getInstance("EYECARE").clear();
                            SPUtils.getInstance("EYECARE").put("notFirstEnterApp", true);
                            if (getActivity() != null) {
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        }
                    });
                }
            });
            dialog.setContentView(logout_view);
            if (getActivity() != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // text_cl opens TestActivity. Any other id falls through with no action.
        switch (v.getId()) {

            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.text_cl:
                startActivity(new Intent(getActivity(), TestActivity.class));
                break;
        }
    }
}

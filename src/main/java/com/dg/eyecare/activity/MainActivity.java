/*
 * Launch screen that decides where the app goes. initData shows a consent dialog on first use,
 * tracked by the "notFirstEnterApp" flag in the "EYECARE" preferences; otherwise, or after the
 * user agrees, checkPermission requests storage permissions. It then opens LoginActivity when no
 * token is stored or HomeActivity when one is, finishing this screen. Three clickable spans in the
 * dialog text open the privacy policy, user agreement and permission notes in WebActivity.
 */
package com.dg.eyecare.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.utils.PermissionsUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class MainActivity extends BaseActivity {


    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setListeners() {

    }

    /**
     * The dialog is shown first and then its window content is replaced with dialog_initmate;
     * being non-cancelable, back presses and outside taps do not dismiss it, so the user has to
     * pick cancel or agree.
     */
    private void startDialog() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_initmate);
            window.setGravity(Gravity.CENTER);

            TextView content = window.findViewById(R.id.tv_content);
            TextView cancel = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //给SpannableStringBuilder添加文本和记录
            builder.append("    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》、《用户协议》和《权限说明》\n 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n 2.约定我们的限制责任、免责条款;\n如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
            // Span ranges are character offsets into the appended text, start inclusive and end
            // exclusive, so this one covers offsets 66 to 71; editing the text means these offsets
            // must be recomputed or the links land on other characters.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_WEB_URL", "http://agreement.example/privacy-policy/pp.html");
                    bundle.putString("EXTRA_WEB_TITLE", getString(R.string.privacy_policy_title));
                    skipActivity(WebActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(getResources().getColor(R.color.gaoqing));
                    ds.setUnderlineText(false);    //去除超链接的下划线
                }
            }, 66, 72, 0);

            // Covers offsets 73 to 77 and opens the user agreement at the same address as
            // LoginActivity's protocol link.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_WEB_URL", "http://agreement.example/user-agreement/ua.html");
                    bundle.putString("EXTRA_WEB_TITLE", getString(R.string.user_protocol_title));
                    skipActivity(WebActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(getResources().getColor(R.color.gaoqing));
                    ds.setUnderlineText(false);    //去除超链接的下划线
                }
            }, 73, 78, 0);

            // Covers offsets 80 to 85 and opens the permission notes page.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_WEB_URL", "http://agreement.example/permission-notes/pn.html");
                    bundle.putString("EXTRA_WEB_TITLE", getString(R.string.permission_notes_title));
                    skipActivity(WebActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(getResources().getColor(R.color.gaoqing));
                    ds.setUnderlineText(false);    //去除超链接的下划线
                }
            }, 80, 86, 0);

            // Without LinkMovementMethod the TextView would not pass taps on to the
            // ClickableSpans.
            content.setMovementMethod(LinkMovementMethod.getInstance());

            content.setText(builder, TextView.BufferType.SPANNABLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining stores false, so the dialog appears again on the next launch, and
                    // this screen closes without opening any other.
                    SPUtils.getInstance("EYECARE").put("notFirstEnterApp", false);
                    alertDialog.cancel();
                    finish();
                }
            });

            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is recorded before the permission request, so later launches skip
                    // the dialog and go straight to checkPermission from initData.
                    SPUtils.getInstance("EYECARE").put("notFirstEnterApp", true);
                    checkPermission();
                    alertDialog.cancel();

                }
            });
        }
    }

    /**
     * RxPermissions emits true only when both requested permissions are granted, and that result
     * is further combined with an isMiuiPermissionGranted check for each storage operation.
     */
    public void checkPermission() {

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                granted -> {
                    if (granted && PermissionsUtil.isMiuiPermissionGranted(this, AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE)
                            && PermissionsUtil.isMiuiPermissionGranted(this, AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE)) {

                        // Navigation depends only on whether a token is stored: an empty or
                        // missing token sends the user to login.
                        if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("token"))) {
                            skipActivity(LoginActivity.class, new Bundle());
                            finish();
                        } else {
                            skipActivity(HomeActivity.class, new Bundle());
                            finish();
                        }

                    } else {

                        // The denied branch routes exactly like the granted one and only adds a
                        // log line, so the app continues without storage permission.
                        if (TextUtils.isEmpty(SPUtils.getInstance("EYECARE").getString("token"))) {
                            skipActivity(LoginActivity.class, new Bundle());
                            finish();
                        } else {
                            skipActivity(HomeActivity.class, new Bundle());
                            finish();
                        }
                        Log.i(TAG, "createHome: no permission");
                    }

                });
    }

    @Override
    public void initData() {
        // SPUtils returns false for a missing boolean key, so a fresh install shows the dialog and
        // returns without requesting permissions.
        if (!SPUtils.getInstance("EYECARE").getBoolean("notFirstEnterApp")) {
            startDialog();
            return;
        }
        checkPermission();
    }
}

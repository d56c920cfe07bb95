/*
 * Covers how the app starts: the consent dialog that MainActivity shows on first launch and where
 * each answer leads, the login screen's input checks, its code countdown and sign-in, and how the
 * web screen treats its URL extra. Started activities are read in order from Robolectric's record,
 * with next skipping entries that carry no component. Steps that wait on the network are polled
 * with waitFor, and the countdown is driven by moving the main looper's clock.
 */
package com.dg.eyecare;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dg.eyecare.activity.HomeActivity;
import com.dg.eyecare.activity.LoginActivity;
import com.dg.eyecare.activity.MainActivity;
import com.dg.eyecare.activity.WebActivity;
import com.dg.eyecare.utils.ConstantsUtil;
import com.dg.eyecare.widget.TitleBar;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, login, web page. */
public class EntryTest extends AppTest {

    /** The class of the next activity started by a (the permission request has none). */
    private static String next(Activity a) {
        // Recorded starts are consumed as they are read; returns null once none with a component
        // remain.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksConsentThenOpensLoginOrHome() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView content = dialog.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The consent text must carry exactly three clickable links.
        assertEquals(3, links.length);
        // Each link opens its own page, under the title the text gives it.
        String[] titles = {"隐私政策", "用户协议", "权限说明"};
        Set<String> urls = new HashSet<>();
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(content);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // Set.add returns false for a URL already seen, so this fails if two links open the
            // same page; each URL must also start with http.
            assertTrue(urls.add(web.getStringExtra("EXTRA_WEB_URL")) && web.getStringExtra("EXTRA_WEB_URL").startsWith("http"));
            assertEquals(titles[i], web.getStringExtra("EXTRA_WEB_TITLE"));
        }
        // Cancelling finishes MainActivity without starting anything and leaves the first-launch
        // flag unset, so the next launch shows the dialog again.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
        assertNull(next(main));
        assertFalse(prefs().getBoolean("notFirstEnterApp"));

        // Agree with the storage permissions refused: they are asked for, then Login opens anyway.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(MainActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // The flag is saved as soon as Agree is tapped, before the permission answer.
        assertTrue(prefs().getBoolean("notFirstEnterApp"));
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The permission request is answered by hand with both permissions refused; Login must
        // still open.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(LoginActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());

        // A later launch with a saved token goes straight to Home.
        prefs().put("token", "t");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dialog count is taken before launch; an equal count afterwards means no consent
        // dialog appeared once the flag was set.
        int shown = ShadowDialog.getShownDialogs().size();
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(HomeActivity.class.getName(), next(main));
    }

    /** A local port nothing listens on. */
    private static int closedPort() {
        // Binding to port 0 takes a free port from the system, and try-with-resources closes the
        // socket, so nothing listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loginChecksInputSignsInAndOpensHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView phone = login.findViewById(R.id.et_user_name);
        TextView code = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        View button = login.findViewById(R.id.btn_login);
        // Both buttons stay disabled until the agreement checkbox is ticked.
        assertFalse(button.isEnabled() || getCode.isEnabled());
        login.findViewById(R.id.ti_cbstatus).performClick();
        assertTrue(button.isEnabled() && getCode.isEnabled());

        login.findViewById(R.id.tv_user_protocol).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("EXTRA_WEB_URL").startsWith("http"));

        String number = "13712340002";
        // Ten digits, one short of the 11-digit number used below, are refused with a toast.
        phone.setText("1371234000");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(number);
        // A server that can't be reached: the failure is shown, and no countdown starts.
        ConstantsUtil.setDomain(false, "http://127.0.0.1:" + closedPort() + "/api/");
        getCode.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals("获取验证码", getCode.getText().toString());
        ConstantsUtil.setDomain(false, server.baseUrl());
        getCode.performClick();
        // The 60-second countdown starts only after the server has answered.
        waitFor(() -> getCode.getText().toString().equals("60s"));
        assertTrue(server.lastCode(number) != null);
        // Thirty seconds later the button reads 30s; 31 more, 61 in all, pass the end and bring
        // the label back.
        idleFor(30);
        assertEquals("30s", getCode.getText().toString());
        idleFor(31);
        assertEquals("获取验证码", getCode.getText().toString());

        button.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("12345");
        // A ten-digit number starting with 2 is refused even with a code filled in.
        phone.setText("2390000000");
        button.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(number);
        button.performClick();
        // A wrong code is refused by the server; the toast is polled for and no screen opens.
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(login));

        // server.lastCode returns the code the server issued for this number, which the login
        // accepts.
        code.setText(server.lastCode(number));
        button.performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(login));
        String userId = prefs().getString("userId");
        assertFalse(prefs().getString("token").isEmpty() || userId.isEmpty());
        assertTrue(prefs().getBoolean("tuyaLogin"));
        // The cloud's signed-in user is userId: it sees the home given to userId.
        DeviceCloud.addDevice(userId);
        assertEquals("1", homes());
    }

    @Test
    public void webPageOpensHttpUrlsOnly() {
        String url = server.baseUrl().replace("/api/", "/files/article.html");
        Intent intent = new Intent(app, WebActivity.class).putExtra("EXTRA_WEB_URL", url).putExtra("EXTRA_WEB_TITLE", "详情");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertFalse(web.isFinishing());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        TitleBar title = web.findViewById(R.id.title);
        assertEquals("详情", ((TextView) title.getChildAt(1)).getText().toString());

        // A null URL and an ftp URL must each finish the screen and show a toast; the toast record
        // is reset first, so the count covers only this launch.
        for (String bad : new String[]{null, "ftp://example/a.html"}) {
            intent = new Intent(app, WebActivity.class).putExtra("EXTRA_WEB_URL", bad);
            ShadowToast.reset();
            assertTrue(Robolectric.buildActivity(WebActivity.class, intent).setup().get().isFinishing());
            assertTrue(ShadowToast.shownToastCount() > 0);
        }
    }
}

/*
 * Tests how the app reacts to an expired or refused login, and how HttpUserAction passes server
 * answers to its listeners. Screens are opened with a saved bogus token. assertSentToLogin checks
 * the shared outcome: the activity finishes, a toast shows, LoginActivity starts with
 * FLAG_ACTIVITY_CLEAR_TOP, and the saved token and user id are empty. Listener callbacks append to
 * calls, so the order of the answers is checked as one string.
 */
package com.dg.eyecare;

import android.app.Activity;
import android.content.Intent;

import com.dg.eyecare.activity.HomeActivity;
import com.dg.eyecare.activity.KnowledgeTypeListActivity;
import com.dg.eyecare.activity.LoginActivity;
import com.dg.eyecare.bean.ArticleBean;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.tuya.smart.home.sdk.DeviceCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expired login, and the answers of the server as HttpUserAction reports them. */
public class SessionTest extends AppTest {

    /**
     * Callbacks add to this list as answers arrive asynchronously, so tests wait on its size.
     */
    private final List<String> calls = new ArrayList<>();

    private void saveBogusLogin() {
        prefs().put("token", "bogus");
        prefs().put("userId", "1");
        // Also marked as signed in to the cloud, so screens go on to send requests with the bogus
        // token.
        prefs().put("tuyaLogin", true);
    }

    private void assertSentToLogin(Activity a) {
        waitFor(a::isFinishing);
        assertEquals("登录凭证已过期请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertCleared();
    }

    private static void assertCleared() {
        // The two values are concatenated so that one assertion proves both are empty.
        assertEquals("", prefs().getString("token") + prefs().getString("userId"));
    }

    /** The cloud's answer to a home list query: the home count, or the error code. */
    @Test
    public void expiredLoginSendsBackToLoginAndClearsData() {
        saveBogusLogin();
        Intent intent = new Intent(app, KnowledgeTypeListActivity.class).putExtra("classify", "knowledge").putExtra("type", "advice");
        assertSentToLogin(Robolectric.buildActivity(KnowledgeTypeListActivity.class, intent).setup().get());

        saveBogusLogin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.item_about).performClick();
        assertSentToLogin(home);

        // The cloud asks for a login (nobody signed in there) while a screen queries it.
        signIn("13712340015");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Resetting the cloud leaves no one signed in there while the app still holds a valid
        // token.
        DeviceCloud.reset();
        home.findViewById(R.id.item_clock).performClick();
        idle();
        // Only the cleared data is checked on this path, not finishing or the login screen.
        assertCleared();
    }

    @Test
    public void serverErrorsReachTheListeners() {
        HttpUser.GetCodeListener code = new HttpUser.GetCodeListener() {
            @Override
            public void getCodeSuccess(String str) {
                calls.add(str);
            }

            @Override
            public void getCodeFail(int httpCode, String httpMsg) {
                calls.add(httpCode + " " + httpMsg);
            }
        };
        HttpUserAction action = HttpUserAction.getInstance(app);
        action.getCode("getCode", "1371234", code);
        // Each request waits for its answer before the next one, so calls keeps the order of the
        // requests.
        waitFor(() -> calls.size() == 1);
        action.getCode("getCode", "13712340016", code);
        waitFor(() -> calls.size() == 2);
        action.login("login", "13712340016", "12345", new HttpUser.LoginListener() {
            @Override
            public void loginSuccess(String sign, String uid) {
                calls.add("success");
            }

            @Override
            public void loginFail(int httpCode, String httpMsg) {
                calls.add(httpCode + " " + httpMsg);
            }
        });
        waitFor(() -> calls.size() == 3);
        // The short number is refused with 400, the valid one gets the sent message, and the wrong
        // code 12345 is refused with 1101.
        assertEquals("[400 手机号格式不正确, 验证码已发送, 1101 验证码不正确]", calls.toString());

        // 401: the listener hears tokenExpire, the saved data is cleared and the cloud signed out.
        signIn("13712340016");
        // Only the app token is spoiled. The cloud stays signed in until the 401 signs it out.
        prefs().put("token", "bogus");
        calls.clear();
        action.getArticleList("getKnowledgeList", "knowledge", "advice", 1, 10, new HttpUser.GetArticleListener() {
            @Override
            public void getArticleListSuccess(ArticleBean bean) {
                calls.add("success");
            }

            @Override
            public void getArticleListFail(int httpCode, String httpMsg) {
                calls.add(httpCode + " " + httpMsg);
            }

            @Override
            public void tokenExpire() {
                calls.add("tokenExpire");
            }
        });
        waitFor(() -> !calls.isEmpty());
        assertEquals("[tokenExpire]", calls.toString());
        assertCleared();
        // With the cloud signed out, the home query answers with the error code 105 instead of a
        // count.
        assertEquals("105", homes());
    }
}

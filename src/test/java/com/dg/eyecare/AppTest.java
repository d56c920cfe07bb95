package com.dg.eyecare;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.dg.eyecare.server.EyeCareServer;
import com.dg.eyecare.utils.ConstantsUtil;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.DeviceCloud;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process and the app points at it through
 * its own setting, the IoT stand-in starts empty, and the permissions the app asks for are granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static EyeCareServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            server = EyeCareServer.start(0);
        }
        ConstantsUtil.setDomain(false, server.baseUrl());
        DeviceCloud.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    protected static SPUtils prefs() {
        return SPUtils.getInstance("EYECARE");
    }

    /** What the IoT cloud answers the app's home-list query: the count of homes, or the error code. */
    protected static String homes() {
        String[] r = {null};
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> list) {
                r[0] = String.valueOf(list.size());
            }

            @Override
            public void onError(String code, String error) {
                r[0] = code;
            }
        });
        idle();
        return r[0];
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main thread's clock on. */
    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Lets the main thread take answers from the server's threads until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on the server and the IoT cloud as LoginActivity does; returns the userId. */
    protected String signIn(String phone) {
        String[] result = new String[2];
        HttpUserAction action = HttpUserAction.getInstance(app);
        action.getCode("getCode", phone, new HttpUser.GetCodeListener() {
            @Override
            public void getCodeSuccess(String str) {
                result[0] = str;
            }

            @Override
            public void getCodeFail(int httpCode, String httpMsg) {
                fail(httpMsg);
            }
        });
        waitFor(() -> result[0] != null);
        action.login("login", phone, server.lastCode(phone), new HttpUser.LoginListener() {
            @Override
            public void loginSuccess(String sign, String uid) {
                prefs().put("token", sign);
                prefs().put("userId", uid);
                result[1] = uid;
            }

            @Override
            public void loginFail(int httpCode, String httpMsg) {
                fail(httpMsg);
            }
        });
        waitFor(() -> result[1] != null);
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", result[1], "123456", new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(String code, String error) {
                fail(error);
            }
        });
        idle();
        prefs().put("tuyaLogin", true);
        return result[1];
    }
}

// Stand-in for the Tuya IoT SDK (not served): entry point; users, homes, pairing and devices
// live in DeviceCloud (memory of this JVM), every answer is posted to the main thread.
package com.tuya.smart.home.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiConsumer;

import static com.tuya.smart.home.sdk.DeviceCloud.post;

public final class TuyaHomeSdk {

    /** Called (with the application) when a call needs a signed-in user and none is. */
    public interface OnNeedLoginListener {
        void onNeedLogin(Context context);
    }

    private static Application app;
    private static OnNeedLoginListener needLogin;

    private TuyaHomeSdk() {
    }

    /**
     * The flag is ignored here; in the real SDK, passing true turns on its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Here this only keeps the application so the need-login call can be given it. The real SDK
     * sets itself up at this call from the app key and secret declared in the manifest.
     */
    public static void init(Application application) {
        app = application;
    }

    public static void setOnNeedLoginListener(OnNeedLoginListener listener) {
        needLogin = listener;
    }

    public static UserManager getUserInstance() {
        return new UserManager();
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static ActivatorManager getActivatorInstance() {
        return new ActivatorManager();
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    // False, after posting error 105 and the need-login call, when nobody is signed in.
    static boolean signedIn(BiConsumer<String, String> onError) {
        if (DeviceCloud.user != null) {
            return true;
        }
        post(() -> {
            onError.accept("105", "登录已失效，请重新登录");
            if (needLogin != null) {
                needLogin.onNeedLogin(app);
            }
        });
        return false;
    }

    // The signed-in user's home, or null.
    static DeviceCloud.Home ownHome(long homeId) {
        DeviceCloud.Home h = DeviceCloud.homes.get(homeId);
        return h != null && h.uid.equals(DeviceCloud.user) ? h : null;
    }

    public static final class UserManager {
        /** Signs uid in, registering it on first use; the password is not checked. */
        public void loginOrRegisterWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
            if (uid == null || uid.isEmpty()) {
                post(() -> callback.onError("UID_EMPTY", "uid 不能为空"));
                return;
            }
            DeviceCloud.user = uid;
            User user = new User(uid);
            post(() -> callback.onSuccess(user));
        }

        public void logout(ILogoutCallback callback) {
            DeviceCloud.user = null;
            post(callback::onSuccess);
        }
    }

    public static final class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            if (!signedIn(callback::onError)) {
                return;
            }
            List<HomeBean> list = new ArrayList<>();
            for (DeviceCloud.Home h : DeviceCloud.homes.values()) {
                if (h.uid.equals(DeviceCloud.user)) {
                    list.add(DeviceCloud.snapshot(h));
                }
            }
            post(() -> callback.onSuccess(list));
        }

        /** Location and rooms are not kept. */
        public void createHome(String name, double latitude, double longitude, String geoName,
                               List<String> rooms, ITuyaHomeResultCallback callback) {
            if (!signedIn(callback::onError)) {
                return;
            }
            HomeBean bean = DeviceCloud.snapshot(DeviceCloud.newHome(DeviceCloud.user, name));
            post(() -> callback.onSuccess(bean));
        }
    }

    public static final class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            if (!signedIn(callback::onError)) {
                return;
            }
            DeviceCloud.Home h = ownHome(homeId);
            if (h == null) {
                post(() -> callback.onError("HOME_NOT_EXIST", "家庭不存在"));
                return;
            }
            HomeBean bean = DeviceCloud.snapshot(h);
            post(() -> callback.onSuccess(bean));
        }
    }

    public static final class ActivatorManager {
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
            if (!signedIn(callback::onFailure)) {
                return;
            }
            if (ownHome(homeId) == null) {
                post(() -> callback.onFailure("1004", "家庭不存在，无法获取配网 token"));
                return;
            }
            String token = DeviceCloud.newToken(homeId);
            post(() -> callback.onSuccess(token));
        }

        public ITuyaActivator newActivator(ActivatorBuilder builder) {
            return new Activator(builder);
        }

        public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
            return new Activator(builder);
        }
    }

    // Both modes: 1 s after start() the device is found (a step with no device id yet), and
    // 3 s after start() it has joined the token's home.
    static final class Activator implements ITuyaActivator {
        private final ActivatorBuilder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable finish = this::finish;
        private final Runnable found = this::found;

        Activator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        // The home the token was given for, or null.
        private DeviceCloud.Home home() {
            Long homeId = builder.getToken() == null ? null : DeviceCloud.tokens.get(builder.getToken());
            return homeId == null ? null : DeviceCloud.homes.get(homeId);
        }

        private boolean hasWifi() {
            return builder.getSsid() != null && !builder.getSsid().isEmpty()
                    && builder.getPassword() != null && !builder.getPassword().isEmpty();
        }

        @Override
        public void start() {
            handler.removeCallbacks(finish);
            handler.removeCallbacks(found);
            if (home() != null && hasWifi()) {
                handler.postDelayed(found, 1000);
                handler.postDelayed(finish, 3000);
            } else {
                handler.post(finish);
            }
        }

        private void found() {
            builder.getListener().onStep("device_find", new DeviceBean(null, new LinkedHashMap<>(), false));
        }

        private void finish() {
            ITuyaSmartActivatorListener l = builder.getListener();
            DeviceCloud.Home h = home();
            if (h == null) {
                l.onError("1004", "配网 token 无效");
            } else if (!hasWifi()) {
                l.onError("1001", "Wi-Fi 名称或密码为空");
            } else {
                l.onActiveSuccess(DeviceCloud.snapshot(DeviceCloud.newDevice(h)));
            }
        }

        @Override
        public void stop() {
            handler.removeCallbacks(finish);
            handler.removeCallbacks(found);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }

    static final class Device implements ITuyaDevice {
        private final String devId;
        private final List<IDevListener> own = new ArrayList<>();

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            DeviceCloud.listeners.computeIfAbsent(devId, k -> new ArrayList<>()).add(listener);
            own.add(listener);
        }

        @Override
        public void unRegisterDevListener() {
            List<IDevListener> all = DeviceCloud.listeners.get(devId);
            if (all != null) {
                all.removeAll(own);
            }
            own.clear();
        }

        @Override
        public void onDestroy() {
            unRegisterDevListener();
        }

        // The device if it is in a home of the signed-in user, else null after posting the error.
        private DeviceCloud.Device find(BiConsumer<String, String> onError) {
            if (!signedIn(onError)) {
                return null;
            }
            DeviceCloud.Device d = DeviceCloud.devices.get(devId);
            if (d != null && ownHome(d.homeId) != null) {
                return d;
            }
            post(() -> onError.accept("11002", "设备已被移除"));
            return null;
        }

        @Override
        public void publishDps(String json, IResultCallback callback) {
            BiConsumer<String, String> onError = (code, msg) -> {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            };
            DeviceCloud.Device d = find(onError);
            if (d == null) {
                return;
            }
            JSONObject dps;
            try {
                dps = JSON.parseObject(json);
            } catch (RuntimeException e) {
                dps = null;
            }
            if (dps == null) {
                post(() -> onError.accept("11001", "下发的 command 格式有误"));
                return;
            }
            d.dps.putAll(dps);
            if (callback != null) {
                post(callback::onSuccess);
            }
            DeviceCloud.notifyDps(devId, json);
        }

        @Override
        public void getDp(String dpId, IResultCallback callback) {
            DeviceCloud.Device d = find(callback::onError);
            if (d == null) {
                return;
            }
            JSONObject o = new JSONObject();
            o.put(dpId, d.dps.get(dpId));
            post(callback::onSuccess);
            DeviceCloud.notifyDps(devId, o.toJSONString());
        }

        @Override
        public void requestWifiSignal(WifiSignalListener listener) {
            DeviceCloud.Device d = find(listener::onError);
            if (d != null) {
                String signal = d.signal;
                post(() -> listener.onSignalValueFind(signal));
            }
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            DeviceCloud.Device d = find(callback::onError);
            if (d == null) {
                return;
            }
            DeviceCloud.remove(d);
            post(callback::onSuccess);
            DeviceCloud.tell(devId, l -> l.onRemoved(devId));
        }

        @Override
        public void resetFactory(IResultCallback callback) {
            removeDevice(callback);
        }
    }
}

// Stand-in for the Tuya IoT SDK (not served): the in-memory cloud behind TuyaHomeSdk, and the
// hooks a run (test or start program) uses to play the device's own reports.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class DeviceCloud {

    static final class Home {
        final long id;
        final String uid;
        final String name;
        final List<String> devIds = new ArrayList<>();

        Home(long id, String uid, String name) {
            this.id = id;
            this.uid = uid;
            this.name = name;
        }
    }

    static final class Device {
        final String id;
        final long homeId;
        final Map<String, Object> dps = new LinkedHashMap<>();
        boolean online = true;
        String signal = "-50";

        Device(String id, long homeId) {
            this.id = id;
            this.homeId = homeId;
        }
    }

    static final Map<Long, Home> homes = new LinkedHashMap<>();
    static final Map<String, Device> devices = new HashMap<>();
    static final Map<String, List<IDevListener>> listeners = new HashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    // The signed-in uid, or null.
    static String user;
    // Never reset, so ids and tokens stay unique in this JVM.
    private static long seq = 1000;

    private DeviceCloud() {
    }

    /** Forgets users, homes, devices, tokens, listeners and the signed-in user. */
    public static void reset() {
        homes.clear();
        devices.clear();
        listeners.clear();
        tokens.clear();
        user = null;
    }

    /** Gives uid (signed in or not) a paired device, in its first home or a new one; returns its id. */
    public static String addDevice(String uid) {
        for (Home h : homes.values()) {
            if (h.uid.equals(uid)) {
                return newDevice(h).id;
            }
        }
        return newDevice(newHome(uid, "EYECARE")).id;
    }

    /** The device reports one datapoint. */
    public static void setDp(String devId, String dpId, Object value) {
        JSONObject o = new JSONObject();
        o.put(dpId, value);
        report(devId, o.toJSONString());
    }

    /** The device reports datapoints (a JSON object): merged, then onDpUpdate to its listeners. */
    public static void report(String devId, String dpJson) {
        known(devId).dps.putAll(JSON.parseObject(dpJson));
        notifyDps(devId, dpJson);
    }

    /** The device goes on or off line: onStatusChanged to its listeners. */
    public static void setOnline(String devId, boolean online) {
        known(devId).online = online;
        tell(devId, l -> l.onStatusChanged(devId, online));
    }

    public static void setSignal(String devId, String signal) {
        known(devId).signal = signal;
    }

    public static Map<String, Object> getDps(String devId) {
        return new LinkedHashMap<>(known(devId).dps);
    }

    /** How many listeners are registered for the device now. */
    public static int listenerCount(String devId) {
        return listeners.getOrDefault(devId, new ArrayList<>()).size();
    }

    public static boolean isOnline(String devId) {
        return known(devId).online;
    }

    private static Device known(String devId) {
        Device d = devices.get(devId);
        if (d == null) {
            throw new IllegalArgumentException("unknown device " + devId);
        }
        return d;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Posts the event to the device's listeners registered now.
    static void tell(String devId, Consumer<IDevListener> event) {
        List<IDevListener> ls = new ArrayList<>(listeners.getOrDefault(devId, new ArrayList<>()));
        post(() -> ls.forEach(event));
    }

    static void notifyDps(String devId, String json) {
        tell(devId, l -> l.onDpUpdate(devId, json));
    }

    static Home newHome(String uid, String name) {
        Home h = new Home(++seq, uid, name);
        homes.put(h.id, h);
        return h;
    }

    static String newToken(long homeId) {
        String token = "AY" + (++seq);
        tokens.put(token, homeId);
        return token;
    }

    // A freshly paired device with the app's datapoints at their defaults.
    static Device newDevice(Home h) {
        Device d = new Device("eyecare" + (++seq), h.id);
        d.dps.put("3", 100);
        d.dps.put("23", false);
        d.dps.put("101", 0);
        d.dps.put("102", false);
        d.dps.put("103", 0);
        d.dps.put("104", 0);
        d.dps.put("105", "000000000000000000000000");
        devices.put(d.id, d);
        h.devIds.add(d.id);
        return d;
    }

    static void remove(Device d) {
        devices.remove(d.id);
        Home h = homes.get(d.homeId);
        if (h != null) {
            h.devIds.remove(d.id);
        }
    }

    static HomeBean snapshot(Home h) {
        List<DeviceBean> list = new ArrayList<>();
        for (String id : h.devIds) {
            list.add(snapshot(devices.get(id)));
        }
        return new HomeBean(h.id, h.name, list);
    }

    static DeviceBean snapshot(Device d) {
        return new DeviceBean(d.id, new LinkedHashMap<>(d.dps), d.online);
    }
}

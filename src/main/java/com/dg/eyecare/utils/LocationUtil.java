/*
 * Reports a position to a LocationInfo callback. getLocation checks the location permissions, then
 * tries the enabled providers in a fixed order for a cached fix; the first cached fix is passed to
 * report, which adds a Geocoder address and calls success. With no cached fix it asks the first
 * enabled provider for a single update on the main looper. Missing permission or no enabled
 * provider end in fail with one of the two codes.
 */
package com.dg.eyecare.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.Locale;

/**
 * 定位工具: the last known position of an enabled provider (or one fresh update on the main
 * looper), with the address from Geocoder when the platform has one.
 */
public class LocationUtil {
    /**
     * Codes passed to LocationInfo.fail, so callers can tell a permission problem from disabled
     * location services.
     */
    public static final int CODE_NO_PERMISSION = 1;
    public static final int CODE_NO_PROVIDER = 2;

    private final Context context;

    public LocationUtil(Context context) {
        this.context = context;
    }

    public interface LocationInfo {
        void success(double latitude, double longitude, String address);

        void fail(int code, String msg);
    }

    public void getLocation(final LocationInfo info) {
        // Either the fine or the coarse permission is enough to go on.
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            info.fail(CODE_NO_PERMISSION, "没有定位权限");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only providers that are currently enabled, so a disabled GPS is skipped rather than
        // queried.
        List<String> enabled = lm.getProviders(true);
        String provider = null;
        // GPS first, then network, then passive: the first provider with a cached fix wins, and
        // provider remembers the first enabled one without a cache as the fallback for a fresh
        // request.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (!enabled.contains(p)) continue;
            Location last = lm.getLastKnownLocation(p);
            if (last != null) {
                report(last, info);
                return;
            }
            if (provider == null) provider = p;
        }
        if (provider == null) {
            info.fail(CODE_NO_PROVIDER, "定位服务未开启");
            return;
        }
        // The listener reports the first update it gets; the other callbacks do nothing. Passing
        // the main looper means onLocationChanged, and so success, runs on the main thread.
        lm.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                report(location, info);
            }

            // Abstract before API 30.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * Checks the permission for this process's own pid and uid.
     */
    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Geocoder lookups can block, and this runs on whatever thread delivered the location. The
     * locality is preferred, else the first address line; with no Geocoder, no result or an
     * exception, address stays "" and the coordinates are still reported.
     */
    private void report(Location location, LocationInfo info) {
        String address = "";
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    if (a.getLocality() != null) address = a.getLocality();
                    else if (a.getMaxAddressLineIndex() >= 0) address = a.getAddressLine(0);
                }
            } catch (Exception ignored) {
                // No address; the position is still reported.
            }
        }
        info.success(location.getLatitude(), location.getLongitude(), address);
    }
}

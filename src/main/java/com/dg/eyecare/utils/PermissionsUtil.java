package com.dg.eyecare.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * 权限工具: app-op checks (MIUI can deny an op even when the runtime permission is granted).
 */
public class PermissionsUtil {

    /** True when the app-op named appOp (e.g. AppOpsManager.OPSTR_FINE_LOCATION) is allowed for this app. */
    public static boolean isMiuiPermissionGranted(Context context, String appOp) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops.checkOpNoThrow(appOp, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}

// Stand-in for utilcode (not served): status bar height and room for it above a view.
package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class BarUtils {

    // Views that already got the margin.
    private static final Set<View> SHIFTED = Collections.newSetFromMap(new WeakHashMap<>());

    private BarUtils() {
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static void addMarginTopEqualStatusBarHeight(View view) {
        if (!SHIFTED.add(view)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin += getStatusBarHeight();
        view.setLayoutParams(lp);
    }
}

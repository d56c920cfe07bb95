// Stand-in for utilcode (not served): short toasts drawn with the colours and text size set here.
package com.blankj.utilcode.util;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static int bgColor = Color.DKGRAY;
    private static int msgColor = Color.WHITE;
    private static int msgTextSize = 14;

    private ToastUtils() {
    }

    public static void setBgColor(int color) {
        bgColor = color;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
    }

    // In sp.
    public static void setMsgTextSize(int size) {
        msgTextSize = size;
    }

    // Call on the main thread.
    public static void showShort(CharSequence text) {
        // Shows at once on the calling thread and leaves any earlier toast up; utilcode posts to
        // the main thread and cancels the previous toast first.
        Application app = App.get();
        float density = app.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(app);
        tv.setText(text);
        tv.setTextColor(msgColor);
        tv.setTextSize(msgTextSize);
        int pad = (int) (12 * density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(20 * density);
        tv.setBackground(bg);
        Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
        toast.setView(tv);
        toast.show();
    }
}

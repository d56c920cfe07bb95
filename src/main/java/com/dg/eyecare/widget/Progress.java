/*
 * Builds a loading dialog that shows only a spinning ProgressBar on a transparent window
 * background. The constructor is private, so instances come from get, which sets how the dialog
 * can be cancelled and the listener for that; get does not show it, so the caller still calls
 * show().
 */
package com.dg.eyecare.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中对话框: a small spinner on a transparent dialog.
 */
public class Progress extends Dialog {

    private Progress(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // The window can be null, hence the check before changing its background.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static Progress get(Context context, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener listener) {
        Progress progress = new Progress(context);
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The listener runs when the dialog is cancelled by back or outside touch, as far as the
        // flags above allow.
        progress.setOnCancelListener(listener);
        return progress;
    }
}

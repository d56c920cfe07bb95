// Stand-in for Android-PickerView (not served): the built time picker, embedded in its decor view.
package com.bigkoo.pickerview.view;

import android.view.View;

public class TimePickerView {
    private final View root;

    public TimePickerView(View root) {
        this.root = root;
    }

    public void show(View v, boolean withAnim) {
        root.setVisibility(View.VISIBLE);
    }

    public void setKeyBackCancelable(boolean cancelable) {
        // Embedded in the page, so there is nothing for Back to cancel.
    }
}

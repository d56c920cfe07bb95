// Stand-in for Android-PickerView (not served): builds an hour and minute picker from the two
// NumberPickers (ids "hour" and "min") of a custom layout put into the decor view.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private OnTimeSelectChangeListener changeListener;
    private int layoutRes;
    private CustomListener customListener;
    private boolean[] type = {true, true, true, true, true, true};
    private String[] labels = {"", "", "", "", "", ""};
    private Integer textColorCenter;
    private Calendar date = Calendar.getInstance();
    private ViewGroup decorView;

    // The custom layout has no confirm button, so the select listener is never called.
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hour, String minute, String second) {
        labels = new String[]{year, month, day, hour, minute, second};
        return this;
    }

    /**
     * The colour is ignored in this stub, while the library draws the wheel dividers in it.
     */
    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    // Only hour and minute are shown, so the date range has no effect.
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public TimePickerBuilder setOutSideColor(int color) {
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        return this;
    }

    /**
     * Ignored in this stub: the picker always sits in the decor view, while the library shows it
     * in a dialog when this is true.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        return this;
    }

    public TimePickerView build() {
        View root = LayoutInflater.from(context).inflate(layoutRes, decorView, false);
        root.setVisibility(View.GONE);
        decorView.addView(root);
        if (customListener != null) customListener.customLayout(root);
        // Only the hour and minute wheels are set up here, whatever setType says; the library also
        // builds the year, month, day and second wheels.
        NumberPicker hour = wheel(root, "hour", 23, date.get(Calendar.HOUR_OF_DAY), 3);
        NumberPicker min = wheel(root, "min", 59, date.get(Calendar.MINUTE), 4);
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> {
            if (changeListener == null) return;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hour == null ? 0 : hour.getValue());
            c.set(Calendar.MINUTE, min == null ? 0 : min.getValue());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            changeListener.onTimeSelectChanged(c.getTime());
        };
        if (hour != null) hour.setOnValueChangedListener(onChange);
        if (min != null) min.setOnValueChangedListener(onChange);
        return new TimePickerView(root);
    }

    private NumberPicker wheel(View root, String name, int max, int value, int field) {
        NumberPicker p = root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
        if (p == null) return null;
        String label = labels[field] == null ? "" : labels[field];
        String[] shown = new String[max + 1];
        for (int v = 0; v <= max; v++) shown[v] = String.format("%02d", v) + label;
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setDisplayedValues(shown);
        p.setValue(value);
        p.setVisibility(type[field] ? View.VISIBLE : View.GONE);
        if (textColorCenter != null && Build.VERSION.SDK_INT >= 29) p.setTextColor(textColorCenter);
        return p;
    }
}

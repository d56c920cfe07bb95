/*
 * Lays out a title bar from three TextViews created in code: a back text on the start side, a
 * single-line centred title and a right-side text that stays gone until setRightTitle gives it
 * text. The setters only change text, visibility and click handlers of these views, so callers
 * wire behaviour after the layout has created the bar.
 */
package com.dg.eyecare.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏: back button on the left, centred title, right text (hidden until setRightTitle).
 * Built in code, so it needs no app resources.
 */
public class TitleBar extends FrameLayout {
    private final TextView back;
    private final TextView title;
    private final TextView right;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum height 48dp; the children fill the bar's height.
        setMinimumHeight(dp(48));
        back = add("‹ 返回", Gravity.START);
        title = add("", Gravity.CENTER_HORIZONTAL);
        title.setTextSize(18);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        ((LayoutParams) title.getLayoutParams()).setMargins(dp(72), 0, dp(72), 0);
        right = add("", Gravity.END);
        right.setVisibility(GONE);
    }

    private TextView add(String text, int gravity) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setTextSize(16);
        v.setTextColor(0xFF333333);
        v.setGravity(Gravity.CENTER);
        v.setPadding(dp(12), 0, dp(12), 0);
        // Width wraps the text, height fills the bar, and the given side gravity is combined with
        // vertical centring.
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        return v;
    }

    private int dp(int v) {
        // Converts dp to pixels with rounding: at density 1.5, 12dp gives 18 + 0.5 = 18.5,
        // truncated to 18.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBackIconHide() {
        back.setVisibility(GONE);
    }

    /** The callback runs when the back button is clicked. */
    public void setBack(Runnable onBack) {
        // Each call replaces the previous click handler on the back text.
        back.setOnClickListener(v -> onBack.run());
    }

    public void setRight(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setRightTitle(String text) {
        right.setText(text);
        // Also makes the right text visible, so calling setRight alone leaves it hidden.
        right.setVisibility(VISIBLE);
    }
}

// Stand-in for loopview (not served): a vertical wheel of strings dragged by the finger that
// settles on the nearest item when released.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int ROWS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Height of one row in px (40dp).
    private final float rowHeight;
    private List<String> items = new ArrayList<>();
    // Scroll offset in px; item i is centred at i * rowHeight.
    private float scrollY;
    private float lastY;
    private int state;
    private OnItemSelectedListener listener;
    private OnItemScrollListener scrollListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        scrollTo(Math.round(scrollY / rowHeight));
    }

    public void setCurrentPosition(int position) {
        scrollTo(position);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The first and last items are hard stops here. The real loopview wraps around by default
     * unless setNotLoop is called.
     */
    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private void scrollTo(int index) {
        scrollY = clamp(index) * rowHeight;
        invalidate();
    }

    private int passItem() {
        return clamp(Math.round(scrollY / rowHeight));
    }

    private void setState(int newState) {
        if (state == newState) return;
        int old = state;
        state = newState;
        if (scrollListener != null) {
            scrollListener.onItemScrollStateChanged(this, passItem(), old, newState, (int) scrollY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float max = Math.max(0, items.size() - 1) * rowHeight;
                scrollY = Math.max(0, Math.min(max, scrollY + lastY - event.getY()));
                lastY = event.getY();
                setState(1);
                if (scrollListener != null) scrollListener.onItemScrolling(this, passItem(), state, (int) scrollY);
                invalidate();
                break;
            // A release never flings here, whatever the finger's speed. The real wheel keeps
            // scrolling with that speed, then eases onto an item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == 0) break;
                // Settles at once on the nearest item.
                setState(2);
                int index = passItem();
                scrollTo(index);
                setState(0);
                if (listener != null && !items.isEmpty()) listener.onItemSelected(index);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * ROWS), heightMeasureSpec));
    }

    /**
     * Rows are drawn flat and evenly spaced. The real wheel draws them curved, as on a drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float centre = getHeight() / 2f;
        if (w == 0 || items.isEmpty()) return;
        int current = passItem();
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centre - rowHeight / 2, w, centre - rowHeight / 2, paint);
        canvas.drawLine(0, centre + rowHeight / 2, w, centre + rowHeight / 2, paint);
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centre + i * rowHeight - scrollY;
            if (y < -rowHeight || y > getHeight() + rowHeight) continue;
            paint.setColor(i == current ? 0xFF313131 : 0xFFAFAFAF);
            canvas.drawText(items.get(i), w / 2f, y - baseline, paint);
        }
    }
}

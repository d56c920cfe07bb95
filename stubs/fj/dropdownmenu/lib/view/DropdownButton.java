// Stand-in for the dropdown menu library (not served): a text button with a ▼/▲ arrow drawn at
// its right end (the arrow is not part of the text).
package fj.dropdownmenu.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class DropdownButton extends TextView {
    private boolean open;

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (getTextSize() * 1.5f), getPaddingBottom());
    }

    void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String arrow = open ? "▲" : "▼";
        float y = (getHeight() - getPaint().descent() - getPaint().ascent()) / 2;
        canvas.drawText(arrow, getWidth() - getTextSize() * 1.2f, y, getPaint());
    }
}

// Stand-in for the dropdown menu library (not served): a column holding a custom view that its
// button opens and closes together with the page's mask.
package fj.dropdownmenu.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.utils.DropdownUtils;

public class DropdownColumnView extends FrameLayout {
    private DropdownI.RandomView random;
    private int layoutRes;
    private DropdownButton button;
    private View content;

    public DropdownColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public DropdownColumnView setRandom(DropdownI.RandomView random) {
        this.random = random;
        return this;
    }

    public DropdownColumnView setRandomView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public DropdownColumnView setButton(DropdownButton button) {
        this.button = button;
        return this;
    }

    public DropdownColumnView show() {
        if (content == null) {
            content = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            addView(content);
            if (random != null) random.onRandom(content);
        }
        if (button != null) {
            button.setOnClickListener(v -> {
                if (getVisibility() == VISIBLE) DropdownUtils.hide();
                else DropdownUtils.show(this);
            });
        }
        return this;
    }

    // Called by DropdownUtils when the column opens or closes.
    public void setOpen(boolean open) {
        setVisibility(open ? VISIBLE : GONE);
        if (button != null) button.setOpen(open);
    }
}

// Stand-in for the dropdown menu library (not served): keeps the page's mask and the open column.
package fj.dropdownmenu.lib.utils;

import android.app.Activity;
import android.view.View;

import fj.dropdownmenu.lib.view.DropdownColumnView;

public class DropdownUtils {
    private static View mask;
    private static DropdownColumnView open;

    public static void initFragment(Activity activity, Object fragment, View root, View mask) {
        DropdownUtils.mask = mask;
        open = null;
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(v -> hide());
    }

    // Opens the column and the mask, closing any other open column first.
    public static void show(DropdownColumnView column) {
        hide();
        open = column;
        column.setOpen(true);
        if (mask != null) mask.setVisibility(View.VISIBLE);
    }

    public static void hide() {
        if (open != null) open.setOpen(false);
        open = null;
        if (mask != null) mask.setVisibility(View.GONE);
    }
}

// Stand-in for the dropdown menu library (not served): callbacks of a dropdown column.
package fj.dropdownmenu.lib.concat;

import android.view.View;

public interface DropdownI {
    // Given the column's custom view once it is inflated.
    interface RandomView {
        void onRandom(View view);
    }
}

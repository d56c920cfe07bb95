// Stand-in for the dropdown menu library (not served): fills @ViewInject fields from a root view.
package fj.dropdownmenu.lib.ion;

import android.view.View;

import java.lang.reflect.Field;

public class ViewUtils {
    public static void injectFragmentViews(Object fragment, View root, View mask) {
        for (Field f : fragment.getClass().getDeclaredFields()) {
            ViewInject inject = f.getAnnotation(ViewInject.class);
            if (inject == null) continue;
            try {
                f.setAccessible(true);
                f.set(fragment, root.findViewById(inject.value()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

// Stand-in for utilcode (not served): finds the running application, which the app never hands over.
package com.blankj.utilcode.util;

import android.app.Application;

final class App {

    private App() {
    }

    // Looked up on each call: under Robolectric every test has a new application.
    static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

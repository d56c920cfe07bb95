// Stand-in for the Pgyer SDK (not served): hands uncaught exceptions to attached observers, then to the previous handler.
package com.pgyersdk.crash;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PgyerCrashObservable {

    private static final PgyerCrashObservable INSTANCE = new PgyerCrashObservable();

    private final Set<PgyerObserver> observers = new CopyOnWriteArraySet<>();
    private boolean installed;

    public static PgyerCrashObservable get() {
        return INSTANCE;
    }

    public synchronized void attach(PgyerObserver observer) {
        observers.add(observer);
        if (installed) {
            return;
        }
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            for (PgyerObserver o : observers) {
                o.receivedCrash(thread, throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}

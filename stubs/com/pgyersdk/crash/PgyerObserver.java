// Stand-in for the Pgyer SDK (not served): told of each uncaught exception.
package com.pgyersdk.crash;

public interface PgyerObserver {

    void receivedCrash(Thread thread, Throwable throwable);
}

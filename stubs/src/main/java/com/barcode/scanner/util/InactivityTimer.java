// Stand-in for the barcode scanner library's com.barcode.scanner.util.InactivityTimer, which is
// not served: the scan page tells it of its lifecycle and of each scan. Nothing in the project acts
// on a scan page left idle (the page is a fragment of the app's one activity), so it keeps no timer.
package com.barcode.scanner.util;

import android.app.Activity;

public class InactivityTimer {

    public InactivityTimer(Activity activity) {
    }

    /**
     * Called on each scan.
     */
    public void onActivity() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void shutdown() {
    }
}

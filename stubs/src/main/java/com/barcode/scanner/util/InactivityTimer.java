// Stand-in for the barcode scanner library's com.barcode.scanner.util.InactivityTimer, which is
// not served: finishes the scanning activity after five minutes without a scan while it is shown.
package com.barcode.scanner.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean running;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the wait again; called on each scan.
     */
    public synchronized void onActivity() {
        handler.removeCallbacks(finish);
        if (running) {
            handler.postDelayed(finish, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onResume() {
        running = true;
        onActivity();
    }

    public synchronized void onPause() {
        running = false;
        handler.removeCallbacks(finish);
    }

    public synchronized void shutdown() {
        onPause();
    }
}

// Stand-in for the analytics service: each event is written to the log and sent nowhere.
package com.garvalio.teen.hipsters.wallpapers;

import android.util.Log;

public final class Analytics {
    private Analytics() {}

    public static void logEvent(String category, String action) {
        Log.i("Analytics", category + ": " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + ": " + action + " (" + label + ")");
    }
}

// Stand-in for the app store's upgrade offer: not active and never due, unless a test's own call
// sets the fields; the offer itself is only written to the log.
package com.garvalio.teen.hipsters.wallpapers;

import android.app.Activity;
import android.util.Log;

public final class UpgradePrompter {
    static boolean active = false;
    static boolean due = false;

    private UpgradePrompter() {}

    public static boolean isActive() {
        return active;
    }

    public static boolean shouldPrompt() {
        return due;
    }

    public static void prompt(Activity activity) {
        Log.i("UpgradePrompter", "Upgrade offer shown");
    }
}

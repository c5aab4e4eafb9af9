/*
 * Starts the given intent from the given activity, adding no flags or checks.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    private Navigator() {}

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

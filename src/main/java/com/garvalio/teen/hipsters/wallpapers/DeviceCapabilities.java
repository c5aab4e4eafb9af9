/*
 * True only when Build.MANUFACTURER equals one maker name in any letter case; the literal comes
 * first, so a null maker gives false.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.os.Build;

public final class DeviceCapabilities {
    private DeviceCapabilities() {}

    /** Amazon's Fire tablets keep their own home screen wallpaper and let no app set it. */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

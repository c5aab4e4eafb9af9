// Stand-in for an Android 16 (API 36) class that Robolectric's WallpaperManager shadow names;
// SDK 35, which the app runs on here, has none.
package android.app.wallpaper;

/**
 * Has no members here, unlike Android's class.
 */
public final class WallpaperDescription {
}

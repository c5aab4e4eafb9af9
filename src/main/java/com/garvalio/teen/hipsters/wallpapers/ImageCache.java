/*
 * Process-wide map from asset name to decoded drawable. loadDrawable returns a hit at once. On a
 * miss it starts the caller's ImageLoadTask on the shared thread pool, and that task stores its
 * result through put from a worker thread, hence the concurrent map.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The decoded images of the process by asset name, filled by ImageLoadTask. */
public final class ImageCache {
    private static ImageCache instance;

    private final Map<String, BitmapDrawable> drawables = new ConcurrentHashMap<>();

    private ImageCache() {}

    /**
     * Synchronized so threads racing on first use can't create two caches.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached drawable, or null after starting task to decode it. */
    public BitmapDrawable loadDrawable(String assetName, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetName);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetName, BitmapDrawable drawable) {
        drawables.put(assetName, drawable);
    }
}

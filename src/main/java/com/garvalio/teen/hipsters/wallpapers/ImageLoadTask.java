/*
 * Decodes one asset for one ImageView. doInBackground opens and decodes it on a worker thread and
 * stores it in ImageCache there. onPostExecute, on the main thread, then sets it only if the
 * view's tag still equals this asset name. An asset that fails to open yields null, so nothing is
 * cached or shown.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and keeps it in ImageCache. The view gets the image only
 * while its tag still names this asset, since a recycled view may wait for another one by then.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetName;

    public ImageLoadTask(ImageView imageView, String assetName) {
        this.imageView = imageView;
        this.assetName = assetName;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = imageView.getContext().getAssets().open(assetName)) {
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            // Cached before the tag check, so the image is reused even when this view has moved on
            // to another asset.
            ImageCache.getInstance(imageView.getContext()).put(assetName, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}

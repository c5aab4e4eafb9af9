/*
 * Photo screen: reads index_position through IndexResolver, picks that entry of the photo-file
 * array and shows the matching asset. A cached image is set at once; otherwise ImageCache starts
 * an ImageLoadTask that sets the photo later, matched by the view's tag. The Up arrow shows when a
 * class named in activity_001_classes loads.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** The photo screen: the full photo at the index_position of its intent. The gallery is its parent. */
public class Gallery78965_Content extends AndromoActivity {

    /**
     * One checker serves all instances; it keeps no state.
     */
    private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery78965_activity_title);

        // With no extra the first file shows and index 1 picks the second; a value outside the
        // array throws.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery78965_photo_files);
        // The same asset folder as the gallery's thumbnails.
        String assetName = "Gallery78965/gallery_0/" + photoFiles[IndexResolver.resolve(this)];
        ImageView photo = findViewById(R.id.photo);
        // Tagged before loading, so the task, finishing later, still finds this asset on the view
        // and draws it.
        photo.setTag(assetName);
        BitmapDrawable drawable = ImageCache.getInstance(this)
                .loadDrawable(assetName, new ImageLoadTask(photo, assetName));

        // Null means a decode is running and will set the image itself.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery78965_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_001_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}

/*
 * Robolectric tests of the gallery screen at 1080x1920 px. open() resolves the manifest's launcher
 * intent, checks that it targets Gallery78965, sets that activity up and drains the main looper.
 * The other static helpers find cells, collect a long press's context menu, read the Up flag and
 * judge a bitmap's centre colour. PhotoMenuTest and GalleryStart reuse them. A @Before hook swaps
 * the AsyncTask executor, so image loads run inline and are counted.
 */
package com.garvalio.teen.hipsters.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The gallery on a 1080x1920 screen, opened from the launcher as Android opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest {
    /**
     * Asset folder of the photos, shared with PhotoMenuTest; it must match the path the screens
     * build.
     */
    static final String FOLDER = "Gallery78965/gallery_0/";

    /**
     * JUnit creates a new instance for each test, so the count starts at zero every time.
     */
    int tasksStarted;

    @Before
    public void countImageTasks() {
        // Image tasks run at once, so their results are posted by the time a test idles.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The rebind check compares against this count: an unchanged count means no decode was
            // started.
            tasksStarted++;
            task.run();
        });
    }

    static ActivityController<Gallery78965> open() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so a change to the manifest's launcher entry fails
        // here before anything is built.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery78965.class.getName(), launcher.getComponent().getClassName());
        ActivityController<Gallery78965> controller = Robolectric.buildActivity(Gallery78965.class, launcher).setup();
        // setup() brings the activity to resumed; idling then runs the posted layout and decode
        // results, so cells and thumbnails exist on return.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(Gallery78965 gallery, int position) {
        // getChildAt counts visible children, not adapter positions; with all three cells on
        // screen the two agree.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** The context menu of a long press on the cell at position. */
    static ContextMenuBuilder longPress(Gallery78965 gallery, int position) {
        // Fills the menu as a long press does, through the cell's context-menu callbacks, without
        // any touch event.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(gallery, position).createContextMenu(menu);
        return menu;
    }

    static boolean upShown(android.support.v7.app.AppCompatActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    static boolean isGreen(Bitmap bitmap) {
        // Samples only the centre pixel; green must beat red and blue by more than 40 each: (30,
        // 180, 40) passes, (120, 150, 120) does not.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.green(pixel) > Color.red(pixel) + 40 && Color.green(pixel) > Color.blue(pixel) + 40;
    }

    @Test
    public void launcherOpensTheTitledGridOfThumbnails() {
        Gallery78965 gallery = open().get();
        assertEquals("Teen Hipsters Wallpapers", gallery.getSupportActionBar().getTitle());
        assertFalse(upShown(gallery));

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        // Three columns and three photos put every cell in the first row, all laid out.
        assertEquals(3, grid.getSpanCount());
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(3, recycler.getChildCount());

        View cell = cell(gallery, 1);
        ImageView thumbnail = cell.findViewById(R.id.thumbnail);
        // 360 px is the 1080 px width split over three columns.
        assertEquals(360, thumbnail.getLayoutParams().width);
        assertEquals(360, thumbnail.getLayoutParams().height);
        Rect spacing = new Rect();
        grid.calculateItemDecorationsForChild(cell, spacing);
        assertEquals(new Rect(12, 12, 12, 12), spacing);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // A width of 96 px shows the small thumbnail asset was decoded, not the 360 px photo.
        assertEquals(96, bitmap.getWidth());
        assertTrue(isGreen(bitmap));

        // A cell bound again is served from the cache and starts no task.
        int started = tasksStarted;
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(cell);
        // Clearing first proves the rebind itself puts the image back.
        thumbnail.setImageDrawable(null);
        recycler.getAdapter().onBindViewHolder(holder, 1);
        assertEquals(started, tasksStarted);
        assertNotNull(thumbnail.getDrawable());
        // A bind served from the cache leaves no tag, so a decode still running for this cell's
        // old asset can't overwrite it.
        assertNull(thumbnail.getTag());

        // The ad area ends up GONE, as AdLoader.loadAd leaves any layout it gets.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void aDecodedImageIsCachedButSkipsAViewWaitingForAnotherAsset() {
        Context app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // The view waits for photo_1 while the task decodes photo_2: the tag check keeps the view
        // empty, yet the cache gets photo_2.
        view.setTag(FOLDER + "photo_1.jpg");
        new ImageLoadTask(view, FOLDER + "photo_2.jpg").execute();
        idle();
        assertNull(view.getDrawable());
        // A hit returns without touching the task, so the null task is never used.
        BitmapDrawable cached = ImageCache.getInstance(app).loadDrawable(FOLDER + "photo_2.jpg", null);
        assertTrue(isGreen(cached.getBitmap()));
    }

    @Test
    public void tapOnACellOpensThatPhotoWithUpBackToTheGallery() {
        Gallery78965 gallery = open().get();
        cell(gallery, 1).performClick();

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery78965_Content.class.getName(), intent.getComponent().getClassName());
        // Position 1 travels as index_position, which IndexResolver reads in the photo screen.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Built by hand from the captured intent, since Robolectric only records started
        // activities.
        Gallery78965_Content content = Robolectric.buildActivity(Gallery78965_Content.class, intent).setup().get();
        idle();
        Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // 360 px wide, unlike the 96 px thumbnail, so the full photo was loaded.
        assertEquals(360, photo.getWidth());
        assertTrue(isGreen(photo));

        // Up shows because activity_001_classes names a class that loads.
        assertTrue(upShown(content));
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressOpensThePhotoMenu() {
        ContextMenuBuilder menu = longPress(open().get(), 2);
        assertEquals("Photo", menu.getHeaderTitle());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        assertEquals(1, menu.getItem(0).getGroupId());
        // The two items differ only in group id, so the item id alone can't tell wallpaper from
        // share.
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals("Share", menu.getItem(1).getTitle());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void closingTheGalleryUnregistersItsWallpaperReceiver() {
        ActivityController<Gallery78965> controller = open();
        // Opening registers exactly one receiver with the application; destroying the screen must
        // remove it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}

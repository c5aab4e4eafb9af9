/*
 * Robolectric run of the real gallery: GalleryTest.open provides the resumed screen and a polling
 * loop waits for the last visible thumbnail. The window's decor view is then drawn into a bitmap,
 * written as PNG and summed up on stdout. Native graphics mode makes that bitmap real pixels at
 * the tests' screen size.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, run on its own by the README's command and not one of the tests: opens the app from
 * the manifest's launcher intent, saves a picture of the screen to target/gallery.png and prints
 * what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryStart {

    @Test
    public void start() throws Exception {
        Gallery78965 gallery = GalleryTest.open().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The thumbnails are decoded off the main thread; wait up to 5 s for the last one.
        ImageView last = recycler.getChildAt(recycler.getChildCount() - 1).findViewById(R.id.thumbnail);
        // Unlike GalleryTest, no executor override applies here, so decodes run on the real thread
        // pool and need wall time, and idle delivers each posted onPostExecute. A timeout fails
        // nothing: the picture is still taken.
        for (int i = 0; i < 100 && last.getDrawable() == null; i++) {
            Thread.sleep(50);
            GalleryTest.idle();
        }

        View screen = gallery.getWindow().getDecorView();
        // createBitmap throws if the decor view was never laid out and has zero size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/gallery.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(gallery.getSupportActionBar().getTitle() + ": "
                + recycler.getAdapter().getItemCount() + " photos (picture: target/gallery.png)");
    }
}

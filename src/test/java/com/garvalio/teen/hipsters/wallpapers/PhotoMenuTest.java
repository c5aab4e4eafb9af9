/*
 * Robolectric tests of the gallery's long-press menu, driven through select(). select() builds the
 * cell's menu with GalleryTest.longPress, hands the chosen item to onContextItemSelected and
 * drains the main looper. Wallpaper copies are compared byte for byte with their assets under the
 * public Pictures folder. The tests cover the MediaStore lookup and its cursors, a failed copy and
 * the WallpaperManager fallback. They also cover the storage permission, its rationale dialog, and
 * sharing through FileAssetProvider.
 */
package com.garvalio.teen.hipsters.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo menu's actions: set as wallpaper, its storage permission, and share. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Indexes of the items in the order the long-press menu lists them.
     */
    static final int WALLPAPER = 0, SHARE = 1;

    final Application app = RuntimeEnvironment.getApplication();

    static void select(Gallery78965 gallery, int position, int item) {
        // Takes the item from the same cell's menu and passes it as the platform does after a
        // pick, so the gallery knows which cell was pressed.
        gallery.onContextItemSelected(GalleryTest.longPress(gallery, position).getItem(item));
        GalleryTest.idle();
    }

    byte[] asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open(GalleryTest.FOLDER + name)) {
            // The asset's own bytes, which every saved copy must equal.
            return in.readAllBytes();
        }
    }

    static byte[] saved(String name) throws IOException {
        // Copies land in a folder named after the app under the public Pictures directory.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return Files.readAllBytes(new File(pictures, "Teen Hipsters Wallpapers/" + name).toPath());
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndStartsTheSetAsChooser() throws IOException {
        // Granted up front, so the copy proceeds without a permission request.
        shadowOf(app).grantPermissions(WRITE);
        Gallery78965 gallery = GalleryTest.open().get();
        select(gallery, 0, WALLPAPER);

        // Cell 0 gives photo_1.jpg: asset files count from 1, positions from 0.
        assertArrayEquals(asset("photo_1.jpg"), saved("wallpaper.jpg"));
        // The copy is announced to the media scanner so MediaStore can index it.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The chooser is what starts; the attach intent rides inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set picture as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach data is a MediaStore Uri, sent with read and write grants so the chosen app
        // may open it.
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);

        // With wallpaper.jpg taken, the second copy gets wallpaper1.jpg rather than overwriting
        // the first.
        select(gallery, 2, WALLPAPER);
        assertArrayEquals(asset("photo_3.jpg"), saved("wallpaper1.jpg"));
    }

    @Test
    public void anIndexedCopyKeepsItsMediaStoreUriAndEveryQueryCursorIsClosed() {
        shadowOf(app).grantPermissions(WRITE);
        Gallery78965 gallery = GalleryTest.open().get();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A MediaStore images query now returns one row with _ID 7, as if the copy were already
        // indexed.
        RoboCursor indexed = new RoboCursor();
        indexed.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        indexed.setResults(new Object[][] { { 7 } });
        shadowOf(app.getContentResolver()).setCursor(images, indexed);

        select(gallery, 0, WALLPAPER);
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The row's id is appended to the images Uri, so 7 gives the images Uri plus /7.
        assertEquals(Uri.withAppendedPath(images, "7"), attach.getData());
        // The cursor must be closed once the id is read.
        assertTrue(indexed.isClosed());

        RoboCursor none = new RoboCursor();
        // An empty result must be closed too, on the branch that finds no row.
        shadowOf(app.getContentResolver()).setCursor(images, none);
        select(gallery, 0, WALLPAPER);
        assertTrue(none.isClosed());
    }

    @Test
    public void aCopyThatFailsShowsAnErrorAndOffersNothing() throws IOException {
        shadowOf(app).grantPermissions(WRITE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file where the app's folder belongs refuses every write into it.
        assertTrue(new File(pictures, "Teen Hipsters Wallpapers").createNewFile());
        Gallery78965 gallery = GalleryTest.open().get();

        select(gallery, 0, WALLPAPER);
        // A failed copy ends the action: no chooser starts, and the failed_to_set_wallpaper text
        // shows as a toast.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForAttachDataThePhotoGoesToWallpaperManagerUnlessAnUpgradeIsDue() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw when nothing resolves an intent, as on a
        // device with no app for ATTACH_DATA.
        shadowOf(app).checkActivities(true);
        Gallery78965 gallery = GalleryTest.open().get();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);

        // The flag is static, so finally resets it even if select fails, keeping it out of later
        // tests.
        UpgradePrompter.due = true;
        try {
            select(gallery, 1, WALLPAPER);
        } finally {
            UpgradePrompter.due = false;
        }
        // No system wallpaper means a due upgrade blocks the fallback.
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        select(gallery, 1, WALLPAPER);
        // Without a due upgrade the photo goes to WallpaperManager as the system wallpaper.
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success toast waits for the WALLPAPER_CHANGED broadcast, sent here by hand since
        // nothing else sends it.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        GalleryTest.idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A later change made elsewhere shows nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        GalleryTest.idle();
        // One toast in all: the second broadcast, with no set of its own before it, added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutStoragePermissionItIsRequestedAndAGrantSetsThePressedPhoto() throws IOException {
        Gallery78965 gallery = GalleryTest.open().get();
        // Without WRITE granted, selecting asks for it instead of copying.
        select(gallery, 2, WALLPAPER);
        // Request code 2 must come back in onRequestPermissionsResult for the copy to run.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] { WRITE }, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS activity; taking
        // it here leaves only later starts for the next checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        // A denial starts nothing.
        gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Granted before the callback, as on a device where the dialog's grant takes effect at
        // once.
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        // The pressed cell, position 2, is remembered across the request, so its photo_3.jpg is
        // what gets saved.
        assertArrayEquals(asset("photo_3.jpg"), saved("wallpaper.jpg"));
    }

    @Test
    public void theRationaleDialogRequestsThePermissionOnOkOnly() {
        Gallery78965 gallery = GalleryTest.open().get();
        // With the rationale flag set, selecting first shows an explanation dialog instead of
        // requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        select(gallery, 0, WALLPAPER);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog without any request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GalleryTest.idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Asking again shows the dialog anew, and its positive button leads to the request with
        // code 2.
        select(gallery, 0, WALLPAPER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryTest.idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void shareOffersThePhotoThatFileAssetProviderServes() throws IOException {
        Gallery78965 gallery = GalleryTest.open().get();
        // Share needs no storage permission: it points at the asset itself and makes no copy.
        select(gallery, 1, SHARE);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider's authority is its class name and the path is the asset path, so position 1
        // gives photo_2.jpg.
        assertEquals("content://com.garvalio.teen.hipsters.wallpapers.provider.FileAssetProvider/"
                + GalleryTest.FOLDER + "photo_2.jpg", stream.toString());

        ContentResolver resolver = app.getContentResolver();
        // Opening through the resolver reaches FileAssetProvider.openAssetFile.
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(asset("photo_2.jpg"), in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(stream));
        // An asset that does not exist gives FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(stream.toString().replace("photo_2", "missing"))));
    }
}

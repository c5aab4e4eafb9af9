/*
 * Shows the photos bundled as app assets as square thumbnails in a grid or list, and gives each
 * photo a long-press menu to set it as wallpaper or share it. Tapping a thumbnail opens a content
 * activity at that position. The wallpaper path runs from onContextItemSelected, through a storage
 * permission check, into setAsWallpaper. That method either streams the asset straight into
 * WallpaperManager or hands off to setPictureAs, which copies the asset to the public Pictures
 * folder and offers it to other apps through a MediaStore URI. wallpaperSetPending is shared with
 * WallpaperSetReceiver, which is registered in onCreate and unregistered in onDestroy, so a
 * success toast appears once the system reports the change.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity passes itself to PhotoAdapter as the ItemClickListener, so thumbnail taps from
 * every view holder end in onItemClick below.
 */
public class Gallery78965 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once when the class loads. It is static because the nested static PhotoViewHolder
     * reads it when it builds the context menu. It also gates both wallpaper methods.
     */
    private static final boolean wallpaperEnabled;
    private static final boolean shareEnabled;
    /**
     * Shared by every instance; isParentReachable asks it whether the "material" parent can be
     * reached.
     */
    private static final AndromoActivity.ParentChecker parentChecker;

    static  {
        wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
        shareEnabled = true;
        parentChecker = new AndromoActivity.ParentChecker();
    }

    /**
     * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
     */
    PhotoAdapter adapter;

    /**
     * Remembers which photo the wallpaper action was chosen for, so onRequestPermissionsResult can
     * resume with the same photo after the permission dialog.
     */
    private int selectedPhotoIndex;

    /**
     * -1 means not yet resolved; onCreate fills it once through IndexResolver.
     */
    int sourceIndex = -1;

    private int lastIndex = -1;

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperSetReceiver. The success toast is therefore shown only for a wallpaper change this
     * activity started through setStream.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Edge length in pixels of each square thumbnail, set from the display size in onCreate.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    // 0 = linear list, 1 = grid
    private int layoutType = 1;

    /**
     * Looked up by id in onCreate and may be null if the inflated layout lacks R.id.recycler.
     */
    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Copies the asset at index into a public Pictures subfolder and asks the media scanner to
     * index it. With asWallpaper the base name is always "wallpaper", otherwise the asset's own
     * file name is kept. When the copy throws, the IOException is printed and null is returned.
     */
    private Uri exportPhoto(int index, boolean asWallpaper) {
        // getPhotoPath gives an empty string for a blank entry in the photo file array; no file is
        // written in that case.
        String sourceName = getPhotoPath(index);
        if (sourceName == "")
            return null;

        Uri sourceUri = Uri.parse(sourceName);
        if (sourceUri == null)
            return null;

        // For an asset path such as "Gallery78965/gallery_0/a.jpg", the last segment is "a.jpg"
        // and the extension is ".jpg".
        String fileName = sourceUri.getLastPathSegment();
        String extension = fileName.substring(fileName.lastIndexOf("."));

        // In wallpaper mode only the extension survives, so "a.png" is saved as "wallpaper.png",
        // and later exports become "wallpaper1.png", "wallpaper2.png" and so on via
        // uniqueFilePath.
        if (asWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
            } else {
                extension = ".jpg";
            }

            fileName = "wallpaper";
        } else {
            if (fileName == null || "".equals(fileName)) {
                extension = ".jpg";
                fileName = "image";
            }
        }

        File mediaDirectory;

        // From FROYO on, the platform's public Pictures directory is used; on older releases the
        // same location is built by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mediaDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Teen Hipsters Wallpapers");
        } else {
            mediaDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator + "Teen Hipsters Wallpapers");
        }

        // If the folder can't be created, opening the FileOutputStream in copyAsset throws, and
        // the catch below returns null.
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        String destinationName = mediaDirectory.getAbsolutePath();

        if (destinationName != null) {
            destinationName = uniqueFilePath(destinationName, fileName, extension);
        }

        Uri destUri = null;
        if (destinationName != null) {
            destUri = Uri.parse(destinationName);
        }

        File targetFile = null;

        if (destUri != null) {
            // getPath strips the "file" scheme again, giving the absolute path for the File.
            targetFile = new File(destUri.getPath());
        }

        if (targetFile != null) {
            try {
                // AssetFileDescriptor-based opening needs the asset stored uncompressed in the
                // APK; otherwise openFd throws an IOException, which is caught below.
                copyAsset(getResources().getAssets().openFd(sourceName), targetFile);
                // Asks the media scanner to index the new file so it shows up in MediaStore and
                // gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return destUri;
    }

    /**
     * Maps an image file to a MediaStore content URI. It queries the external images table for a
     * row whose DATA column equals the absolute path. On a hit it returns EXTERNAL_CONTENT_URI
     * with that _ID appended. If there is no row but the file exists, it inserts a row holding
     * only DATA and returns the insert's URI; this covers a scan that hasn't finished. If the file
     * is missing it returns null. The cursor is closed on both branches.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }

            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String path, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(path, fileName);
        int appendix = 0;
        while (file.exists()) {
            appendix++;
            fileName = baseName + appendix + extension;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8192-byte chunks. Any IOException is printed and
     * rethrown, so the caller sees the failure. Both streams are closed in the finally block;
     * closing the buffered output flushes its last bytes, so a late write error surfaces there.
     */
    private static void copyAsset(AssetFileDescriptor af, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(af.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int count = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads R.array.Gallery78965_photo_files on each call; photoIndex must be within that array.
     * The grid shows Gallery78965_photo_index_files, so the two arrays must line up index for
     * index for a menu action to act on the thumbnail that was pressed. For example, the entry
     * "a.jpg" gives "Gallery78965/gallery_0/a.jpg".
     */
    private String getPhotoPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery78965_photo_files);
        return !"".equals(photoFiles[photoIndex]) ? "Gallery78965/gallery_0/" + photoFiles[photoIndex] : "";
    }

    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // From GINGERBREAD on, or while UpgradePrompter is active, the export-and-chooser
            // route is used; otherwise the asset is streamed directly below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || UpgradePrompter.isActive()) {
                setPictureAs(photoIndex);
            } else {
                String name = getPhotoPath(photoIndex);

                if (name == "")
                    return;

                try {
                    // Set before setStream because the resulting ACTION_WALLPAPER_CHANGED
                    // broadcast reads it to show the success toast.
                    wallpaperSetPending = true;
                    InputStream in = getResources().getAssets().open(name);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }

                    getActivityTitleForAnalytics();
                    // Two events are logged: one carrying the asset name and one without it.
                    Analytics.logEvent("Photo", "Set as wallpaper", name);
                    Analytics.logEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    // Cleared so that no later wallpaper change from elsewhere triggers a false
                    // success toast.
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the photo as a "wallpaper" file, looks up its MediaStore URI and offers it through
     * an ACTION_ATTACH_DATA chooser, so the user picks the app that applies it. This path never
     * sets wallpaperSetPending, so no success toast follows it. If the MediaStore lookup gives
     * null, nothing further happens and no message is shown.
     */
    private void setPictureAs(int photoIndex) {
        if (wallpaperEnabled) {
            String sourcePath = getPhotoPath(photoIndex);

            if (sourcePath == "")
                return;

            // wallpaperEnabled is always true inside this branch, so the exported file is always
            // named wallpaper with a counter.
            Uri imageUri = exportPhoto(photoIndex, wallpaperEnabled);
            if (imageUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            // The export returns a file URI; a content URI from MediaStore is passed on instead,
            // together with read and write grant flags.
            Uri result = findMediaUri(this, new File(imageUri.getPath()));

            if (result != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(result, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                // NEW_TASK makes the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                Analytics.logEvent("Photo", "Set picture as", sourcePath);
                Analytics.logEvent("Photo", "Set picture as");

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // If no app handles the chooser, the user is either prompted to upgrade or the
                    // asset is streamed directly into WallpaperManager, the same way the legacy
                    // branch of setAsWallpaper does.
                    if (UpgradePrompter.shouldPrompt()) {
                        UpgradePrompter.prompt(this);
                    } else {
                        try {
                            if (sourcePath == "")
                                return;

                            try {
                                wallpaperSetPending = true;
                                InputStream in = getResources().getAssets().open(sourcePath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(in);
                                } finally {
                                    in.close();
                                }

                                getActivityTitleForAnalytics();
                                Analytics.logEvent("Photo", "Set as wallpaper", sourcePath);
                                Analytics.logEvent("Photo", "Set as wallpaper");
                            } catch (IOException ioe) {
                                wallpaperSetPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code for the storage permission; set to 2 before the rationale dialog so its
     * listener uses the code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the storage permission request from the wallpaper menu item. On a grant the
        // wallpaper action resumes for selectedPhotoIndex; on denial or cancellation nothing
        // happens. Any other code goes to the superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result array is empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPhotoIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the photo's adapter position and the group id selects the action, as
        // added in PhotoViewHolder.onCreateContextMenu. NO_POSITION is passed on to super.
        int selectedIndex = item.getItemId();

        Intent intent = null;

        if (selectedIndex != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                // Group 1 is the wallpaper item. Writing the exported copy to public storage needs
                // WRITE_EXTERNAL_STORAGE, so the permission is checked first.
                case 1: {
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPhotoIndex = selectedIndex;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale is due, a dialog explains the
                            // request first. OK and Cancel share one listener, and only the
                            // positive button actually requests the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery78965.this, new String[] {
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                            }, permissionRequestCode);
                                                }
                                            }
                                        };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(Gallery78965.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }

                            // The menu event is consumed now; the wallpaper is set later from
                            // onRequestPermissionsResult if the user grants the permission.
                            return true;
                        }

                        setAsWallpaper(selectedPhotoIndex);
                    }
                    return true;
                }

                // onCreateContextMenu adds no item in group 2; the event is just consumed.
                case 2: {
                    return true;
                }

                // Group 3 shares the photo by pointing EXTRA_STREAM at the app's FileAssetProvider
                // authority followed by the asset path, for example
                // ".../FileAssetProvider/Gallery78965/gallery_0/a.jpg". The type is always
                // image/jpeg. A blank photo entry leaves intent null, so no chooser opens.
                case 3: {
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(selectedIndex);
                        if (photoPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.garvalio.teen.hipsters.wallpapers.provider.FileAssetProvider/" + photoPath));

                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the view setup, so wallpaper broadcasts are heard for the whole life
        // of the activity until onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sourceIndex == -1) {
            sourceIndex = IndexResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery78965_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Thumbnails start at a third of the shorter screen side, and the column count is
            // rounded up to fill the width. Example at 1000x1700: min(333, 566) = 333, 1000 / 333
            // = 3, and 3 < 3.003, so there are 4 columns and the size becomes 1000 / 4 = 250. At
            // 1080x1920 it stays at 3 columns of 360.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            // Recomputed from the final column count so the columns span the display width, apart
            // from the integer-division remainder.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is 1 here, giving a grid with columnCount spans; any other value falls
            // back to a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the ad into contentAdLayout; onDelayedAdLoad repeats this when the superclass asks
        // for a later load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery78965_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the activities that can act as this screen's parent, read from a string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Resolves the content activity class by name at run time; if the class can't be found, the
     * tap is silently ignored. The adapter position goes into the "index_position" extra as it is,
     * including NO_POSITION if the holder has no current position. CLEAR_TOP is set so an existing
     * copy of the target activity is reused from the back stack.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> contentClass = Class.forName("com.garvalio.teen.hipsters.wallpapers.Gallery78965_Content");

            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperSetPending. It shows the
     * success toast once per pending set and ignores wallpaper changes that arrive while nothing
     * is pending.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Static nested adapter with one item per entry of Gallery78965_photo_index_files. It loads
     * each thumbnail from the gallery_0 asset folder through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        int photoIndexFilesResId = R.array.Gallery78965_photo_index_files;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;

            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }

            // The view's tag is set to the asset name before the cache lookup. When the cache
            // returns a drawable at once, it is shown and the tag is cleared. Otherwise the tag
            // stays set, and the ImageLoadTask passed to loadDrawable was built for this view and
            // name.
            String assetName = "Gallery78965/gallery_0/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetName);
            photoViewHolder.thumbnail.setTag(assetName);
            BitmapDrawable drawable = imageCache.loadDrawable(assetName, task);

            if (drawable != null) {
                photoViewHolder.thumbnail.setImageDrawable(drawable);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the thumbnail size and the activity's click listener.
            return new PhotoViewHolder(photoView, thumbnailSize, clickListener);
        }

        /**
         * Serves both as the tap handler and as the context menu builder for one grid cell.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // shareEnabled is always true, so the context menu listener is always installed.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square thumbnailSize by thumbnailSize cell, matching the column
                    // width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position and the group id carries the action (1
                // for wallpaper, 3 for share), matching the switch in onContextItemSelected. If
                // the position is NO_POSITION, the items are still added, but the activity passes
                // the selection on to its superclass.
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}

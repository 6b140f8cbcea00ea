/*
 * Shows a grid of photo thumbnails taken from the app's assets and lets the user open, share or
 * set a photo as wallpaper. PhotoAdapter binds thumbnails from one asset list, while
 * getPhotoAssetPath resolves full photos from a second list by the same index, so the two lists
 * must line up. A long press puts each action in a context menu; the wallpaper action passes
 * through a storage-permission check, with selectedIndex carrying the position across the
 * asynchronous request, then copyPhotoToPictures copies the asset out, and applyWallpaper finds or
 * creates a MediaStore entry and offers it to a "Set as" chooser, falling back to
 * WallpaperManager. Sharing instead points at the asset through FileAssetProvider's content URI. A
 * receiver registered in onCreate and removed in onDestroy shows a toast when a wallpaper change
 * arrives while wallpaperPending is set.
 */
package com.mivorio.dev678369.app809638;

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
 * The suppressed check covers the photoFile != "" tests below, which compare identity against the
 * literal that getPhotoAssetPath returns for blank entries.
 */
@SuppressWarnings("ReferenceEquality")
public class Gallery155181 extends MivorioActivity implements ItemClickListener {
    /**
     * Static, so one value is shared by every instance and read by the holders when they build
     * their context menus.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads; a later change to the device restriction is not seen
     * until the process restarts.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Set just before the rationale dialog so that its OK button requests permission with the code
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * -1 marks the color as not yet resolved; onCreate resolves it only in that case.
     */
    int themeColor = -1;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    private int pendingIndex = -1;
    /**
     * True only while a direct WallpaperManager set is in progress, so a wallpaper change made by
     * other means does not raise the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    protected RecyclerView recyclerView;
    /**
     * Holds the long-pressed position until the permission result arrives, since that callback
     * gets no position of its own.
     */
    private int selectedIndex;
    /**
     * Both sizes are computed from the display in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid and its spacing decoration; any other value gives a vertical list.
     */
    private int layoutMode = 1;

    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The flag is cleared after the toast so that later wallpaper changes do not raise it
            // again.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Copies the photo into the Pictures directory under a unique file name.
    // If the save flag = true, the copy is named "wallpaper"; otherwise it keeps the asset's name.
    // Returns the copy's local path as a file:// Uri, or null if the photo has no asset path.
    private Uri copyPhotoToPictures(int photoIndex, boolean save) {
        // Folder created under the public Pictures directory to hold the copies.
        final String directoryName = "Peace Sign Wallpaper";
        String photoFile = getPhotoAssetPath(photoIndex);
        if (photoFile != "") {
            Uri assetUri = Uri.parse(photoFile);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // Keeps the dot, so "sunset.jpg" gives ".jpg".
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String fileName;
                // With the save flag a second copy of "sunset.jpg" becomes "wallpaper1.jpg" once
                // "wallpaper.jpg" exists, because uniqueness is settled below.
                if (save) {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileName = "wallpaper";
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                    else{
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else{
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileName = assetFileName;
                    } else{
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // For APIs prior to 2.2 (api8)
                File picturesDirectory;
                // Older platforms lack getExternalStoragePublicDirectory, so the Pictures path is
                // built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + directoryName);
                }
                else{
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + directoryName);
                }

                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output file throws and the catch below deletes it and shows the failure toast.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }

                String outDir = picturesDirectory.getAbsolutePath();
                String uniqueFileName = null;
                if (outDir != null) {
                    uniqueFileName = uniqueFileUri(outDir, fileName, extension);
                }

                Uri outUri = null;
                File outFile = null;
                if (uniqueFileName != null) {
                    outUri = Uri.parse(uniqueFileName);
                    if (outUri != null) {
                        outFile = new File(outUri.getPath());
                    }
                }

                if (outFile != null) {
                    // A failed copy is removed and reported, and outUri is returned either way.
                    // Callers that need the file check it exists.
                    try {
                        AssetFileDescriptor fileAssetDescriptor = getResources().getAssets().openFd(photoFile);
                        copyAssetToFile(fileAssetDescriptor, outFile);

                        // Inform the Media Server that a new image has been added.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
                        sendBroadcast(intent);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return outUri;
            }
        }

        return null;
    }

    // Tests if file name is unique or returns a new unique file name.
    private static String uniqueFileUri(String dir, String fileName, String extension) {
        // The first candidate is the bare name plus extension; numbering starts only on a clash.
        String uniqueFileName = fileName + extension;
        File file;
        int index = 0;

        // Counts up until a free name is found, e.g. "wallpaper.jpg" taken gives "wallpaper1.jpg",
        // and if that is taken too, "wallpaper2.jpg".
        for (file = new File(dir, uniqueFileName); file.exists(); file = new File(dir, uniqueFileName)) {
            index++;
            uniqueFileName = fileName + index + extension;
        }

        return "file://" + dir
                + File.separator + uniqueFileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks so a large photo never has to fit in memory at once.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Logged and then rethrown so that copyPhotoToPictures can delete the partial file and
            // report the failure.
            e.printStackTrace();
            throw e;
        } finally {
            // A failure while closing is also rethrown, so a copy whose buffered bytes could not
            // be flushed is treated as failed.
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

    private String getPhotoAssetPath(int photoIndex) {
        // Index into the full-photo list; the adapter's positions come from the thumbnail list, so
        // both lists must have the same order and length.
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery155181_photo_files);
        // A blank entry gives "", which every caller checks before using the path.
        if (!"".equals(photoFiles[photoIndex])) {
            return "Gallery155181/gallery_809638_678369_155181/" + photoFiles[photoIndex];
        }
        return "";
    }

    private void applyWallpaper(int photoIndex) {
        if (!canSetWallpaper) {
            return;
        }

        // Here the photo goes to other apps through ACTION_ATTACH_DATA; the other branch sets it
        // directly through WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
            // Offer the photo to other apps through the "Set as" chooser.
            if (!canSetWallpaper) {
                return;
            }

            String photoFile = getPhotoAssetPath(photoIndex);
            if (photoFile != "") {
                // Photo is saved in the Pictures directory.
                Uri fileUri = copyPhotoToPictures(photoIndex, canSetWallpaper);

                File file = new File(fileUri.getPath());
                String path = file.getAbsolutePath();
                // Looks up an existing MediaStore row for the copy by its absolute path, because
                // the chooser needs a content URI, not a file path.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);
                Uri contentUri = null;
                // A found row gives a URI such as EXTERNAL_CONTENT_URI plus "/42" for _ID 42.
                if (cursor != null && cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    int id = cursor.getInt(idIndex);
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Without a content URI nothing is offered and no message is shown.
                if (contentUri != null) {

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app picked in the chooser read, and write, the MediaStore entry it
                    // is given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException anf) {
                        // No suitable app found; use the helper's fallback or set the wallpaper directly.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            try {
                                if (photoFile != "") {
                                    // Set before setStream so that the wallpaper change broadcast
                                    // the set causes finds the flag true.
                                    wallpaperPending = true;
                                    InputStream ins = getResources().getAssets().open(photoFile);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(ins);
                                    } finally {
                                        // The stream is closed even when setStream throws, and the
                                        // IOException still reaches the catch below.
                                        ins.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ioe) {
                                // Cleared on failure so that a later, unrelated wallpaper change
                                // does not show the success toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        } else {
            // Basic method on API 8 (Froyo) and below
            String photoFile = getPhotoAssetPath(photoIndex);
            try {
                if (photoFile != "") {
                    // Same ordering as the fallback above: the flag goes up before the wallpaper
                    // is set.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(photoFile);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPhotoSelected(int photoIndex) {
        try {
            // The detail screen is found by class name at run time; if the lookup fails, the tap
            // has no effect.
            Class itemActivity = Class.forName("com.mivorio.dev678369.app809638.Gallery155181_Content");
            Intent intent = new Intent(this, itemActivity);
            // CLEAR_TOP reuses a detail screen already on the back stack instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped position under this key.
            intent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail list, loading images through the
     * shared ImageCache.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        public static final class ThumbnailHolder
                extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu is registered only if at least one action is allowed, so a long
                // press offers no empty menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is made square at the size computed in onCreate, which is
                    // what fills each grid column.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The group id carries the action (1 wallpaper, 3 share) and the item id carries
                // the adapter position. onContextItemSelected reads both and skips NO_POSITION.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        /**
         * Thumbnails come from this list, separate from the full-photo list used for wallpaper and
         * sharing.
         */
        int photoFilesResId = R.array.Gallery155181_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener listener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailWidth, ItemClickListener photoClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Read once here, so the item count stays fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = thumbnailWidth;
            listener = photoClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder h = (ThumbnailHolder) holder;
            if (h != null && h.thumbnail != null) {
                String photoFile;
                photoFile = "Gallery155181/gallery_809638_678369_155181/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(h.thumbnail, photoFile);
                // The tag records the path this view was asked to show; it stays set when the
                // cache has no drawable yet.
                h.thumbnail.setTag(photoFile);
                // The load task goes to the cache with the request; on a cache hit the drawable is
                // shown at once and the tag cleared.
                BitmapDrawable drawable = imageCache.getDrawable(photoFile, loadTask);
                if (drawable != null) {
                    h.thumbnail.setImageDrawable(drawable);
                    h.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and the activity as click listener.
            return new ThumbnailHolder(v, thumbnailSize, listener);
        }
    }

    public Gallery155181() {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery155181_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The shared checker decides whether the parent screen can be reached for the "material"
        // variant.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set when the menu was built.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        {
                            // 2 is the request code onRequestPermissionsResult matches to apply
                            // the wallpaper.
                            permissionRequestCode = 2;
                            selectedIndex = position;
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Shown when the user has already refused once: OK requests the
                                // permission again, while Cancel does nothing.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    String message = getString(R.string.file_save_permission_request);
                                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery155181.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    };
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
                                    builder.setPositiveButton(android.R.string.ok, dialogListener);
                                    builder.setNegativeButton(android.R.string.cancel, dialogListener);
                                    builder.create().show();
                                    return true;
                                } else {
                                    // Same request code as the dialog path, so both end in the
                                    // same result handler.
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                    return true;
                                }
                            } else {
                                // Permission already granted, so the wallpaper is applied right
                                // away with no callback.
                                applyWallpaper(selectedIndex);
                                return true;
                            }
                        }
                    }
                    return true;
                case 2:
                    // Group 2 is consumed with no action.
                    return true;
                case 3:
                    // Share
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoFile = getPhotoAssetPath(position);
                            if (photoFile != "") {
                                // The path after the provider's authority is the asset path;
                                // FileAssetProvider drops the leading slash to open it, and its
                                // image/jpeg type matches the type set here.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + photoFile));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A blank entry leaves nothing to share, so no chooser is started,
                                // though the item still counts as handled.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        // Items without a valid position go to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregister in onDestroy; the receiver only toasts when wallpaperPending
        // is set.
        registerReceiver(wallpaperReceiver, filter);
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery155181_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For a 1080x1920 screen: min(360, 640) = 360, 1080 / 360 = 3 columns, no remainder,
            // so the size stays 360. For 1920x1080: min(640, 360) = 360, 1920 / 360 = 5 with a
            // remainder, so 6 columns of 1920 / 6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Adds a column whenever the width does not divide evenly, so the recomputed size fits
            // the whole width.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // Every item has the same size, so the list's own size does not depend on its
            // contents.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            // The 4.0F spacing is added only for the grid, since a list has no columns to
            // separate.
            if (layoutMode == 1) {
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(photoAdapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The ad is loaded whether or not the grid was found.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the ad into the same container again when a delayed load is triggered.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so it is not left registered after the
        // activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An interrupted request can return an empty result array, which is treated as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored when the menu item was chosen, since this callback
                    // carries none.
                    applyWallpaper(selectedIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the recycler and the ad container that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }
}

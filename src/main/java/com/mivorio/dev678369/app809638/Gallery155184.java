/*
 * Shows the bundled photos as a grid or list of square thumbnails and opens a detail screen when
 * one is tapped. A long press opens a context menu to set the photo as wallpaper or share it.
 * onCreate sizes the thumbnails from the display and wires up PhotoAdapter, whose view holders
 * report taps through ItemClickListener.onPhotoSelected and put the adapter position into each
 * context menu item id. The wallpaper action first secures external storage write permission,
 * keeping the position in selectedPosition so onRequestPermissionsResult can resume it.
 * setAsWallpaper then either streams the asset into WallpaperManager or copies it to the public
 * Pictures folder, registers it with MediaStore and offers an attach-data chooser.
 * wallpaperPending links a direct set to WallpaperReceiver, which confirms success when the system
 * reports a wallpaper change.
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

public class Gallery155184 extends MivorioActivity implements ItemClickListener {

    /**
     * Shared by every instance of this screen; isParentReachable asks it whether the parent screen
     * can be reached.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a storage permission request and passed as the request code from the
     * rationale dialog; onRequestPermissionsResult acts only on code 2.
     */
    int pendingRequestCode;
    /**
     * -1 means not yet resolved; onCreate fills it from the theme once.
     */
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * True only between starting a direct WallpaperManager.setStream call and either the system's
     * wallpaper-changed broadcast or an IOException, so only those sets produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail, derived from the display in onCreate and
     * handed to PhotoAdapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = linear list, 1 = grid
    private int layoutType = 1;
    /**
     * Adapter position chosen for wallpaper, kept so the request can resume after the permission
     * dialog returns.
     */
    private int selectedPosition;
    private Uri savePhotoToPictures(int position, boolean wallpaper) {
        String assetPath = getPhotoAssetPath(position);
        Uri result = null;
        File savedFile = null;
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                // The extension keeps its dot and is taken after the last dot, so "a.b.jpg" gives
                // ".jpg".
                String extension = assetName.substring(assetName.lastIndexOf("."));

                if(wallpaper) {
                    if (assetName == null || "".equals(assetName)) {
                        assetName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        assetName = "wallpaper";
                    }
                } else {
                    if (assetName == null || "".equals(assetName)) {
                        assetName = "image";
                        extension = ".jpg";
                    }
                }

                File picturesFolder;
                // From Froyo on, the platform supplies the public Pictures directory; older builds
                // put together the same location by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder =  new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),File.separator + "Peace Sign Wallpaper");
                } else {
                    picturesFolder =  new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Peace Sign Wallpaper");
                }
                // Create the folder if it doesn't exist
                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }
                String uniquePath = picturesFolder.getAbsolutePath();
                if(uniquePath != null) {
                    // Picks a file name in the folder that does not exist yet, so earlier saves
                    // are never overwritten.
                    uniquePath = uniqueFilePath(uniquePath, assetName, extension);
                }
                if(uniquePath != null) {
                    result = Uri.parse(uniquePath);
                    if (result != null) {
                        savedFile = new File(result.getPath());
                    }
                }
                if (savedFile != null) {
                    final AssetFileDescriptor assetFileDescriptor;
                    try {
                        assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The planned Uri is returned even though nothing was written, and the
                        // failure is shown. setAsWallpaper checks that the file exists before
                        // inserting it into MediaStore.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return result;
                    }
                    try {
                        copyAssetToFile(assetFileDescriptor, savedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so it is not offered either.
                        savedFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return result;
                    }
                    // Asks the media scanner to index the new file so galleries and MediaStore
                    // queries can find it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(mediaScanIntent);
                }

            }
        }
        return result;
    }

    /**
     * Returns a unique path string in the directory provided, with the assetName and extension
     * provided
     */
    private static String uniqueFilePath(String rootPath, String assetName, String extension) {
        String targetName = assetName + extension;
        File targetFile = new File(rootPath, targetName);
        int fileNum = 0;
        while (targetFile.exists()) {
            targetName = assetName + (++fileNum) + extension;
            targetFile = new File(rootPath, targetName);
        }
        return "file://" + rootPath + File.separator + targetName;
    }

    /**
     * Copies the asset in 8 KB chunks and rethrows any IOException after printing it, so the
     * caller can delete the partial file. The buffered output is only fully flushed when it is
     * closed in the finally block, so a failure at close is reported as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, and the last chunk may be shorter than the buffer,
            // which is why only len bytes are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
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
     * Maps a photo index to its path inside the app's assets by prefixing the gallery folder. An
     * empty array entry yields "", which every caller treats as "no photo". PhotoAdapter lists
     * thumbnails from a different array, but the same position indexes both, so entry n of each
     * must describe the same photo.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoAssets = getResources().getStringArray(R.array.Gallery155184_photo_files);
        String assetPath;
        if (!"".equals(photoAssets[index])) {
            assetPath = "Gallery155184/gallery_809638_678369_155184" +
                    "/" + photoAssets[index];
        } else {
            assetPath = "";
        }
        return assetPath;
    }

    /**
     * When false, PhotoViewHolder adds no share item and the share branch of onContextItemSelected
     * does nothing.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads. When false, no wallpaper menu item is offered and
     * setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();
    /**
     * Sets the photo at index as wallpaper. Builds below Gingerbread, when
     * WallpaperHelper.useSetAsChooser is false, write the asset bytes straight into
     * WallpaperManager. Every other case saves a copy to Pictures and hands its MediaStore Uri to
     * a "set as" chooser, falling back to WallpaperHelper or a direct set if no app can take it.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) return;

        boolean withStream = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
            withStream = false;
        }

        if (withStream) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                try {
                    // The flag is raised before setStream so the wallpaper-changed broadcast that
                    // follows is recognised as this request.
                    wallpaperPending = true;
                    InputStream newWallpaper = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(newWallpaper);
                    } finally {
                        // Closed in finally so the asset stream is released even when setStream
                        // throws.
                        newWallpaper.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
         } else if(wallpaperEnabled){
            String assetPath = getPhotoAssetPath(index);

            if(assetPath != "") {
                // wallpaperEnabled is true here, so the copy is saved under the "wallpaper" base
                // name.
                Uri targetUri = savePhotoToPictures(index, wallpaperEnabled);
                File photoFile = new File(targetUri.getPath());
                Uri resultUri = null;
                String filePathName = photoFile.getAbsolutePath();
                // Reuses an existing MediaStore row whose DATA column equals the file path,
                // building a content Uri such as EXTERNAL_CONTENT_URI/42 from its _ID; repeated
                // saves therefore do not add duplicate rows.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePathName}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(
                            cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (photoFile.exists()) {
                    // No row matched, so a new one is inserted for the copied file; when the copy
                    // failed the file is absent and resultUri stays null.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePathName);
                    resultUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Without a MediaStore Uri nothing is launched and no message is shown.
                if (resultUri != null) {
                    Intent wallpaperIntent
                            = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type reaches apps that accept an image to
                    // use elsewhere, such as wallpaper pickers; the grant flags let them open the
                    // content Uri.
                    wallpaperIntent.setDataAndType(resultUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaperIntent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task so the picking app runs outside this
                    // activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        // When no app can handle the chooser, WallpaperHelper's fallback runs if
                        // one exists; otherwise the asset is written directly, as in the stream
                        // route.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        //No default wallpaper picker set
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            try {
                                //No wallpaper picker at all, set the wallpaper directly
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream newWallpaper = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(newWallpaper);
                                        } finally {
                                            newWallpaper.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                //Don't crash
                                return;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name at run time, with the tapped index in the
     * "index_position" extra. CLEAR_TOP closes any activities above an existing instance of it in
     * the task. If that class is absent, the tap does nothing.
     */
    @Override
    public final void onPhotoSelected(int index) {

        Intent contentIntent;

        try {
            contentIntent = new Intent(this, Class.forName("com.mivorio.dev678369.app809638.Gallery155184_Content"));
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, contentIntent);
        } catch (ClassNotFoundException e) {
            // Content activity not included in build
        }
    }

    /**
     * Also used as the toolbar title in onCreate.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery155184_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names read from a resource array, returned to the base activity.
     */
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
        // Delegates to the shared ParentChecker with the key "material".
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
        // The item id carries the adapter position (see onCreateContextMenu); NO_POSITION is
        // used when the row had no position.
        int index = item.getItemId();
        // The group id selects the action: wallpaper, save or share. Unknown groups and rows
        // without a position go to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case PhotoAdapter.MENU_GROUP_WALLPAPER:
                    if (wallpaperEnabled) {
                        // 2 is the only request code onRequestPermissionsResult handles, so it
                        // resumes setAsWallpaper with selectedPosition.
                        pendingRequestCode = 2;
                        selectedPosition = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the user has refused once before, a dialog explains the need
                            // first; only OK repeats the request, and Cancel leaves the wallpaper
                            // unchanged.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener requestListener =
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        return;
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery155184.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingRequestCode);
                                                }
                                            }
                                        };
                                AlertDialog requestDialog = new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setNegativeButton(android.R.string.cancel, requestListener)
                                        .setPositiveButton(android.R.string.ok, requestListener)
                                        .create();
                                requestDialog.show();
                                return true;
                            }

                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);

                            return true;
                        }
                        // Permission is already held, so the wallpaper is set right away.
                        setAsWallpaper(selectedPosition);
                    }
                    return true;
                // Consumed without action; PhotoViewHolder never adds an item in this group.
                case PhotoAdapter.MENU_GROUP_SAVE:
                    return true;
                case PhotoAdapter.MENU_GROUP_SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Shares a content Uri served by the app's FileAssetProvider with the
                            // asset path appended, for example
                            // ".../provider.FileAssetProvider/Gallery155184/gallery_809638_678369_155184/x.jpg".
                            // The type is always image/jpeg whatever the file extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoAssetPath(index);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + assetPath));
                                // Wrapped in a chooser titled share_using so the user picks the
                                // target app each time.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null ) {
                            startActivity(shareIntent);
                            return true;
                        }

                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and released in onDestroy, pairing the receiver with the activity's
        // lifetime.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery155184_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Thumbnails start at a third of the shorter display side, then the column count is
            // rounded up. On 1080x1920: min(360, 640) = 360, 1080/360 = 3 exactly, so 3 columns of
            // 360. On 1920x1080: min(640, 360) = 360, 1920/360 = 5 but 5 < 5.33, so 6 columns.
            thumbnailSize = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Width is recomputed so the columns fill the display width; in the 6-column example
            // each thumbnail becomes 1920/6 = 320 pixels, and any remainder pixels are dropped.
            thumbnailSize = display.getWidth() / columnCount;
            // Item sizes do not depend on adapter content, which lets RecyclerView skip relayout
            // when items change.
            recyclerView.setHasFixedSize(true);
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
            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats this when the base activity
        // requests a later load.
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
        // Pairs with the registerReceiver call in onCreate.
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
        // Request code 2 comes from the wallpaper menu action. It resumes setAsWallpaper only when
        // the first result is a grant; an empty result array, as from an interrupted request, is
        // ignored.
        switch(requestCode) {
            case(2) : {
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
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

        // The layout supplies R.id.recycler and R.id.contentAdLayout used in onCreate; a missing
        // recycler leaves the screen without a list rather than failing.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only for wallpaper sets this activity started directly. The chooser
     * route leaves wallpaperPending false, so it gets no toast here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array and gives each row a tap
     * action and a long-press context menu.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Group ids of the context menu items, matched by onContextItemSelected; the item id
         * itself carries the adapter position.
         */
        public static final int MENU_GROUP_WALLPAPER = 1;
        public static final int MENU_GROUP_SAVE = 2;
        public static final int MENU_GROUP_SHARE = 3;
        private final LayoutInflater inflater;
        /**
         * Shared cache instance that supplies thumbnail drawables.
         */
        private ImageCache imageCache = null;
        int photoFilesResId = R.array.Gallery155184_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

            // The view is tagged with its asset path before the cache is asked. A cached drawable
            // is applied at once and the tag cleared. Otherwise the tag stays set and
            // imageLoadTask, created for this view and asset, is handed to the cache.
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                ImageView target = photoViewHolder.thumbnail;
                String asset = "Gallery155184/gallery_809638_678369_155184/" +
                        photoFiles[position];
                ImageLoadTask imageLoadTask
                        = new ImageLoadTask(target, asset);
                target.setTag(asset);
                BitmapDrawable resultDrawable = imageCache.getDrawable(asset, imageLoadTask);

                if (resultDrawable != null) {
                    target.setImageDrawable(resultDrawable);
                    target.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // Each new row gets the thumbnail size and the click listener, so sizing and click
            // handling are fixed when the view is created.
            return new PhotoViewHolder(layoutInflater.inflate(R.layout.index_grid_entry,
                    viewGroup, false), thumbnailSize, clickListener);
        }

        /**
         * Holds one row's thumbnail and turns taps and long presses into calls carrying the row's
         * current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when wallpaper or share is enabled,
                // so a long press shows nothing when neither is.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of thumbnailSize pixels so the grid columns
                    // line up.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time, not bind time, so it still holds after
                    // items above have moved.
                    int clickedItemIndex = getAdapterPosition();
                    clickListener.onPhotoSelected(clickedItemIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, and onContextItemSelected reads it
                // back as the photo index.
                int clickedItemIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MENU_GROUP_WALLPAPER, clickedItemIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_GROUP_SHARE, clickedItemIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}

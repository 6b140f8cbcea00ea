/*
 * Shows a scrolling grid of photo thumbnails read from bundled assets and offers per-photo
 * actions. Tapping a thumbnail opens a detail screen for that index. Long-pressing opens a context
 * menu whose item id is the adapter position and whose group id picks the action: 1 sets the
 * wallpaper and 3 shares the photo. Setting the wallpaper may first need the storage-write
 * permission, so the chosen index is kept in selectedPosition until onRequestPermissionsResult
 * resumes. The wallpaperPending flag ties a direct WallpaperManager call to the broadcast
 * receiver, which shows the success toast.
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

public class Gallery155188 extends MivorioActivity
        implements ItemClickListener {

    /**
     * -1 marks the colour as not yet resolved; onCreate resolves it only while it is still -1, so
     * it is looked up at most once per instance.
     */
    int themeColor = -1;
    /**
     * Static, so every instance of this activity shares one helper; isParentReachable is its only
     * user here.
     */
    private static ParentChecker navigationHelper = new ParentChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    private int lastPosition = -1;
    /**
     * True only from just before a direct WallpaperManager.setStream call until that call fails or
     * the next wallpaper-changed broadcast arrives. The chooser path never sets it, so no success
     * toast is shown for that path.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * layoutType 1 gives a grid and any other value gives a single-column list; thumbnailSize and
     * columnCount are filled in by onCreate before the adapter is built.
     */
    private int thumbnailSize = 0, columnCount = 0, layoutType = 1;
    /**
     * Static and evaluated once, when the class is first initialised; the static view holder also
     * reads it to decide whether to attach a context menu.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();
    private static boolean canShare = true;
    /**
     * Holds the photo index across an asynchronous permission request, so
     * onRequestPermissionsResult can act on the same photo.
     */
    private int selectedPosition;
    /**
     * Set to 2 before the rationale dialog is shown, because the dialog's OK handler passes it to
     * requestPermissions; 2 is the code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    private static String buildUniqueFileUri(String basePath, String filenameStem, String filenameExt)
    {
        String filename = filenameStem + filenameExt;
        File f = new File(basePath, filename);
        int counter = 0;
        while(f.exists()) {
            counter++;
            filename = filenameStem + counter + filenameExt;
            f = new File(basePath, filename);
        }
        return "file://" + basePath + File.separator + filename;
    }

    /**
     * Copies the asset's bytes into exportFile, creating or overwriting it. IOExceptions are
     * printed and rethrown so the caller can clean up. The copy is complete only after the finally
     * block closes the buffered output stream, which flushes the bytes still held in its buffer.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File exportFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(assetDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(exportFile));
            byte[] buffer = new byte[8192];
            int c;
            // read returns how many bytes it actually filled, and only those c bytes are written,
            // so the last short chunk is not padded with stale buffer contents.
            while ((c = is.read(buffer)) != -1) {
                os.write(buffer, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Uri copyAssetToStorage(int itemIndex, boolean copyForWallpaper) {
        Uri exportUri = null;
        String assetPath = getPhotoPath(itemIndex);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The last segment is the asset's own file name; for ".../rose.jpg" the extension
                // taken from the last dot is ".jpg".
                String filename = assetUri.getLastPathSegment();
                String fileExtension = filename.substring(filename.lastIndexOf("."));
                String filePrefix;
                // Wallpaper copies are named wallpaper, wallpaper1, wallpaper2 and so on, keeping
                // the asset's extension, because buildUniqueFileUri appends the counter.
                if (copyForWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filePrefix = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        filePrefix = "wallpaper";
                        fileExtension = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filePrefix = "image";
                        fileExtension = ".jpg";
                    } else {
                        filePrefix = filename;
                    }
                }
                File exportDir;
                // getExternalStoragePublicDirectory exists only from API 8 (Froyo). Older builds
                // assemble the same Pictures/"Peace Sign Wallpaper" path by hand from the storage
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Peace Sign Wallpaper");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Peace Sign Wallpaper");
                }
                // The folder is created on the first export, together with any missing parent
                // folders.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                String exportPath = exportDir.getAbsolutePath();
                if (exportPath != null) {
                    exportPath = buildUniqueFileUri(exportPath, filePrefix, fileExtension);
                }
                File exportFile = null;
                // The unique URI string is parsed back and its path is used, so the file written
                // is exactly the one the returned Uri names.
                if (exportPath != null) {
                    exportUri = Uri.parse(exportPath);
                    if (exportUri != null) {
                        exportFile = new File(exportUri.getPath());
                    }
                }
                if (exportFile != null) {
                    try {
                        // openFd throws IOException for an asset it can't open as a descriptor,
                        // and that exception lands in the catch below.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetDescriptor, exportFile);
                        // The scan broadcast lets the copy appear in the media library and gain a
                        // MediaStore row, which setAsWallpaper looks up by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(exportUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed so it is not offered, and the failure is shown.
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return exportUri;
    }

    /**
     * Maps a list index to an asset path by prefixing the gallery folder to that entry of the
     * photo_files array; an empty entry yields "". itemIndex must be within the array's bounds.
     * The adapter reads a different array, photo_index_files, so the two arrays must match index
     * by index for a thumbnail to act on its own photo.
     */
    private String getPhotoPath(int itemIndex) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery155188_photo_files);
        String photoPath = "";
        if (!"".equals(photoFiles[itemIndex])) {
            StringBuilder sb = new StringBuilder();
            sb.append("Gallery155188/gallery_809638_678369_155188/");
            sb.append(photoFiles[itemIndex]);
            photoPath = sb.toString();
        }
        return photoPath;
    }

    private void setAsWallpaper(int itemIndex) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(itemIndex);
                    if (photoPath != "") {
                        Uri localTempWallpaper = copyAssetToStorage(itemIndex, canSetWallpaper);
                        File tempWallpaperFile = new File(localTempWallpaper.getPath());
                        String imagePath = tempWallpaperFile.getAbsolutePath();

                        Uri tempMediaUri = null;
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path. The scan started in copyAssetToStorage runs
                        // asynchronously, so the row may not exist yet; in that case the else
                        // branch inserts one that holds only the path.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            tempMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (tempWallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            tempMediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        if (tempMediaUri != null) {
                            Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setWallpaperIntent.setDataAndType(tempMediaUri, "image/*");
                            setWallpaperIntent.putExtra("mimeType", "image/*");

                            // Lets the chosen app read and write the MediaStore entry through the
                            // Uri it receives.
                            setWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ac) {
                                // If no activity can take the chooser, WallpaperHelper's fallback
                                // runs when it reports one. Otherwise the asset itself, not the
                                // exported copy, is streamed into WallpaperManager.
                                if (WallpaperHelper.isFallbackAvailable()) {
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast this call causes is reported as a
                                                // success; it is reset on IOException, so a failure
                                                // shows only the error toast.
                                                wallpaperPending = true;
                                                InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                                } finally {
                                                    // Closed in finally, so the asset stream is released
                                                    // even when setStream throws.
                                                    wallpaperStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On devices before Gingerbread, the asset is applied directly, with the same flag
                // and toast handling as the fallback above.
                String photoPath = getPhotoPath(itemIndex);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Reacts to every wallpaper change but shows the success toast only while wallpaperPending is
     * set, then clears the flag so later changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped position in
     * "index_position". CLEAR_TOP reuses an instance already on the back stack above which other
     * screens are closed. If the class can't be found, the tap does nothing.
     */
    @Override
    public void onPhotoSelected(int position) {
        try {
            Class detailClass = Class.forName("com.mivorio.dev678369.app809638.Gallery155188_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) { }
    }

    /**
     * Provides one grid cell per entry of the photo_index_files array. A thumbnail comes from
     * ImageCache, either at once from memory or later through the ImageLoadTask that is handed to
     * the cache. Being static, it reaches the activity only through the click listener it is
     * given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        int photoFilesResId = R.array.Gallery155188_photo_index_files;
        private ItemClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = itemSize;
            clickListener = itemClickListener;
        }

        /**
         * Each holder forwards taps as adapter positions and attaches a context menu only when at
         * least one menu action is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener itemClickListener) {
                super(itemView);
                clickListener = itemClickListener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is forced to a square of itemSize pixels on each side, which
                    // is the width onCreate computed per column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (this.clickListener != null) {
                    int clickedPosition = getAdapterPosition();
                    this.clickListener.onPhotoSelected(clickedPosition);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int clickedPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, clickedPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, clickedPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The path is set as the view's tag before the cache lookup and cleared when a
            // drawable comes back at once, so the tag stays set only while the image must come
            // from the load task.
            if (viewHolder != null) {
                PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
                if (photoHolder.thumbnail != null) {
                    StringBuilder photoFilePathBuilder = new StringBuilder();
                    photoFilePathBuilder.append("Gallery155188/gallery_809638_678369_155188/");
                    photoFilePathBuilder.append(photoFiles[position]);
                    String photoPath = photoFilePathBuilder.toString();
                    ImageLoadTask imageTask = new ImageLoadTask(photoHolder.thumbnail, photoPath);
                    photoHolder.thumbnail.setTag(photoPath);
                    // A null result leaves the view unchanged here; the load task handed to the
                    // cache covers that case.
                    BitmapDrawable drawable = imageCache.getDrawable(photoPath, imageTask);
                    if (drawable != null) {
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the cell itself; the parent
            // is passed only so the layout parameters are resolved.
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup,false);
            return new PhotoViewHolder(rootView, this.thumbnailSize, this.clickListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that onCreateContextMenu stored.
        int contextItemIndex = item.getItemId();
        // NO_POSITION comes from getAdapterPosition, or from an item this activity didn't add;
        // either way it goes to the default handling.
        if (contextItemIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
         }
        switch (item.getGroupId()) {
            case 1:
            {
                if (canSetWallpaper) {
                    // Both values are stored before any permission request, so the permission
                    // callback can resume with the same photo.
                    this.permissionRequestCode = 2;
                    this.selectedPosition = contextItemIndex;
                    // With the permission already granted, the wallpaper is set at once. Otherwise
                    // either the rationale dialog or a direct request follows, and both deliver
                    // code 2 to onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show the explanation in a dialog; the permission is
                            // requested again when the user confirms it.

                            String writeRationale = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery155188.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            // OK requests the permission again; Cancel only closes the dialog, so
                            // the wallpaper is not set.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(writeRationale)
                                    .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
                                    .create()
                                    .show();
                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);

                        }
                    } else {
                        setAsWallpaper(this.selectedPosition);
                    }
                }
            }
            break;

            case 2:
                break;

            case 3:
            {
                Intent shareIntent = null;
                if (canShare) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String imagePath = getPhotoPath(contextItemIndex);
                    if (imagePath != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + imagePath));
                        String shareTitle = getString(R.string.share_using);
                        shareIntent = Intent.createChooser(sendIntent, shareTitle);
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                // Returning true marks the menu item as consumed so it is not passed on.
                return true;
            }
            default: return super.onContextItemSelected(item);
        }
        // The wallpaper group and group 2 end here and also count as handled.
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
                // The same string resource is used as the toolbar title in onCreate.
                return getString(R.string.Gallery155188_activity_title);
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
    protected void onStart() {
                super.onStart();
            }
    @Override
    protected void onResume() {
                super.onResume(); 
            }
    @Override
    protected void onPause() {
                super.onPause();
            }
    @Override
    protected void onStop() {
                super.onStop();
            }

    @Override
    public String[] getParentClassNamesArray() {
                return getResources().getStringArray(R.array.activity_000_classes);
            }

    @Override
    protected boolean isParentReachable() {
                // Delegates to the static helper shared by all instances, passing the current
                // activity.
                return navigationHelper.isReachable(this, "material");
            }
    @Override
    protected boolean isToolbarEnabled() {
                return true;
            }
    @Override
    protected void setContentView() {
                // The layout must provide the recycler and contentAdLayout views that onCreate
                // looks up.
                setContentView(R.layout.photo_index_main);
            }
    @Override
    protected boolean isDetailActivity() {
                return false;
            }

    @Override
    public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);

                // Registered before the grid is built, so wallpaper changes are heard as soon as
                // the activity exists.
                IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
                this.registerReceiver(wallpaperReceiver, wallpaperIntentFilter);


                // The resolved colour is kept for the life of this instance.
                if (themeColor == -1) {
                    themeColor = ThemeResolver.resolveThemeColor(this);
                }

                setToolbarTitle(R.string.Gallery155188_activity_title);
                
                this.recyclerView = findViewById(R.id.recycler);
                if (this.recyclerView != null) {

                    // Fit a whole number of square thumbnails across the screen width
                    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    // Rounds the column count up and then shrinks the cells to fill the width. On
                    // a 1080x1920 display, min(360, 640) = 360, 1080/360 = 3 columns and the cells
                    // are 360 wide. On a 1920x1080 display the start is 360, 1920/360 = 5 is below
                    // 5.33, so there are 6 columns of 320.
                    this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
                    this.columnCount = display.getWidth() / thumbnailSize;
                    if(this.columnCount < (double) display.getWidth() / thumbnailSize) {
                        this.columnCount++;
                    }
                    this.thumbnailSize = display.getWidth() / this.columnCount;

                    // The item count comes from a fixed resource array, so the adapter's contents
                    // never change the RecyclerView's own size.
                    this.recyclerView.setHasFixedSize(true);
                    switch (this.layoutType) {
                        case 0:
                            this.layoutManager = new LinearLayoutManager(this);
                            break;
                        case 1:
                            // The grid uses the column count computed above, which matches the
                            // cell width passed to the adapter.
                            this.layoutManager = new GridLayoutManager(this, this.columnCount);
                            break;
                        default:
                            this.layoutManager = new LinearLayoutManager(this);
                    }

                    this.recyclerView.setLayoutManager(this.layoutManager);

                    this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);

                    if (this.layoutType == 1) {
                        // Spacing is added only in grid mode, because the list mode has a single
                        // column.
                        this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
                    }
                    this.recyclerView.setAdapter(this.photoAdapter);
                }
                // The ad goes into contentAdLayout; onDelayedAdLoad repeats the same load for
                // delayed ads.
                LinearLayout adLayout = findViewById(R.id.contentAdLayout);
                AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
                super.onDelayedAdLoad();
                LinearLayout adLayout = findViewById(R.id.contentAdLayout);
                AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 comes from both request sites in onContextItemSelected. A denial or a cancelled
        // request, which returns empty arrays, leaves the wallpaper unchanged; any other code goes
        // to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.selectedPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

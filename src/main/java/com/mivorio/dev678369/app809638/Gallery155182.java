/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open a photo, share
 * it, or set it as wallpaper. onCreate sizes square cells from the display and gives PhotoAdapter
 * the asset file list. Taps reach onPhotoSelected through ItemClickListener, and long presses
 * build a context menu whose chosen item comes back to onContextItemSelected. Setting a wallpaper
 * first gets storage permission, then copies the asset into a public Pictures folder, registers it
 * with MediaStore and offers a "set as" chooser, falling back to WallpaperManager. The
 * wallpaperPending flag links setWallpaper with the receiver registered in onCreate, which
 * confirms the change with a toast.
 */
package com.mivorio.dev678369.app809638;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery155182 extends MivorioActivity implements ItemClickListener {

    /**
     * Computed once when the class loads and shared by every instance and by the view holders,
     * which offer the wallpaper menu item only while it is true.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();
    /**
     * Always true as written; together with wallpaperEnabled it decides whether holders register
     * for context menus at all.
     */
    private static boolean shareEnabled = true;
    private static ParentChecker parentHelper = new ParentChecker();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    /**
     * -1 means not resolved yet; onCreate fills it from the theme only in that case.
     */
    int themeColor = -1;
    /**
     * Set to 2 before the rationale dialog, so its OK button requests with the same code that
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    private int lastIndex = -1;
    /**
     * Row whose wallpaper action is waiting on the permission answer; onRequestPermissionsResult
     * reads it back.
     */
    private int pendingPosition;
    /**
     * True while a wallpaper set through WallpaperManager is in progress, so the receiver only
     * shows a toast for changes this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of a square cell; onCreate computes it before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;
    private Uri saveImageToPictures(int photoIndex, boolean isWallpaper){
        final String assetPath = getPhotoPath(photoIndex);
        // A blank entry in the photo file array means there is nothing to copy.
        if (assetPath ==  ""){
            return null;
        }
        String fileName;
        String extension;
        Uri photoUri = Uri.parse(assetPath);
        if (photoUri != null) {
            fileName = photoUri.getLastPathSegment();
            // The extension keeps its leading dot, so it can be appended directly to any base
            // name.
            extension = fileName.substring(fileName.lastIndexOf("."));
        } else {
            return null;
        }
        // All wallpaper copies share one base name, so repeated saves differ only by the counter
        // that uniqueFileUri adds.
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
            } else {
                extension = ".jpg";
            }
            fileName = "wallpaper";
        }
        else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
        }
        File targetFolder;
        String targetUri = null;
        // From Froyo on, the public Pictures directory comes from Environment. Earlier releases
        // build the same kind of path by hand under the external storage root. In both cases
        // mkdirs creates any missing parent folders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetFolder = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Peace Sign Wallpaper"
            );
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
        }
        else{
            targetFolder = new File(Environment
                    .getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Peace Sign Wallpaper"  );
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
        }
        String folderUri = targetFolder.getAbsolutePath();
        if (folderUri != null){
            targetUri = uniqueFileUri(folderUri, fileName ,extension);
        }
        Uri targetMediaUri = null;
        File targetFile = null;
        if (targetUri != null){
            targetMediaUri =  Uri.parse(targetUri);
            if (targetMediaUri != null){
                // The File is rebuilt from the URI's path, so the copy and the returned URI point
                // at the same place.
                targetFile = new File(targetMediaUri.getPath());
            }
        }
        if (targetFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(assetPath) , targetFile);
		        // Asks the media scanner to index the new file, so it shows up in galleries and
		        // can later be found by its path in MediaStore.
		        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetMediaUri));
            } catch (IOException e){
                e.printStackTrace();
                // Removes the partly written file so a broken image is not left in the folder.
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return targetMediaUri;
    }
    // Appends a counter to the name until no file of that name exists in the folder.
    private static String uniqueFileUri(String targetDir, String fileName, String ext) {
        File f = new File(targetDir, fileName +  ext);
        String newName = fileName +  ext;
        int n = 0;
        while (f.exists()) {
            n++;
            newName = fileName + n +  ext;
            f = new File(targetDir, newName);
        }
        return "file://" + targetDir + File.separator + newName;
    }
    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Both streams are
     * closed in finally whether or not the copy fails. Any IOException, from copying or from
     * closing, is printed and passed on to the caller.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void copyAssetToFile(AssetFileDescriptor assetFD , File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte [8192];
            in = new BufferedInputStream(assetFD.createInputStream()); 
            out = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            while((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException x) {
                x.printStackTrace();
                throw x;
            }
        }
    }

    /**
     * Maps a position to its asset path under the gallery folder, or to "" when that entry of the
     * photo file array is blank. The array is indexed directly, so photoIndex must be within its
     * bounds.
     */
    private String getPhotoPath(int photoIndex) {
        String [] photoFileNames = getResources().getStringArray(R.array.Gallery155182_photo_files);
        if (!"".equals(photoFileNames[photoIndex])){
            return "Gallery155182/gallery_809638_678369_155182/" + photoFileNames[photoIndex];
        } else {
            return "";
        }
    }
    /**
     * Sets the photo at photoIndex as the wallpaper. On Gingerbread and later, or when
     * WallpaperHelper asks for it, the photo is saved to Pictures and offered to other apps
     * through a "set as" chooser. Otherwise the asset stream goes straight to WallpaperManager.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaper(int photoIndex){
        if (!wallpaperEnabled){
            return;
        }
        String assetPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
            if (!wallpaperEnabled){
                return;
            }
            assetPath = getPhotoPath(photoIndex);
            if (assetPath ==  ""){
                return;
            }
            // wallpaperEnabled is true at this point, so the copy is saved under the wallpaper
            // name.
            final Uri uri = saveImageToPictures(photoIndex, wallpaperEnabled);
            final File f = new File(uri.getPath());
            final String path = f.getAbsolutePath();
            final ContentResolver cr = getContentResolver();
            Uri mediaUri = null;
            // Looks for a MediaStore row whose DATA column equals the saved file's absolute path;
            // a match gives a content URI built from its _ID.
            final Cursor cursor = cr.query(
		            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{path}, null
            );
            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                mediaUri = Uri.withAppendedPath(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id)
                );
            } else if (f.exists()) {
                // The file is on disk but has no row yet, so a row holding only its path is
                // inserted; this gives the chooser a content URI rather than a file URI.
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                mediaUri = cr.insert(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                values
                );
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
            if (mediaUri != null) {
	            // ACTION_ATTACH_DATA with an image type lists apps that can take the image, such
	            // as wallpaper setters; the grant flags let the chosen app access the content URI.
	            Intent editImageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			    editImageIntent.setDataAndType(mediaUri,"image/*");
			    editImageIntent.putExtra("mimeType", "image/*");
	            editImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	            Intent chooser = Intent.createChooser(editImageIntent, getString(R.string.set_as_chooser_title));
	            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
			        startActivity(chooser);
                } catch(ActivityNotFoundException anf) {
                    // When no app accepts the image, WallpaperHelper's fallback runs if one is
                    // available; otherwise the asset is set directly through WallpaperManager.
                    if (WallpaperHelper.isFallbackAvailable()) {
                        WallpaperHelper.runFallback(this);
                    }
                    else {
                        try {
                            if (assetPath == "") {
                                return;
                            }
                            // The flag is set before setStream, so the ACTION_WALLPAPER_CHANGED
                            // broadcast that follows finds it set and shows the success toast.
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(assetPath);
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            try {
                                wm.setStream(is);
                            } finally {
                                is.close();
                            }

                            getActivityTitleForAnalytics();

                        } catch (IOException e) {
                            // Cleared on failure so that a later wallpaper change made elsewhere
                            // does not show a success toast.
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException e) {
                        }
                    }
                }

            }
        }
        else {
            // Older releases set the asset directly and use the same pending-flag handshake with
            // the receiver.
            assetPath = getPhotoPath(photoIndex);
            if (assetPath == "") {
                return;
            }
            wallpaperPending = true;
            try {
                InputStream is = getResources().getAssets().open(assetPath);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                try {
                    wm.setStream(is);
                } finally {
                    is.close();
                }
		        getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, loading its class by name and passing the
     * position in the index_position extra. CLEAR_TOP closes any screens above an existing
     * instance of that screen in the task. If the class cannot be loaded, nothing opens.
     */
    @Override
    public void onPhotoSelected(final int photoIndex) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev678369.app809638.Gallery155182_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException x) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery155182_activity_title);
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
        // The shared ParentChecker decides, using the "material" key, whether the parent screen
        // can be reached.
        return parentHelper.isReachable(this, "material");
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
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 sets the wallpaper, 3 shares. NO_POSITION means the holder had no
        // valid position.
        final int pos = item.getItemId();
        if (pos == RecyclerView.NO_POSITION){
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Permission is requested only when it is missing; when it is already granted,
                // control leaves the if and reaches setWallpaper below. With wallpaper disabled,
                // the item is consumed and nothing happens.
                if (wallpaperEnabled){
                    permissionRequestCode = 2;
                    pendingPosition = pos;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // If the user has refused before, a dialog explains why first, and only
                        // its OK button asks again; Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                    Gallery155182.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode
                                            );
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                        // Returns now; the wallpaper is set later from onRequestPermissionsResult
                        // if permission is granted.
                        return true;
                    }
                }
                else {
                    return true;
                }
                setWallpaper(pos);
                return true;

            // Group 2 is consumed without any action.
            case 2:
                return true;

            // Shares the photo by giving other apps, through a chooser, a content URI whose path
            // is the asset path, served by the app's file asset provider.
            case 3:
                if (!shareEnabled) {
                    return true;
                }
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    final String assetPath = getPhotoPath(pos);
                    if (assetPath ==  ""){
                        shareIntent = null;
                    }
                    else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + assetPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    return true;
                }
                // A blank asset entry leaves no intent to start; break still reports the item as
                // handled.
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so WallpaperReceiver hears wallpaper changes for the whole life of the
        // activity.
        IntentFilter intentToReceiveFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentToReceiveFilter);
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery155182_activity_title);
	
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null){
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        final Display display = wm.getDefaultDisplay();
	        // Cells aim for a third of the shorter screen side. The column count is then rounded
	        // up to fill the width, and the cell size is recomputed from it. For 1000x1200 pixels:
	        // min(333, 400) = 333, and 1000/333 = 3, but 3 < 3.003, so there are 4 columns of
	        // 1000/4 = 250. For 1080x1920 the result stays at 3 columns of 360.
	        thumbnailSize = Math.min(display.getWidth()/ 3 , display.getHeight() / 3);
	        columnCount = display.getWidth() / thumbnailSize;
	        if (columnCount < (double) display.getWidth() / thumbnailSize) {
		        columnCount++;
	        }
	        thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
	        // default shares the list branch, so any layoutType other than 1 gives a single
	        // column.
	        switch (layoutType){
		        default:
		        case 0:
			        layoutManager = new LinearLayoutManager(this);
			        break;
		        case 1:
			        layoutManager = new GridLayoutManager(this, columnCount);
			        break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1){
                // Only the grid layout gets spacing between cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // The ad container is filled here on creation and filled again in onDelayedAdLoad.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this , contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this,contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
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
        // Request code 2 is the wallpaper storage request. A grant resumes setWallpaper for the
        // row saved in pendingPosition, and a denial drops the action. Other codes go to the
        // superclass.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast once for each wallpaper set started on this screen, then clears the
     * flag; changes that arrive while the flag is down are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail for each entry in the photo index file array. Its positions are
     * also used as indexes into the full-size array in getPhotoPath, so both arrays are read at
     * the same position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String [] photoFiles;
        private int thumbnailSize;
        int photoFilesArrayId = R.array.Gallery155182_photo_index_files;
        private ItemClickListener listener;
        /**
         * Holds one grid cell; it passes taps to the listener as the adapter position and builds
         * the long-press menu.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;
            public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // With both actions turned off, no context menu is offered at all.
                if (wallpaperEnabled || shareEnabled){
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params make every thumbnail a square of the computed size.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }
            @Override
            public void onClick(View v) {
                if (listener != null){
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }
            @Override
            public void onCreateContextMenu(
                    ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo ctxtMenuInfo ) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Only enabled actions get items, so the menu can hold two, one or no entries
                // under its title.
                if (wallpaperEnabled){
                    menu.add(1 , position , 0 , R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled){
                    menu.add(3 , position , 0 , R.string.photo_context_menu_share);
                }
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, listener);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Thumbnails come from the index file array, under the same asset folder as
                    // the full-size photos.
                    final String assetPath = "Gallery155182/gallery_809638_678369_155182/" + photoFiles[position];
                    ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                    // The tag is set to the path before the cache lookup and cleared only when the
                    // cache returns a drawable at once. A view that is still tagged therefore did
                    // not get its image straight from the cache, and the load task was handed the
                    // view and path.
                    viewHolder.thumbnail.setTag(assetPath);
                    BitmapDrawable drawable = imageCache.getDrawable(assetPath, loadTask);
                    if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
        /**
         * Reads the thumbnail file list once; getItemCount returns its length, so an empty array
         * gives an empty grid.
         */
        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = size;
            this.listener = listener;
        }
        @Override
        public int getItemCount() {
            return photoFiles.length;
        }
    }
}

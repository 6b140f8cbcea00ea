/*
 * Shows a fixed set of photos bundled as app assets in a swipeable pager, one fragment per page,
 * and lets the user toggle captions, share a photo or set it as wallpaper. The photo file names,
 * titles and captions come from parallel string-array resources indexed by pager position, and
 * getPhotoPath and the adapter both add the same asset folder prefix. A wallpaper request first
 * passes a storage-permission check. It then either streams the asset straight into
 * WallpaperManager, or exports it to the public Pictures folder, registers it in MediaStore and
 * offers a "set as" chooser. A receiver registered in onCreate shows a success toast only while
 * settingWallpaper is raised, and the caption state survives recreation under the "CaptionState"
 * bundle key.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Also listens to its own ViewPager, so page scrolls and selections push the current caption state
 * onto the pages that become visible.
 */
public class Gallery155181_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable
     * queries it with the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedPosition = -1;
    /**
     * Gates reading the "index_position" extra in onCreate; it is true and never reassigned in
     * this class.
     */
    private boolean useIndexPosition = true;
    /**
     * Evaluated once when the activity is constructed. It gates the wallpaper options item, the
     * wallpaper context-menu entry and both branches of setWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * One receiver instance, registered in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on IOException or by
     * the first WALLPAPER_CHANGED broadcast, so only this activity's own wallpaper changes produce
     * the success toast.
     */
    private boolean settingWallpaper = false;
    /**
     * Field initializers run in declaration order, so this copies captionsEnabled (true) declared
     * above; onCreate and onRestoreInstanceState may overwrite it before pages are built.
     */
    private boolean showCaptions = this.captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * Set to 2 by setWallpaperWithPermission and read by the rationale dialog's listener;
     * onRequestPermissionsResult only acts on code 2.
     */
    private int permissionRequestCode;

    /**
     * Copies the photo asset into the public Pictures folder under a name that does not exist yet,
     * then asks the media scanner to index it. A destination URI is returned even when the copy
     * throws (the partial copy is removed and the failure shown), so callers must check that the
     * file exists before using it. Returns null only when there is no photo path.
     */
    private Uri exportPhotoToGallery(int imageIndex, boolean forWallpaper) {
        String photoPath = getPhotoPath(imageIndex);
        File destinationFile = null;
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String lastPathSegment = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. "sunset.png" gives ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" with the source extension, so
                // repeated exports yield wallpaper.png, wallpaper1.png and so on.
                if (forWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                File directory;
                // The public Pictures directory API exists from API 8; older builds build the same
                // folder path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Peace Sign Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Peace Sign Wallpaper");
                }
                // Creates the folder and any missing parents the first time a photo is exported.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = Gallery155181_Content.getUniqueFileUri(absolutePath, lastPathSegment, extension);
                }
                Uri destinationUri = absolutePath != null ? Uri.parse(absolutePath) : null;
                if (destinationUri != null) {
                    destinationFile = new File(destinationUri.getPath());
                }
                if (destinationFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException and the catch branch deletes the
                        // destination file and shows the failure toast.
                        Gallery155181_Content.copyAsset(getResources().getAssets().openFd(photoPath), destinationFile);
                        // The scan request is asynchronous, so MediaStore may not list the file
                        // yet when setWallpaper queries it; setWallpaper inserts a row itself in
                        // that case.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                        return destinationUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return destinationUri;
                    }
                }
                return destinationUri;
            }
        }
        return null;
    }

    /**
     * Streams an asset into a file, creating or overwriting it. On any failure it closes whichever
     * streams were opened and rethrows the original throwable. If a close fails in that path, the
     * close IOException is thrown instead. Java's precise rethrow lets the Throwable pass while
     * only IOException is declared.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // An 8192-byte buffer: a 20,000-byte asset is copied in reads of 8192, 8192 and 3616
            // bytes before read returns -1.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        // Closing the buffered output stream flushes its last partial buffer to disk; without this
        // close the tail of the file would be missing.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream extra is a content URI made from the file asset
     * provider authority plus the asset path. The MIME type is always image/jpeg whatever the
     * file's extension. Returns null when sharing is off or the index has no photo path.
     */
    private Intent createShareIntent(int imageIndex) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent;
        if (this.shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(imageIndex);
            if (photoPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + photoPath));
            } else {
                intent = null;
            }
        } else {
            intent = null;
        }
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" for an index outside the array or a blank entry, e.g. index 3 of a three-entry
     * array. Otherwise it returns the asset folder prefix plus the file name. Callers test for
     * that empty result before opening anything.
     */
    private String getPhotoPath(int imageIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery155181_photo_files);
        return (imageIndex < 0 || imageIndex >= photoFiles.length || "".equals(photoFiles[imageIndex])) ? "" : "Gallery155181/gallery_809638_678369_155181/" + photoFiles[imageIndex];
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, both the current page and the page to its right can be visible, so both
     * receive the caption state without animation. For the last page, position + 1 is out of range
     * and setFragmentCaptions ignores it.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        setFragmentCaptions(position, this.showCaptions, false);
        setFragmentCaptions(position + 1, this.showCaptions, false);
    }

    /**
     * The pager's activeView is reset on every page change before the newly selected page gets the
     * current caption state.
     */
    @Override
    public final void onPageSelected(int position) {
        this.viewPager.activeView = null;
        setFragmentCaptions(position, this.showCaptions, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery155181_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other style id from
     * the superclass is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery155181_Content.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu, because every entry there uses item
     * id 0. Group 1 sets the wallpaper and group 3 shares the current page. Group 2 is consumed
     * without action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent shareIntent = createShareIntent(currentItem);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * The order matters here. showCaptions must be settled before the adapter creates fragments,
     * because getItem copies it into each new page. The adapter must be attached before
     * setCurrentItem so that the requested index can be applied.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery155181_activity_title);
        // A saved state without the key defaults to showing captions; a fresh start uses
        // captionsEnabled.
        this.showCaptions = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // The 16dp margin becomes 32 px on a density of 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.useIndexPosition) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or -1 leaves the pager on page 0. setCurrentItem with false jumps
            // straight to the page without scrolling through the pages before it.
            int indexPosition = extras != null ? extras.getInt("index_position", -1) : -1;
            if (indexPosition != -1) {
                this.viewPager.setCurrentItem(indexPosition, false);
            }
        }
        // Ad loading is repeated in onDelayedAdLoad into the same layout container.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Adds only the enabled actions, each under its own group id (1 wallpaper, 3 share), which
     * onContextItemSelected uses to tell them apart.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the menu resource, then removes the captions and wallpaper items when those
     * features are disabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added after inflation rather than from the menu resource, always on the
            // toolbar.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Retries the content ad into the same container as onCreate.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
     * relies on the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Captions toggles the shared flag. The visible page animates the change, and the other pages
     * get it without animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                this.showCaptions = !this.showCaptions;
                int currentItem = this.viewPager.getCurrentItem();
                setFragmentCaptions(currentItem, this.showCaptions, true);
                // Update the other cached pages without animating them.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment;
                    // Pages without a live weak reference are skipped. When recreated, they get
                    // the new state from getItem, which passes showCaptions.
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    } else {
                        fragment = null;
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.showCaptions, false);
                    }
                }
                return true;
            case R.id.share:
                // Shares the page currently shown by the pager.
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 comes from setWallpaperWithPermission, either directly or from the rationale
     * dialog's positive button; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was cancelled. Only a grant uses the
                // current page as wallpaper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Restores the caption flag again, defaulting to true when the key is absent, before the
     * superclass restores the view hierarchy.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption flag under the same "CaptionState" key that onCreate and
     * onRestoreInstanceState read.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.showCaptions);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The photo_main layout must contain the pager and contentAdLayout views that onCreate looks
     * up.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Sets the photo at imageIndex as wallpaper by one of two routes. On very old platforms it
     * streams the asset straight into WallpaperManager. Otherwise it exports the photo, resolves a
     * MediaStore content URI for it and starts an ACTION_ATTACH_DATA chooser. If no activity can
     * take the chooser, it uses the helper fallback when available, or else the direct stream.
     */
    private void setWallpaper(int imageIndex) {
        if (this.wallpaperEnabled) {
            // Old platforms without chooser support set the wallpaper stream directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
                String photoPath = getPhotoPath(imageIndex);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the WALLPAPER_CHANGED broadcast that
                        // follows shows the success toast through the receiver.
                        this.settingWallpaper = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.settingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (this.wallpaperEnabled) {
                String photoPath = getPhotoPath(imageIndex);
                if (photoPath != "") {
                    // wallpaperEnabled is true on this path, so the export is named "wallpaper"
                    // plus the source extension.
                    Uri exportedUri = exportPhotoToGallery(imageIndex, this.wallpaperEnabled);
                    Uri uri;
                    File file = new File(exportedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for a MediaStore row whose _data column equals the exported file's
                    // absolute path. When a row is found, the content URI is built from its _id,
                    // e.g. _id 42 gives EXTERNAL_CONTENT_URI/42.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    // With no row yet, a row is inserted only if the export actually produced a
                    // file. After a failed copy the file is gone, uri stays null and nothing more
                    // happens beyond the toast already shown by the export.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (file.exists()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_data", absolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            uri = null;
                        }
                    } else {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The read and write URI grants let the receiving app open the MediaStore
                        // entry.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.isFallbackAvailable()) {
                                WallpaperHelper.runFallback(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.settingWallpaper = true;
                                        InputStream stream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e2) {
                                        this.settingWallpaper = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException e3) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Has three outcomes. With storage permission already granted it sets the wallpaper at once.
     * If the user denied it before and a rationale is due, it shows a dialog first. Otherwise it
     * asks directly, and the answer arrives in onRequestPermissionsResult under code 2.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // The same listener serves both dialog buttons; only the positive button
                        // requests the permission.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery155181_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery155181_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                // OK and Cancel share one listener, which only requests the permission for the
                // positive button.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // The literal 2 matches the code stored in permissionRequestCode just above and the
            // case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Ignores indexes outside the adapter's range. instantiateItem returns the page's existing
     * fragment when it already has one, otherwise it creates one through getItem. Either way the
     * adapter override records a weak reference to it.
     */
    private void setFragmentCaptions(int fragmentIndex, boolean enabled, boolean animate) {
        if (fragmentIndex >= 0 && fragmentIndex < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, fragmentIndex);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(enabled, animate);
            }
        }
    }

    // Returns a file:// URI for a name in the directory that does not exist yet.
    private static String getUniqueFileUri(String directory, String baseName, String extension) {
        // Counts upward until a free name is found: with wallpaper.jpg and wallpaper1.jpg present,
        // the result uses wallpaper2.jpg.
        int i = 0;
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast, but only while
     * settingWallpaper is raised. It lowers the flag after the first broadcast, so later changes
     * from other apps stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery155181_Content.this.settingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery155181_Content.this.settingWallpaper = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo entry. FragmentStatePagerAdapter destroys
     * off-screen fragments and keeps their saved state. fragmentRefs lets the activity reach
     * fragments that are still alive without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. Entries are overwritten or cleared but never removed, so a key
         * can map to an empty reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Clearing the reference makes the caption loop in onOptionsItemSelected skip the
         * destroyed page.
         */
        @Override
        public final void destroyItem(ViewGroup group, int position, Object object) {
            super.destroyItem(group, position, object);
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        /**
         * Re-reads the file array on each call, so the page count always equals the number of
         * photo file entries.
         */
        @Override
        public final int getCount() {
            return Gallery155181_Content.this.getResources().getStringArray(R.array.Gallery155181_photo_files).length;
        }

        /**
         * The title and caption arrays must have at least as many entries as the file array, or
         * indexing by position throws. Each new page takes the current showCaptions value.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery155181_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery155181_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery155181_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery155181_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery155181/gallery_809638_678369_155181/" + files[position],
                            titles[position], captions[position], Gallery155181_Content.this.showCaptions,
                            Gallery155181_Content.this.imageCache);
                }
            }
            return null;
        }

        /**
         * Every instantiation, including one that returns a cached fragment, replaces the stored
         * reference for that position with one to the fragment returned now.
         */
        @Override
        public final Object instantiateItem(ViewGroup group, int position) {
            Object object = super.instantiateItem(group, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
}

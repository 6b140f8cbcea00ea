/*
 * Displays the photos listed in the Gallery155182_photo_files array in a ViewPager, loading them
 * from assets with one PhotoViewerFragment per entry, and adds wallpaper, share and caption-toggle
 * actions. Each asset path is a fixed folder prefix plus the array entry, built the same way by
 * getPhotoPath and the adapter's getItem. Caption visibility lives in captionsVisible: new
 * fragments receive it when they are created, live ones get it through applyCaptionState and the
 * adapter's weak fragmentCache, and it is saved under "CaptionState". Wallpaper requests go
 * through setWallpaperWithPermission, then onRequestPermissionsResult when a grant is needed, then
 * setAsWallpaper. The WallpaperReceiver, registered in onCreate and unregistered in onDestroy,
 * shows a toast once a pending wallpaper change is reported.
 */
package com.mivorio.dev678369.app809638;

import android.Manifest.permission;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 Activity that shows the gallery photos in a ViewPager. Also adds certain common features
 such as context menu, share button, wallpapers, etc.
 **/
public class Gallery155182_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    int pendingIndex = -1;
    /**
     * When true, onCreate reads the "index_position" intent extra and opens the pager at that page
     * instead of the first.
     */
    private boolean applyIndexFromIntent = true;
    /**
     * Starts false when DeviceUtils reports wallpapers as restricted. It then hides the
     * context-menu entry and the options-menu item, and makes setAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();
    /**
     * Gates the share context entry, the share options item and createShareIntent, which returns
     * null while this is false.
     */
    private boolean shareEnabled = true;
    /**
     * Starting value for captionsVisible when there is no saved state. When false,
     * onCreateOptionsMenu also removes the captions toggle item.
     */
    private boolean captionsEnabledDefault = true;

    PhotoViewPager pager;

    PhotoPagerAdapter pagerAdapter;
    /**
     * Static, so every instance of this activity shares one checker for isParentReachable.
     */
    private static MivorioActivity.ParentChecker parentHelper = new MivorioActivity.ParentChecker();
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery155182_activity_title);
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Any style id other than the two unpinned variants passes through unchanged.
        int resId = super.getDetailOverridesResId();

        // Photo details always use the pinned variant of the style
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED. It toasts only when this activity started a direct
     * WallpaperManager change, so wallpaper changes made elsewhere pass silently.
     */
    final private class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that one change produces one toast, even if the system broadcasts
                // again.
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set true just before WallpaperManager.setStream and reset on IOException. The receiver reads
     * it and clears it.
     */
    private boolean wallpaperPending = false;

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Set to 2 before each request, the same code that onRequestPermissionsResult matches and that
     * the non-rationale branch passes as a literal.
     */
    private int permissionRequestCode;

    private Uri saveImageToPictures(int index, boolean isWallpaper)
    {
        Uri uri;
        File tempFile;
        String photoPath = getPhotoPath(index);
        uri = null;
        Uri savedUri =  null;
        if (photoPath != "") {
            uri = Uri.parse(photoPath);

            String destPath = null;
            tempFile = null;

            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension includes the dot, so "a.jpg" gives ".jpg".
                String extName = fileName.substring(fileName.lastIndexOf("."));


                String prefix = "image";

                // For wallpapers the base name becomes "wallpaper" and the source extension is
                // kept, so "a.png" is saved as wallpaper.png, or wallpaper1.png if that exists.
                if (isWallpaper) {
                    prefix = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        fileName = prefix;
                    } else {
                        fileName = prefix;
                        extName = ".jpg";
                    }

                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = prefix;
                        extName = ".jpg";
                    }
                }

                File photoDir = null;
                // From FROYO on, the public Pictures directory comes from the platform. Older
                // versions build the same layout by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Peace Sign Wallpaper");

                } else {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Peace Sign Wallpaper");
                }
                // mkdirs creates any missing parent folders. Its result is not checked, so a
                // failure shows up later as an IOException during the copy.
                if (!photoDir.exists()) {
                    photoDir.mkdirs();

                }

                destPath = photoDir.getAbsolutePath();

                if (destPath != null) {
                    destPath = uniqueFilePath(destPath, fileName, extName);
                }

                if (destPath != null) {
                    savedUri = Uri.parse(destPath);
                    if (savedUri != null) {
                        String path = savedUri.getPath();
                        tempFile = new File(path);
                    }
                }
                if (tempFile != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath),tempFile);

                        // Update the Gallery app
                        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
                        // Without this broadcast the new file would not appear in gallery apps,
                        // and the MediaStore lookup in setAsWallpaper could find no row.
                        sendBroadcast(mediaIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        tempFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }


        }
        return savedUri;
    }

    // Returns a unique file path inside outDir based on baseFileNamePart (and a counter)
    private static String uniqueFilePath(String outDir, String baseFileNamePart, String fileExtension)
    {
        String outFileName = baseFileNamePart + fileExtension;
        File outFile = new File(outDir, outFileName);
        int i = 0;

        while (outFile.exists())
        {
            outFileName = baseFileNamePart + ++i + fileExtension;
            outFile = new File(outDir, outFileName);
        }

        return "file://" + outDir + File.separator + outFileName;
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE because setAsWallpaper may copy the asset into shared Pictures
     * storage. With the permission granted it proceeds at once. Otherwise it requests it, first
     * showing a rationale dialog if the system asks for one, and the work continues in
     * onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        int checkPermission;
        permissionRequestCode = 2;
        checkPermission = ContextCompat.checkSelfPermission(this,
                permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which)
                    {
                        // Cancel does nothing further, so the wallpaper is not set and no request
                        // is made.
                        if (which != DialogInterface.BUTTON_POSITIVE)
                            return;

                        ActivityCompat.requestPermissions(Gallery155182_Content.this, new String[] {
                                permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {
                        permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 2 is the one used by setWallpaperWithPermission. Other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted. That case and a denial
                // both leave the wallpaper unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * Overwritten in onCreate and onRestoreInstanceState from saved state, and read by getItem
     * when new fragments are created.
     */
    private boolean captionsVisible = captionsEnabledDefault;
    /**
     * Out-of-range indexes are ignored, so callers may pass position + 1 at the last page.
     * instantiateItem returns the existing fragment when there is one and refreshes its
     * fragmentCache entry.
     */
    private void applyCaptionState(int index, boolean visible, boolean animate)
    {
        if (index < 0 || index >= pagerAdapter.getCount())
            return;

        // Update captions
        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
        if (fragment != null)
            fragment.setCaptionVisible(visible, animate);
    }

    // ViewPager callbacks
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Applies the current caption state, without animation, to this page and the one after it.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    // ViewPager callbacks
    @Override
    public final void onPageScrollStateChanged(int state)
    {
        // no-op
    }

    /**
     * Copies an asset (which doesn't exist in a filesystem) into a real file,
     * so that it can be handed to external intents that take files as input.
     */
    private static void copyAssetToFile(AssetFileDescriptor in, File outFile) throws IOException {

        // Both streams start null so the finally block closes only those that were actually
        // opened.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(in.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));

            int readCount = 0;
            // read returns -1 at end of stream. Each chunk is written with its real length,
            // because the last chunk is usually shorter than the 8192-byte buffer.
            while ((readCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and then rethrown, so the caller still sees the failure and
            // can delete the partial file.
            throw e;
        } finally {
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
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND of type image/jpeg. Its stream points at the
     * FileAssetProvider content Uri for the asset path, so the image is served from assets without
     * being copied to disk. Returns null when sharing is disabled or the index has no photo.
     */
    private Intent createShareIntent(int index)
    {
        Intent shareIntent = null;

        if (shareEnabled)
        {
            shareIntent = null;

            if(shareEnabled){
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");


                String filePath = getPhotoPath(index);
                if (filePath!="") {

                    Uri shareUri = Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" +filePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                }else{
                    shareIntent = null;
                }
            }

            // Create the appropriate chooser
            if (shareIntent != null)
            {
                String chooserTitle = getString(R.string.share_using);
                shareIntent = Intent.createChooser(shareIntent, chooserTitle);
            }
        }

        return shareIntent;
    }

    /**
     * Example: with files[0] = "a.jpg", index 0 gives
     * "Gallery155182/gallery_809638_678369_155182/a.jpg". A negative index, an out-of-range index
     * or an empty entry gives "".
     */
    private String getPhotoPath(int index) {
        String [] files = getResources().getStringArray(R.array.Gallery155182_photo_files);
        String result = "";
        if ((index >= 0) && index < files.length
                && !"".equals(files[index])) {
            StringBuilder sb = new StringBuilder();
            sb.append("Gallery155182").append("/").append("gallery_809638_678369_155182").append("/");
            sb.append(files[index]);
            result =sb.toString();
        }
        return result;
    }


    /**
     * Uses one of two routes. Below GINGERBREAD, unless WallpaperHelper asks for the chooser, it
     * streams the asset straight into WallpaperManager. Otherwise it saves a copy in Pictures,
     * gets a MediaStore content Uri for it and offers an ATTACH_DATA "set as" chooser. If no app
     * handles that chooser, it uses WallpaperHelper's fallback when one is available and the
     * direct stream otherwise.
     */
    private void setAsWallpaper(int index)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser() ) {
            if (wallpaperEnabled) {
                String filePath = getPhotoPath(index);
                if (filePath != "")
                    try {


                        // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by
                        // this call produces the success toast.
                        wallpaperPending = true;
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        InputStream inStream = this.getResources().getAssets().open(filePath);
                        try {
                            wpm.setStream(inStream);
                        } finally {
                            inStream.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
            }
        }else{
            if (wallpaperEnabled) {


                String filePath = getPhotoPath(index);
                if (filePath != "") {
                    // wallpaperEnabled is true here, so the copy gets the "wallpaper" base name.
                    Uri destUri = saveImageToPictures(index, wallpaperEnabled);
                    Uri contentUri = null;


                    File file = new File(destUri.getPath());
                    String filePathName = file.getAbsolutePath();


                    // Looks up an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path, so an already indexed file is reused instead of
                    // inserted again.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{ filePathName }, null);


                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));


                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePathName);

                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(contentUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");


                        // Receiving apps need read access to the content Uri. NEW_TASK lets the
                        // chooser run in its own task.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String chooserTitle = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(wallpaperIntent, chooserTitle);
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);


                        } catch (ActivityNotFoundException ex) {
                            // No app handles ATTACH_DATA, so the helper's fallback is tried first
                            // and direct WallpaperManager streaming is used last.
                            if (WallpaperHelper.isFallbackAvailable()) {
                                WallpaperHelper.runFallback(this);
                            } else {

                                try {
                                    if (filePath != "")
                                        try {


                                            wallpaperPending = true;
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            InputStream inStream = this.getResources().getAssets().open(filePath);
                                            try {
                                                wpm.setStream(inStream);
                                            } finally {
                                                inStream.close();
                                            }
                                            getActivityTitleForAnalytics();

                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }

                                } catch (NullPointerException e) {

                                }
                            }
                        }
                    }
                }
            }
        }

    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // ViewPager reports the current page, so the position selects which photo the menu action
        // uses.
        int selectedPosition = pager.getCurrentItem();
        if(selectedPosition != -1) {
            // The group id identifies the selected action
            switch (item.getGroupId()) {

                case 1:
                    // Option to set image as wallpaper
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;
                // Group 2 is consumed without any action.
                case 2: {
                    return true;
                }

                case 3: {
                    // Show share link option
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(selectedPosition);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }

                    return true;
                }
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }



    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery155182_activity_title);

        // Retrieve the earlier caption settings
        captionsVisible = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledDefault);

        // Must be set before setAdapter, because getItem hands imageCache to every new fragment.
        imageCache = ImageCache.getInstance(this);

        // Register receivers
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Each created instance registers once.
        this.registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);


        // Converts 16dp to pixels. For example, a display density of 2.0 gives 32 px of gap
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        int indexPosition = -1;
        // Check to see whether the caller wants to jump to a certain photo
        if (applyIndexFromIntent) {
            // Check for intent to show a particular index of the images instead of the first
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no jump was requested, and the pager stays on page 0.
                indexPosition = extras.getInt("index_position", -1);
            }


            if (indexPosition != -1) {

                // false jumps without a scroll animation, so the chosen photo appears immediately.
                pager.setCurrentItem(indexPosition, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static checker with the "material" key.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }


    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each entry uses item id 0, so onContextItemSelected tells the entries apart by group id:
        // 1 is wallpaper and 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        int id=0;


        if (wallpaperEnabled) {

                menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
        }
        // Extra Menu Items, if applicable

        if (shareEnabled)
            menu.add(3, id, 0, R.string.photo_context_menu_share);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Items are removed after inflation, so the menu resource can list every option and the
        // flags trim it.
        if (menu != null)
        {
            if (!captionsEnabledDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add Share and button if needed
        if (shareEnabled)
        {
            // Added in code with the R.id.share id so onOptionsItemSelected can match it next to
            // the inflated items.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Load ads into the content ad layout of this activity
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;

            case R.id.captions:
            {
                // Toggle captions
                captionsVisible = !captionsVisible;

                // Set the current fragment first (most significant to user)
                int currentIndex = pager.getCurrentItem();
                applyCaptionState(currentIndex, captionsVisible, true);

                // Other fragments that are still cached
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    // Entries may be cleared by destroyItem or by garbage collection. Those pages
                    // get the new state from getItem when they are recreated.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                    if (ref != null)
                        cached = ref.get();
                    PhotoViewerFragment currentFragment = (PhotoViewerFragment) cached;

                    // Skip the current fragment because it's been already updated
                    if (i == currentIndex || currentFragment == null)
                        continue;

                    currentFragment.setCaptionVisible(captionsVisible, false);
                }
                return true;
            }

            case R.id.share:
                // Uses the current page, so the shared image is the one on screen.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Retrieve the earlier caption settings
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The key "CaptionState" is read back in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(savedInstanceState);

        // Save caption state
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }


    // ViewPager callbacks
    @Override
    public final void onPageSelected(int position)
    {
        // Clears the pager's activeView reference before the newly selected page is brought to the
        // current caption state.
        pager.activeView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments and keep only their state.
     * fragmentCache therefore holds weak references by position, so the activity can reach live
     * fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // The key stays in the map with a cleared reference, which callers read as no live
            // fragment.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null)
                ref.clear();
        }

        @Override
        public final int getCount() {
            // Reads the resource array on every call. The page count is the number of photo file
            // entries, including empty ones.
            return getResources().getStringArray(R.array.Gallery155182_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            if(res != null){

                String [] paths = res.getStringArray(R.array.Gallery155182_photo_files);
                String [] titles = res.getStringArray(R.array.Gallery155182_photo_titles);
                String [] captions = res.getStringArray(R.array.Gallery155182_photo_captions);



                if (paths != null && titles != null && captions != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Gallery155182").append("/").append("gallery_809638_678369_155182").append("/");
                    sb.append(paths[position]);

                    // captionsVisible is read when the fragment is created, so pages built after a
                    // toggle start in the current state.
                    return PhotoViewerFragment.newInstance(sb.toString(), titles[position], captions[position], captionsVisible, imageCache);
                }
            }



            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns an existing fragment when one is attached, so the cache entry
            // is refreshed on every call, including the calls from applyCaptionState.
            Object obj = super.instantiateItem(container, position);

            if (obj != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null)
                    ref.clear();

                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    /**
     * Set in onCreate before setAdapter and passed to every fragment created by getItem.
     */
    private ImageCache imageCache;



}

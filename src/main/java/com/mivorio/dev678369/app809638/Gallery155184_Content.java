package com.mivorio.dev678369.app809638;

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
 * Photo gallery viewer activity
 */
public class Gallery155184_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  //==================================================================================
  // Private members
  //==================================================================================

  private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

  /**
   * The pager widget, which handles animation and allows swiping horizontally to access previous
   * and next photos.
   */
  PhotoViewPager viewPager;

  /** Pager adapter instance is pointed to by the ViewPager instance */
  PhotoPagerAdapter adapter;

  int selectedIndex = -1;

  /** Set this to true to use "index_position" intent parameter to set the start photo */
  private boolean useIntentIndex = true;

  /**
   * Evaluated once when the activity is constructed. It gates the menus and setAsWallpaper.
   */
  private boolean wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();

  private boolean shareEnabled = true;

  private int permissionRequestCode;

  //==================================================================================
  // Constants
  //==================================================================================

  // Runtime permissions, only relevant for Android M and above
  private static final int PHOTO_VIEWER_WALLPAPER_PERMISSION_REQUEST = 2;

  /**
   * Must stay declared above captionsVisible. Field initializers run in order, so captionsVisible
   * would otherwise copy false. It also decides whether the captions menu item is kept.
   */
  private boolean captionsDefault = true;

  private static final String CAPTION_DATA = "CaptionState";

  /**
   * A single instance is kept so the same object can be unregistered in onDestroy.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  /**
   * Set only on the WallpaperManager path, so the chooser path never produces the success toast.
   */
  private boolean wallpaperSetPending = false;
  //==================================================================================

  private boolean captionsVisible = captionsDefault;

  /**
   * Assigned in onCreate before the adapter exists. getItem hands it to every fragment.
   */
  private ImageCache imageCache = null;

  //==================================================================================
  // Inner classes
  //==================================================================================

  /**
   * Receiver for the wallpaper changed event. Displays an acknowledgment when a wallpaper
   * set through the wallpaper manager has been applied.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The broadcast arrives for any wallpaper change. The flag limits the toast to changes this
      // activity started.
      if (wallpaperSetPending) {
        // A wallpaper has been set through the wallpaper manager, not the chooser
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Reset so that each set shows one toast.
        wallpaperSetPending = false;
      }
    }
  }

  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps a position to the last fragment instantiated there. This lets the caption toggle reach
     * loaded pages without creating new ones. Weak references let destroyed fragments be
     * collected.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs =
      new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * The count comes from the file array only. The title and caption arrays must be at least as
     * long, because getItem indexes all three by the same position.
     */
    @Override
    public int getCount() {
      // Get the list of photo files
      return getResources().
        getStringArray(R.array.Gallery155184_photo_files).length;
    }

    @Override
    public Fragment getItem(int index) {
      // Set the data for the fragment
      Resources resources = getResources();
      if (resources == null) {
        return null;
      }
      String[] photoFiles = resources.
        getStringArray(R.array.Gallery155184_photo_files);
      String[] photoTitles = resources.
        getStringArray(R.array.Gallery155184_photo_titles);
      String[] photoCaptions = resources.
        getStringArray(R.array.Gallery155184_photo_captions);

      if (photoFiles == null || photoTitles == null || photoCaptions == null) {
        return null;
      }

      // This prefix must match getPhotoPath so that viewing, sharing and exporting use the same
      // asset. The current caption state is passed so newly created pages follow the toggle.
      return PhotoViewerFragment.newInstance(
        "Gallery155184/gallery_809638_678369_155184/" + photoFiles[index],
        photoTitles[index],
        photoCaptions[index],
        captionsVisible,
        imageCache);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object item = super.instantiateItem(container, position);
      if (item != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
          // Ensure any old instances are cleared
          ref.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The map entry is kept after destroy, so later lookups find a cleared reference and get
      // null.
      super.destroyItem(container, position, object);
      // Ensure the reference is cleared
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }
  }
  //==================================================================================
  // Base class overrides
  //==================================================================================

  @Override
  protected int getDetailOverridesResId() {
    int superId = super.getDetailOverridesResId();
    int newId = superId;
    // Unpinned detail styles are swapped for their pinned counterparts. Any other style is passed
    // through unchanged.
    if (superId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      newId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (superId == R.style.DetailOverrides_UnpinnedNoImage) {
      newId = R.style.DetailOverrides_PinnedNoImage;
    }
    return newId;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
     return getString(R.string.Gallery155184_activity_title);
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  //==================================================================================
  // Activity overrides
  //==================================================================================

  /*
   * Android 6 runtime permissions
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    // Only the wallpaper request code is handled here. Any other code goes to the base class.
    switch (requestCode) {
      case PHOTO_VIEWER_WALLPAPER_PERMISSION_REQUEST:
        // Returned from request permissions, if successful perform the action
        if (grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Call the actual method now
            setAsWallpaper(viewPager.getCurrentItem());
          }
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setToolbarTitle(R.string.Gallery155184_activity_title);
    // A missing key defaults to visible. This uses the same key and default as
    // onRestoreInstanceState.
    if (savedInstanceState != null) {
      this.captionsVisible = savedInstanceState.getBoolean(CAPTION_DATA, true);
    } else {
      this.captionsVisible = captionsDefault;
    }
    imageCache = ImageCache.getInstance(this);

    // Register the receiver
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    // Create an adapter that when requested, will return a fragment representing an object in
    // the collection.
    //
    // ViewPager and its adapters use support library fragments, so we must use
    // getSupportFragmentManager.
    adapter = new PhotoPagerAdapter(getSupportFragmentManager());

    this.viewPager = findViewById(R.id.pager);

    // A little space between pages in pixels
    this.viewPager.setPageMargin((int) TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

    // Set up the ViewPager, attaching the adapter.
    this.viewPager.setAdapter(adapter);
    this.viewPager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      // See if the intent has an extra named "index_position"
      Bundle extras = getIntent().getExtras();
      int pos = -1;
      if (extras != null) {
        pos = extras.getInt("index_position", -1);
      }
      // -1 means the extra is absent, so the pager keeps its initial page.
      if (pos != -1) {
        this.viewPager.setCurrentItem(pos, false);
      }
    }
    /*
     * Advertising
     */
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
      AdSettings.Placement.CONTENT);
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
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregister the receiver
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    if (state != null) {
      this.captionsVisible = state.getBoolean(CAPTION_DATA, true);
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      savedInstanceState.putBoolean(CAPTION_DATA, captionsVisible);
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Group ids are the dispatch key in onContextItemSelected: 1 for wallpaper and 3 for share.
    // The item id is 0 for both.
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    final int position = this.viewPager.getCurrentItem();
    if (position == -1) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case 1:
        // Wallpaper
        if (wallpaperEnabled) {
          // wallpaperEnabled is checked again here. The item is consumed even when the action is
          // disabled.
          setWallpaperWithPermission();
        }
        return true;
      case 2:
        return true;
      case 3:
        // Share
        if (shareEnabled) {
          Intent shareIntent = createShareIntent(position);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        return true;
    }
    return super.onContextItemSelected(item);
  }

  /** Displays the options menu */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    // Manage visibility if required
    if (menu != null) {
      if (!captionsDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    // Add separate menu for sharing (outside the overflow)
    if (shareEnabled) {
      // Share is added in code rather than in the menu resource so it always shows as an action.
      MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Set optional icon
        if (item != null) {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int position = this.viewPager.getCurrentItem();
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        // Wallpaper
        setWallpaperWithPermission();
        return true;
      case R.id.share:
        Intent shareIntent = createShareIntent(position);
        startActivity(shareIntent);
        return true;
      case R.id.captions:
        // Toggle all captions
        captionsVisible = !captionsVisible;
        // Toggle captions for the current (active) fragment
        // pages aren't always loaded in, so don't call getItem()
        int index = this.viewPager.getCurrentItem();
        // Update caption state for captions
        setFragmentCaptions(index, captionsVisible, true);
        // Don't bother trying to set caption state for non-instantiated fragments
        // ViewPagers usually have a position either side loaded, and we have set it to
        // update on viewpager animation, so this will be pretty accurate.
        for (int i = 0; i < adapter.getCount(); i++) {
          // The map can hold cleared references or no entry at all. Null fragments are skipped,
          // and the current index is skipped because it was already updated with animation.
          Fragment fragment = null;
          WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
          if (ref != null) {
            fragment = ref.get();
          }
          PhotoViewerFragment f;
          f = (PhotoViewerFragment)fragment;
          if (i != index && f != null) {
            // Fragment exists, set its state (no animation, so faster)
            f.setCaptionVisible(captionsVisible, false);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  //==================================================================================
  // ViewPager.OnPageChangeListener
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Updates both the current page and the next one while scrolling, so a page sliding into view
    // already shows the current caption state.
    setFragmentCaptions(position, captionsVisible, false);
    setFragmentCaptions(position + 1, captionsVisible, false);
  }

  // ViewPager.OnPageChangeListener
  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageSelected(int position) {
    this.viewPager.activeView = null;
    setFragmentCaptions(position, captionsVisible, false);
  }

  //==================================================================================
  // Private methods
  //==================================================================================

  /**
   * Copies a specified asset to the specified file (used to set the wallpaper)
   * @param assetFile AssetFileDescriptor. The asset to copy
   * @param toFile File. Destination for the copy
   * @throws IOException Thrown if the copy operation fails
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFile, File toFile)
    throws IOException {
    // Copies the asset in 8 KB chunks until read returns -1. Any IOException from the copy or from
    // closing is logged and rethrown to the caller.
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      is = new BufferedInputStream(assetFile.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(toFile));
      int byteRead;
      while ((byteRead = is.read(buffer)) != -1) {
        os.write(buffer, 0, byteRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e; // Allow this to be handled by the caller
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

  /**
   * Returns null when sharing is disabled or the position has no photo. Otherwise the asset path
   * is appended to the provider authority, e.g.
   * ".../FileAssetProvider/Gallery155184/gallery_809638_678369_155184/a.jpg".
   */
  private Intent createShareIntent(final int position) {
    if (!shareEnabled) {
      return null;
    }
    Intent intent = null;
    if (shareEnabled) {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String path = getPhotoPath(position);
        if (path != "") {
          intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
            "content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + path));
        } else {
          intent = null;
        }
    }
    if (intent != null) {
      // Always display the chooser!
      intent = Intent.createChooser(intent, getString(R.string.share_using));
    }
    return intent;
  }

  /**
   * Requests the storage permission if it has not been granted yet, then sets the current
   * photo as wallpaper.
   */
  private void setWallpaperWithPermission() {
    // Stored in a field because the dialog listener reads it later. It must match the case handled
    // in onRequestPermissionsResult.
    permissionRequestCode = PHOTO_VIEWER_WALLPAPER_PERMISSION_REQUEST;
    // The file is saved to external storage before it is set as wallpaper
    // Check if permission has been granted
    if (ContextCompat.checkSelfPermission(this,
      android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
      != PackageManager.PERMISSION_GRANTED) {
      // Display the rationale to the user for this request
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Show an explanation to the user using an alert dialog
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery155184_Content.this,
                    new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode); // Set in this method
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
          }
        };
        // The same listener serves both buttons and tells them apart by its which argument.
        new AlertDialog.Builder(this)
          .setMessage(message)
          .setPositiveButton(android.R.string.ok, listener) // Yes
          .setNegativeButton(android.R.string.cancel, listener) // No
          .create()
          .show();
      } else {
        // Request a set of permissions with a system dialog
        ActivityCompat.requestPermissions(this,
            new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            PHOTO_VIEWER_WALLPAPER_PERMISSION_REQUEST);
      }
    } else {
      // Permission already granted, set the wallpaper now
      setAsWallpaper(this.viewPager.getCurrentItem());
    }
  }

  /**
   * Copies the photo at the given position to the public pictures directory
   * and returns the file URI of the copy.
   */
  private Uri exportPhoto(final int position, final boolean isWallpaper) {
    String photoPath = getPhotoPath(position);
    if (photoPath == "") {
      return null;
    }
    Uri exportPhotoUri = Uri.parse(photoPath);
    if (exportPhotoUri == null) {
      return null;
    }
    // For "dir/beach.jpg" this gives name "beach.jpg" and extension ".jpg"; the extension keeps
    // its dot.
    String nameWithExtension = exportPhotoUri.getLastPathSegment();
    String name = nameWithExtension;
    String extension = nameWithExtension.substring(
      nameWithExtension.lastIndexOf("."));
    if (isWallpaper) {
      // Use "wallpaper" as the name to differentiate
      if (nameWithExtension != null && !"".equals(nameWithExtension)) {
        name = "wallpaper";
        extension = nameWithExtension.substring(
          nameWithExtension.lastIndexOf("."));
      } else {
        name = "wallpaper";
        extension = ".jpg";
      }
    } else {
      if (nameWithExtension == null || "".equals(nameWithExtension)) {
        name = "image" ;
        extension = ".jpg";
      }
    }
    // Build the directory for photo gallery
    File picturesDir = null;
    // API 8 and above use the public pictures directory. Older versions build the same Pictures
    // path under the storage root by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      picturesDir = new File(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES), File.separator + "Peace Sign Wallpaper");
    } else {
      //noinspection deprecation
      picturesDir = new File(Environment.getExternalStorageDirectory() +
        File.separator + "Pictures" + File.separator + "Peace Sign Wallpaper");
    }
    if (!picturesDir.exists()) {
      picturesDir.mkdirs();
    }
    String filePath = picturesDir.getAbsolutePath();

    if (filePath != null) {
      filePath = uniqueFilePath(filePath, name, extension);
    }
    Uri uri = null;
    File file = null;
    if (filePath != null) {
      // Set up file descriptor
      uri = Uri.parse(filePath);
      if (uri != null) {
        file = new File(uri.getPath());
      }
    }
    if (null != file) {
      // The file name created. Now save to the file from the assets
      try {
        // openFd needs the asset to be stored uncompressed in the package. An IOException here is
        // logged and shown, a partial copy is removed, and the computed uri is still returned.
        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
        copyAssetToFile(afd, file);
        // Notify Android that a new image is available
        sendBroadcast(new Intent(
          Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
      } catch (IOException e) {
        e.printStackTrace();
        file.delete();
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
    return uri;
  }

  /**
   * Returns "" for positions outside the array, such as -1 or getCount(), and for empty entries.
   * Callers treat "" as no photo.
   */
  private String getPhotoPath(final int position) {
    String[] photoFiles = getResources().
      getStringArray(R.array.Gallery155184_photo_files);
    if (position < 0 || position >= photoFiles.length ||
      "".equals(photoFiles[position])) {
      return "";
    }
    return "Gallery155184/gallery_809638_678369_155184/" + photoFiles[position];
  }

  private static String uniqueFilePath(final String filePath,
                                       final String name,
                                       final String extension) {
    String suggestedName = name + extension;
    File f = new File(filePath, suggestedName);
    int counter = 0;
    while (f.exists()) {
      counter++;
      suggestedName = name + counter + extension;
      f = new File(filePath, suggestedName);
    }
    String finalName = filePath + File.separator + suggestedName;
    return "file://" + finalName;
  }

  /* Updates the caption state of the fragment at the given index */
  private void setFragmentCaptions(final int index,
                                   final boolean visible,
                                   final boolean animate) {
    // The bounds check lets callers pass position + 1 on the last page, or -1, without effect.
    if (index >= 0 && index < adapter.getCount()) {
      PhotoViewerFragment f;
      // instantiateItem returns the fragment already held for this index, or builds one through
      // getItem and records it in fragmentRefs. This is why getItem is not called directly.
      f = (PhotoViewerFragment)adapter.instantiateItem(
        this.viewPager, index);
      if (f != null) {
        f.setCaptionVisible(visible, animate);
      }
    }
  }

  // Set wallpaper from file within assets
  private void setAsWallpaper(final int position) {
    // There are two paths. Old devices without chooser support stream the asset straight to
    // WallpaperManager. All others export a file, find or create its MediaStore row and offer an
    // attach-data chooser.
    if (!wallpaperEnabled) {
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
      !WallpaperHelper.useSetAsChooser()) {
      String photoPath = getPhotoPath(position);
      if (photoPath == "") {
        return;
      }
      try {
        // The flag is set before setStream so the broadcast triggered by the change finds it true.
        // It is reset on failure.
        wallpaperSetPending = true;
        // Acknowledgment handled by our own receiver
        InputStream stream = getResources().getAssets().open(photoPath);
        WallpaperManager wm = WallpaperManager.getInstance(this);
        try {
          wm.setStream(stream);
        } finally {
          stream.close();
        }
        getActivityTitleForAnalytics();
      } catch (IOException e) {
        wallpaperSetPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    } else {
      if (!wallpaperEnabled) {
        return;
      }
      File file = null;
      Uri uri = null;
      String photoPath = getPhotoPath(position);
      if (photoPath == "") {
        return;
      }
      // wallpaperEnabled is true past the guard above, so the export is named "wallpaper" plus the
      // asset's extension.
      uri = exportPhoto(position, wallpaperEnabled);
      file = new File(uri.getPath());
      String imagePath = file.getAbsolutePath();
      ContentResolver cr = getContentResolver();
      Uri contentUri = null;
      // Basic reverse lookup to see if the file is registered
      Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{MediaStore.Images.Media._ID},
        MediaStore.Images.Media.DATA + "=? ",
        new String[]{imagePath}, null);  // Could specify an order for the cursor
      if (cursor != null && cursor.moveToFirst()) {
        // Get the contentUri of the entry
        int id = cursor.getInt(
          cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          String.valueOf(id));
      } else if (file.exists()) {
        // Add the image to the system image database
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        // A row is inserted only if the exported file actually exists.
        contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
      if (cursor != null) {
        cursor.close();
      }
      if (null != contentUri) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Lets the receiving app read the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooseIntent = Intent.createChooser(
          intent,
          getString(R.string.set_as_chooser_title));
        // The chooser is started with NEW_TASK.
        chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try {
          startActivity(chooseIntent);
        } catch (ActivityNotFoundException e) {
          // Reached when no activity handles the chooser. The helper fallback is tried first, then
          // a direct WallpaperManager set from the asset.
          if (WallpaperHelper.isFallbackAvailable()) {
            WallpaperHelper.runFallback(this);
          } else {
            try {
              if (photoPath == "") {
                return;
              }
              try {
                // No chooser available, use the wallpaper manager
                wallpaperSetPending = true;
                InputStream stream = getResources().getAssets().open(photoPath);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                try {
                  wm.setStream(stream);
                } finally {
                  stream.close();
                }
                getActivityTitleForAnalytics();
              } catch (IOException ex) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
            } catch (NullPointerException ex) {
              // Ignored, the wallpaper is not set
            }
          }
        }
      }
    }
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    /*
 	 * Advertising
 	 */
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
        AdSettings.Placement.CONTENT);
  }
}

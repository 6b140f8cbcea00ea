/*
 * Shows a swipeable pager of photos packaged as app assets. Each page is a PhotoViewerFragment
 * built from resource arrays of file names, titles and captions that share the same index. The
 * options and context menus toggle captions, share the current photo through a content provider
 * URI, or set it as wallpaper. Setting the wallpaper first checks the external storage write
 * permission; applyWallpaper then either streams the asset straight to WallpaperManager or saves a
 * copy to the public Pictures folder, registers it with the media store and offers a "set as"
 * chooser. Caption visibility is one flag shared by all pages, kept in the saved instance state.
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

public class Gallery155188_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Shared by all instances of this activity; isParentReachable asks it whether the parent
	 * screen can be reached.
	 */
	private final static MivorioActivity.ParentChecker parentHelper = new MivorioActivity.ParentChecker();

	int selectedIndex = -1;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	/**
	 * When true, onCreate jumps straight to the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed once per instance from the device restriction check; when false, the wallpaper menu
	 * items are removed and applyWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before this activity changes the wallpaper, so the receiver shows its toast only
	 * for changes this activity started; reset on failure or after the toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Caption visibility shared by every page; saved under "CaptionState" and restored in onCreate
	 * and onRestoreInstanceState.
	 */
	private boolean captionsShown = captionsEnabledByDefault;

	/**
	 * onRequestPermissionsResult handles only code 2, which setWallpaperWithPermission stores here
	 * before any request.
	 */
	private int permissionRequestCode;

	/**
	 * Obtained in onCreate and handed to every PhotoViewerFragment the adapter creates.
	 */
	private ImageCache imageCache = null;

	/**
	 * Listens for the system wallpaper-changed broadcast; a change that arrives while a set is
	 * pending is reported as success.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri saveImageFile(int position, boolean forWallpaper) {
		// Get the path for the photo.
		final String photoPath = getPhotoPath(position);

		if (photoPath == "") {
			return null;
		}

		final Uri sourceUri = Uri.parse(photoPath);

		if (sourceUri == null) {
			return null;
		}

		final String lastPathSegment = sourceUri.getLastPathSegment();

		String fileName = lastPathSegment;
		// Keeps everything from the last dot, so "a.b.png" gives ".png".
		String fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

		// With forWallpaper the base name becomes "wallpaper" and the asset's extension is kept,
		// so "sky.png" yields "wallpaper.png", then "wallpaper1.png" on the next call.
		if (forWallpaper)
		{
			if (lastPathSegment != null && !"".equals(lastPathSegment)) {
				fileName = "wallpaper";
				fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
			}
			else {
				fileName = "wallpaper";
				fileExtension = ".jpg";
			}
		}
		else if (lastPathSegment == null || "".equals(lastPathSegment)) {
			fileName = "image";
			fileExtension = ".jpg";
		}

		final File directory;

		// API 8 and later have an accessor for the public Pictures directory; older releases build
		// the same path from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			directory = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), File.separator + "Peace Sign Wallpaper");
		}
		else {
			directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
					File.separator + "Peace Sign Wallpaper");
		}

		// The result of mkdirs is not checked; if the folder cannot be created, opening the output
		// file raises IOException, which the copy below handles.
		if (!directory.exists()) {
			directory.mkdirs();
		}

		String filePath = directory.getAbsolutePath();

		if (filePath != null) {
			filePath = uniqueFilePath(filePath, fileName, fileExtension);
		}

		final Uri fileUri;

		File file = null;

		if (filePath != null) {
			fileUri = Uri.parse(filePath);

			if (fileUri != null) {
				file = new File(fileUri.getPath());
			}
		} else {
			fileUri = null;
		}

		if (file != null) {
			try {
				// openFd takes the path relative to the assets root, the same form getPhotoPath
				// builds.
				copyAssetToFile(getResources().getAssets().openFd(photoPath), file);

				// The scan broadcast asks the media store to index the new file; applyWallpaper
				// still inserts the row itself if its query misses.
				final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
				sendBroadcast(intent);

				return fileUri;
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed so it is not offered, and the failure is shown.
				file.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return fileUri;
	}

	private static String uniqueFilePath(String filePath, String name, String extension) {
		// Locates a filename that doesn't exist.


		String fullName = name + extension;

		File file = new File(filePath, fullName);

		int i = 0;

		while (file.exists()) {
			i++;

			fullName = name + i + extension;

			file = new File(filePath, fullName);
		}

		return "file://" + filePath + File.separator + fullName;
	}

	/**
	 * Streams the asset in 8 KB chunks into file, overwriting any existing content, and closes
	 * both streams in finally; any IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			final byte[] buffer = new byte[8192];

			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int read;

			// read returns -1 at end of stream; only the bytes actually read are written, so the
			// last short chunk is not padded.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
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
	 * Sets the current page as wallpaper if WRITE_EXTERNAL_STORAGE is already granted. Otherwise
	 * it requests the permission, showing an explanation dialog first when the platform says a
	 * rationale is due, and onRequestPermissionsResult applies the wallpaper after a grant.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Explain to the user why a permission is needed

				final String message = getString(R.string.file_save_permission_request);

				final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialogInterface, int whichButton) {
						// Only OK requests the permission; Cancel uses the same listener but
						// matches no case, so it just closes the dialog.
						switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery155188_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
						}
					}
				};

				new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener)
						.create()
						.show();
			}
			else {
				// No explanation needed, directly request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		}
		else
		{
			// The permission is already held, so no result callback will follow; the wallpaper is
			// applied at once.
			applyWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * Positions out of range are ignored, which lets onPageScrolled pass position + 1 at the last
	 * page. instantiateItem returns the fragment the adapter already holds for that page, or
	 * creates it.
	 */
	private void applyCaptionState(int position, boolean visible, boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);

			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery155188_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}


	/**
	 * Maps each unpinned detail style to its pinned counterpart, so UnpinnedNoImage becomes
	 * PinnedNoImage; any other style passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();

		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}

		return resId;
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
		return parentHelper.isReachable(this,"material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are told apart by group id, matching onCreateContextMenu: 1 is wallpaper and 3 is
		// share. Group 2 is consumed with no action.
		final int position = viewPager.getCurrentItem();

		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:    // wallpaper
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					break;
				case 2:
					break;
				case 3:    // share
					if (shareEnabled) {
						final Intent intent = createShareIntent(position);

						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery155188_activity_title);

		// Get instance state...

		if (savedInstanceState != null) {
			// A saved state without the key falls back to captions shown.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsShown = captionsEnabledByDefault;
		}

		imageCache = ImageCache.getInstance(this);

		// Register the wallpaper receiver...

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

		// Set up the photo pager...
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);

		// Set the margin between pages...
		viewPager.setPageMargin((int)TypedValue.applyDimension
				(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		viewPager.setAdapter(pagerAdapter);
		// The activity listens to page changes itself, to keep each page's captions in line with
		// captionsShown.
		viewPager.setOnPageChangeListener(this);

		// See if we need to move directly to a picture.
		if (useIntentIndex) {
			final Bundle extras = getIntent().getExtras();

			int position = -1;

			if (extras != null) {
				// A missing extra gives -1, which leaves the pager on its default first page.
				position = extras.getInt("index_position", -1);
			}

			if (position != -1) {
				viewPager.setCurrentItem(position, false);
			}
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// These group ids must match the cases in onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Remove the "captions" option if captions are not enabled.
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults means the request was interrupted; the wallpaper is set
				// only on a grant.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(viewPager.getCurrentItem());
				}

				return;
			}

			default :
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a chooser that sends the photo as image/jpeg through the app's content provider,
	 * addressed by its asset path. Returns null when sharing is off or the position has no photo.
	 */
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent intent = null;

			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");

				final String photoPath = getPhotoPath(position);

				if (photoPath != "") {
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + photoPath));
				}
				else {
					intent = null;
				}
			}

			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}

		return null;
	}

	private String getPhotoPath(int position) {
		final Resources resources = getResources();

		final String[] photoFiles = resources.getStringArray(R.array.Gallery155188_photo_files);

		// Guards both the index range and blank entries in the resource array; either case returns
		// an empty string, which callers test for.
		if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
			return "Gallery155188/gallery_809638_678369_155188/" + photoFiles[position];
		}

		return "";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	/**
	 * Before Gingerbread, unless WallpaperHelper asks for the chooser, the asset is streamed
	 * straight into WallpaperManager. Otherwise the image is saved to storage, found or inserted
	 * in the media store to get a content URI, and offered to a "set as" chooser. If no app
	 * handles the chooser, the helper's fallback runs when it has one; otherwise the asset is
	 * streamed directly.
	 */
	private void applyWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
				String photoPath = getPhotoPath(position);

				if (photoPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast it triggers is
						// matched to this request.
						wallpaperPending = true;

						final InputStream stream = getResources().getAssets().open(photoPath);

						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							// Closed in finally so the asset stream is released even when
							// setStream fails.
							stream.close();
						}

						getActivityTitleForAnalytics();

					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				if (wallpaperEnabled) {
					final String photoPath = getPhotoPath(position);

					if (photoPath != "") {
						final Intent intent;

						// wallpaperEnabled is true on this path, so the copy is saved under the
						// "wallpaper" base name.
						final Uri imageUri = saveImageFile(position, wallpaperEnabled);
						final File file = new File(imageUri.getPath());
						final String path = file.getAbsolutePath();
						Uri uri = null;

						// Finds an existing media store row by file path. The scan requested by
						// saveImageFile may not be done yet, hence the insert branch below.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{path}, null);

						if (cursor != null && cursor.moveToFirst()) {
							final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							// Appends the row id to the images collection URI; id 42 gives that
							// URI followed by /42.
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
						}
						else if (file.exists()) {
							final ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);

							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (uri != null) {
							intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");

							// Lets the app chosen in the chooser read the content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent =
									Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							// Show set as chooser...
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// No app can handle ATTACH_DATA here, so the helper's fallback or
								// a direct set from the asset is used instead.
								if (WallpaperHelper.isFallbackAvailable()) {
									WallpaperHelper.runFallback(this);
								}
								else {
									try {
										// Fall back to setting the image as a wallpaper.
										if (photoPath != "") {
											try {
												wallpaperPending = true;

												final InputStream stream = getResources().getAssets().open(photoPath);

												try {
													WallpaperManager.getInstance(this).setStream(stream);
												} finally {
													stream.close();
												}

												getActivityTitleForAnalytics();

											} catch (IOException ex) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex) {

									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * Two pages can be on screen while scrolling, so both position and position + 1 get the caption
	 * state; a position + 1 past the last page is ignored.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		applyCaptionState(position, captionsShown, false);
		applyCaptionState(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		viewPager.activeView = null;

		// The new page may have been built while captions were in another state, so it is brought
		// in line with the shared flag.
		applyCaptionState(position, captionsShown, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page is animated; the other live pages are updated without animation.
				captionsShown = !captionsShown;

				// Get the current item...
				int currentIndex = viewPager.getCurrentItem();

				applyCaptionState(currentIndex, captionsShown, true);

				// Apply the same caption state to the rest of the *instantiated* pages...
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment instantiated = null;
					WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);

					if (reference != null) {
						instantiated = reference.get();
					}

					PhotoViewerFragment fragment = (PhotoViewerFragment)instantiated;

					if (i != currentIndex) {
						if (fragment != null) {
							fragment.setCaptionVisible(captionsShown, false);
						}
					}
				}

				return true;

			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();

				return true;

			case R.id.share:
				final Intent intent = createShareIntent(viewPager.getCurrentItem());

				startActivity(intent);

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Creates one PhotoViewerFragment per entry of the photo file array. It tracks live fragments
	 * by position with weak references, so the caption toggle can reach them without keeping
	 * destroyed pages alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// The file array sets the page count; the title and caption arrays are read at the
			// same index, so they need at least as many entries.
			return getResources().getStringArray(R.array.Gallery155188_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			final Resources resources = getResources();

			if (resources != null) {
				final String[] photoFiles = resources.getStringArray(R.array.Gallery155188_photo_files);
				final String[] photoTitles = resources.getStringArray(R.array.Gallery155188_photo_titles);
				final String[] photoCaptions = resources.getStringArray(R.array.Gallery155188_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The value of captionsShown when the page is created becomes its starting
					// caption state.
					return PhotoViewerFragment.newInstance("Gallery155188/gallery_809638_678369_155188/" + photoFiles[position],
							photoTitles[position], photoCaptions[position], captionsShown, imageCache);
				}
			}

			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			final Object item = super.instantiateItem(container, position);

			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				WeakReference<Fragment> weakReference = fragments.get(position);

				if (weakReference != null) {
					// Clears the previous reference for this position before replacing it.
					weakReference.clear();
				}

				fragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return item;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// The map entry stays, but its reference is cleared, so onOptionsItemSelected gets
			// null for this page.
			final WeakReference<Fragment> weakReference = fragments.get(position);

			if (weakReference != null) {
				weakReference.clear();
			}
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

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister the broadcast receiver for wallpaper changes.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
}

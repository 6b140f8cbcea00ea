/*
 * Shows a swipeable pager of photos bundled as app assets, with per-photo titles and captions, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. The pager adapter
 * builds one viewer fragment per entry of the photo-file string array and keeps weak references by
 * position so a caption toggle can reach the fragments that are still alive. Caption visibility is
 * one activity-wide flag, saved and restored under the "CaptionState" key. Setting a wallpaper
 * always goes through ensureStoragePermission, which calls setAsWallpaper at once or after the
 * permission callback with request code 2. setAsWallpaper either streams the asset straight to the
 * wallpaper manager or exports it to public storage and opens an attach-data chooser, and a
 * registered receiver shows a success toast when the wallpaper-changed broadcast arrives while a
 * direct set is pending.
 */
package com.mivorio.dev678369.app809638;

import android.Manifest;
import android.app.Dialog;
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

public class Gallery155187_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * One checker is shared by every instance of this activity and is used only by
	 * isParentReachable.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	int selectedIndex = -1;
	PhotoViewPager viewPager;
	PhotoPagerAdapter adapter;
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once per instance, when the activity is constructed. It gates the options item,
	 * the context item and setAsWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();
	private boolean canShareImages = true;
	private boolean captionsEnabled = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so that pair must stay matched for the
	 * single instance held here.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * True only while a direct setStream call is in flight or awaiting its broadcast. It is
	 * cleared on IOException or by the receiver, so the chooser path alone never produces the
	 * success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsEnabled and is overwritten in onCreate and onRestoreInstanceState before
	 * any fragment reads it.
	 */
	private boolean captionsVisible = captionsEnabled;
	private ImageCache imageCache = null;

	//region Overrides
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle( R.string.Gallery155187_activity_title);

		// A missing key in a restored bundle falls back to true, while a fresh start uses
		// captionsEnabled.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		imageCache = ImageCache.getInstance(this);

		IntentFilter receiveFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, receiveFilter);

		adapter = new PhotoPagerAdapter( getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);

		// Sets a 16 dp gap between pages, converted to pixels for the screen, so a density of 2.0
		// gives a 32 px margin.
		viewPager.setPageMargin( (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter( adapter);
		viewPager.setOnPageChangeListener( this);
		// The caller may pass "index_position" in the extras. -1, a missing extra or no extras at
		// all leave the pager on page 0, and any other value jumps there without animation.
		if( useIntentIndex)
		{
			Bundle bundle = getIntent().getExtras();
			int indexPosition = -1;
			
			if(bundle != null) {
                indexPosition = bundle.getInt("index_position", -1);
            }
			
			if(indexPosition != -1) {
                viewPager.setCurrentItem(indexPosition, false);
            }
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);

		// The same placement is loaded again by onDelayedAdLoad into the same layout.
		AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);

		AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Reads the same key as onCreate, before super restores the views, so the flag is set
		// before restored fragments are attached.
		if( null != savedInstanceState)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		if( null != savedInstanceState)
		{
			// The key must match the one read in onCreate and onRestoreInstanceState, or captions
			// reset after rotation.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString( R.string.Gallery155187_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Use the pinned variants of the inherited unpinned detail styles
		int inheritedResId = super.getDetailOverridesResId();
		// Only the two unpinned detail styles are swapped for their pinned counterparts. Any other
		// inherited style is returned unchanged.
		if( inheritedResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			inheritedResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if( inheritedResId == R.style.DetailOverrides_UnpinnedNoImage) {
			inheritedResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return inheritedResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	//endregion

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Items are removed from the inflated menu rather than hidden, so a disabled feature
		// leaves no entry at all.
		if(menu != null) {
			if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

			if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
		}

		if(canShareImages) {
			// The share item is added in code under R.id.share, which onOptionsItemSelected
			// handles, and it is always shown as a toolbar action with its icon.
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (null != shareMenuItem) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}

			if (null != shareMenuItem) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch( item.getItemId())
		{
		case R.id.captions:
			// The current page's caption animates while every other live page switches instantly.
			// Pages not yet created pick up the new flag when getItem builds them. getFragment
			// returns null for pages already destroyed or collected, and those are skipped.
			captionsVisible = !captionsVisible;
			int currentIndex = viewPager.getCurrentItem();
			updateFragmentCaption( currentIndex, captionsVisible, true);
			for( int i = 0; i < adapter.getCount(); ++i)
			{
				PhotoViewerFragment fragment = adapter.getFragment( i);
				if( i != currentIndex && ( null != fragment))
				{
					fragment.setCaptionVisible( captionsVisible, false);
				}
			}
			return true;

		case R.id.share:
			startActivity(createShareIntent( viewPager.getCurrentItem()));

			return true;

		case R.id.set_as_wallpaper:
			// Only starts the permission flow, and the wallpaper is applied later by
			// setAsWallpaper, either right away or from onRequestPermissionsResult.
			ensureStoragePermission();
		return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu( menu, v, menuInfo);

		menu.setHeaderTitle( R.string.photo_context_menu_title);

		if( canSetWallpaper)
		{
			// The group id carries the action (1 for wallpaper, 3 for share) and every item id is
			// 0, so onContextItemSelected dispatches on getGroupId.
			menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if( canShareImages)
		{
			menu.add( 3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem item)
	{
		boolean success = true;
		// This local shadows the field of the same name and takes the pager's current page.
		int selectedIndex = viewPager.getCurrentItem();

		if( selectedIndex != -1)
		{
			switch( item.getGroupId())
			{
			case 1: // Set as wallpaper
				if( canSetWallpaper)
				{
					ensureStoragePermission();
				}

				break;
			// No item is added with group 2 here, so this case only consumes the event and returns
			// true.
			case 2:
				break;
			case 3: // Share
				if( canShareImages)
				{
					Intent shareIntent = createShareIntent( selectedIndex);

					if( shareIntent != null)
					{
						startActivity( shareIntent);
					}
				}

				break;
			default:
				success = super.onContextItemSelected( item);

				break;
			}
		}
		else
		{
			success = super.onContextItemSelected( item);
		}
		
		return success;
	}

	private static String buildUniqueFileUrl( String folder, String file, String extension)
	{
		String uniqueFilename = file + extension;
		File candidate = new File( folder, uniqueFilename);
		int count = 0;

		while( candidate.exists())
		{
			++count;
			uniqueFilename = file + Integer.toString( count) + extension;
			candidate = new File( folder, uniqueFilename);
		}

		return "file://" + folder + File.separator + uniqueFilename;
	}

	/**
	 * Copies in 8 KB chunks. An IOException from the copy or the closes is logged and rethrown to
	 * the caller, and the finally block closes both streams after either outcome.
	 */
	private static void copyAssetToFile( AssetFileDescriptor assetFd, File outFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		byte[] buffer = new byte[8192];
		int bytesRead;

		try
		{
			in = new BufferedInputStream( assetFd.createInputStream());
			out = new BufferedOutputStream( new FileOutputStream( outFile));

			while( ( bytesRead = in.read( buffer)) != -1)
			{
				out.write( buffer, 0, bytesRead);
			}
		}
		catch( IOException e)
		{
			e.printStackTrace();

			throw e;
		}
		finally
		{
			try
			{
				if( null != in)
				{
					in.close();
				}

				if( null != out)
				{
					out.close();
				}
			}
			catch( IOException e)
			{
				e.printStackTrace();

				throw e;
			}
		}
	}
	
	private void ensureStoragePermission()
	{
		// The field and the literal 2 below must both equal the case in
		// onRequestPermissionsResult.
		permissionRequestCode = 2;
		
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

		int hasPermission = ContextCompat.checkSelfPermission( this,  permission);

		// When permission is already held, the wallpaper is set at once. Otherwise a rationale
		// dialog or the system prompt comes first, and in the dialog only the positive button
		// requests permission, while cancel does nothing.
		if( hasPermission != PackageManager.PERMISSION_GRANTED)
		{
			boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale( this, permission);

			if( showRationale)
			{
				String rationale = getString( R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which)
					{
						switch( which)
						{
						case Dialog.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions( Gallery155187_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					}
				};

				new AlertDialog.Builder( this).setMessage( rationale).setPositiveButton( android.R.string.ok, listener).setNegativeButton( android.R.string.cancel, listener).create().show();
			}
			else
			{
				ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		}
		else
		{
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * The bounds check makes calls with position + 1 past the last page do nothing.
	 * instantiateItem returns the existing fragment, or creates one through getItem, and records
	 * it in the weak map.
	 */
	private void updateFragmentCaption( int index, boolean visible, boolean animate)
	{
		if( index >= 0 && index < adapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem( viewPager, index);

			if( null != fragment)
			{
				fragment.setCaptionVisible( visible, animate);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged( int state)
	{
	}

	@Override
	public void onPageScrolled( final int position, float positionOffset, int positionOffsetPixels)
	{
		// While a swipe is in progress, the page on the left and the page coming in from the right
		// are both synced to the flag without animation.
		updateFragmentCaption( position, captionsVisible, false);
		updateFragmentCaption( position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected( int position)
	{
		// Clears the pager's activeView before syncing the caption of the newly selected page.
		viewPager.activeView = null;
		updateFragmentCaption( position, captionsVisible, false);
	}
	
	//region Utility methods
	private String getPhotoPath(int index) {

		// Returns the asset-relative path under the gallery folder, or "" when the index is out of
		// range or the array entry is empty. Callers treat "" as no photo.
		String photoPath = "";

		Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery155187_photo_files);
		if (index >= 0 && index < files.length) {
			if(!"".equals(files[index]))
				photoPath = "Gallery155187/gallery_809638_678369_155187/" + files[index];
		}

		return photoPath;
	}

    /**
     * Copies the asset into a subfolder of public Pictures under a unique name and returns its
     * file URI. A wallpaper export is renamed "wallpaper" and keeps the original extension, so
     * "sunset.png" becomes wallpaper.png, or wallpaper1.png if that name is taken. Other exports
     * keep their original name.
     */
    private Uri exportPhoto(int index, boolean isWallpaper) {
        String photoPath = getPhotoPath( index);

		Uri fileUri = null;
		File file = null;

		if(photoPath != "") {
			fileUri = Uri.parse( photoPath);

			if(fileUri != null) {
				String currentFileName = fileUri.getLastPathSegment();
				int extensionStartPos = currentFileName.lastIndexOf( ".");
				String extension = currentFileName.substring( extensionStartPos);

				if(isWallpaper) {
					if(currentFileName != null && !"".equals(currentFileName)) {
						extension = currentFileName.substring(currentFileName.lastIndexOf("."));
						currentFileName = "wallpaper";
					} else {
						currentFileName = "wallpaper";
						extension = ".jpg";
					}
				} else if( currentFileName == null || "".equals( currentFileName)) {
					currentFileName = "image";
					extension = ".jpg";
				}

				File pictureFileDir;

				// From API 8 the public pictures directory comes from Environment, and on older
				// versions the same path is built by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + "Peace Sign Wallpaper");
				} else {
					pictureFileDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Pictures" + "/" + "Peace Sign Wallpaper");
				}

				// Create directory if it does not exist.
				if (!pictureFileDir.exists()) {
					pictureFileDir.mkdirs();
				}

				String destinationPath = pictureFileDir.getAbsolutePath();

				if (destinationPath != null) {
                    destinationPath = buildUniqueFileUrl(destinationPath, currentFileName, extension);
                }

				if (destinationPath != null) {
                    fileUri = Uri.parse(destinationPath);
                } else {
                    fileUri = null;
                }

				if (fileUri != null) {
					file = new File(fileUri.getPath());
				}

				if(file != null) {
					try {
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(assetFd, file);

						// Asks the media scanner to index the new file so that the media store
						// query in setAsWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

					} catch(IOException e) {
						e.printStackTrace();
						// A partial copy is removed so it is not set, and the failure is shown.
						file.delete();
						Toast.makeText( this,  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return fileUri;
    }

	/**
	 * Builds an ACTION_SEND chooser whose stream is a content URI of the app's asset provider
	 * followed by the photo path. It returns null when sharing is off or the index has no photo.
	 */
	private Intent createShareIntent(int index)
	{
		if( canShareImages)
		{
			Intent intent = null;

			if( canShareImages)
			{
				intent = new Intent( Intent.ACTION_SEND);
				intent.setType( "image/jpeg");

				String photoPath = getPhotoPath( index);
				if( photoPath != "")
				{
					Uri photoUri = Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + photoPath);
					intent.putExtra( Intent.EXTRA_STREAM, photoUri);
				}
				else
				{
					intent = null;
				}
			}

			if( null != intent)
			{
				return Intent.createChooser( intent, getString( R.string.share_using));
			}
		}

		return null;
	}
	//endregion

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps a page position to a weak reference to its fragment, so this map never keeps a
		 * fragment alive. Entries are cleared when a page is destroyed and replaced when it is
		 * instantiated again.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super( fm);
		}

		@Override
		public void destroyItem( ViewGroup container, int position, Object object)
		{
			super.destroyItem( container, position, object);

			WeakReference<Fragment> f = fragments.get( position);

			if( null != f)
			{
				f.clear();
			}
		}

		@Override
		public int getCount()
		{

			// The page count comes only from the files array, so the titles and captions arrays
			// read in getItem must be at least as long.
			return getResources().getStringArray( R.array.Gallery155187_photo_files).length;
		}

		public PhotoViewerFragment getFragment( int key)
		{
			WeakReference<Fragment> f = fragments.get( key);
			return (PhotoViewerFragment) (null != f ? f.get() : null);
		}

		@Override
		public Fragment getItem( int position)
		{
			PhotoViewerFragment fragment = null;

			Resources resources = getResources();
			if( null != resources)
			{
				String[] photos = resources.getStringArray( R.array.Gallery155187_photo_files);
				String[] titles = resources.getStringArray( R.array.Gallery155187_photo_titles);
				String[] captions = resources.getStringArray( R.array.Gallery155187_photo_captions);

				if( null != photos && null != titles && null != captions)
				{
					// A new fragment receives the current captionsVisible, so pages built after a
					// toggle match those already on screen.
					fragment = PhotoViewerFragment.newInstance( "Gallery155187/gallery_809638_678369_155187/" + photos[position], titles[position], captions[position], captionsVisible, imageCache);
				}
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The superclass either returns a fragment the FragmentManager still holds or calls
			// getItem, and both are recorded here.
			Object o = super.instantiateItem( container, position);

			if( null != o)
			{
				PhotoViewerFragment f = (PhotoViewerFragment) o;
				WeakReference<Fragment> old = fragments.get( position);

				if( null != old)
				{
					old.clear();
				}

				fragments.put( position, new WeakReference<Fragment>( f));
			}

			return o;
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent)
		{
			// Any wallpaper-changed broadcast that arrives while pending triggers the toast once,
			// then clears the flag.
			if( wallpaperPending)
			{
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	private void setAsWallpaper( int index)
	{
		Uri wallpaperUri;
		if( canSetWallpaper)
		{
			// The direct path is used only below API 9 when the helper does not ask for the
			// chooser. Every other case uses the export and chooser path.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser())
			{
				// Set the wallpaper directly from the asset
				String wallpaperFile = getPhotoPath( index);

				if( wallpaperFile != "")
				{
					try
					{
						// Set before setStream so the receiver treats the resulting broadcast as
						// this call's success, and reset on IOException so no toast follows a
						// failure.
						wallpaperPending = true;
						InputStream wallpaperStream = getResources().getAssets().open( wallpaperFile);
						try
						{
							WallpaperManager.getInstance( this).setStream( wallpaperStream);
						}
						finally
						{
							wallpaperStream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch( IOException e)
					{
						wallpaperPending = false;
						Toast.makeText( this,  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if( canSetWallpaper)
			{
				String wallpaperFile = getPhotoPath( index);
				
				if( wallpaperFile != "")
				{
					Uri exportedUri = exportPhoto( index, canSetWallpaper);
					File file = new File( exportedUri.getPath());
			        String filePathStr = file.getAbsolutePath();
			        
					// Look up the exported file in the media store, adding it if it is missing
					Cursor mediaCursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.MediaColumns._ID },
							MediaStore.MediaColumns.DATA + "=? ",
							
							new String[] { filePathStr }, null);
			        wallpaperUri = null;
			        
					if( mediaCursor != null && mediaCursor.moveToFirst())
					{
						int idIndex = mediaCursor.getColumnIndex( MediaStore.MediaColumns._ID);
						int id = mediaCursor.getInt( idIndex);
						// Builds a content URI from the row id, so id 42 gives the external images
						// URI with "/42" appended.
						wallpaperUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
					}
					else if( file.exists())
					{
						ContentValues values = new ContentValues();
						values.put( MediaStore.MediaColumns.DATA, filePathStr);
						wallpaperUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if( mediaCursor != null)
					{
						mediaCursor.close();
					}
					
					if( wallpaperUri != null)
				    {
						Intent intent = new Intent( Intent.ACTION_ATTACH_DATA);
					    intent.setDataAndType( wallpaperUri, "image/*");
					    // The MIME type is also passed as a "mimeType" extra, alongside
					    // setDataAndType, for receivers that read the extra.
					    intent.putExtra( "mimeType" , "image/*");
					    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					    
						Intent chooserIntent = Intent.createChooser( intent, getString(R.string.set_as_chooser_title));
						// The chooser starts in a new task, and the read and write grant flags
						// above let the chosen activity open the media store URI.
						chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
						try
						{
							startActivity( chooserIntent);
						}
						catch( ActivityNotFoundException e)
						{
							// If no activity can take the chooser, the wallpaper picker opens when
							// there is one. Otherwise the wallpaper is set straight from the
							// asset stream.
							if( WallpaperHelper.isFallbackAvailable())
							{
								// When no activity can take the chooser, the helper's fallback
								// runs if one is available. Otherwise the asset is streamed to the
								// wallpaper manager, as on the direct path.
								WallpaperHelper.runFallback(this);
							}
							
							else
							{
								try
								{
                                    if( wallpaperFile != "")
                                    {
                                        try
                                        {
                                            wallpaperPending = true;
                                            InputStream wallpaperStream = getResources().getAssets().open( wallpaperFile);
                                            try
                                            {
                                                WallpaperManager.getInstance( this).setStream( wallpaperStream);
                                            }
                                            finally
                                            {
                                                wallpaperStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch( IOException ex)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText( this,  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
								}
								
								catch(NullPointerException npe)
								{
									
								}
							}
						}
					}
				}
			}
		}
	}

	//region Permission callback code
	private int permissionRequestCode;


	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults)
	{
		switch( requestCode)
		{
		case 2:
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsWallpaper(viewPager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult( requestCode, permissions, grantResults);
			break;
		}
	} 
	//endregion
}

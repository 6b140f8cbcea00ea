/*
 * Shows a grid of photo thumbnails read from bundled assets and offers a long-press menu to set a
 * photo as wallpaper or to share it, while a tap opens a detail activity for that position. The
 * wallpaper path runs from the context menu through a storage permission check to setAsWallpaper,
 * which either copies the asset into the public pictures folder and hands a media store URI to the
 * system "set as" chooser, or streams the asset straight into WallpaperManager. The index waiting
 * on the asynchronous permission request is kept in pendingPosition and read again in
 * onRequestPermissionsResult. The wallpaperPending flag is shared between the direct-set code and
 * a broadcast receiver that confirms the change; the receiver lives from onCreate to onDestroy.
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
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that each view holder can report a tapped position back to
 * onPhotoSelected.
 */
public class Gallery155187 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so the static nested view holder can read it; it decides whether the share entry is
     * added and whether a context menu is attached at all.
     */
    private static boolean canShareImages = true;

    /**
     * Worked out once, when the class loads, from the device check; it gates every wallpaper path
     * and is also passed to exportPhoto as its isWallpaper flag.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();
    protected RecyclerView  recyclerView;
    protected RecyclerView.LayoutManager  layoutManager;

    PhotoAdapter adapter;
    /**
     * -1 marks the color as not yet resolved; onCreate fills it in.
     */
    int   themeColor = -1;
    private int     selectedIndex = -1;

    /**
     * Set to 2 before a storage permission request; the rationale dialog's listener reads it when
     * it later asks for the permission.
     */
    int      permissionRequestCode;
    /**
     * Remembers the photo index across the asynchronous permission request so it can be set as
     * wallpaper once the grant arrives.
     */
    private int pendingPosition;

    /**
     * True only between a direct WallpaperManager set and the next wallpaper-changed broadcast, so
     * that only those changes get the success toast.
     */
    private boolean     wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbnailSize and spanCount are worked out from the display in onCreate; layoutType 1 picks
     * the grid, and any other value picks a linear list.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = 1;


    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static MivorioActivity.ParentChecker  navigationHelper = new MivorioActivity.ParentChecker();

    // exportPhoto copies a photo asset into the public pictures folder and returns the
    // file URI of the copy. Wallpaper exports are named "wallpaper" plus the asset's
    // extension; the copy never overwrites an existing file.
    private Uri exportPhoto(int index, boolean isWallpaper) {
		String      assetPath;
		Uri         assetUri;
		File        photoFile;
		Uri         photoUri;

		photoFile = null;

		// getPhotoPath gives back the literal "" for an empty array entry, and the identity check
		// against "" matches that case.
		assetPath = getPhotoPath(index);
		if (assetPath != "") {

			assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
                File        dirFile;
                String      dirPath;
                String      extension;
                String      fileName;

                // For an asset path such as "folder/sunset.jpg", the last segment is "sunset.jpg"
                // and the extension taken from its last dot is ".jpg".
                fileName = assetUri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));

				// A wallpaper copy keeps the asset's extension but takes the base name
				// "wallpaper", so "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if
				// that name is already taken.
				if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                // From Froyo on, the public pictures directory comes from the platform; earlier
                // releases build the same "Pictures" subfolder path by hand under the external
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Peace Sign Wallpaper");
                } else {
                    dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Peace Sign Wallpaper");
                }

                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output file throws an IOException, which the catch below handles.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                dirPath = dirFile.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = buildUniqueFileUrl(dirPath, fileName, extension);
                }

				if (dirPath != null) {
					photoUri = Uri.parse(dirPath);
					if (photoUri != null) {
                        photoFile = new File(photoUri.getPath());
                    }
				} else {
					photoUri = null;
				}

				if (photoFile != null) {
					try {
                        // An IOException from opening the asset descriptor or from the copy lands
                        // in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), photoFile);
                        // The scan request lets the copy enter the media store. The scan runs
                        // asynchronously, so startSetAsChooser may still not find the entry
                        // yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
					} catch (IOException exc) {
						exc.printStackTrace();
						// A partial copy is removed, so the chooser is not offered it, and the
						// failure is shown.
						photoFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				// The file URI is returned even when the copy failed; startSetAsChooser then looks
				// the path up in the media store and checks whether the file exists.
				return photoUri;
			}
		}

		// Reached when the asset entry is empty or the asset path does not parse.
		return null;
	}

    // Utility function. This builds a URL to a local file relative to the passed path,
    // using the file name given. If it already exists, it adds sequential numbers to
    // to the end of the file name until one is found that doesn't exist
    //
	private static String buildUniqueFileUrl(String dirPath, String baseName, String extension) {
		int         index;
		String      internalName;
        File        outFile;

		index = 0;
		internalName = baseName+extension;
		outFile = new File(dirPath, internalName);
		while (outFile.exists()) {
			index++;
			internalName = baseName + index + extension;
			outFile = new File(dirPath, internalName);
		}

		return "file://"+dirPath+File.separator+internalName;
	}

    // Utility function. Given an asset file descriptor and a destination file, copies
    // the content into the file
    //
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File destFile) throws IOException {
		InputStream inStrm = null;
		OutputStream outStrm = null;
		try {
			// The asset is copied in 8192-byte chunks.
			byte[] buffer = new byte[8192];
			inStrm = new BufferedInputStream(assetFD.createInputStream());
			outStrm = new BufferedOutputStream(new FileOutputStream(destFile));

			while (true) {
				int len = inStrm.read(buffer);
				// read returns -1 only at the end of the stream; a short read still writes just
				// len bytes.
				if (len == -1) {
					break;
				}
				outStrm.write(buffer, 0, len);
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			// Rethrown so the caller can delete the partial file and show the failure toast.
			throw exc;
		} finally {
			// Closing the buffered output stream flushes its last bytes to the file, so a failure
			// here is also rethrown.
			try {
				if (inStrm != null) {
					inStrm.close();
				}
				if (outStrm != null) {
					outStrm.close();
				}
			} catch (IOException exc) {
				exc.printStackTrace();
				throw exc;
			}
		}
	}

    // getPhotoPath returns the asset path for the photo
    //
	private String getPhotoPath(int index) {
		String[]		filePaths;
		String			path;

		// The thumbnail grid is built from a different array resource, so a grid position used
		// here picks the entry at the same position in this array; an index outside this array
		// throws.
		filePaths = getResources().getStringArray(R.array.Gallery155187_photo_files);
		if (!"".equals(filePaths[index])) {
			// The entry is joined to the gallery's asset folder, so an entry "a.jpg" becomes that
			// folder path plus "/a.jpg", relative to the assets root.
			path = "Gallery155187/gallery_809638_678369_155187/" + filePaths[index];
		} else {
			path = "";
		}

		return path;
	}

	// setAsWallpaper sets the photo at the given index as the wallpaper, either through the
	// system "set as" chooser or directly through the WallpaperManager
	private void setAsWallpaper(int index) {
		String		assetPath;

		// When wallpaper setting is restricted on the device, this method does nothing.
		if (canSetWallpaper) {
			// Gingerbread and later, or any device where the helper asks for it, go through the
			// exported file and the chooser; older devices set the stream directly.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
				WallpaperHelper.useSetAsChooser()) {
				Uri exportedUri;

                if (canSetWallpaper) {
					assetPath = getPhotoPath(index);
					if (assetPath != "") {
						// canSetWallpaper is true at this point, so the export uses the
						// "wallpaper" file name.
						exportedUri = exportPhoto(index, canSetWallpaper);
						if (exportedUri != null) {
							startSetAsChooser(assetPath, exportedUri);
							// If the export gives no URI, the method just ends and nothing is
							// shown.
							return;
						}
					}
                }
            } else {
				assetPath = getPhotoPath(index);
				if (assetPath != "") {
					try {
                        InputStream strm;

						// Set before setStream so that the wallpaper-changed broadcast caused by
						// it finds the flag and shows the success toast.
						wallpaperPending = true;

						// Set the wallpaper
						strm = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(strm);
						} finally {
							// The asset stream is closed whether or not setStream succeeds.
							strm.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException exc) {
						// Cleared on failure so that a later, unrelated wallpaper change does not
						// show the success toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
                }
            }
        }
    }

    // Hands the exported image to the system "set as" chooser. If no activity can handle it,
    // the wallpaper is set directly through the WallpaperManager instead.
    private void startSetAsChooser(String assetPath, Uri photoUri) {
		if (photoUri != null) {
			File			imageFile;
			String			imagePath;
			Intent			intent;
			ContentResolver resolver;

			// The path of the exported copy is the key used to find its media store row.
			imageFile = new File(photoUri.getPath());
			imagePath = imageFile.getAbsolutePath();
			resolver = getContentResolver();

            // look up the media store entry for the exported file
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { imagePath }, null);

			// A row that is already scanned gives a content URI built from its id, for example id
			// 42 becomes the external images URI with "/42" appended.
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

			} else if (imageFile.exists()) {
				// If the scan has not reached the file yet, a row pointing at it is inserted, and
				// the insert gives the content URI.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imagePath);
				photoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				// With no row and no file there is nothing to offer, so no chooser is started.
				photoUri = null;
			}
			if (cursor != null) {
				cursor.close();
			}

			if (photoUri != null) {
				// ACTION_ATTACH_DATA with an image type is the system "set as" request; the URI
				// grant flags let the chosen app open the content URI.
				intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(photoUri, "image/*");

				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// NEW_TASK lets the chooser start in a task of its own.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // let the user pick the app that sets the image
				getActivityTitleForAnalytics();
				try {
					startActivity(chooser);

				} catch (ActivityNotFoundException exc) {
					// When no activity can handle the chooser, the wallpaper picker opens if there is
					// one; else the stream is set directly.
					if (WallpaperHelper.isFallbackAvailable()) {
						WallpaperHelper.runFallback(this);

					} else {
						try {
							// Same direct-set steps as the older-device branch of setAsWallpaper,
							// including setting wallpaperPending before setStream.
							if (assetPath != "") {
								try {
									InputStream strm;

									wallpaperPending = true;

                                    // Set the wallpaper
									strm = getResources().getAssets().open(assetPath);
									try {
										WallpaperManager.getInstance(this).setStream(strm);
									} finally {
										strm.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException exc2) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npe) {
							// ignored
						}
					}
				}
			}
		}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Title string reported to analytics; the wallpaper code also calls this and discards the
        // result.
        return getString(R.string.Gallery155187_activity_title);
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
        // The parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the key "material".
        return navigationHelper.isReachable(this, "material");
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
     * The item id carries the adapter position given in onCreateContextMenu, and the group id
     * carries the action: 1 sets a wallpaper, 3 shares.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        int     index;

        index = menuItem.getItemId();
        // NO_POSITION means the holder had no adapter position when the menu was built; such items
        // go to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {

                // set image as wallpaper
                case 1: {
                    if (canSetWallpaper) {

                        // storage permission is needed to export the image before it is set
                        permissionRequestCode = 2;
                        // Saved before any request, because the grant arrives later in
                        // onRequestPermissionsResult.
                        pendingPosition = index;

                        // Writing the exported copy into shared storage needs this permission, so
                        // it is checked before setAsWallpaper runs.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // explain why the permission is needed before asking again
                                String message = getString(R.string.file_save_permission_request);
                                // Both dialog buttons share this listener; only the positive
                                // button goes on to request the permission, and cancel leaves the
                                // request unmade.
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                // now ask for permission
                                                ActivityCompat.requestPermissions(Gallery155187.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            }

                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);

                                // the result of the request is received in onRequestPermissionsResult
                            }

                            // The wallpaper is not set here; it continues only if
                            // onRequestPermissionsResult reports a grant.
                            return true;
                        }

                        // permission already granted
                        setAsWallpaper(pendingPosition);
                    }

                    return true;
                }

                // Consumed without any action; onCreateContextMenu adds no entry in group 2.
                case 2: {
                    return true;
                }

                // share image
                case 3: {
                    if (canShareImages) {

                        Intent intent = null;
                        if (canShareImages) {
                            String assetPath;

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            assetPath = getPhotoPath(index);
                            if (assetPath != "") {

                                // The stream URI uses the app's own provider authority with the
                                // asset path appended, so nothing is exported and no storage
                                // permission is asked for.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/" + assetPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }

                    // The menu event is treated as handled even when sharing is off or the asset
                    // entry is empty.
                    return true;
                }

                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Display display;

        // listen for wallpaper changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        // initialise the theme color if we haven't done it yet
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }

        // set the toolbar title
        setToolbarTitle(R.string.Gallery155187_activity_title);
        // If the layout has no recycler view, the grid setup is skipped and only the ad is loaded.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            display = ((WindowManager)getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

            // fit the thumbnails evenly across the screen width
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = (display.getWidth()/ thumbnailSize);

            if (spanCount < (double) display.getWidth()/ thumbnailSize) {
                spanCount++;
            }

            thumbnailSize = display.getWidth()/spanCount;
            recyclerView.setHasFixedSize(true);

            // layoutType is 1 unless changed, so the grid is used; any other value falls to the
            // linear list in the default branch.
            switch (layoutType) {
                // linear layout
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {      // grid layout
                    layoutManager =  new GridLayoutManager(this, spanCount);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final thumbnail size as its square column width.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad into the same container again when the superclass signals a delayed load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The results array is empty when the request is cancelled; in that case, and on a
                // denial, nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // do the thing that needed doing
                    setAsWallpaper(pendingPosition);

                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public final void onPhotoSelected(int photoNo) {
        Class<?> detailClass;
        Intent intent;

        // launch the detail activity to show the selected photo
        try {
            // The detail class is looked up by name; if it cannot be found, the tap does nothing.
            detailClass = Class.forName("com.mivorio.dev678369.app809638.Gallery155187_Content");
            intent = new Intent(this, detailClass);

            // clears the back stack up to this activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail activity receives the tapped adapter position under "index_position".
            intent.putExtra("index_position", photoNo);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException exc) {
            // ignored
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
        // Inflates the layout that holds the recycler view and the ad container used in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    // shows a confirmation once a wallpaper set by this activity has been applied
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, Intent intent) {
            // Changes started through the chooser leave the flag false, so only direct sets from
            // this activity produce the toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // adapter showing the photo thumbnails
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Resource id of the thumbnail file names; it differs from the array getPhotoPath reads.
         */
        int                     photoFilesResId;
        String[]                photoFiles;
        Resources               resources;
        private int             columnWidth;
        private ItemClickListener       clickListener;

        private final LayoutInflater inflater;

        /**
         * Shared cache instance obtained from the context; it returns cached drawables and
         * receives the load task for each bind.
         */
        private ImageCache      imageCache = null;

        /**
         * width is the side of each square thumbnail, passed on to every view holder.
         */
        public PhotoAdapter(Context context, int width, ItemClickListener listener) {
            photoFilesResId = R.array.Gallery155187_photo_index_files;

            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();

            this.photoFiles = this.resources.getStringArray(photoFilesResId);

            this.columnWidth = width;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The item count follows the thumbnail array, so positions index that array.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int photoIndex) {
            String asset;
            PhotoViewHolder photoViewHolder;

            photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The same asset folder as getPhotoPath, but the file name comes from the
                // thumbnail array.
                asset = "Gallery155187/gallery_809638_678369_155187/" + this.photoFiles[photoIndex];

                // the tag marks which image the thumbnail is waiting for
                ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, asset);
                // The tag is set to the asset path before the cache lookup; a cache hit clears it
                // again below, and a miss leaves it in place.
                photoViewHolder.thumbnail.setTag(asset);

                // show the image right away if it is already available
                BitmapDrawable drawable = this.imageCache.getDrawable(asset, imageLoadTask);
                // A null drawable means the cache had no bitmap for this asset yet.
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.index_grid_entry, viewGroup, false);

            // Each holder gets the column width for its thumbnail and the listener for taps.
            return new PhotoViewHolder(itemView, columnWidth, clickListener);
        }

        // holds one thumbnail and provides its click and context menu handling
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener    listener;

            public PhotoViewHolder(View itemView, int width, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one of its two actions is
                // enabled.
                if ((canSetWallpaper) || (canShareImages)) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square with the column width on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position is passed on as is, including NO_POSITION (-1) if the holder is
                    // no longer bound.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int         index;

                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index.
                index = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group 1 matches the wallpaper case in onContextItemSelected.
                    contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShareImages) {
                    // Group 3 matches the share case in onContextItemSelected.
                    contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}

/*
 * Runs the set-as-wallpaper branches once for each of the ten screens, every grid and its viewer.
 * Before each test the screen is built straight from an intent carrying "index_position" 0, with
 * AsyncTasks run inline and the main looper drained. chooseSetAsWallpaper() takes the options-menu
 * item on a viewer and the first context-menu item of tile 0 on a grid. The tests cover the
 * permission rationale, refused and empty grants, falling back to WallpaperManager or a wallpaper
 * picker, the success toast and reuse of an existing MediaStore row.
 */
package com.mivorio.dev678369.app809638;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The permission and wallpaper-route branches of set-as-wallpaper, on each grid and viewer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperBranchesTest {
    /**
     * The "{0}" name labels each run by screen class; names ending in "_Content" are viewers and
     * switch chooseSetAsWallpaper to the options menu.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"Gallery155181"}, {"Gallery155181_Content"}, {"Gallery155182"}, {"Gallery155182_Content"},
                {"Gallery155184"}, {"Gallery155184_Content"}, {"Gallery155187"}, {"Gallery155187_Content"},
                {"Gallery155188"}, {"Gallery155188_Content"}});
    }

    /**
     * The only permission the wallpaper path requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String screenName;
    private Application app;
    /**
     * Activity built for the current run; rebuilt before every test.
     */
    private MivorioActivity screen;

    public WallpaperBranchesTest(String screenName) {
        this.screenName = screenName;
    }

    @Before
    public void startTheScreen() throws ClassNotFoundException {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
        Class<? extends MivorioActivity> type = Class.forName(getClass().getPackage().getName() + "." + screenName)
                .asSubclass(MivorioActivity.class);
        // Every screen gets index_position 0, so grids and viewers both act on the first photo.
        screen = Robolectric.buildActivity(type, new Intent(app, type).putExtra("index_position", 0)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the name suffix decides the route; on a grid, item 0 of a tile's context menu is "Set
     * as wallpaper", as GalleryTest asserts.
     */
    private void chooseSetAsWallpaper() {
        if (screenName.endsWith("_Content")) {
            shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        } else {
            ContextMenuBuilder menu = new ContextMenuBuilder(screen);
            ((RecyclerView) screen.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(menu);
            screen.onContextItemSelected(menu.getItem(0));
        }
    }

    /**
     * Each call consumes the oldest started intent, so an earlier one must be taken before a later
     * one can be checked.
     */
    private Intent nextStarted() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void afterARefusalTheRationaleAsksAgainOnlyOnOkAndOnlyAGrantGoesOn() {
        // With the rationale flag set, the first attempt shows an explanation dialog instead of
        // requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        chooseSetAsWallpaper();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the rationale requests nothing.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        chooseSetAsWallpaper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Consumes the permission-request intent so the final null check sees only what the
        // results start.
        nextStarted();

        screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Both a denial and an empty result array must start nothing.
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(nextStarted());
    }

    @Test
    public void withNoSetAsAppThePickerOpensOrElseWallpaperManagerSetsItWithOneToast() {
        shadowOf(app).grantPermissions(STORAGE);
        // From here an intent starts only if an installed activity handles it; with no set-as app
        // or picker, the wallpaper must be set through WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        app.sendBroadcast(changed);
        idle();
        // A wallpaper change that the app did not start shows no toast.
        assertEquals("a change from elsewhere is silent", 0, ShadowToast.shownToastCount());

        chooseSetAsWallpaper();
        // The direct route writes the system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(changed);
        idle();
        app.sendBroadcast(changed);
        idle();
        // Two change broadcasts after one set yield a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        chooseSetAsWallpaper();
        // Once an activity handles ACTION_SET_WALLPAPER in the default category, the picker intent
        // is started instead of setting the bitmap.
        assertEquals(Intent.ACTION_SET_WALLPAPER, nextStarted().getAction());
        app.sendBroadcast(changed);
        idle();
        // A set that went through the picker adds no toast when the change broadcast arrives.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aCopyTheMediaStoreHasIndexedAlreadyKeepsItsRow() {
        shadowOf(app).grantPermissions(STORAGE);
        // The cursor answers any query on the images URI with one row whose _ID column sits at
        // index 0 and holds 42; close() does nothing so the cursor can be read after the screen
        // closes it.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.MediaColumns._ID.equals(column) ? 0 : -1;
            }

            @Override
            public int getInt(int column) {
                return 42;
            }

            @Override
            public void close() {
            }
        });
        chooseSetAsWallpaper();
        Intent attach = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The saved copy is offered by its existing row, the images URI with "42" appended, rather
        // than through a newly inserted row.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attach.getData());
    }
}

/*
 * Drives each gallery the way a user reaches it: a click on its row in the launcher list, the grid
 * activity that click records, then the photo viewer that a tile starts. Each run gets the grid's
 * simple class name, its launcher row and its toolbar title from galleries(). start() builds
 * whatever activity an intent names and keeps its controller in `screen`, so recreate() must come
 * after a start(). Every step that posts work is followed by idle(), so queued main-looper tasks
 * and inline AsyncTask results are in place before anything is asserted. Viewer tests go through
 * the grid and dismiss the interstitial dialog first, because the viewer intent is recorded only
 * after that dismissal.
 */
package com.mivorio.dev678369.app809638;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import stub.ads.AdService;

/**
 * What each gallery does, run as the app joins its screens: launcher, grid, viewer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The "{0}" name labels each run by its class name. The launcher position must match the row
     * order of MainActivity's list; LauncherTest pins row 2 to "Night Peace", matching the third
     * entry here.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        // Columns are the grid's simple class name, its zero-based row in the launcher list and
        // the title its toolbar must show.
        return Arrays.asList(new Object[][]{
                {"Gallery155181", 0, "Peace Signs"},
                {"Gallery155182", 1, "Rainbow Peace"},
                {"Gallery155184", 2, "Night Peace"},
                {"Gallery155187", 3, "Pastel Peace"},
                {"Gallery155188", 4, "Bold Peace"}});
    }

    /**
     * Simple class name of the grid activity; the viewer class (gallery + "_Content"), the asset
     * folder and the "_photo_titles" array resource name are all built from it.
     */
    private final String gallery;
    /**
     * Row clicked in the launcher list by openGallery().
     */
    private final int launcherPosition;
    /**
     * Expected toolbar title of the grid.
     */
    private final String title;

    /**
     * The parameterized runner calls this once per row of galleries(), passing the three values in
     * the order they appear in the row.
     */
    public GalleryTest(String gallery, int launcherPosition, String title) {
        this.gallery = gallery;
        this.launcherPosition = launcherPosition;
        this.title = title;
    }

    /**
     * Runs before every test so that AsyncTask work started by the screens completes synchronously
     * on the calling thread; results posted back are then delivered by the next idle().
     */
    @Before
    public void decodeOnTheTestThread() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Drains every task queued on the paused main looper. Package-private and static so any step
     * can call it after setup, recreation or a dialog dismissal.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Controller of the activity most recently built by start(); recreate() acts on it.
     */
    private ActivityController<? extends MivorioActivity> screen;

    /**
     * Resolves the activity class by reflection from the intent's component, so it works for any
     * intent recorded by a shadow; asSubclass fails with ClassCastException if that class is not a
     * MivorioActivity. setup() runs the lifecycle through resume and makes the window visible
     * before the looper is drained.
     */
    private MivorioActivity start(Intent intent) throws ClassNotFoundException {
        screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(MivorioActivity.class), intent);
        screen.setup();
        idle();
        return screen.get();
    }

    /**
     * Destroys and rebuilds the current activity through its controller, carrying saved instance
     * state across, and returns the new instance; references to the old activity are stale
     * afterwards.
     */
    private MivorioActivity recreate() {
        screen.recreate();
        idle();
        return screen.get();
    }

    /**
     * A fresh launcher is built on every call, so each test starts from the top; the click is
     * replayed through the list's item-click listener and the intent it records is started as the
     * grid.
     */
    private MivorioActivity openGallery() throws ClassNotFoundException {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        shadowOf((ListView) launcher.findViewById(R.id.galleries)).performItemClick(launcherPosition);
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void gridShowsThumbnailsInColumnsUnderTheToolbarWithUpToTheLauncher() throws Exception {
        // The launcher row must lead to the class named in this run's parameters.
        MivorioActivity grid = openGallery();
        assertEquals(gallery, grid.getClass().getSimpleName());
        ActionBar toolbar = grid.getSupportActionBar();
        assertEquals(title, toolbar.getTitle());
        // Up must be enabled, or the home menu item clicked below would not be the navigation path
        // under test.
        assertTrue((toolbar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Exactly three tiles are laid out for each gallery.
        assertEquals(3, recycler.getChildCount());
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        int width = grid.getWindowManager().getDefaultDisplay().getWidth();
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail is as wide as one column share of the display width; for example a
            // 1080-pixel display with 3 columns expects 360.
            assertEquals(width / columns, thumbnail.getLayoutParams().width);
            // The thumbnail must already hold a decoded bitmap, which needs the inline executor
            // and the idle() after setup.
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            // A bound thumbnail carries no view tag.
            assertNull(thumbnail.getTag());
        }
        // The first two tiles sit exactly 4 pixels apart horizontally, which also shows they share
        // a row.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());

        // Up navigation must start MainActivity with CLEAR_TOP set and finish the grid rather than
        // leave it on the back stack.
        shadowOf(grid).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(grid.isFinishing());
    }

    /**
     * A delayed ad load must replace the banner, not add a second one: the layout still holds one
     * child, but a different view.
     */
    @Test
    public void everyScreenShowsTheBannerAgainAfterADelayedLoad() throws Exception {
        MivorioActivity grid = openGallery();
        LinearLayout ads = grid.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        View banner = ads.getChildAt(0);
        assertTrue(banner instanceof AdService.Banner);
        grid.onDelayedAdLoad();
        assertEquals(1, ads.getChildCount());
        assertNotSame(banner, ads.getChildAt(0));

        // Tile 0 opens the viewer only after the interstitial is dismissed and the looper drained;
        // the viewer must also show a banner.
        recyclerTile(grid, 0).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        MivorioActivity viewer = start(shadowOf(grid).getNextStartedActivity());
        assertTrue(((LinearLayout) viewer.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof AdService.Banner);
    }

    /**
     * Child index equals adapter position only while every tile is laid out without scrolling, as
     * in these tests.
     */
    private static View recyclerTile(Activity grid, int position) {
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void aTapShowsTheInterstitialAndThenOpensTheViewerAtThatPhoto() throws Exception {
        MivorioActivity grid = openGallery();
        recyclerTile(grid, 2).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // While the interstitial is showing, the grid has not started anything yet.
        assertNull(shadowOf(grid).getNextStartedActivity());

        ad.dismiss();
        idle();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        // The short class name starts with a dot for a class in the app's package, so substring(1)
        // drops it before the comparison.
        assertEquals(gallery + "_Content", viewer.getComponent().getShortClassName().substring(1));
        // The tapped position travels in the "index_position" extra, here 2.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
        // Dismissing one interstitial must leave the next one loaded and ready.
        assertTrue("the next one is loaded", AdLoader.getInterstitial().isReady());

        // While that one shows no other is ready, so a tap opens the viewer at once.
        recyclerTile(grid, 1).performClick();
        // Tile 1 has taken the ready interstitial and its viewer intent waits on that dialog, so
        // the first intent recorded is tile 0's, at position 0.
        recyclerTile(grid, 0).performClick();
        assertEquals(0, shadowOf(grid).getNextStartedActivity().getIntExtra("index_position", -1));
    }
    /**
     * For "Gallery155184" this gives "Gallery155184/gallery_809638_678369_155184/"; share URIs and
     * the original assets are both located under it.
     */
    private String assetFolder() {
        return gallery + "/gallery_809638_678369_" + gallery.substring("Gallery".length()) + "/";
    }

    /**
     * Goes grid, tap, dismiss the interstitial, drain the looper, then starts the viewer intent
     * the grid recorded.
     */
    private MivorioActivity openViewerAt(int position) throws ClassNotFoundException {
        MivorioActivity grid = openGallery();
        recyclerTile(grid, position).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        return start(shadowOf(grid).getNextStartedActivity());
    }

    /**
     * Builds a fresh context menu on each call and matches by title, so callers do not depend on
     * item order; a missing title fails the test with an AssertionError.
     */
    private static MenuItem contextItem(Activity activity, View view, String title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no " + title + " in the menu");
    }

    @Test
    public void aLongPressOffersWallpaperAndShareAndShareSendsThePhotoThroughTheProvider() throws Exception {
        MivorioActivity grid = openGallery();
        ContextMenuBuilder menu = new ContextMenuBuilder(grid);
        recyclerTile(grid, 1).createContextMenu(menu);
        // A grid tile offers exactly two items, with "Set as wallpaper" first;
        // WallpaperBranchesTest relies on that order.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());

        // onContextItemSelected must report the item as handled.
        assertTrue(grid.onContextItemSelected(contextItem(grid, recyclerTile(grid, 1), "Share")));
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Tile positions are zero-based and asset names one-based, so tile 1 shares photo_2.jpg
        // through the content provider.
        assertEquals(Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/"
                + assetFolder() + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Asserts that the public Pictures directory holds exactly one folder, the one the app saves
     * into, and names a file inside it; a second folder would fail the test.
     */
    private static File savedCopy(String name) {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    private void assertSetAsChooserFor(Activity screen, String savedName, String asset) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        File copy = savedCopy(savedName);
        assertTrue(copy.exists());
        try (InputStream original = screen.getAssets().open(asset)) {
            byte[] bytes = new byte[(int) copy.length() + 1];
            assertEquals(copy.length(), original.read(bytes));
        }
    }

    @Test
    public void setAsWallpaperFromTheTileMenuAsksForStorageThenOffersANewCopyToSetAs() throws Exception {
        MivorioActivity grid = openGallery();
        assertTrue(grid.onContextItemSelected(contextItem(grid, recyclerTile(grid, 2), "Set as wallpaper")));
        // Without the permission, the first attempt records a permission-request intent instead of
        // a chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(grid).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // The storage request uses request code 2, which the result is delivered with below.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The grant and the result callback are both applied by hand: the shadow records the
        // request but does not answer it.
        shadowOf(grid.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Tile 2 saves photo_3.jpg as wallpaper.jpg.
        assertSetAsChooserFor(grid, "wallpaper.jpg", assetFolder() + "photo_3.jpg");

        // Once granted it goes straight on, under a new name each time.
        grid.onContextItemSelected(contextItem(grid, recyclerTile(grid, 0), "Set as wallpaper"));
        // The second save lands beside the first, so savedCopy still finds one folder, and the
        // name gains a 1 instead of overwriting wallpaper.jpg.
        assertSetAsChooserFor(grid, "wallpaper1.jpg", assetFolder() + "photo_1.jpg");
    }

    @Test
    public void setAsWallpaperFromTheViewerMenuAndFromAPageLongPress() throws Exception {
        // The permission is granted before anything starts, so no request intent sits ahead of the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MivorioActivity viewer = openViewerAt(1);
        // The viewer opened at position 1 shows photo_2.jpg, so the options-menu path saves that
        // asset.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertSetAsChooserFor(viewer, "wallpaper.jpg", assetFolder() + "photo_2.jpg");

        // A long press on the page photo offers the same items as a grid tile.
        View photo = currentPage(viewer).getView().findViewById(R.id.photo);
        viewer.onContextItemSelected(contextItem(viewer, photo, "Set as wallpaper"));
        // Saving the same photo again still produces a new file name.
        assertSetAsChooserFor(viewer, "wallpaper1.jpg", assetFolder() + "photo_2.jpg");

        // Share from the page sends the same provider URI as sharing from a grid tile.
        assertTrue(viewer.onContextItemSelected(contextItem(viewer, photo, "Share")));
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/"
                + assetFolder() + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The pager's horizontal scroll offset equals the left edge of the page being shown; pages
     * without a view or detached from the pager are skipped, so neighbouring pages kept alive
     * beside it do not match.
     */
    private static PhotoViewerFragment currentPage(MivorioActivity viewer) {
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            View page = fragment.getView();
            if (page != null && page.getParent() != null && page.getLeft() == pager.getScrollX()) {
                return (PhotoViewerFragment) fragment;
            }
        }
        throw new AssertionError("no current page");
    }

    /**
     * Looks a TextView up inside a page's root view; the page must have a view.
     */
    private static TextView text(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void theViewerPagesThroughThePhotosAndTheCaptionsToggleSurvivesRecreation() throws Exception {
        MivorioActivity viewer = openViewerAt(1);
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The titles array is looked up by name, so each gallery needs a "<class>_photo_titles"
        // array resource whose order matches the pages.
        String[] titles = viewer.getResources().getStringArray(viewer.getResources()
                .getIdentifier(gallery + "_photo_titles", "array", viewer.getPackageName()));
        PhotoViewerFragment current = currentPage(viewer);
        assertEquals(titles[1], text(current, R.id.photo_title).getText().toString());
        TextView caption = text(current, R.id.photo_caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertTrue(((ImageView) current.getView().findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);

        // Toggling captions hides the current page's caption with a running animation, while other
        // live pages switch immediately with none.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, caption.getVisibility());
        assertNotNull("the current page fades", caption.getAnimation());
        int livePages = 0;
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page != current && page.getView() != null) {
                livePages++;
                assertEquals(View.GONE, text(page, R.id.photo_caption).getVisibility());
                assertNull(text(page, R.id.photo_caption).getAnimation());
            }
        }
        // Exactly two other pages hold views, the neighbours of page 1.
        assertEquals(2, livePages);

        // Jumping without smooth scrolling, then draining the looper, lets the pager attach page
        // 2, which must already have its caption hidden.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(titles[2], text(currentPage(viewer), R.id.photo_title).getText().toString());
        assertEquals(View.GONE, text(currentPage(viewer), R.id.photo_caption).getVisibility());

        // The hidden-captions state must survive activity recreation, and the toggle must still
        // work on the new instance.
        MivorioActivity recreated = recreate();
        assertEquals(View.GONE, text(currentPage(recreated), R.id.photo_caption).getVisibility());
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, text(currentPage(recreated), R.id.photo_caption).getVisibility());
    }

    @Test
    public void aViewerOnADeviceThatCannotSetWallpapersOffersOnlyShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow reports that wallpapers cannot be set, so set-as-wallpaper must vanish from
        // both menus.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        // Straight to the viewer: a grid decides once, when its class loads.
        MivorioActivity viewer = start(new Intent().setClassName(app, getClass().getPackage().getName() + "." + gallery + "_Content"));
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        currentPage(viewer).getView().findViewById(R.id.photo).createContextMenu(menu);
        // Only Share remains in the page's context menu.
        assertEquals(1, menu.size());
        assertEquals("Share", menu.getItem(0).getTitle().toString());
        MenuBuilder options = new MenuBuilder(viewer);
        // The options menu is built by hand on a bare MenuBuilder to inspect which items the
        // viewer adds.
        viewer.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
    }

    @Test
    public void theColumnCountRoundsUpSoWholeSquaresFillTheWidth() throws Exception {
        // At xxhdpi one dp is three pixels, so this portrait screen is 1080 pixels wide; 3 columns
        // make each thumbnail 360 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        RecyclerView portrait = openGallery().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) portrait.getLayoutManager()).getSpanCount());
        assertEquals(360, portrait.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);

        // Landscape is 1920 pixels wide; 6 columns make each thumbnail 320 pixels, so whole
        // squares still fill the width.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
        RecyclerView landscape = openGallery().findViewById(R.id.recycler);
        assertEquals(6, ((GridLayoutManager) landscape.getLayoutManager()).getSpanCount());
        assertEquals(320, landscape.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }
}

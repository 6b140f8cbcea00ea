// Stand-in for the host: Robolectric 4.18.1's ShadowWallpaperManager refers to this API 36 class, which android-all 15 lacks.
package android.app.wallpaper;

/**
 * Declares nothing; only a class by this name has to exist.
 */
public final class WallpaperDescription {
}

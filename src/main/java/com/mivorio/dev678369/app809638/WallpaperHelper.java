/*
 * Checks and starts the system's wallpaper routes through the application's PackageManager, so the
 * checks need no screen.
 */
package com.mivorio.dev678369.app809638;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The routes to a wallpaper besides WallpaperManager itself.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when some app takes images through ACTION_ATTACH_DATA, the "Set as" chooser's route.
     */
    public static boolean useSetAsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        // Any matching activity is enough; an empty list means no app offers "Set as" for images.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when a wallpaper picker (ACTION_SET_WALLPAPER) is there.
     */
    public static boolean isFallbackAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /**
     * Opens the wallpaper picker, where the copy just saved to Pictures can be chosen.
     */
    public static void runFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the intent, so
        // isFallbackAvailable should be true before this is called.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}

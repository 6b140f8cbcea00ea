/*
 * Answers from the application's WallpaperManager, so it needs no screen but needs
 * MivorioApplication.onCreate to have run.
 */
package com.mivorio.dev678369.app809638;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True when this device can't set a wallpaper: WallpaperManager says it isn't supported, or
     * that this user isn't allowed to.
     */
    public static boolean isWallpaperRestricted() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported came with API 23 and isSetWallpaperAllowed with API 24; on older
        // releases each check is skipped and counts as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}

/*
 * Checks whether wallpapers may be set and builds the app's share chooser; the check reads
 * WallpaperManager through the static Application instance.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class FeatureCheck {

    private FeatureCheck() {
    }

    /**
     * True when this device or user may not set a wallpaper.
     */
    public static boolean isRestricted() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Below API 23 neither query runs, so older devices are never restricted;
        // isSetWallpaperAllowed is only asked from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }

    /**
     * A chooser to share this app: its name and its store link.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text ends with the store link built from this package's name, as the dashboard test
        // checks.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}

/*
 * Falls back to the system wallpaper picker when the set-as chooser is unavailable; call
 * hasFallback first, since launchFallback starts the intent without checking.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Used when the "set as" chooser cannot be: the system wallpaper picker is the fallback.
 */
public final class LegacyWallpaperHelper {

    private LegacyWallpaperHelper() {
    }

    public static boolean hasFallback() {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Needs the Application instance, so it must not run before Application.onCreate.
        return intent.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void launchFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Whether the "set as" chooser can be used below API 9; it cannot.
     */
    public static boolean isChooserSupported() {
        return false;
    }
}

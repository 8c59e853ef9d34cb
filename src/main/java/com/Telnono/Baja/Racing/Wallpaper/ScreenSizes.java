/*
 * Reports the shorter side of the whole display from the system resources, so the answer is the
 * same in either orientation.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenSizes {

    private ScreenSizes() {
    }

    /**
     * The smaller side of the screen in pixels.
     */
    public static int getMinDimension() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}

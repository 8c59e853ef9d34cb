/*
 * Reads the grid column settings from resources: whether columns adapt to the width, and an
 * integer reference width for them.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Context;

/**
 * Column settings, shipped as resources.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static boolean usesAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    public static int getColumnReferenceWidth(Context context) {
        return context.getResources().getInteger(R.integer.column_reference_width);
    }
}

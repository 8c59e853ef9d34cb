/*
 * Fixed answers for the single gallery: the index is always 0 and no menu item is ever consumed;
 * the context, activity and item arguments are unused.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class PhotoStore {

    private PhotoStore() {
    }

    /**
     * The gallery shown; its files lie under gallery_0.
     */
    public static int getPhotoIndex(Context context) {
        return 0;
    }

    /**
     * Handles the items of dashboard_options_menu, which has none, so every item is left to the
     * caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        return false;
    }
}

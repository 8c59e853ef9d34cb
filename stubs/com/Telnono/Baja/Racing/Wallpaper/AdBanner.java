/*
 * Stand-in for the app's glue to an ad service, which is not part of this project. It shows no
 * ad: every banner place is hidden, so no empty ad space is left, and the notifications have
 * nothing to tell.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {

    private AdBanner() {
    }

    public static void addBanner(Activity activity, LinearLayout layout) {
        hide(layout);
    }

    public static void attach(Activity activity, LinearLayout layout) {
        hide(layout);
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.AdPlacements placement) {
        hide(layout);
    }

    public static void notifyScreenCreated() {
    }

    public static void onInterstitialFinished() {
    }

    private static void hide(LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}

/*
 * Starts a screen by handing the startActivity call to an interstitial helper as a callback, so
 * the helper, not the caller, decides when the given intent is sent.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen through the interstitial helper. Ads are off, so the helper is the inert one and
 * the screen starts at once.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        new NullInterstitialHelper().showWithCallback(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}

/*
 * Integer states for the interstitial helper: IMMEDIATE runs the action before show, AFTER_SHOW
 * after it, ON_CLOSE on close only, and ON_CLOSE_OR_FAIL on either.
 */
package com.Telnono.Baja.Racing.Wallpaper;

/**
 * When InterstitialHelperBase.showWithCallback runs its action; see there.
 */
public final class AdConstants {
    public static final int STATE_DISABLED = 0;
    public static final int IMMEDIATE = 1;
    public static final int AFTER_SHOW = 2;
    public static final int ON_CLOSE = 3;
    public static final int ON_CLOSE_OR_FAIL = 4;

    private AdConstants() {
    }
}

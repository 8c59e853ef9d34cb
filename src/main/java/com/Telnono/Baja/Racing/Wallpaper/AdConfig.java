/*
 * Holds the ad placement names; CONTENT is the only one defined.
 */
package com.Telnono.Baja.Racing.Wallpaper;

public final class AdConfig {

    private AdConfig() {
    }

    public enum AdPlacements {
        CONTENT
    }
}

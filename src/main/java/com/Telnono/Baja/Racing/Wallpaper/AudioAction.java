/*
 * Names playback events; Paused is the only one defined.
 */
package com.Telnono.Baja.Racing.Wallpaper;

public final class AudioAction {

    private AudioAction() {
    }

    public enum PlaybackEvent {
        Paused
    }
}

/*
 * Base for interstitial ad helpers: subclasses supply loading, readiness checks and showing, and
 * getState chooses when the action given to showWithCallback runs relative to the ad. The action
 * waits in pendingAction and runs at most once per call, either inside showWithCallback or from
 * onAdFailed or onAdClosed, which subclasses call from their ad callbacks; those two always notify
 * AdBanner that the interstitial finished. Static fields hold audio playback state shared by all
 * helpers, and AudioServiceReceiver updates them.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;

    private Runnable pendingAction; // Used for showWithCallback
    static AudioItem currentAudio;
    static boolean audioPending;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static Context appContext;

    /**
     * Runs the runnable once, with timing set by getState(). IMMEDIATE runs it before show and
     * AFTER_SHOW right after show. ON_CLOSE and ON_CLOSE_OR_FAIL leave it to the ad callbacks. If
     * show() returns false, every state but IMMEDIATE runs it at once.
     */
    public final boolean showWithCallback(Runnable runnable) {
        pendingAction = runnable;

        // Run the action before the ad is shown
        if (getState() == AdConstants.IMMEDIATE) {
            runPendingAction();
            AdBanner.onInterstitialFinished();
        }

        boolean adShown = show();
        // Example: under ON_CLOSE, if show() returns false no close callback will follow, so the
        // action runs now; under AFTER_SHOW it runs whatever show() returned.
        if (getState() != AdConstants.IMMEDIATE && (!adShown || getState() == AdConstants.AFTER_SHOW)) {
            runPendingAction();
            AdBanner.onInterstitialFinished();
        }

        return adShown;
    }

    protected final void onAdFailed() {
        if (getState() == AdConstants.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdBanner.onInterstitialFinished();
    }

    protected final void onAdClosed() {
        if (getState() == AdConstants.ON_CLOSE || getState() == AdConstants.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdBanner.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // On a Paused event while audioPending is set, stores the audio item from the intent
            // and clears the flag; every other event is ignored. valueOf throws
            // IllegalArgumentException for a name that is not a PlaybackEvent.
            if (intent != null) {
                if ("".equals(intent
                        .getAction())) {
                    String avStateStr = intent.getStringExtra("");
                    AudioAction.PlaybackEvent avState = AudioAction.PlaybackEvent.valueOf(avStateStr);
                    switch (avState) {
                        case Paused:
                            if(audioPending) {
                                currentAudio = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    protected abstract int getState();
    protected abstract boolean isAvailable();
    protected abstract boolean isLoading();
    protected abstract boolean isReady();
    protected abstract boolean show();

    protected abstract void load();
    protected abstract boolean showAd(Activity activity);

    public String getPlacementKey() {
        return "developer_forgot_about_this_one";
    }

    private void runPendingAction() {
        // Nulling after the run stops a later callback from repeating it; for example, after
        // show() returns false under ON_CLOSE_OR_FAIL, a later onAdFailed finds nothing to run.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}

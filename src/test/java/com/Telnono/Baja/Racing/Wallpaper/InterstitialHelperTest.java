/*
 * Checks InterstitialHelperBase's timing rules with a scripted subclass, and that its audio
 * receiver reacts to a Paused broadcast. Each assertion reads the helper's whole log so far, so
 * later strings extend earlier ones rather than starting fresh.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {

    /** A helper whose state and show() answer the test sets; it logs "show" and "run" in order. */
    static final class Scripted extends InterstitialHelperBase {
        final int state;
        final boolean shows;
        final List<String> log = new ArrayList<>();

        Scripted(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        /**
         * The log is never cleared, so the returned string is the full history, not just this
         * step's entries.
         */
        String run(Runnable step) {
            step.run();
            return String.join(",", log);
        }

        Runnable action() {
            return () -> log.add("run");
        }

        @Override protected int getState() { return state; }
        @Override protected boolean isAvailable() { return true; }
        @Override protected boolean isLoading() { return false; }
        @Override protected boolean isReady() { return true; }
        @Override protected boolean show() { log.add("show"); return shows; }
        @Override protected void load() { }
        @Override protected boolean showAd(Activity activity) { return shows; }
    }

    @Test
    public void actionRunsWhenTheStateSays() {
        Scripted immediate = new Scripted(AdConstants.IMMEDIATE, true);
        // IMMEDIATE runs the action before show, and does so whether or not the ad shows.
        assertEquals("run,show", immediate.run(() -> immediate.showWithCallback(immediate.action())));
        Scripted immediateUnshown = new Scripted(AdConstants.IMMEDIATE, false);
        assertEquals("run,show", immediateUnshown.run(() -> immediateUnshown.showWithCallback(immediateUnshown.action())));
        Scripted afterShow = new Scripted(AdConstants.AFTER_SHOW, true);
        // AFTER_SHOW runs it after a successful show returns.
        assertEquals("show,run", afterShow.run(() -> afterShow.showWithCallback(afterShow.action())));

        Scripted onClose = new Scripted(AdConstants.ON_CLOSE, true);
        assertEquals("show", onClose.run(() -> onClose.showWithCallback(onClose.action())));
        // Under ON_CLOSE a failure does not run the action; the first close does, and a second
        // close adds nothing, so it runs at most once.
        assertEquals("show", onClose.run(onClose::onAdFailed));
        assertEquals("show,run", onClose.run(onClose::onAdClosed));
        assertEquals("show,run", onClose.run(onClose::onAdClosed));

        Scripted onFail = new Scripted(AdConstants.ON_CLOSE_OR_FAIL, true);
        assertEquals("show", onFail.run(() -> onFail.showWithCallback(onFail.action())));
        // ON_CLOSE_OR_FAIL runs on the failure, and the later close does not run it again.
        assertEquals("show,run", onFail.run(onFail::onAdFailed));
        assertEquals("show,run", onFail.run(onFail::onAdClosed));

        // No ad shown: the action runs at once whatever the state.
        Scripted unshown = new Scripted(AdConstants.ON_CLOSE, false);
        assertEquals("show,run", unshown.run(() -> unshown.showWithCallback(unshown.action())));
    }

    @Test
    public void pausedEventLowersThePendingFlagOnce() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
        // The event name and the item travel under the same hidden extra name, so only the name
        // arrives here.
        Intent paused = new Intent("").putExtra("", AudioAction.PlaybackEvent.Paused.name());

        // audioPending and currentAudio are static fields of the helper class, set directly here
        // to prepare each case.
        InterstitialHelperBase.audioPending = true;
        // sendBroadcastSync delivers on the calling thread, so the static flags can be read right
        // after each send.
        manager.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.audioPending);

        // An item read from an empty parcel, used only as an identity to compare with assertSame.
        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.currentAudio = kept;
        manager.sendBroadcastSync(paused);
        // A Paused event leaves the current item in place.
        assertSame(kept, InterstitialHelperBase.currentAudio);
    }
}

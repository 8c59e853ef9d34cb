/*
 * Interstitial helper that does nothing: load is empty, every check and show call returns false,
 * getState always reports disabled, and the placement key is left to the base class.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;

public final class NullInterstitialHelper extends InterstitialHelperBase {
	@Override
	protected final void load() {

	}

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final boolean isLoading() {
		return false;
	}

	@Override
	protected final boolean isReady() {
		return false;
	}

	@Override
	protected final boolean show() {
		return false;
	}

	@Override
	protected final boolean showAd(Activity activity) {
		return false;
	}

	@Override
	protected final int getState() {
		return AdConstants.STATE_DISABLED;
	}
}

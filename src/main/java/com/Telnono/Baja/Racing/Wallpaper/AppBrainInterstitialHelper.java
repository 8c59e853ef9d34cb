/*
 * Interstitial helper for the "appbrain" placement that never loads or shows an ad: load does
 * nothing, every check and show call returns false, and the state is always disabled.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;

public final class AppBrainInterstitialHelper extends InterstitialHelperBase {
	@Override
	public final String getPlacementKey() {
		return "appbrain";
	}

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

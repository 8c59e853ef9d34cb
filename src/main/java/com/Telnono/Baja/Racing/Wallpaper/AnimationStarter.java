/*
 * Runnable that starts a stored animation on a weakly held view, and does nothing if the view was
 * collected or the animation is null.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
	private final WeakReference<View> viewRef;
	private final Animation animation;

	public AnimationStarter(View view, Animation animation) {
		this.viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	public final void run() {
		View view = viewRef.get();

		if ((view != null) && (animation != null)) {
			// Only GONE views are skipped; INVISIBLE views still animate.
			if (view.getVisibility() == View.GONE)
				return;

			view.startAnimation(animation);
		}
	}
}

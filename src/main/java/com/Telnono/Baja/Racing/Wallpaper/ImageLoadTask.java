/*
 * Callback that delivers a decoded thumbnail to an ImageView, guarding against recycled views by
 * comparing the view's tag with the requested path.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail only while the view is still tagged with its path; a recycled view
 * carries another path by then. The tag is cleared once the image is set.
 */
public final class ImageLoadTask implements BitmapLoader.LoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // assetPath must be non-null; a null tag, left by an earlier delivery, never matches.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}

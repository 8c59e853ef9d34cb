/*
 * A ViewPager with a package-visible activeItem slot that nothing here sets; both constructors
 * just pass through to ViewPager.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    Object activeItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

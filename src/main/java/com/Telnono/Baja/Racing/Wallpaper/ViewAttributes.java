package com.Telnono.Baja.Racing.Wallpaper;

public final class ViewAttributes {

    private ViewAttributes() {
    }

    public static final class Styleable {
        /**
         * Index 0 fit, 1 heightRatio, 2 parentId, 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}

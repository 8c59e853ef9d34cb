/*
 * Decodes image streams, downsampled by powers of two to fit a bound, and holds package-set static
 * bounds that other code reads through the getters.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps no larger than maxWidth x maxHeight. A bound of 0 means it is not set yet.
 */
public final class BitmapDecoder {
    /**
     * Package-visible and set outside this class; it stays 0 until then, which isSizeSet reports.
     */
    static int maxWidth;
    static int maxHeight;

    private BitmapDecoder() {
    }

    public static boolean isSizeSet() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Reads the bounds first, then decodes at the power-of-two sample size that gives the largest
     * bitmap within both bounds. A bound of 0 or less leaves that side unbounded.
     */
    public static Bitmap decode(InputStream is, int maxWidth, int maxHeight) throws IOException {
        // The whole stream is buffered because it is decoded twice, once for bounds and once for
        // pixels; it is read to its end but not closed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        // The parameters named maxWidth and maxHeight shadow the static fields, so only the
        // arguments bound this decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Example: a 640x400 image with bounds 320x320 stops at 2, giving 320x200; with 1000x100
        // the height forces 4, giving 160x100.
        int sampleSize = 1;
        while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

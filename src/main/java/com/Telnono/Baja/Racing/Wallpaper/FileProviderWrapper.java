/*
 * Subclasses the support library's FileProvider without adding any behavior.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper
        extends FileProvider {

}

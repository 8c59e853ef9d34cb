/*
 * Receives the position of a tapped photo in the grid.
 */
package com.Telnono.Baja.Racing.Wallpaper;

public interface ItemClickListener {
    void onPhotoClick(int position);
}

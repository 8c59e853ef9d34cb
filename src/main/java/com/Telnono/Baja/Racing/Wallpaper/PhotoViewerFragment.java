/*
 * Builds one viewer page from its arguments Bundle: newInstance stores path, title, caption and
 * caption state, and onCreateView fills the views and starts the photo load. setCaptionVisible
 * updates the stored state before touching any view. captionView is the only view reference kept
 * and is cleared in onDestroyView, which is how the fragment tells whether a view exists.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. The caption state lives in
 * the arguments, so it is kept when the FragmentManager rebuilds the page, and a state set before
 * the view exists applies when it is made.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Null in a page that the FragmentManager rebuilt; it then makes its own.
     */
    private BitmapLoader loader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, BitmapLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Not part of the arguments, so it does not survive a rebuild.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored state without animation; the early return in showCaption skips work
        // when the layout already matches.
        showCaption(false);

        final ImageView photo = view.findViewById(R.id.photo);
        // A long-press opens the activity's context menu.
        registerForContextMenu(photo);
        if (loader == null) {
            loader = BitmapLoader.create(getActivity());
        }
        BitmapDrawable drawable = loader.loadDrawable(args.getString(ARG_PATH), new BitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                photo.setImageDrawable(drawable);
            }
        });
        // A non-null result is shown at once; the callback also sets the photo whenever it is
        // called.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored first, so a page without a view, or one rebuilt later, picks the state up in
        // onCreateView.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView != null) {
            showCaption(animate);
        }
    }

    private void showCaption(boolean animate) {
        boolean visible = getArguments().getBoolean(ARG_CAPTION_VISIBLE);
        // INVISIBLE rather than GONE keeps the caption's space, so the page layout does not shift
        // when it toggles.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Comparing with the current visibility stops a second identical call from replaying the
        // fade.
        if (captionView.getVisibility() == visibility) {
            return;
        }
        captionView.setVisibility(visibility);
        if (animate) {
            // An INVISIBLE view still draws while its animation runs, so the caption fades out.
            captionView.post(new AnimationStarter(captionView, AnimationUtils.loadAnimation(
                    captionView.getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out)));
        }
    }
}

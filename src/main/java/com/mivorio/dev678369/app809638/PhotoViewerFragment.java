/*
 * Built by newInstance with its text in arguments, it shows the photo from ImageCache or starts an
 * ImageLoadTask to fill it later. The caption's visibility is a field saved across recreation and
 * changed from outside through setCaptionVisible, which works whether or not the views exist yet.
 */
package com.mivorio.dev678369.app809638;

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
 * One page of a photo viewer: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTION_VISIBLE = "caption_visible";

    private ImageCache imageCache;
    private boolean captionVisible;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        // Plain fields, not arguments: when the system recreates the fragment they are lost, so
        // onCreate restores the first from saved state and fetches the second again.
        fragment.captionVisible = captionVisible;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value if the key is absent.
            captionVisible = savedInstanceState.getBoolean(STATE_CAPTION_VISIBLE, captionVisible);
        }
        if (imageCache == null) {
            // The same singleton newInstance would have been given.
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // Set before asking the cache, so a task started on a miss finds the path in the tag when
        // it finishes; a hit clears it at once.
        photo.setTag(assetPath);
        // A fresh task each time, executed only on a miss.
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's wallpaper and share menu.
        registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = page.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With no view, setCaptionVisible only records the state until onCreateView applies it.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a rotated page keeps its caption shown or hidden.
        outState.putBoolean(STATE_CAPTION_VISIBLE, captionVisible);
    }

    /**
     * Shows or hides the caption, fading it only when asked to; before the page has its views the
     * state is kept and applied once they exist.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Animating only a real change keeps a repeated call from replaying the fade: hiding a
        // shown caption with animate fades it out, then sets it GONE.
        if (captionView != null && visible != captionVisible) {
            if (animate) {
                captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        captionVisible = visible;
    }
}

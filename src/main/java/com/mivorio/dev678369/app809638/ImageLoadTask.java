/*
 * Fixes the required size in the constructor, then in the background reads the photo's bounds,
 * picks a power-of-two sample size against that size and CanvasLimits, decodes, and stores the
 * drawable in ImageCache. Back on the main thread the result goes into the view only while the
 * view's tag still equals the asset path.
 */
package com.mivorio.dev678369.app809638;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one photo asset off the main thread, no larger than its view needs and than the canvas
 * allows, caches it, and shows it in the view if the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final Resources resources;
    private final int requiredWidth;
    private final int requiredHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        resources = view.getResources();
        // A tile has its size in its layout params; a photo page fills the screen at most.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a positive size counts; MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall back to the
        // screen.
        requiredWidth = params != null && params.width > 0 ? params.width : metrics.widthPixels;
        requiredHeight = params != null && params.height > 0 ? params.height : metrics.heightPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... nothing) {
        AssetManager assets = resources.getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: it returns no bitmap but fills outWidth and outHeight; each pass
            // reopens the asset because decoding consumes the stream.
            decode(assets, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(assets, options);
            // Undecodable data: nothing is cached and onPostExecute leaves the view alone.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The largest power of two that keeps the photo at least the required size, raised until it
     * fits the canvas limits once they are known.
     */
    private int sampleSize(int width, int height) {
        int sample = 1;
        // Doubles while the next halving still covers both required sides: a 4000x3000 photo for a
        // 500x400 tile goes to 2 (2000x1500), then 4 (1000x750), and stops because 375 < 400.
        while (width / (sample * 2) >= requiredWidth && height / (sample * 2) >= requiredHeight) {
            sample *= 2;
        }
        // An 8000x6000 photo for a 1080x1920 screen leaves the first loop at 2 (4000x3000); with a
        // 2048 limit this loop raises it to 4 (2000x1500).
        while ((CanvasLimits.maxBitmapWidth > 0 && width / sample > CanvasLimits.maxBitmapWidth)
                || (CanvasLimits.maxBitmapHeight > 0 && height / sample > CanvasLimits.maxBitmapHeight)) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag check keeps a view reused for another photo from showing this one; clearing the
        // tag marks the photo as shown.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}

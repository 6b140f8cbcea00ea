/*
 * Checks three pieces of view and image setup on their own, outside any user flow: the viewer
 * layout storing the canvas bitmap limits in CanvasLimits on its first hardware-accelerated draw,
 * the grid's DetachingRecyclerView dropping its adapter when removed from the window, and the
 * Glide instance built for the app choosing ARGB_8888 decoding, read through the private
 * getDecodeFormat method by reflection.
 */
package com.mivorio.dev678369.app809638;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /** A canvas that says it is hardware accelerated, with the given limits. */
    private static Canvas acceleratedCanvas(View view, final int maxWidth, final int maxHeight) {
        return new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return maxWidth;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return maxHeight;
            }
        };
    }

    @Test
    public void theViewersLayoutRecordsTheCanvasLimitsOnItsFirstAcceleratedDraw() {
        // The limits are static fields that outlive a single test, so they are zeroed first so
        // that the draw below is the one that sets them.
        CanvasLimits.maxBitmapWidth = 0;
        CanvasLimits.maxBitmapHeight = 0;
        FrameLayout window = new FrameLayout(RuntimeEnvironment.getApplication());
        // The layout is inflated with a viewer activity as context and then measured and laid out
        // at a fixed 320 by 480 before drawing.
        LayoutInflater.from(Robolectric.setupActivity(Gallery155187_Content.class)).inflate(R.layout.photo_main, window);
        window.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 320, 480);

        window.draw(acceleratedCanvas(window, 4096, 2048));
        assertEquals(4096, CanvasLimits.maxBitmapWidth);
        assertEquals(2048, CanvasLimits.maxBitmapHeight);
        // A later draw with smaller limits leaves the recorded width at 4096: only the first
        // accelerated draw records them.
        window.draw(acceleratedCanvas(window, 1024, 1024));
        assertEquals(4096, CanvasLimits.maxBitmapWidth);
    }

    @Test
    public void theGridDropsItsAdapterWhenDetached() {
        View recycler = Robolectric.setupActivity(Gallery155182.class).findViewById(R.id.recycler);
        assertNotNull(((DetachingRecyclerView) recycler).getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(((DetachingRecyclerView) recycler).getAdapter());
    }

    @Test
    public void glideStartedInTheAppFindsTheConfigurationAndDecodesArgb8888() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The method is private, so reflection with setAccessible is the only way the test can
        // read the chosen format.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}

/*
 * Static limits written by one layout and read by ImageLoadTask.sampleSize, which applies each
 * only once it is above 0.
 */
package com.mivorio.dev678369.app809638;

/**
 * The largest bitmap a hardware-accelerated canvas can draw, recorded by
 * MaxTextureSizeLinearLayout on its first draw; 0 until then.
 */
public final class CanvasLimits {
    public static int maxBitmapWidth;
    public static int maxBitmapHeight;

    private CanvasLimits() {
    }
}

package com.jallerex.pro.util;

import com.jallerex.pro.R;

/**
 * The filter tab's resource lists. Entry 0 of each list is "none": a clear picture that leaves the
 * photo as it is.
 */
public class LibUtility {
    public static final int MODE_SCREEN = 0;
    public static final int MODE_MULTIPLY = 1;
    public static final int MODE_OVERLAY = 2;
    public static int[] borderRes = {R.drawable.filter_none, R.drawable.border1, R.drawable.border2,
            R.drawable.border3, R.drawable.border4, R.drawable.border5};
    public static int[] borderResThumb = borderRes;
    public static int[] textureRes = {R.drawable.filter_none, R.drawable.texture1, R.drawable.texture2,
            R.drawable.texture3, R.drawable.texture4, R.drawable.texture5};
    public static int[] textureResThumb = textureRes;
    /**
     * Blend mode of each texture, by the same index. Entry 0 screens its clear picture, which keeps
     * the photo.
     */
    public static int[] textureModes = {MODE_SCREEN, MODE_MULTIPLY, MODE_OVERLAY, MODE_SCREEN, MODE_MULTIPLY,
            MODE_OVERLAY};
    public static int[] overlayDrawableList = {R.drawable.filter_none, R.drawable.overlay1, R.drawable.overlay2,
            R.drawable.overlay3, R.drawable.overlay4};

    /**
     * The bytes the heap can still grow by: its limit minus what is in use now.
     */
    public static long getLeftSizeOfMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}

package com.jallerex.pro.util;

public class LibUtility {
    public static final int MODE_MULTIPLY = 1;
    public static final int MODE_OVERLAY = 2;
    public static int[] borderRes = {};
    public static int[] borderResThumb = {};
    public static int[] textureRes = {};
    public static int[] textureResThumb = {};
    public static int[] textureModes = {};
    public static int[] overlayDrawableList = {};

    public static long getLeftSizeOfMemory() {
        return 0;
    }
}

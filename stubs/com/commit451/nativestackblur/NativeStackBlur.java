// Stands for com.commit451.nativestackblur (NativeStackBlur, not served): a plain Java box blur.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap by a radius: each pixel becomes the mean of the (2 * radius + 1) pixels around
 * it, across the rows and then down the columns, edges repeated.
 */
public class NativeStackBlur {
    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages one line of len pixels, from start by step, out of src into dst with a sliding
     * window.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int len, int radius) {
        int size = 2 * radius + 1;
        int[] sum = new int[4];
        for (int k = -radius; k <= radius; k++) {
            add(sum, src[start + clamp(k, len) * step], 1);
        }
        for (int i = 0; i < len; i++) {
            dst[start + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16
                    | (sum[2] / size) << 8 | sum[3] / size;
            add(sum, src[start + clamp(i - radius, len) * step], -1);
            add(sum, src[start + clamp(i + radius + 1, len) * step], 1);
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}

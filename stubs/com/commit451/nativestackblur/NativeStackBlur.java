package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {
    public static Bitmap process(Bitmap original, int radius) {
        return original;
    }
}

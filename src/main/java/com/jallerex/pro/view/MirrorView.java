package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.jallerex.pro.model.TextData;

import java.util.ArrayList;

public class MirrorView extends View {
    public boolean showText = true;
    public boolean d3Mode;
    public Bitmap d3Bitmap;
    public ArrayList<TextData> textDataList = new ArrayList<>();
    public Matrix imageMatrix = new Matrix();
    public ArrayList<StickerView> mViews = new ArrayList<>();

    public MirrorView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
    }

    public void setSourceBitmap(Bitmap bitmap) {
    }

    public void setCurrentMode(int mode) {
    }

    public void setMulX(int mulX) {
    }

    public void setMulY(int mulY) {
    }

    public void reset(int width, int height, boolean invalidate) {
    }

    public void saveBitmap(boolean saveToFile, int width, int height) {
    }
}

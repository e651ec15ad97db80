package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean isInEdit) {
    }

    public void setOperationListener(OperationListener operationListener) {
    }

    /**
     * Draws the sticker alone, without its handles, where it stands in this view's own
     * coordinates; MirrorView.saveBitmap draws each sticker into the saved picture through it.
     */
    public void drawSticker(Canvas canvas) {
    }
}

package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.jallerex.pro.Constant;
import com.jallerex.pro.model.FontCache;
import com.jallerex.pro.model.TextData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Draws the photo and its mirror image in one of the mirror modes, inside a picture area of the
 * chosen ratio that is fitted and centred in the given space. The photo is scaled to cover that
 * area (centre crop) through imageMatrix; each mode then draws reflected copies of it into parts
 * of the area. In 3D mode d3Bitmap is stretched over the area. Texts are drawn over it;
 * stickers are views of their own and join the picture only in saveBitmap.
 */
public class MirrorView extends View {
    public boolean showText = true;
    public boolean d3Mode;
    public Bitmap d3Bitmap;
    public ArrayList<TextData> textDataList = new ArrayList<>();
    public Matrix imageMatrix = new Matrix();
    public ArrayList<StickerView> mViews = new ArrayList<>();

    // Parts of the picture area in unit-square coordinates, as polygons (x, y pairs).
    private static final float[] LEFT = {0, 0, .5f, 0, .5f, 1, 0, 1};
    private static final float[] RIGHT = {.5f, 0, 1, 0, 1, 1, .5f, 1};
    private static final float[] TOP = {0, 0, 1, 0, 1, .5f, 0, .5f};
    private static final float[] BOTTOM = {0, .5f, 1, .5f, 1, 1, 0, 1};
    private static final float[] TOP_LEFT = {0, 0, .5f, 0, .5f, .5f, 0, .5f};
    private static final float[] TOP_RIGHT = {.5f, 0, 1, 0, 1, .5f, .5f, .5f};
    private static final float[] BOTTOM_LEFT = {0, .5f, .5f, .5f, .5f, 1, 0, 1};
    private static final float[] BOTTOM_RIGHT = {.5f, .5f, 1, .5f, 1, 1, .5f, 1};
    private static final float[] ABOVE_DIAGONAL = {0, 0, 1, 0, 1, 1};
    private static final float[] BELOW_DIAGONAL = {0, 0, 1, 1, 0, 1};
    private static final float[] BELOW_ANTI_DIAGONAL = {1, 0, 1, 1, 0, 1};

    // Reflections of the unit square, as Matrix values: across the vertical middle, the
    // horizontal middle, both (a half turn), the diagonal and the anti-diagonal.
    private static final float[] FLIP_X = {-1, 0, 1, 0, 1, 0, 0, 0, 1};
    private static final float[] FLIP_Y = {1, 0, 0, 0, -1, 1, 0, 0, 1};
    private static final float[] FLIP_XY = {-1, 0, 1, 0, -1, 1, 0, 0, 1};
    private static final float[] DIAGONAL = {0, 1, 0, 1, 0, 0, 0, 0, 1};
    private static final float[] ANTI_DIAGONAL = {0, -1, 1, -1, 0, 1, 0, 0, 1};

    /**
     * Per mode, pairs of (part, reflection): the part is drawn with the photo reflected into it,
     * the rest of the area shows the photo itself. Modes 0-3 mirror a half (left onto right,
     * right onto left, top onto bottom, bottom onto top), 4-7 a quarter (top-left, top-right,
     * bottom-left, bottom-right) into all four, 8-11 turn a half onto the other (left, right,
     * top, bottom), 12 and 13 mirror across the diagonal (lower-left onto upper-right and back),
     * 14 across the anti-diagonal (upper-left onto lower-right).
     */
    private static final float[][][] MODES = {
            {RIGHT, FLIP_X},
            {LEFT, FLIP_X},
            {BOTTOM, FLIP_Y},
            {TOP, FLIP_Y},
            {TOP_RIGHT, FLIP_X, BOTTOM_LEFT, FLIP_Y, BOTTOM_RIGHT, FLIP_XY},
            {TOP_LEFT, FLIP_X, BOTTOM_RIGHT, FLIP_Y, BOTTOM_LEFT, FLIP_XY},
            {BOTTOM_RIGHT, FLIP_X, TOP_LEFT, FLIP_Y, TOP_RIGHT, FLIP_XY},
            {BOTTOM_LEFT, FLIP_X, TOP_RIGHT, FLIP_Y, TOP_LEFT, FLIP_XY},
            {RIGHT, FLIP_XY},
            {LEFT, FLIP_XY},
            {BOTTOM, FLIP_XY},
            {TOP, FLIP_XY},
            {ABOVE_DIAGONAL, DIAGONAL},
            {BELOW_DIAGONAL, DIAGONAL},
            {BELOW_ANTI_DIAGONAL, ANTI_DIAGONAL}
    };

    private Bitmap sourceBitmap;
    private int currentMode;
    // The ratio is 1:1 until one is chosen: the ratio list starts with 1:1, has no entry for the
    // photo's own proportions, and nothing in it is marked at start, as with mode 0.
    private int mulX = 1;
    private int mulY = 1;
    private int spaceWidth;
    private int spaceHeight;
    private final RectF pictureRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public MirrorView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        sourceBitmap = bitmap;
        reset(width, height, false);
    }

    /**
     * Swaps the photo (a filter's result) and fits it into the same picture area.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        reset(spaceWidth, spaceHeight, false);
    }

    /**
     * Mirror modes 0-14 as in MODES; 16-19, which set3dMode uses, are the quarter modes 4-7.
     */
    public void setCurrentMode(int mode) {
        currentMode = mode > 15 ? mode - 12 : mode;
    }

    public void setMulX(int mulX) {
        this.mulX = mulX;
    }

    public void setMulY(int mulY) {
        this.mulY = mulY;
    }

    /**
     * Fits the picture area at the current ratio into width x height, centred, and the photo
     * into that area; invalidate asks for a redraw at once.
     */
    public void reset(int width, int height, boolean invalidate) {
        spaceWidth = width;
        spaceHeight = height;
        float w = width;
        float h = (float) width * mulY / mulX;
        if (h > height) {
            h = height;
            w = (float) height * mulX / mulY;
        }
        pictureRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        float scale = Math.max(w / sourceBitmap.getWidth(), h / sourceBitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(pictureRect.centerX() - sourceBitmap.getWidth() * scale / 2,
                pictureRect.centerY() - sourceBitmap.getHeight() * scale / 2);
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPicture(canvas, showText);
    }

    private void drawPicture(Canvas canvas, boolean withText) {
        canvas.save();
        canvas.clipRect(pictureRect);
        canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
        Matrix unit = new Matrix();
        unit.setRectToRect(new RectF(0, 0, 1, 1), pictureRect, Matrix.ScaleToFit.FILL);
        Matrix toUnit = new Matrix();
        unit.invert(toUnit);
        float[][] parts = MODES[currentMode];
        for (int i = 0; i < parts.length; i += 2) {
            float[] polygon = parts[i];
            Path path = new Path();
            path.moveTo(polygon[0], polygon[1]);
            for (int j = 2; j < polygon.length; j += 2) {
                path.lineTo(polygon[j], polygon[j + 1]);
            }
            path.close();
            path.transform(unit);
            Matrix reflection = new Matrix();
            reflection.setValues(parts[i + 1]);
            // Into unit space, reflect there, and back into the view.
            Matrix matrix = new Matrix(imageMatrix);
            matrix.postConcat(toUnit);
            matrix.postConcat(reflection);
            matrix.postConcat(unit);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(sourceBitmap, matrix, paint);
            canvas.restore();
        }
        if (d3Mode && d3Bitmap != null) {
            canvas.drawBitmap(d3Bitmap, null, pictureRect, paint);
        }
        canvas.restore();
        if (withText) {
            for (TextData textData : textDataList) {
                // The text space maps onto the view by canvasMatrix; a text applied under an
                // earlier image matrix is carried on by how the picture has moved since.
                Matrix matrix = new Matrix(textData.canvasMatrix);
                if (textData.imageSaveMatrix != null) {
                    Matrix inverse = new Matrix();
                    textData.imageSaveMatrix.invert(inverse);
                    matrix.postConcat(inverse);
                    matrix.postConcat(imageMatrix);
                }
                textData.textPaint.setTypeface(FontCache.get(getContext(), textData.fontPath));
                canvas.save();
                canvas.concat(matrix);
                canvas.drawText(textData.message, 0, 0, textData.textPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Writes the picture as shown (mirror, 3D frame, texts, then the stickers over them) as a
     * JPEG into Constant.MIRROR_SAVE_PATH. pictureOnly: true saves just the picture area, false
     * the whole width x height of the view.
     */
    public void saveBitmap(boolean pictureOnly, int width, int height) {
        Rect area = new Rect(0, 0, width, height);
        if (pictureOnly) {
            pictureRect.round(area);
        }
        Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-area.left, -area.top);
        drawPicture(canvas, true);
        for (StickerView sticker : mViews) {
            canvas.save();
            canvas.translate(sticker.getLeft() - getLeft(), sticker.getTop() - getTop());
            sticker.drawSticker(canvas);
            canvas.restore();
        }
        File folder = new File(Constant.MIRROR_SAVE_PATH);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}

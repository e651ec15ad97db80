package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture, laid MATCH_PARENT over the MirrorView. It takes only the touches
 * that land on the sticker or, while in edit, on its handles, so a sticker lower down or the views
 * under get the rest. In edit it shows a border, the delete handle at the top left corner and the
 * scale and turn handle at the bottom right corner.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ZOOM = 2;
    private static final int DELETE = 3;

    private Bitmap mBitmap;
    /**
     * Maps the bitmap into this view: its place, size and turn.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left.
     */
    private final float[] mCorners = new float[8];
    private final float mHandleRadius;
    private boolean mInEdit;
    private int mMode = NONE;
    private float mLastX;
    private float mLastY;
    private OperationListener mOperationListener;

    public StickerView(Context context) {
        super(context);
        mHandleRadius = 12 * getResources().getDisplayMetrics().density;
        mHandlePaint.setStrokeWidth(mHandleRadius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setInEdit(boolean isInEdit) {
        mInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    /**
     * On the first layout the sticker is centred, its longer side a third of the view's shorter
     * side.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            float scale = Math.min(w, h) / 3f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
        }
    }

    /**
     * Draws the sticker alone, without its handles, where it stands in this view's own
     * coordinates; MirrorView.saveBitmap draws each sticker into the saved picture through it.
     */
    public void drawSticker(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSticker(canvas);
        if (!mInEdit) {
            return;
        }
        mapCorners();
        Path border = new Path();
        border.moveTo(mCorners[0], mCorners[1]);
        for (int i = 2; i < 8; i += 2) {
            border.lineTo(mCorners[i], mCorners[i + 1]);
        }
        border.close();
        mHandlePaint.setStyle(Paint.Style.STROKE);
        mHandlePaint.setColor(Color.WHITE);
        canvas.drawPath(border, mHandlePaint);
        mHandlePaint.setStyle(Paint.Style.FILL);
        mHandlePaint.setColor(Color.RED);
        canvas.drawCircle(mCorners[0], mCorners[1], mHandleRadius, mHandlePaint);
        mHandlePaint.setColor(Color.BLUE);
        canvas.drawCircle(mCorners[4], mCorners[5], mHandleRadius, mHandlePaint);
    }

    /**
     * A drag on the sticker moves it; a drag on the bottom right handle scales and turns it about
     * its centre; a tap on the top left handle deletes it. A sticker touched is brought to the top
     * and, when not in edit, made the one in edit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (mInEdit && onCorner(x, y, 0)) {
                    mMode = DELETE;
                } else if (mInEdit && onCorner(x, y, 4)) {
                    mMode = ZOOM;
                } else if (onSticker(x, y)) {
                    mMode = MOVE;
                } else {
                    return false;
                }
                if (!mInEdit) {
                    mOperationListener.onEdit(this);
                }
                mOperationListener.onTop(this);
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MOVE) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == ZOOM) {
                    float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(centre);
                    float lastDx = mLastX - centre[0];
                    float lastDy = mLastY - centre[1];
                    float dx = x - centre[0];
                    float dy = y - centre[1];
                    float scale = (float) (Math.hypot(dx, dy) / Math.hypot(lastDx, lastDy));
                    float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(lastDy, lastDx));
                    mMatrix.postScale(scale, scale, centre[0], centre[1]);
                    mMatrix.postRotate(degrees, centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == DELETE && onCorner(x, y, 0)) {
                    mOperationListener.onDeleteClick();
                }
                mMode = NONE;
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private void mapCorners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(mCorners, src);
    }

    /**
     * Whether (x, y) is on the handle at the corner whose x sits at mCorners[index].
     */
    private boolean onCorner(float x, float y, int index) {
        return Math.hypot(x - mCorners[index], y - mCorners[index + 1]) <= mHandleRadius * 2;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }
}

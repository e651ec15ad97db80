package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jallerex.pro.callback.SingleTap;
import com.jallerex.pro.callback.ViewSelectedListener;
import com.jallerex.pro.model.TextData;

/**
 * One text of CustomRelativeLayout, drawn where its canvasMatrix puts it. A touch on the text
 * selects it; a drag moves it, two fingers scale it, and a tap hands its TextData to singleTap.
 * The selected text is framed.
 */
public class CanvasTextView extends View {
    TextData textData;
    ViewSelectedListener viewSelectedListener;
    SingleTap singleTap;

    private final Paint framePaint = new Paint();
    private final int touchSlop;
    private float lastX, lastY, lastSpan;
    private boolean moved;

    public CanvasTextView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The text's bounds on screen: from its ascent to its descent, baseline start at (0, 0).
     */
    private RectF screenRect() {
        Paint paint = textData.textPaint;
        RectF rect = new RectF(0, paint.ascent(), paint.measureText(textData.message), paint.descent());
        textData.canvasMatrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(textData.canvasMatrix);
        canvas.drawText(textData.message, 0, 0, textData.textPaint);
        canvas.restore();
        if (isSelected()) {
            canvas.drawRect(screenRect(), framePaint);
        }
    }

    /**
     * A touch that misses the text is left to the views below. A tap is a touch that neither
     * moved past the touch slop nor took a second finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!screenRect().contains(event.getX(), event.getY())) {
                    return false;
                }
                viewSelectedListener.setSelectedView(this);
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    textData.canvasMatrix.postScale(span / lastSpan, span / lastSpan,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    textData.canvasMatrix.postTranslate(dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    singleTap.onSingleTap(textData);
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

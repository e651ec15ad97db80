package com.jallerex.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.jallerex.pro.R;
import com.jallerex.pro.activity.EditPictureActivity;
import com.jallerex.pro.adapter.TabAdapter;
import com.jallerex.pro.model.TextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 7, text: the text tab's input, the overlay that places the texts, and applying or
 * cancelling them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextTest {

    private EditPictureActivity activity;

    private void open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(EditPictureActivity.class,
                new Intent().putExtra("SelectPhotoPath", photo.getPath())).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T child(Class<T> type) {
        ViewGroup frame = activity.findViewById(R.id.frameContainer);
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(frame.getChildAt(i))) return type.cast(frame.getChildAt(i));
        }
        return null;
    }

    /** Taps tab 4 and gives the view of the input it opens. */
    private View textTab() {
        RecyclerView tabs = activity.findViewById(R.id.tabRecycler);
        ((TabAdapter.TabHolder) tabs.findViewHolderForAdapterPosition(4)).tabRoot.performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("FONT_FRAGMENT").getView();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private RectF onScreen(TextData text) {
        Paint paint = text.textPaint;
        RectF rect = new RectF(0, paint.ascent(), paint.measureText(text.message), paint.descent());
        text.canvasMatrix.mapRect(rect);
        return rect;
    }

    private static boolean holds(Bitmap bitmap, RectF rect, int color) {
        for (int x = (int) rect.left; x < rect.right; x++) {
            for (int y = (int) rect.top; y < rect.bottom; y++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void textIsTypedPlacedAppliedAndEdited() throws Exception {
        open();
        View input = textTab();
        ((EditText) input.findViewById(R.id.textInput)).setText("Hello");
        GridView fonts = input.findViewById(R.id.fontGrid);
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);
        ((ViewGroup) input.findViewById(R.id.colorLayout)).getChildAt(3).performClick();
        input.findViewById(R.id.textOk).performClick();
        idle();

        CustomRelativeLayout layout = child(CustomRelativeLayout.class);
        Bitmap shown = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(shown));
        layout.findViewById(R.id.textApply).performClick();
        idle();
        MirrorView mirror = child(MirrorView.class);
        assertNull(child(CustomRelativeLayout.class));
        assertEquals(1, mirror.textDataList.size());
        TextData text = mirror.textDataList.get(0);
        assertEquals("Hello", text.message);
        assertEquals("fonts/DejaVuSansMono.ttf", text.fontPath);
        assertEquals(Color.YELLOW, text.textPaint.getColor());
        assertTrue(holds(shown, onScreen(text), Color.YELLOW));

        // A tap on the text, once the new input is closed empty, opens it with the text.
        textTab().findViewById(R.id.textOk).performClick();
        idle();
        RectF rect = onScreen(text);
        layout = child(CustomRelativeLayout.class);
        touch(layout, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(layout, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        idle();
        input = activity.getSupportFragmentManager().findFragmentByTag("FONT_FRAGMENT").getView();
        EditText field = input.findViewById(R.id.textInput);
        assertEquals("Hello", field.getText().toString());
        field.setText("World");
        input.findViewById(R.id.textOk).performClick();
        idle();
        layout.findViewById(R.id.textApply).performClick();
        idle();
        assertEquals(1, mirror.textDataList.size());
        assertEquals("World", mirror.textDataList.get(0).message);
        assertEquals(Color.YELLOW, mirror.textDataList.get(0).textPaint.getColor());
    }

    /** The overlay moves copies: cancel after a drag leaves the picture's texts where they were. */
    @Test
    public void cancelAfterMovingLeavesTextsAsTheyWere() throws Exception {
        open();
        View input = textTab();
        ((EditText) input.findViewById(R.id.textInput)).setText("Stay");
        input.findViewById(R.id.textOk).performClick();
        idle();
        child(CustomRelativeLayout.class).findViewById(R.id.textApply).performClick();
        idle();
        MirrorView mirror = child(MirrorView.class);
        TextData text = mirror.textDataList.get(0);
        Matrix before = new Matrix(text.canvasMatrix);

        textTab().findViewById(R.id.textOk).performClick();
        idle();
        CustomRelativeLayout layout = child(CustomRelativeLayout.class);
        RectF rect = onScreen(text);
        touch(layout, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(layout, MotionEvent.ACTION_MOVE, rect.centerX() + 200, rect.centerY() + 300);
        touch(layout, MotionEvent.ACTION_UP, rect.centerX() + 200, rect.centerY() + 300);
        assertEquals(rect.left + 200, onScreen(((CanvasTextView) layout.getChildAt(0)).textData).left, 1);
        layout.findViewById(R.id.textCancel).performClick();
        idle();
        assertNull(child(CustomRelativeLayout.class));
        assertEquals(1, mirror.textDataList.size());
        assertTrue(mirror.textDataList.get(0) == text);
        assertEquals(before, text.canvasMatrix);
        assertEquals("Stay", text.message);
    }
}

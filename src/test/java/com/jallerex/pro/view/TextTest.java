/*
 * Drives the picture editor's text feature through Robolectric. Each test opens the editor on a
 * plain grey bitmap, taps the text tab to get the input fragment and the overlay, and clicks or
 * touches their views directly. Work posted to the main looper runs only when idle drains it, so
 * click and textTab idle before the next step reads state; touch leaves that to its caller.
 * Results are checked against the TextData in MirrorView's textDataList, against pixels of a drawn
 * shot of the view, and against pixels of the file the save writes.
 */
package com.jallerex.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.activity.EditPictureActivity;
import com.jallerex.pro.activity.EditPictureActivityTest;
import com.jallerex.pro.adapter.TabAdapter;
import com.jallerex.pro.fragment.TextInputFragment;
import com.jallerex.pro.model.TextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 7: the text tab's input, the overlay that places texts, apply, cancel and save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextTest {

    private EditPictureActivity activity;

    private void open() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Grey is far from the yellow and green the tests look for: 0xFF888888 is 136 per channel,
        // so against yellow (255,255,0) holds sums 119 + 119 + 136 = 374, well over its limit of
        // 60.
        bitmap.eraseColor(Color.GRAY);
        activity = EditPictureActivityTest.open(bitmap);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the first child of the frame container of the given type, or null when there is none;
     * the cancel test relies on that null to see the overlay gone.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup frame = activity.findViewById(R.id.frameContainer);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View view = frame.getChildAt(i);
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    /** Taps tab 4 and gives the view of the input it opens. */
    private View textTab() {
        RecyclerView tabs = activity.findViewById(R.id.tabRecycler);
        ((TabAdapter.TabHolder) tabs.findViewHolderForAdapterPosition(4)).tabRoot.performClick();
        idle();
        // If no fragment holds the tag, the lookup gives null and getView throws, so a tab that
        // fails to open the input stops the test here.
        return activity.getSupportFragmentManager().findFragmentByTag("FONT_FRAGMENT").getView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle follows, so anything the touch posts runs only at the next idle or click; the tap
     * test calls idle itself after the up event.
     */
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Where the text shows: imageMatrix, inverse(imageSaveMatrix), canvasMatrix. */
    private RectF onScreen(TextData text) {
        Paint paint = text.textPaint;
        // The baseline sits at y 0, so the box runs from the negative ascent to the descent and
        // across the measured width of the message.
        RectF rect = new RectF(0, paint.ascent(), paint.measureText(text.message), paint.descent());
        Matrix m = new Matrix();
        // A save matrix records the picture as it was when the text was placed. Inverting it and
        // then applying the current imageMatrix carries the text to where the picture shows now.
        // Without one, or if it cannot be inverted, only canvasMatrix is used.
        if (text.imageSaveMatrix != null && text.imageSaveMatrix.invert(m)) {
            m.postConcat(child(MirrorView.class).imageMatrix);
        }
        // preConcat makes canvasMatrix act first on the rect, giving imageMatrix times
        // inverse(imageSaveMatrix) times canvasMatrix.
        m.preConcat(text.canvasMatrix);
        // mapRect gives the axis-aligned bounds of the mapped box, so for a turned text these
        // bounds also cover pixels around the glyphs.
        m.mapRect(rect);
        return rect;
    }

    /** A pixel of the rect (null: all) near the colour; JPEG shifts it. */
    private static boolean holds(Bitmap bitmap, RectF rect, int color) {
        if (rect == null) rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The start is cut to an int toward zero and the end is compared as a float, so a rect
        // from 10.6 to 12.2 checks columns 10, 11 and 12.
        for (int x = (int) rect.left; x < rect.right; x++) {
            for (int y = (int) rect.top; y < rect.bottom; y++) {
                int p = bitmap.getPixel(x, y);
                // The channel gaps must sum to under 60: a pixel (240, 250, 20) against yellow
                // gives 15 + 5 + 20 = 40 and counts.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 60) return true;
            }
        }
        return false;
    }

    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void textIsTypedAppliedEditedAndSaved() throws Exception {
        open();
        View input = textTab();
        ((EditText) input.findViewById(R.id.textInput)).setText("Hello");
        GridView fonts = input.findViewById(R.id.fontGrid);
        // The asserts below expect font position 2 to give fonts/DejaVuSansMono.ttf and colour
        // button 3 to give yellow.
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);
        ((ViewGroup) input.findViewById(R.id.colorLayout)).getChildAt(3).performClick();
        click(input, R.id.textOk);
        click(child(CustomRelativeLayout.class), R.id.textApply);
        MirrorView mirror = child(MirrorView.class);
        TextData text = mirror.textDataList.get(0);
        assertEquals("Hello", text.message);
        assertEquals("fonts/DejaVuSansMono.ttf", text.fontPath);
        assertEquals(Color.YELLOW, text.textPaint.getColor());
        assertTrue(holds(shot(mirror), onScreen(text), Color.YELLOW));

        // A tap on the text, once the new input is closed empty, opens it with the text.
        click(textTab(), R.id.textOk);
        RectF rect = onScreen(text);
        CustomRelativeLayout layout = child(CustomRelativeLayout.class);
        touch(layout, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(layout, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        idle();
        input = activity.getSupportFragmentManager().findFragmentByTag("FONT_FRAGMENT").getView();
        EditText field = input.findViewById(R.id.textInput);
        assertEquals("Hello", field.getText().toString());
        field.setText("World");
        ((ViewGroup) input.findViewById(R.id.colorLayout)).getChildAt(4).performClick();
        click(input, R.id.textOk);
        click(layout, R.id.textApply);
        // There is still one entry, so editing a tapped text replaces it in the list instead of
        // adding a second.
        assertEquals(1, mirror.textDataList.size());
        text = mirror.textDataList.get(0);
        assertEquals("World", text.message);
        assertTrue(holds(shot(mirror), onScreen(text), Color.GREEN));

        File folder = new File(Constant.MIRROR_SAVE_PATH);
        // Clearing old files makes listFiles()[0] after the save the one file this save wrote.
        for (File old : folder.exists() ? folder.listFiles() : new File[0]) old.delete();
        activity.findViewById(R.id.functionIcon).performClick();
        assertTrue(holds(BitmapFactory.decodeFile(folder.listFiles()[0].getPath()), null, Color.GREEN));
    }

    @Test
    public void theTextTabTwiceLeavesOneOverlayAndOneInput() throws Exception {
        open();
        textTab();
        textTab();
        ViewGroup frame = activity.findViewById(R.id.frameContainer);
        int overlays = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof CustomRelativeLayout) overlays++;
        }
        assertEquals(1, overlays);
        int inputs = 0;
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TextInputFragment) inputs++;
        }
        assertEquals(1, inputs);
    }

    /** After the picture moved, the overlay shows a text where the picture does and drags a copy. */
    @Test
    public void overlayMovesCopiesWhereThePictureShowsThem() throws Exception {
        open();
        View input = textTab();
        ((EditText) input.findViewById(R.id.textInput)).setText("Stay");
        click(input, R.id.textOk);
        click(child(CustomRelativeLayout.class), R.id.textApply);
        MirrorView mirror = child(MirrorView.class);
        TextData text = mirror.textDataList.get(0);
        Matrix before = new Matrix(text.canvasMatrix);
        // Changing the ratio moves the picture, so imageMatrix no longer matches the text's
        // imageSaveMatrix and onScreen has to carry the text across.
        activity.onRatioSelect(2);

        click(textTab(), R.id.textOk);
        CustomRelativeLayout layout = child(CustomRelativeLayout.class);
        RectF rect = onScreen(text);
        touch(layout, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(layout, MotionEvent.ACTION_MOVE, rect.centerX() + 200, rect.centerY() + 300);
        touch(layout, MotionEvent.ACTION_UP, rect.centerX() + 200, rect.centerY() + 300);
        // The overlay's first child holds the dragged text; its left edge moving by the drag's 200
        // shows the overlay placed it where the picture shows it.
        assertEquals(rect.left + 200, onScreen(((CanvasTextView) layout.getChildAt(0)).textData).left, 1);
        click(layout, R.id.textCancel);
        assertNull(child(CustomRelativeLayout.class));
        assertEquals(1, mirror.textDataList.size());
        // Cancel discards the overlay's copy, so the stored text keeps the matrix it had before
        // the drag.
        assertEquals(before, mirror.textDataList.get(0).canvasMatrix);
    }
}

package com.jallerex.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.activity.EditPictureActivity;
import com.jallerex.pro.activity.EditPictureActivityTest;
import com.jallerex.pro.adapter.TabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 6: stickers picked from the sticker tab are moved, scaled, turned, deleted and saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StickerViewTest {
    private EditPictureActivity activity;
    private FrameLayout frame;

    @Test
    public void twoStickersOneMovedScaledAndTurnedTheOtherDeletedThenSaved() throws Exception {
        start();
        StickerView disc = pick(8);
        StickerView triangle = pick(23);
        Rect box = box(triangle);
        float half = box.width() / 2f;
        assertEquals(frame.getWidth() / 2f, box.exactCenterX(), 3);
        assertEquals(frame.getHeight() / 2f, box.exactCenterY(), 3);

        // The triangle, on top and in edit, is dragged down left, then its corner handle is
        // pulled a quarter turn clockwise about its centre and to 1.25 times its distance.
        float cx = box.exactCenterX() - 250;
        float cy = box.exactCenterY() + 300;
        drag(box.exactCenterX(), box.exactCenterY(), cx, cy);
        drag(cx + half, cy + half, cx - 1.25f * half, cy + 1.25f * half);
        half *= 1.25f;

        // The disc, uncovered, takes a touch at its centre through the triangle above it, comes
        // to the top and into edit, so the triangle's turned handle (bottom left now) is inert
        // and the disc's delete handle works.
        assertTrue(touch(MotionEvent.ACTION_DOWN, box.exactCenterX(), box.exactCenterY()));
        touch(MotionEvent.ACTION_UP, box.exactCenterX(), box.exactCenterY());
        assertSame(disc, frame.getChildAt(frame.getChildCount() - 1));
        assertFalse(touch(MotionEvent.ACTION_DOWN, cx - half - 20, cy + half + 20));
        assertTrue(touch(MotionEvent.ACTION_DOWN, box.left, box.top));
        touch(MotionEvent.ACTION_UP, box.left, box.top);
        assertNull(disc.getParent());

        File folder = new File(Constant.MIRROR_SAVE_PATH);
        for (File old : folder.exists() ? folder.listFiles() : new File[0]) old.delete();
        activity.findViewById(R.id.functionIcon).performClick();
        File saved = folder.listFiles()[0];
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture is the photo's area, centred on the photo.
        float[] centre = {270, 320};
        ((MirrorView) frame.getChildAt(0)).imageMatrix.mapPoints(centre);
        float dx = picture.getWidth() / 2f - centre[0];
        float dy = picture.getHeight() / 2f - centre[1];
        // t01 is a dark red triangle, apex up: turned clockwise, its apex points right.
        int t = Color.rgb(153, 30, 30);
        assertColor(t, picture, cx + dx + 0.7f * half, cy + dy);
        assertColor(t, picture, cx + dx - 0.7f * half, cy + dy - 0.7f * half);
        assertColor(Color.GRAY, picture, cx + dx + 0.7f * half, cy + dy + 0.7f * half);
        assertColor(Color.GRAY, picture, box.exactCenterX() + dx, box.exactCenterY() + dy);
    }

    private static void assertColor(int expected, Bitmap picture, float x, float y) {
        int actual = picture.getPixel((int) x, (int) y);
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private void start() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(540, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        activity = EditPictureActivityTest.open(bitmap);
        frame = activity.findViewById(R.id.frameContainer);
    }

    /** Opens the sticker tab and taps the sticker at the position; returns the view it adds. */
    private StickerView pick(int position) {
        RecyclerView tabs = activity.findViewById(R.id.tabRecycler);
        ((TabAdapter.TabHolder) tabs.findViewHolderForAdapterPosition(1)).tabRoot.performClick();
        idle();
        RecyclerView stickers = activity.findViewById(R.id.stickerRecycler);
        stickers.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stickerImage).performClick();
        idle();
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The bounds of the sticker's pixels, drawn alone. */
    private Rect box(StickerView sticker) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.drawSticker(new Canvas(bitmap));
        Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        boolean handled = frame.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
        return handled;
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        assertTrue(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Opens the editor on a 120 x 80 photo of three vertical stripes and switches to tab 5 before each
 * test, then drives the filter console. Results are read either from the bitmap in
 * activity.filterAndAdjustmentTask.filterBitmap or from the MirrorView as drawn. pick taps a
 * console entry, idles so its list is bound, taps an item and waits in result. result polls the
 * task's status, sleeping 5 ms and idling the main looper each round so that the completion posted
 * to the main thread can run. Colour checks allow each RGB channel to differ by 2.
 */
package com.jallerex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.adapter.TabAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 8, the filter tab: a photo opened in the editor, tab 5, a console entry, then an item. The
 * rules are read off the picture the filter task hands to the MirrorView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilterTest {
    /**
     * x / 40 picks the stripe: x from 0 to 39 is red, 40 to 79 green, and 80 to 119 blue.
     */
    private static final int[] STRIPES = {0xFFC83228, 0xFF28B43C, 0xFF323CC8};
    private EditPictureActivity activity;
    private Bitmap photo;

    @Before
    public void openFilterTab() throws Exception {
        photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, STRIPES[x / 40]);
            }
        }
        activity = EditPictureActivityTest.open(photo);
        RecyclerView tabs = activity.findViewById(R.id.tabRecycler);
        ((TabAdapter.TabHolder) tabs.findViewHolderForAdapterPosition(5)).tabRoot.performClick();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a console entry, then item of its list, and gives the picture the task hands on. */
    private Bitmap pick(int console, int item) throws InterruptedException {
        activity.findViewById(console).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.filterRecycler);
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        return result();
    }

    private Bitmap result() throws InterruptedException {
        // The task is re-read from the activity each round, so a task the activity replaced is
        // still followed. The loop stops after 1000 rounds, about 5 s of sleep.
        for (int i = 0; i < 1000 && activity.filterAndAdjustmentTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(5);
            idle();
        }
        // One more idle delivers a completion posted during the last round.
        idle();
        return activity.filterAndAdjustmentTask.filterBitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Shifts 16, 8 and 0 compare red, green and blue. Alpha is not compared, because the
        // expected values are written as 0xRRGGBB.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xff, actual >> shift & 0xff, 2);
        }
    }

    /** The editor's MirrorView drawn as it is shown. */
    private Bitmap shown() {
        View mirror = ((FrameLayout) activity.findViewById(R.id.frameContainer)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(mirror.getWidth(), mirror.getHeight(), Bitmap.Config.ARGB_8888);
        mirror.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Samples every 37th pixel from 3 (on 120 x 80 that is x 3, 40, 77, 114 and y 3, 40, 77). The
     * three channels must agree within the tolerance, and the brightest green must exceed 40 so
     * that an all-black picture fails.
     */
    private static void assertGrey(Bitmap picture, int tolerance) {
        int brightest = 0;
        for (int x = 3; x < picture.getWidth(); x += 37) {
            for (int y = 3; y < picture.getHeight(); y += 37) {
                int c = picture.getPixel(x, y);
                assertEquals(Color.red(c), Color.green(c), tolerance);
                assertEquals(Color.green(c), Color.blue(c), tolerance);
                brightest = Math.max(brightest, Color.green(c));
            }
        }
        assertTrue(brightest > 40);
    }

    @Test
    public void grayTurnsThePictureGreyAndNoneBringsTheOriginalBack() throws Exception {
        // The unfiltered drawing is kept for exact comparison after entry 0.
        Bitmap original = shown();
        pick(R.id.fxLayout, 1);
        Bitmap grey = shown();
        assertGrey(grey, 1);
        assertFalse(grey.sameAs(original));

        File folder = new File(Constant.MIRROR_SAVE_PATH);
        // Empties the shared save folder so that listFiles()[0] below is the file this save
        // writes.
        for (File old : folder.exists() ? folder.listFiles() : new File[0]) old.delete();
        activity.findViewById(R.id.functionIcon).performClick();
        // The saved file is checked with a looser tolerance of 4.
        assertGrey(BitmapFactory.decodeFile(folder.listFiles()[0].getPath()), 4);

        RecyclerView list = activity.findViewById(R.id.filterRecycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        result();
        // sameAs needs every pixel to be equal, so entry 0 must restore the drawing exactly, not
        // just closely.
        assertTrue(shown().sameAs(original));
    }

    @Test
    public void aChoiceMadeWhileAFilterRunsIsShownWhenItEnds() throws Exception {
        Bitmap original = shown();
        activity.onFxSelect(1);
        // The run has read its choice and drawn; its result waits for the main thread.
        activity.filterAndAdjustmentTask.get();
        // This choice is made after the first run's background work ends but before its result
        // reaches the main thread. The original must be what ends up shown, so the later choice
        // wins.
        activity.onFxSelect(0);
        result();
        assertTrue(shown().sameAs(original));
    }

    @Test
    public void frameDrawsItsBorderAndEntryZeroKeepsThePicture() throws Exception {
        Bitmap framed = pick(R.id.frameLayout, 1);
        // The corner shows the frame's red, and the middle pixel (60, 40) keeps the green stripe.
        assertColor(0xE53935, framed.getPixel(0, 0));
        assertColor(STRIPES[1], framed.getPixel(60, 40));
        RecyclerView list = activity.findViewById(R.id.filterRecycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Entry 0 hands on a bitmap pixel-equal to the photo.
        assertTrue(result().sameAs(photo));
    }

    @Test
    public void lightScreensItsOverlayAndTextureMultiplies() throws Exception {
        // overlay1, #FFF59D at alpha 128 (s = 128, 123, 79), screened on red #C83228: d + s - s * d.
        assertColor(0xE4956B, pick(R.id.lightLayout, 1).getPixel(10, 40));
        // Light is reset so that texture lands on the plain red: 0x8D x 0xC8 / 255 = 141 x 200 /
        // 255 ≈ 111 = 0x6F.
        activity.onLightSelect(0);
        result();
        // texture1, #8D6E63, multiplied: t * d.
        assertColor(0x6F1610, pick(R.id.textureLayout, 1).getPixel(10, 40));
    }

    @Test
    public void blurBarBlursByItsRadius() throws Exception {
        activity.findViewById(R.id.blurLayout).performClick();
        ((SeekBar) activity.findViewById(R.id.blurSeekBar)).setProgress(5);
        Bitmap blurred = result();
        // Stripes meet at x = 40: within 5 pixels they mix, beyond they stay.
        assertColor(STRIPES[0], blurred.getPixel(34, 40));
        int mixed = blurred.getPixel(37, 40);
        // At x = 37 red has dropped below the stripe's C8 and green has risen above its 32.
        assertTrue(Color.red(mixed) < 0xC8 && Color.green(mixed) > 0x32);
        assertColor(STRIPES[1], blurred.getPixel(46, 40));
    }

    @Test
    public void cancelAndApplyReturnToTheConsoleAndLightShowsItsListAfterBlur() {
        View console = activity.findViewById(R.id.filterConsoleLayout);
        View panel = activity.findViewById(R.id.filterLayout);
        View list = activity.findViewById(R.id.filterRecycler);
        activity.findViewById(R.id.blurLayout).performClick();
        // The blur entry shows its bar, not the item list.
        assertEquals(View.INVISIBLE, list.getVisibility());
        activity.findViewById(R.id.filterCancel).performClick();
        assertEquals(View.VISIBLE, console.getVisibility());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Light shows its list and hides the blur bar left over from the previous entry.
        activity.findViewById(R.id.lightLayout).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.blurSeekBar).getVisibility());
        // Apply, like cancel, returns to the console and hides the panel.
        activity.findViewById(R.id.filterApply).performClick();
        assertEquals(View.VISIBLE, console.getVisibility());
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }
}

/*
 * Drives EditPictureActivity under Robolectric on a 360 x 640 dp xxhdpi screen (1080 x 1920 px)
 * and checks pixels of what it shows or saves. photo paints a 400 x 300 bitmap in four coloured
 * quarters, write stores it as a PNG in the app cache, and open passes that path as the
 * "SelectPhotoPath" extra, runs setup and idles the main looper. shown draws the first child of
 * frameContainer into a bitmap of its own size, and assertColor compares colours with a tolerance
 * so that scaling and file round trips still pass. Each test opens its own activity, and the save
 * test clears the shared mirror save folder before saving.
 */
package com.jallerex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.adapter.ContentAdapter;
import com.jallerex.pro.model.TextData;
import com.jallerex.pro.view.MirrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 5, the mirror editor: a photo of four coloured quarters (red, green / blue, yellow) is
 * mirrored, framed and given a ratio through EditPictureActivity and a real MirrorView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditPictureActivityTest {
    /**
     * The order follows the quarter index i in photo: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** A 400 x 300 photo of four coloured quarters. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUARTERS[i]);
            // i % 2 picks the column and i / 2 the row; for example, i = 3 gives the rect (200,
            // 150) to (400, 300), which is yellow in the bottom-right.
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        return photo;
    }

    /** Writes the photo into a file, as the device holds a picked image. */
    public static File write(Bitmap photo) throws Exception {
        // The file name is fixed, so each call overwrites the last photo.png, and the activity
        // reads the file during its own setup.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quarter colours come back exactly when the activity decodes
            // the file.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the editor on the photo, as the picker does in mirror mode. */
    public static EditPictureActivity open(Bitmap photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra("SelectPhotoPath", write(photo).getPath());
        // setup() takes the activity through create, start and resume, and the idle runs what it
        // posted to the main looper, so the views are laid out before pixels are read.
        EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The editor's MirrorView drawn as it is shown. */
    private static Bitmap shown(EditPictureActivity activity) {
        // The view must already be laid out, because createBitmap fails on a zero width or height.
        View mirror = ((FrameLayout) activity.findViewById(R.id.frameContainer)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(mirror.getWidth(), mirror.getHeight(), Bitmap.Config.ARGB_8888);
        mirror.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Passes when the summed absolute RGB difference is under 40, with alpha ignored; for example,
     * expected FF0000 against F50A00 gives 10 + 10 + 0 = 20, which passes. On failure the message
     * is the actual colour in hex.
     */
    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void tappedMirrorModeIsSavedAndSaveSuccessOpens() throws Exception {
        EditPictureActivity activity = open(photo());
        RecyclerView content = activity.findViewById(R.id.contentRecycler);
        // Right half onto the left.
        ((ContentAdapter.ContentHolder) content.findViewHolderForAdapterPosition(1)).contentRoot.performClick();
        // The path is fixed at class load, so other tests of this sandbox may have saved there.
        File folder = new File(Constant.MIRROR_SAVE_PATH);
        // listFiles on a missing folder is replaced by an empty array, and emptying the folder
        // lets the count of 1 below stand for this save alone.
        for (File old : folder.exists() ? folder.listFiles() : new File[0]) old.delete();
        activity.findViewById(R.id.functionIcon).performClick();

        // If the save created no folder, listFiles returns null and the length check throws.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int w = picture.getWidth();
        assertEquals(w, picture.getHeight());
        // Samples an eighths grid: for w = 1080, y takes 135, 405, 675 and 945 and x takes 135 and
        // 405. Each left pixel must match its mirror at w - 1 - x, so the saved picture is
        // symmetric left to right.
        for (int y = w / 8; y < w; y += w / 4) {
            for (int x = w / 8; x < w / 2; x += w / 4) {
                assertColor(picture.getPixel(w - 1 - x, y), picture.getPixel(x, y));
            }
        }
        // With the right half copied onto the left, the left quarters show the photo's right-hand
        // colours, green above and yellow below.
        assertColor(Color.GREEN, picture.getPixel(w / 4, w / 4));
        assertColor(Color.YELLOW, picture.getPixel(w / 4, w * 3 / 4));

        // Advances the looper clock by 1.5 s so that delayed work runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(SaveSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheEditorWithAMessage() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // Three bytes that no image decoder accepts.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra("SelectPhotoPath", broken.getPath());
        EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        // No idle is needed: the activity must already be finishing right after setup.
        assertTrue(activity.isFinishing());
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fifteenMirrorModesGiveFifteenPictures() throws Exception {
        EditPictureActivity activity = open(photo());
        Set<String> pictures = new HashSet<>();
        // Each of the modes 0 to 14 is applied directly, without a tap, and the drawing is sampled
        // after each one.
        for (int mode = 0; mode < 15; mode++) {
            activity.onMirrorSelect(mode);
            Bitmap shown = shown(activity);
            StringBuilder samples = new StringBuilder();
            for (int i = 0; i < 36; i++) {
                // A 6 x 6 grid with x from 45 to 945 and y from 265 to 1165 in steps of 180,
                // joined as hex strings. Two modes that draw the same samples collapse into one
                // set entry, and the size check below then fails.
                samples.append(Integer.toHexString(shown.getPixel(45 + i % 6 * 180, 265 + i / 6 * 180))).append(' ');
            }
            pictures.add(samples.toString());
        }
        assertEquals(15, pictures.size());
    }

    @Test
    public void shapeGivesItsModeAndFrameUntilAMirrorIsChosen() throws Exception {
        EditPictureActivity activity = open(photo());
        // On opening, the photo shows in mode 0 in the 1:1 picture, 1080 wide, centred in
        // 1080 x 1520: it spans y 220 to 1300.
        Bitmap shown = shown(activity);
        // Points 5 px inside the picture's top and bottom right corners: mode 0 must show the
        // photo's left-hand colours on the right edge.
        assertColor(Color.RED, shown.getPixel(1075, 225));
        assertColor(Color.BLUE, shown.getPixel(1075, 1295));
        // Shape 21: mode 17 (the top-right quarter into all four) with frame mirror_3d_16.
        activity.onShapeSelect(21);
        shadowOf(Looper.getMainLooper()).idle();
        shown = shown(activity);
        // The expected frame colour is read from the drawable's own corner pixel, not given as a
        // constant.
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mirror_3d_16).getPixel(0, 0);
        // The top middle and left middle of the picture must be covered by the frame.
        assertColor(frameColor, shown.getPixel(540, 225));
        assertColor(frameColor, shown.getPixel(5, 760));
        for (int i = 0; i < 4; i++) {
            // The centres of the four quarters of the 1080 px square starting at y 220 are (270,
            // 490), (810, 490), (270, 1030) and (810, 1030); each must be green, the photo's
            // top-right colour.
            assertColor(Color.GREEN, shown.getPixel(270 + i % 2 * 540, 490 + i / 2 * 540));
        }

        activity.onMirrorSelect(0);
        shown = shown(activity);
        // After a mirror is chosen, the frame points near the edges show the photo again instead
        // of the frame colour.
        assertColor(Color.RED, shown.getPixel(5, 490));
        assertColor(Color.RED, shown.getPixel(1075, 490));
        assertColor(Color.BLUE, shown.getPixel(1075, 1030));
    }

    @Test
    public void ratioGivesItsProportionsCentredAndTextsFollowThePicture() throws Exception {
        EditPictureActivity activity = open(photo());
        // Cast to MirrorView to reach its imageMatrix and textDataList directly.
        MirrorView mirror = (MirrorView) ((FrameLayout) activity.findViewById(R.id.frameContainer)).getChildAt(0);
        // Applied at (270, 490) under 1:1, where the photo (scaled 3.6) has its point (125, 75).
        TextData text = new TextData("H");
        text.textPaint.setTextSize(100);
        text.canvasMatrix.setTranslate(270, 490);
        text.setImageSaveMatrix(mirror.imageMatrix);
        // The text is put straight into the view's list, so only the ratio change can move it.
        mirror.textDataList.add(text);
        activity.onRatioSelect(9);
        Bitmap shown = shown(activity);
        int top = 0;
        while (Color.alpha(shown.getPixel(540, top)) == 0) top++;
        int bottom = shown.getHeight() - 1;
        while (Color.alpha(shown.getPixel(540, bottom)) == 0) bottom--;
        // 16:9 across 1080 px is 607.5 high, centred in the 1520 px space.
        assertEquals(608, bottom - top + 1, 1);
        // (1520 - 607.5) / 2 = 456.25, checked to within 1 px.
        assertEquals(456, top, 1);
        // Both side columns are opaque at mid-height, so the picture spans the full 1080 width.
        assertTrue(Color.alpha(shown.getPixel(0, 760)) != 0 && Color.alpha(shown.getPixel(1079, 760)) != 0);
        // Now scaled 2.7 about the same centre, that photo point is at (337.5, 557.5).
        int left = 1080, baseline = 0;
        for (int y = 300; y < 800; y++) {
            for (int x = 0; x < 800; x++) {
                // Only the text can be pure black, since the photo's quarters hold no black. The
                // leftmost and lowest black pixels give the glyph's left edge and its baseline.
                if (shown.getPixel(x, y) == Color.BLACK) {
                    left = Math.min(left, x);
                    baseline = Math.max(baseline, y);
                }
            }
        }
        // 540 + (125 - 200) x 2.7 = 337.5 and 760 + (75 - 150) x 2.7 = 557.5; the glyph may begin
        // a few pixels right of its origin, hence the range up to 350.
        assertTrue(left + " " + baseline, left >= 337 && left < 350 && Math.abs(baseline - 557) <= 2);
    }
}

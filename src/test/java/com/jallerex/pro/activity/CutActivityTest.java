/*
 * Tests the photo cropper end to end: a photo file is handed in through a bundle naming the cut
 * flow, the test waits for the crop view to load it, then drives the ratio buttons, the rotate and
 * scale wheels and the save button. It checks for one new square JPEG in the cut-out folder and
 * the move to the save-success screen; a missing photo must end in a Failed toast instead.
 */
package com.jallerex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

    private CutActivity activity;

    /** Starts the cropper and waits until its photo has loaded (or failed to). */
    static GestureCropImageView startAndLoad(Intent intent) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        GestureCropImageView crop = ((UCropView) activity.findViewById(R.id.uCrop)).getCropImageView();
        // The photo loads off the main thread: each round sleeps 10 ms of real time for that work,
        // then idles the looper to run what it posted, for up to about 2 s; a photo that fails to
        // load leaves the drawable null.
        for (int i = 0; i < 200 && crop.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return crop;
    }

    private GestureCropImageView startWith(String path) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.FROM_TYPE, Constant.TYPE_CUT);
        // The photo goes in as a file URI string inside a nested bundle, with FROM_TYPE choosing
        // the cut flow.
        bundle.putString(Constant.SELECT_PHOTO_URI, String.valueOf(Uri.fromFile(new File(path))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class)
                .putExtra(Constant.SELECT_PHOTO_BUNDLE, bundle);
        GestureCropImageView crop = startAndLoad(intent);
        // The crop view's context is the activity, so this keeps it for the helpers below.
        activity = (CutActivity) crop.getContext();
        return crop;
    }

    /**
     * One horizontal swipe of dx pixels on a wheel: down at (100, 10), one move, then up at the
     * end point, all with the same down time.
     */
    private void drag(int id, float dx) {
        View wheel = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    private void tapRatio(int index) {
        ((ViewGroup) activity.findViewById(R.id.aspectView)).getChildAt(index).performClick();
    }

    @Test
    public void cropsThePhotoIntoCutOutAndOpensSaveSuccess() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        GestureCropImageView crop = startWith(EditPictureActivityTest.write(bitmap).getPath());

        tapRatio(1);
        assertEquals(3f / 4, crop.getTargetAspectRatio(), 0.001f);
        // Tapping the selected ratio again turns it round, from 3:4 to 4:3.
        tapRatio(1);
        assertEquals(4f / 3, crop.getTargetAspectRatio(), 0.001f);
        tapRatio(0);
        assertEquals(1f, crop.getTargetAspectRatio(), 0.001f);

        activity.findViewById(R.id.stateRotate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotateView).getVisibility());
        activity.findViewById(R.id.rotateByAngle).performClick();
        assertEquals(90f, crop.getCurrentAngle(), 0.01f);
        drag(R.id.rotateScrollWheel, -84);
        // The angle is 90 after the quarter-turn button, and an 84 px drag to the left adds 2
        // degrees.
        assertEquals(92f, crop.getCurrentAngle(), 0.01f);
        activity.findViewById(R.id.resetRotate).performClick();
        assertEquals(0f, crop.getCurrentAngle(), 0.01f);

        activity.findViewById(R.id.stateScale).performClick();
        float scale = crop.getCurrentScale();
        drag(R.id.scaleScrollWheel, -200);
        assertNotEquals(scale, crop.getCurrentScale(), 0.0001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Files already in the folder are listed first, so the one the save adds can be found by
        // difference.
        List<File> before = Arrays.asList(new File(Constant.CUT_OUT_PATH).listFiles());
        activity.findViewById(R.id.functionIcon).performClick();
        Intent next = null;
        // Saving runs in the background; each of up to 1000 rounds sleeps 20 ms and advances the
        // looper 100 ms until an activity is started.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SaveSuccessActivity.class.getName(), next.getComponent().getClassName());
        List<File> saved = new ArrayList<>(Arrays.asList(new File(Constant.CUT_OUT_PATH).listFiles()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, giving type and size without the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.get(0).getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The 1:1 ratio chosen last and the reset rotation are expected to give a square output.
        assertEquals(options.outWidth, options.outHeight);
    }

    @Test
    public void aCropThatFailsShowsAToast() throws InterruptedException {
        GestureCropImageView crop = startWith("/no/such/photo.png");
        assertNull(crop.getDrawable());
        activity.findViewById(R.id.functionIcon).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // A failed crop must not move on to the next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

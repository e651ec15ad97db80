/*
 * Drives MainActivity. start marks external storage as mounted, sets up the activity and idles.
 * tap clicks a view and advances the main looper 2 s before reading the next started intent, since
 * launches come only after that wait. Storage permission is granted through the shadow
 * application; in the first test it is at first denied by answering the permission request with
 * RESULT_CANCELED. The camera tests write the picture through the content URI in the capture
 * intent and feed the result back, once to an activity recreated after the capture began.
 */
package com.jallerex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the view and lets the insert ad close, so that what the tap opens has started. */
    private Intent tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mirrorAndCutOpenThePickerOnceStorageIsGranted() {
        MainActivity activity = start();
        TextView ad = (TextView) ((ViewGroup) activity.findViewById(R.id.adRoot)).getChildAt(0);
        // The first child of adRoot must be a TextView carrying this label.
        assertEquals("Ad · main-native", ad.getText().toString());

        // The request made at start is denied; a tap then asks again and opens nothing else.
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Answering the start-up permission request with RESULT_CANCELED denies it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // While denied, a tap only asks for permission again, and nothing else is started after
        // it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(activity, R.id.mirrorLayout).getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Intent mirror = tap(activity, R.id.mirrorLayout);
        assertEquals(FolderActivity.class.getName(), mirror.getComponent().getClassName());
        // FromType is 0 for mirror here and 1 for cut below, and 2 for the camera in the next
        // test.
        assertEquals(0, mirror.getIntExtra("FromType", -1));
        Intent cut = tap(activity, R.id.cutPhoto);
        assertEquals(1, cut.getIntExtra("FromType", -1));
        // After the granted taps, all four working folders exist as directories.
        for (String dir : new String[]{Constant.BASE_FILE_PATH, Constant.TAKE_PHOTO_PATH, Constant.CUT_OUT_PATH, Constant.MIRROR_PATH}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
    }

    @Test
    public void cameraHandsThePhotoToTheCropper() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        Intent capture = tap(activity, R.id.cameraLayout);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photoUri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content URI under the app's own authority, not a file URI, is handed to the camera.
        assertEquals("content", photoUri.getScheme());
        assertEquals("com.jallerex.pro", photoUri.getAuthority());
        // The empty target file is created before the camera returns, named by digits and ending
        // in .jpg.
        File[] taken = new File(Constant.TAKE_PHOTO_PATH).listFiles();
        assertEquals(1, taken.length);
        assertTrue(taken[0].getName().matches("\\d+\\.jpg"));

        // The camera writes its picture through the content URI.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photoUri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent cutIntent = shadow.getNextStartedActivity();
        assertEquals(CutActivity.class.getName(), cutIntent.getComponent().getClassName());
        Bundle bundle = cutIntent.getBundleExtra("SelectPhotoBundle");
        assertEquals(2, bundle.getInt("FromType"));
        assertEquals(photoUri.toString(), bundle.getString("SelectPhotoUri"));
        // The cropper started with this intent must be able to load the picture written through
        // the URI.
        assertNotNull(CutActivityTest.startAndLoad(cutIntent).getDrawable());

        Intent again = tap(activity, R.id.cameraLayout);
        // The file is found by taking the URI's last path segment as its name in TAKE_PHOTO_PATH.
        File empty = new File(Constant.TAKE_PHOTO_PATH, Uri.parse(again.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()).getLastPathSegment());
        assertTrue(empty.exists());
        shadow.receiveResult(again, Activity.RESULT_CANCELED, null);
        // A cancelled capture deletes the empty file made for it.
        assertFalse(empty.exists());
    }

    @Test
    public void theCameraResultReachesAHomeScreenBuiltAnew() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent capture = tap(controller.get(), R.id.cameraLayout);
        // recreate() destroys the activity and builds a new one; the result then goes to the new
        // instance, which must still know the photo URI.
        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bundle bundle = shadowOf(recreated).getNextStartedActivity().getBundleExtra("SelectPhotoBundle");
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), bundle.getString("SelectPhotoUri"));
    }
}

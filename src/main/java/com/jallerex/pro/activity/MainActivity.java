/*
 * Home screen that starts the core service, loads insertManager and nativeManager, and routes
 * three buttons. The mirror and cut buttons open FolderActivity with a FROM_TYPE extra. The camera
 * button writes an empty .jpg under TAKE_PHOTO_PATH and hands its URI to a capture app.
 * takePhotoFile and mUri carry that photo from takePhoto to onActivityResult, and they pass
 * through the saved state in between. The folder and cut screens are opened inside a Function0
 * given to CoreSDK.showThenDoSth along with insertManager, and every click goes through the
 * permission check and the folder setup first.
 */
package com.jallerex.pro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.core.corelibrary_v2.CoreSDK;
import com.jallerex.pro.Constant;
import com.jallerex.pro.R;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only a result carrying this code is handled in onActivityResult; other request codes pass
     * through untouched.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 3001;

    /**
     * URI given to the capture app as EXTRA_OUTPUT and later to CutActivity as a string. It is a
     * content URI on API 24 and up and a file URI below.
     */
    private Uri mUri;
    /**
     * Placeholder file the camera writes into; null until takePhoto runs.
     */
    private File takePhotoFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreSDK.startCoreService(this);
        setContentView(R.layout.activity_main);
        // The camera may outlive this process; its result then reaches a new instance, which
        // takes the file and URI back from the saved state.
        if (savedInstanceState != null) {
            takePhotoFile = (File) savedInstanceState.getSerializable("takePhotoFile");
            mUri = savedInstanceState.getParcelable("mUri");
        }

        // Loaded at start, since each click path below passes insertManager to
        // CoreSDK.showThenDoSth.
        insertManager.load(Constant.MAIN_INSERT);

        // A refusal here is not final, because onClick asks again before doing anything.
        if (!havePermission()) {
            requestPermission();
        }

        findViewById(R.id.mirrorLayout).setOnClickListener(this);
        findViewById(R.id.cutPhoto).setOnClickListener(this);
        findViewById(R.id.cameraLayout).setOnClickListener(this);

        nativeManager.load(Constant.MAIN_NATIVE, 3, findViewById(R.id.adRoot));
    }

    @Override
    public void onClick(View v) {

        // Without permission a click only re-requests it and returns, so the user has to tap again
        // once it is granted.
        if (!havePermission()) {
            requestPermission();
            return;
        }

        // Runs on each permitted click, so TAKE_PHOTO_PATH and the other output folders exist
        // before takePhoto or the next screens use them.
        createParentDir();
        switch (v.getId()) {
            case R.id.mirrorLayout:
                CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent mirrorIntent = new Intent(MainActivity.this, FolderActivity.class);
                        // FROM_TYPE tells FolderActivity which flow to run: mirror or cut, and
                        // the camera result below passes TYPE_CAMERA.
                        mirrorIntent.putExtra(Constant.FROM_TYPE, Constant.TYPE_MIRROR);
                        startActivity(mirrorIntent);
                        return null;
                    }
                });

                break;
            case R.id.cutPhoto:
                CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent cutIntent = new Intent(MainActivity.this, FolderActivity.class);
                        cutIntent.putExtra(Constant.FROM_TYPE, Constant.TYPE_CUT);
                        startActivity(cutIntent);
                        return null;
                    }
                });
                break;
            case R.id.cameraLayout:
                // Null when storage is not mounted or the file could not be prepared; otherwise
                // the capture app has already been launched.
                takePhotoFile = takePhoto();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate. File is Serializable and Uri is Parcelable, which
        // is why two different put methods are used.
        outState.putSerializable("takePhotoFile", takePhotoFile);
        outState.putParcelable("mUri", mUri);
    }

    /**
     * Each folder is made only if missing. mkdirs also creates absent parents, and its boolean
     * result is ignored.
     */
    private void createParentDir() {
        File baseDirFile = new File(Constant.BASE_FILE_PATH);
        if (!baseDirFile.exists())
            baseDirFile.mkdirs();

        File baseTakeFile = new File(Constant.TAKE_PHOTO_PATH);
        if (!baseTakeFile.exists())
            baseTakeFile.mkdirs();

        File baseCutFile = new File(Constant.CUT_OUT_PATH);
        if (!baseCutFile.exists())
            baseCutFile.mkdirs();

        File baseMirrorPath = new File(Constant.MIRROR_PATH);
        if (!baseMirrorPath.exists())
            baseMirrorPath.mkdirs();
    }

    private File takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Named by the current time in milliseconds, so presses in different milliseconds get
            // different files.
            takePhotoFile = new File(Constant.TAKE_PHOTO_PATH, System.currentTimeMillis() + ".jpg");
            if (!takePhotoFile.exists()) {
                try {
                    // A false result from creation or from either permission setter aborts with
                    // null before the camera starts. An IOException is only printed, and the flow
                    // then goes on with the file as it is.
                    boolean result1 = takePhotoFile.createNewFile();
                    boolean result2 = takePhotoFile.setWritable(true);
                    boolean result3 = takePhotoFile.setReadable(true);
                    if (!result1 || !result2 || !result3) {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mUri = FileProvider.getUriForFile(this, "com.jallerex.pro", takePhotoFile);
            } else {
                mUri = Uri.fromFile(takePhotoFile);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            // Lets the capture app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            return takePhotoFile;
        }

        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, the photo goes to CutActivity with TYPE_CAMERA. Any other result deletes
        // the placeholder file created in takePhoto.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The camera writes into the placeholder, so the file must exist before
                // CutActivity is opened. If it is gone, nothing happens.
                if (takePhotoFile.exists()) {
                    CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Intent cutIntent = new Intent(MainActivity.this, CutActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constant.FROM_TYPE, Constant.TYPE_CAMERA);
                            // CutActivity receives the URI in string form inside the
                            // SELECT_PHOTO_BUNDLE bundle, not as a file path.
                            bundle.putString(Constant.SELECT_PHOTO_URI, String.valueOf(mUri));
                            cutIntent.putExtra(Constant.SELECT_PHOTO_BUNDLE, bundle);
                            startActivity(cutIntent);
                            return null;
                        }
                    });

                }
            } else {
                // A cancel or failure leaves the empty placeholder behind, so it is removed here;
                // a failed delete is only logged.
                boolean isDelete = takePhotoFile.delete();
                if (!isDelete) {
                    Log.e("test", "Delete empty file failed");
                }
            }
        }
    }

}

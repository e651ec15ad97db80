/*
 * Activities built on this get one insert and one native ad manager, created in onCreate and
 * destroyed in onDestroy before the superclass teardown, so subclasses can use them only between
 * those two calls. havePermission checks both storage permissions, and requestPermission asks for
 * both in one request whose result comes back under request code 1001.
 */
package com.jallerex.pro.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.core.corelibrary_v2.ad.CoreInsert;
import com.core.corelibrary_v2.ad.CoreNative;

/**
 * Gives every screen its insert and native ad managers and the storage permission checks.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 1001;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    protected CoreInsert insertManager;
    protected CoreNative nativeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers take this activity as their context, so each screen gets its own pair and
        // none are shared.
        insertManager = new CoreInsert(this);
        nativeManager = new CoreNative(this);
    }

    @Override
    protected void onDestroy() {
        insertManager.destroy();
        nativeManager.destroy();
        super.onDestroy();
    }

    protected boolean havePermission() {
        // The check stops at the first permission not granted, so it returns true only when both
        // are granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void requestPermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }
}

/*
 * At process start, before any activity, initializes CoreSDK with the splash alias, SplashActivity
 * and launcher icon, configures the Kochava tracker with the GUID from string resources, and calls
 * Density.setDensity with 375.
 */
package com.jallerex.pro;

import android.support.multidex.MultiDexApplication;

import com.core.corelibrary_v2.CoreSDK;
import com.jallerex.pro.activity.SplashActivity;
import com.jallerex.pro.util.Density;
import com.kochava.base.Tracker;

public class CutApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        CoreSDK.init(this, R.raw.local, "com.jallerex.pro.SplashAlias", SplashActivity.class, R.mipmap.ic_launcher);
        Tracker.configure(new Tracker.Configuration(this).setAppGuid(getString(R.string.app_tracker_id)));
        Density.setDensity(this,375);
    }
}

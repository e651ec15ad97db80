/*
 * Splash screen that counts down from 3 in one-second steps and then moves to MainActivity.
 * MyHandler receives a delayed COUNT_TIME_DOWN message each second. It lowers count, redraws
 * countText and reposts itself until count reaches 0. At that point it passes the move to
 * CoreSDK.showThenDoSth and finishes the splash. The privacy view opens the policy address with
 * ACTION_VIEW.
 */
package com.jallerex.pro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.core.corelibrary_v2.CoreSDK;
import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.util.Utils;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message MyHandler acts on; any other what value is ignored.
     */
    private static final int COUNT_TIME_DOWN = 2001;

    /**
     * Seconds left. The screen shows 3, then 2 after one second and 1 after two. At three seconds
     * count reaches 0 and navigation starts.
     */
    private int count = 3;

    private TextView countText;

    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test","ClassName--->" + this.getClass().getName());
        Log.e("test","HashKey----->" + Utils.getKeyHash(this));

        setContentView(R.layout.activity_splash);

        insertManager.load(Constant.SPLASH_INSERT);

        countText = findViewById(R.id.countText);
        countText.setText(getString(R.string.countDown,String.valueOf(count)));

        findViewById(R.id.privacy).setOnClickListener(this);

        myHandler = new MyHandler(this);
        // First tick one second after creation; each later tick is posted by handleMessage.
        myHandler.sendEmptyMessageDelayed(COUNT_TIME_DOWN, 1000);
    }

    /**
     * A splash left by Back, or rebuilt on rotation, stops its countdown, so MainActivity opens
     * only from the splash on screen.
     */
    @Override
    protected void onDestroy() {
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.privacy){
            Uri uri = Uri.parse(Constant.PRIVACY_POLICY);
            startActivity( new Intent( Intent.ACTION_VIEW, uri));
        }
    }


    /**
     * 避免内存泄漏
     */
    private static class MyHandler extends Handler {

        /**
         * Weak, so a queued delayed message does not keep a finished splash alive; a cleared
         * reference makes handleMessage do nothing.
         */
        private WeakReference<SplashActivity> splashActivity;

        MyHandler(SplashActivity activity) {
            splashActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SplashActivity activity = splashActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case COUNT_TIME_DOWN:
                        // The decrement happens before the test, so the text never shows 0.
                        activity.count--;
                        if (activity.count > 0) {
                            activity.countText.setText(activity.getString(R.string.countDown,String.valueOf(activity.count)));
                            sendEmptyMessageDelayed(COUNT_TIME_DOWN, 1000);
                        } else {
                            CoreSDK.showThenDoSth(activity.insertManager, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                                    // Finishing removes the splash, so Back from MainActivity does
                                    // not return to it.
                                    activity.finish();
                                    return null;
                                }
                            });

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


}

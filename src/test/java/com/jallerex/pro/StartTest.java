/*
 * Runs the app's start path under Robolectric: the package's launch intent must resolve to the
 * splash alias, and the splash is then driven second by second on the paused main looper, checking
 * its countdown text, the insert shown at the end and the hand-off to MainActivity. A second test
 * checks that backing out and destroying the splash during the count starts nothing.
 */
package com.jallerex.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jallerex.pro.activity.MainActivity;
import com.jallerex.pro.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 1, as the README's start command runs it: the launcher alias opens the splash, whose privacy
 * link opens the policy page and which counts 3, 2, 1, shows its insert and opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesThroughSplashToHome() {
        CutApplication app = (CutApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.jallerex.pro.SplashAlias", launch.getComponent().getClassName());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        DisplayMetrics metrics = splash.getResources().getDisplayMetrics();
        // The screen is expected to be 375 dp wide, which ties the test to the configured device
        // size.
        assertEquals(375f, metrics.widthPixels / metrics.density, 0.5f);

        splash.findViewById(R.id.privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so taking the policy intent here
        // lets the later null check see only what the countdown starts.
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Constant.PRIVACY_POLICY, policy.getDataString());

        TextView countText = splash.findViewById(R.id.countText);
        StringBuilder counts = new StringBuilder(countText.getText());
        // The text read before the loop is 3; each second of looper time after it adds the next
        // digit, giving 321.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            counts.append(countText.getText());
        }
        assertEquals("321", counts.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The count is done: the splash insert is up and the home screen waits for it to close.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("Started: CutApplication -> SplashAlias -> SplashActivity (3, 2, 1) -> " + next.getComponent().getShortClassName());
    }

    @Test
    public void backDuringTheCountOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Five seconds of looper time cover the three-second count and the second the insert stays
        // up in the first test, so anything the splash still had scheduled would have started an
        // activity by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

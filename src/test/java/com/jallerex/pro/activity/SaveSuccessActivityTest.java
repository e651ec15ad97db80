/*
 * Opens SaveSuccessActivity and checks the native ad label in adRoot. It then taps functionIcon:
 * nothing starts at once, and MainActivity starts only after the main looper advances 1 s. Back
 * then finishes the activity.
 */
package com.jallerex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveSuccessActivityTest {

    @Test
    public void homeOpensMainAfterTheInsertAndBackCloses() {
        SaveSuccessActivity activity = Robolectric.buildActivity(SaveSuccessActivity.class).setup().get();
        // Idling runs the posted work before the ad label is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView ad = (TextView) ((ViewGroup) activity.findViewById(R.id.adRoot)).getChildAt(0);
        assertEquals("Ad · save-success-native", ad.getText().toString());

        activity.findViewById(R.id.functionIcon).performClick();
        // The insert is up first; the home screen opens when it closes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back is tapped after the home screen has started and must still finish this screen.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}

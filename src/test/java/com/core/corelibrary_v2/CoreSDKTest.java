/*
 * Drives the core library's inserts under Robolectric through one listener that logs each callback
 * into events, so each test can assert the exact order of load, loaded, show, close and error
 * reports. Placements are named by string, and a load finishes only once the main looper is idled,
 * so the tests idle it after load before asserting on the result.
 */
package com.core.corelibrary_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.core.corelibrary_v2.ad.ADListener;
import com.core.corelibrary_v2.ad.CoreInsert;
import com.core.corelibrary_v2.ad_error.ADError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The core library as its callers use it: load picks a bean and falls back on an error,
 * showThenDoSth shows a loaded insert and runs its action when it closes, or at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSDKTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled by every insert a test builds; only the fallback loop clears it between runs, and
     * clicks are not logged.
     */
    private final List<String> events = new ArrayList<>();

    private CoreInsert insert() {
        CoreInsert insert = new CoreInsert(activity);
        insert.setListener(new ADListener() {
            public void show() { events.add("show"); }
            public void load() { events.add("load"); }
            public void error(ADError error) { events.add(error.getMessage(error)); }
            public void close() { events.add("close"); }
            public void click() { }
            public void loaded() { events.add("loaded"); }
        });
        return insert;
    }

    private boolean[] showThenDoSth(CoreInsert insert) {
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final; the caller reads done[0] later to see whether the action has run.
        final boolean[] done = {false};
        CoreSDK.showThenDoSth(insert, () -> {
            done[0] = true;
            // The action passed to CoreSDK.showThenDoSth returns Unit, so the lambda ends with
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        return done;
    }

    @Test
    public void showThenDoSthRunsTheActionWhenTheInsertCloses() {
        CoreInsert insert = insert();
        insert.load("FolderInsert");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(insert.isLoaded());

        boolean[] done = showThenDoSth(insert);
        // The action waits while the insert's dialog is up; one second of looper time later the
        // test expects the insert closed and the action run.
        assertFalse(done[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBeanThatFailsFallsBackToTheNext() {
        // MainInsert holds a good bean (priority 1), then one the network cannot fill (priority 5):
        // whichever is picked first, the good one ends up loaded, and the bad one, usually first,
        // reports no error while a bean is left.
        boolean fellBack = false;
        // The order the beans are tried in varies, so up to 12 fresh runs are made, stopping at
        // the first that went through the failing bean: that run logs load, load, loaded, while a
        // run that got the good bean first logs fewer events.
        for (int i = 0; i < 12 && !fellBack; i++) {
            events.clear();
            CoreInsert insert = insert();
            insert.load("MainInsert");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(insert.isLoaded());
            assertEquals("loaded", events.get(events.size() - 1));
            fellBack = events.size() == 3;
        }
        assertTrue(fellBack);
        assertEquals(List.of("load", "load", "loaded"), events);
    }

    @Test
    public void withNoNetworkOrASwitchedOffPlacementTheActionRunsAtOnce() {
        CoreInsert unknown = insert();
        unknown.load("NoSuchPlacement");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showThenDoSth(unknown)[0]);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CoreInsert offline = insert();
        offline.load("FolderInsert");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isLoaded());
        assertTrue(showThenDoSth(offline)[0]);
        // events was never cleared in this test, so neither the unknown placement nor the offline
        // load reported anything, not even load, and both actions still ran at once.
        assertTrue(events.isEmpty());
    }

    @Test
    public void showReportsWhyNothingWasShown() {
        CoreInsert insert = insert();
        assertFalse(insert.show());
        insert.load("FolderInsert");
        // The looper is not idled after load, so the insert is still loading: show fails with
        // NotReadyError, after the NoneError from the show before any load.
        assertFalse(insert.show());
        assertEquals(List.of("NoneError: ", "load", "NotReadyError: "), events);
    }
}

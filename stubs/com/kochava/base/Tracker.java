// Stands for Kochava's tracker (com.kochava.base, not served): a plain stand-in that sends nothing.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Kochava's tracker, which no registry serves: it logs that tracking was configured
 * with the app's guid; it sends nothing anywhere.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void configure(Configuration configuration) {
        Log.d("Tracker", "configured for app guid " + configuration.appGuid);
    }

    public static final class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}

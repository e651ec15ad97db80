// Stands for Kochava's tracker (com.kochava.base, not served): a plain stand-in that sends nothing.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Kochava's tracker, which no registry serves: it keeps the configuration the app
 * hands it and logs that tracking was configured; it sends nothing anywhere.
 */
public final class Tracker {

    private static Configuration configuration;

    private Tracker() {
    }

    public static void configure(Configuration configuration) {
        Tracker.configuration = configuration;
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

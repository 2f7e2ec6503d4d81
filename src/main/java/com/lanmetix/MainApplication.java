/*
 * Application that builds one Google Analytics tracker from the ga_tracking_id string on first
 * request and hands that same tracker out afterwards.
 */
package com.lanmetix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dev.minibug.iptv.R;

public class MainApplication extends Application {
    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     */
    public synchronized Tracker getDefaultTracker() {
        // synchronized keeps two threads from both seeing null and building two trackers.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}

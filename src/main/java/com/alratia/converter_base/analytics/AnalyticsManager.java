package com.alratia.converter_base.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's events. No analytics backend is named, so the events go to the log.
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";

    private final Context context;

    public AnalyticsManager(Context context) {
        this.context = context;
    }

    public void trackResultSave(String provider) {
        track("result_save", provider);
    }

    public void trackConvertionStart() {
        track("convertion_start", null);
    }

    public void trackConvertionEnd() {
        track("convertion_end", null);
    }

    private void track(String event, String value) {
        Log.i(TAG, context.getPackageName() + " " + event + (value != null ? ": " + value : ""));
    }
}

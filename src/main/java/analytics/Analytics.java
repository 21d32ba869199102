package analytics;

import android.os.Bundle;

import logging.EventLogger;

public class Analytics {
    /**
     * Logs eventName with value, info and error as its parameters.
     */
    public static void logEvent(long value, String info, String error, String eventName) {
        Bundle params = new Bundle();
        params.putLong("value", value);
        params.putString("info", info);
        params.putString("error", error);
        EventLogger.getInstance().logEvent(eventName, params);
    }
}

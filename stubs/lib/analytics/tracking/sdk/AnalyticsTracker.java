/*
 * Stand-in for the analytics SDK, a service that can't be had here: it records the events the app
 * tracks in memory and sends nothing.
 */
package lib.analytics.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsTracker {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String key) {
    }

    public static void track(String event) {
        events.add(event);
    }
}

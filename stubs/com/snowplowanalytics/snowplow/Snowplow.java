// Stand-in for Snowplow's Snowplow entry class (not served on Maven Central): a plain no-op
// tracker registry that keeps the trackers created by namespace.
package com.snowplowanalytics.snowplow;

import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Trackers by namespace.
 */
public class Snowplow {

    private static final Map<String, TrackerController> trackers = new ConcurrentHashMap<>();

    /** Creates (or returns) the tracker of a namespace. */
    public static TrackerController createTracker(String namespace) {
        return trackers.computeIfAbsent(namespace, n -> new TrackerController());
    }

    /** The tracker of a namespace, or null when none was created. */
    public static TrackerController getTracker(String namespace) {
        return trackers.get(namespace);
    }
}

/*
 * Builds one AnalyticsData from kind, name and map and hands it to the given Analytics instance,
 * which comes last in the parameter list.
 */
package app.ui.callbacks;

import au.com.mitenor.aglenergydev.analytics.Analytics;
import au.com.mitenor.aglenergydev.analytics.AnalyticsData;
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind;

import java.util.Map;

public abstract class AnalyticsTracker {
    public static void track(AnalyticsKind analyticsKind, String name, Map map, Analytics analytics) {
        analytics.track(new AnalyticsData(analyticsKind, name, map));
    }
}

// Stand-in for the chat SDK's AnalyticsService: only the members the bundled SDK files call; events go to android.util.Log.
package com.evdedex.infra.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsService {

    private Context appContext;
    private String brandId;

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void logUserEvent(AnalyticsEvent event) {
        Log.i("AnalyticsService", brandId + ": " + event.getEventName() + " " + event.getEventProperties());
    }
}

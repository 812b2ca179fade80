// Stand-in for the messaging SDK's MonitoringParams (not served here; its server can't be had): the page, entry points and engagement attributes an engagement is asked for with.
package com.evdedex.monitoring.sdk;

import org.json.JSONArray;

public class MonitoringParams {

    private final String pageId;
    private final JSONArray entryPoints;
    private final JSONArray engagementAttributes;

    public MonitoringParams(String pageId, JSONArray entryPoints, JSONArray engagementAttributes) {
        this.pageId = pageId;
        this.entryPoints = entryPoints;
        this.engagementAttributes = engagementAttributes;
    }

    public String getPageId() {
        return pageId;
    }

    public JSONArray getEntryPoints() {
        return entryPoints;
    }

    public JSONArray getEngagementAttributes() {
        return engagementAttributes;
    }
}

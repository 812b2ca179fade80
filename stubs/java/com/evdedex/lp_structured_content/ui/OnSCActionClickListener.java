// Stand-in for the chat SDK's structured-content OnSCActionClickListener: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.ui;

import org.json.JSONArray;
import org.json.JSONObject;

public interface OnSCActionClickListener {
    void onLinkActionClick(String uri, JSONArray metadata);

    void onNavigateActionClick(double latitude, double longitude, JSONArray metadata);

    void onPublishTextActionClick(String text, JSONArray metadata);

    void onDatePickerActionClick(JSONObject data);
}

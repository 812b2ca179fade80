// Stand-in for the chat SDK's AnalyticsEvent: only the members the bundled SDK files call.
package com.evdedex.infra.analytics;

import java.util.Arrays;
import java.util.List;

public class AnalyticsEvent {

    private final String eventName;
    private final List<EventProperty> eventProperties;
    private String error;

    public AnalyticsEvent(EventName.EvdeDex eventName, EventProperty... eventProperties) {
        this(eventName.getApiName(), eventProperties);
    }

    public AnalyticsEvent(EventName.ConsumerAction eventName, EventProperty... eventProperties) {
        this(eventName.getApiName(), eventProperties);
    }

    private AnalyticsEvent(String eventName, EventProperty[] eventProperties) {
        this.eventName = eventName;
        this.eventProperties = Arrays.asList(eventProperties);
        for (EventProperty property : eventProperties) {
            if ("error".equals(property.getPropertyName()) && property.getPropertyValue() != null) {
                error = property.getPropertyValue().toString();
            }
        }
    }

    public String getEventName() {
        return eventName;
    }

    public List<EventProperty> getEventProperties() {
        return eventProperties;
    }

    public String getError() {
        return error;
    }
}

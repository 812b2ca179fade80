// Stand-in for the chat SDK's event-manager Event: only the members the bundled SDK files call.
package com.evdedex.infra.eventmanager;

public enum Event {
    CONVERSATION("conversation");

    private final String eventName;

    Event(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}

// Stand-in for the chat SDK's AmsDialogs: only the members the bundled SDK files call.
// No dialog can open without a chat server, so there is never an active one.
package com.evdedex.messaging.model;

public class AmsDialogs {

    public Dialog getActiveDialog() {
        return null;
    }
}

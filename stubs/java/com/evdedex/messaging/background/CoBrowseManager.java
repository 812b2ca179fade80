// Stand-in for the chat SDK's CoBrowseManager: only the members the bundled SDK files call.
// No co-browse session can start without a chat server, so no metadata is ever held.
package com.evdedex.messaging.background;

import com.evdedex.messaging.model.CoBrowseMetadata;

public enum CoBrowseManager {
    instance;

    public CoBrowseMetadata getMetadata(String accountId, String dialogId) {
        return null;
    }
}

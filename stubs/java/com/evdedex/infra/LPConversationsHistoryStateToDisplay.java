// Stand-in for the chat SDK's LPConversationsHistoryStateToDisplay: only the constants the bundled SDK files use.
package com.evdedex.infra;

public enum LPConversationsHistoryStateToDisplay {
    OPEN, CLOSE
}

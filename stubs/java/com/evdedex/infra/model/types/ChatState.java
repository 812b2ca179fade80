// Stand-in for the chat SDK's ChatState (an agent's typing state): only the members the bundled SDK files call.
package com.evdedex.infra.model.types;

public enum ChatState {
    GONE
}

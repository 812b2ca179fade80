// Stand-in for the chat SDK's Command: only the members the bundled SDK files call.
package com.evdedex.infra;

public interface Command {
    void execute();
}

// Stand-in for the chat SDK's monitoring Command: only the members the bundled SDK files call.
package com.evdedex.monitoring;

public interface Command {
    void execute();
}

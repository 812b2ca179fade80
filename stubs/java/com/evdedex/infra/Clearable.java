// Stand-in for the chat SDK's Clearable: only the members the bundled SDK files call.
package com.evdedex.infra;

public interface Clearable {
    void clear();
}

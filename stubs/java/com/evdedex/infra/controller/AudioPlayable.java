// Stand-in for the chat SDK's AudioPlayable: only the members the bundled SDK files call.
package com.evdedex.infra.controller;

public interface AudioPlayable {
    void stopPlaying();
}

// Stand-in for the chat SDK's CoBrowseMetadata (a voice/video co-browse invitation): only the members the bundled SDK files call.
package com.evdedex.messaging.model;

public class CoBrowseMetadata {

    public final String callLink;
    public final String dialogId;
    private final boolean invite;
    private final boolean joinable;
    private final boolean joined;
    private final boolean videoCall;

    public CoBrowseMetadata(String callLink, String dialogId, boolean invite, boolean joinable, boolean joined, boolean videoCall) {
        this.callLink = callLink;
        this.dialogId = dialogId;
        this.invite = invite;
        this.joinable = joinable;
        this.joined = joined;
        this.videoCall = videoCall;
    }

    public boolean isInvite() {
        return invite;
    }

    public boolean isJoinable() {
        return joinable;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isVideoCall() {
        return videoCall;
    }
}

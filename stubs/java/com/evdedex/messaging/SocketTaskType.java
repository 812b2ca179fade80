// Stand-in for the chat SDK's SocketTaskType (which socket step of a session failed): one constant per socket task the bundled SDK files run.
package com.evdedex.messaging;

public enum SocketTaskType {
    GET_CLOCK, GET_CONSUMER_USER, HANDLE_PENDING_MESSAGES, REFRESH_NOT_UPDATED_CONVERSATIONS,
    SUBSCRIBE_EX_CONVERSATIONS, GET_AGENT_USER, QUERY_MESSAGES
}

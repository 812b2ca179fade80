// Stand-in for the chat SDK's AmsConversations: only what the bundled SDK files use (the type).
package com.evdedex.messaging.model;

public class AmsConversations {
}

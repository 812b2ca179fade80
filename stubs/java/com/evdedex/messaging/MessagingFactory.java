// Stand-in for the chat SDK's MessagingFactory: only the members the bundled SDK files call.
package com.evdedex.messaging;

public class MessagingFactory {

    private static final MessagingFactory INSTANCE = new MessagingFactory();

    private final Messaging controller = new Messaging();

    public static MessagingFactory getInstance() {
        return INSTANCE;
    }

    public Messaging getController() {
        return controller;
    }
}

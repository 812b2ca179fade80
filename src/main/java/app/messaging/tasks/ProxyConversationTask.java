/*
 * Runnable that, when run, calls a static events-proxy method with the captured proxy and
 * conversation data, letting the call be queued as a task.
 */
package app.messaging.tasks;

import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.messaging.EvdeDexEventsProxy;

public final class ProxyConversationTask implements Runnable {
    public final LPConversationData conversationData;
    public final EvdeDexEventsProxy proxy;
    public final int kind;

    public ProxyConversationTask(final EvdeDexEventsProxy proxy, final LPConversationData conversationData, final int kind) {
        this.kind = kind;
        this.proxy = proxy;
        this.conversationData = conversationData;
    }

    @Override
    public final void run() {
        // Kind 0 calls c; every other kind calls s, so only two behaviours exist.
        switch (kind) {
            case 0:
                EvdeDexEventsProxy.c(this.proxy, this.conversationData);
                break;
            default:
                EvdeDexEventsProxy.s(this.proxy, this.conversationData);
                break;
        }
    }
}

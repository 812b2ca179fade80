/*
 * Defers a static events-proxy call that takes the captured proxy and boolean flag until the
 * Runnable is run.
 */
package app.messaging.tasks;

import com.evdedex.messaging.EvdeDexEventsProxy;

public final class ProxyFlagTask implements Runnable {
    public final EvdeDexEventsProxy proxy;
    public final boolean flag;
    public final int kind;

    public ProxyFlagTask(final EvdeDexEventsProxy proxy, final boolean flag, final int kind) {
        this.kind = kind;
        this.proxy = proxy;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 call o and n; any other kind calls g.
        switch (kind) {
            case 0:
                EvdeDexEventsProxy.o(this.proxy, this.flag);
                break;
            case 1:
                EvdeDexEventsProxy.n(this.proxy, this.flag);
                break;
            default:
                EvdeDexEventsProxy.g(this.proxy, this.flag);
                break;
        }
    }
}

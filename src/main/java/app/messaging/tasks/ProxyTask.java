/*
 * Runnable that, when run, invokes one of eight static single-argument events-proxy methods on the
 * captured proxy, chosen by the kind code, so that each of those calls can be scheduled as a task.
 */
package app.messaging.tasks;

import com.evdedex.messaging.EvdeDexEventsProxy;

public final class ProxyTask implements Runnable {
    public final EvdeDexEventsProxy proxy;
    public final int kind;

    public ProxyTask(final EvdeDexEventsProxy proxy, final int kind) {
        this.kind = kind;

        // All cases share one assignment, so every kind stores the proxy identically.
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                this.proxy = proxy;
        }
    }

    @Override
    public final void run() {
        // Kinds 0 to 6 each map to their own method; 7 and any value outside 0 to 7 run the
        // default, l.
        switch (kind) {
            case 0:
                EvdeDexEventsProxy.p(this.proxy);
                break;
            case 1:
                EvdeDexEventsProxy.j(this.proxy);
                break;
            case 2:
                EvdeDexEventsProxy.m(this.proxy);
                break;
            case 3:
                EvdeDexEventsProxy.h(this.proxy);
                break;
            case 4:
                EvdeDexEventsProxy.u(this.proxy);
                break;
            case 5:
                EvdeDexEventsProxy.d(this.proxy);
                break;
            case 6:
                EvdeDexEventsProxy.i(this.proxy);
                break;
            default:
                EvdeDexEventsProxy.l(this.proxy);
                break;
        }
    }
}

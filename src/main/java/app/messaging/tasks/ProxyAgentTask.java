/*
 * Runnable that, when run, calls a static events-proxy method with the captured proxy and agent
 * data, so that call can be handed on as a task.
 */
package app.messaging.tasks;

import com.evdedex.messaging.EvdeDexEventsProxy;
import com.evdedex.messaging.model.AgentData;

public final class ProxyAgentTask implements Runnable {
    public final EvdeDexEventsProxy proxy;
    public final AgentData agentData;
    public final int kind;

    public ProxyAgentTask(final EvdeDexEventsProxy proxy, final AgentData agentData, final int kind) {
        this.kind = kind;
        this.proxy = proxy;
        this.agentData = agentData;
    }

    @Override
    public final void run() {
        // Kind 0 calls q; every other value calls r.
        switch (kind) {
            case 0:
                EvdeDexEventsProxy.q(this.proxy, this.agentData);
                break;
            default:
                EvdeDexEventsProxy.r(this.proxy, this.agentData);
                break;
        }
    }
}

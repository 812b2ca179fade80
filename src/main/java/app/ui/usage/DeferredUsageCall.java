/*
 * Stores a receiver, an argument, an int and a callback at construction and later forwards them to
 * one of two static methods. Kind 0 calls GranularEnergyUsageGraph.setStateOfChargeGraphData, and
 * kind 1 calls Uploader.b from the transport runtime.
 */
package app.ui.usage;

import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.GranularEnergyUsageGraph;
import au.com.mitenor.aglenergydev.view.usage.battery.widget.linear.StateOfChargeDetailsGraph;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

import java.util.List;

public final class DeferredUsageCall implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object argument;
    /**
     * Primitive, so its value is fixed when the task is built; a later change to the caller's
     * variable does not reach run.
     */
    public final int number;
    public final Object callback;

    public DeferredUsageCall(GranularEnergyUsageGraph graph, List list, int number, StateOfChargeDetailsGraph.ScrubbingListeners scrubbingListeners) {
        this.kind = 0;
        this.receiver = graph;
        this.argument = list;
        this.number = number;
        this.callback = scrubbingListeners;
    }

    public DeferredUsageCall(Uploader uploader, TransportContext transportContext, int number, Runnable runnable) {
        this.kind = 1;
        this.receiver = uploader;
        this.argument = transportContext;
        this.number = number;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        // Only the Uploader constructor sets a non-zero kind, so this branch means kind 1.
        if (this.kind != 0) {
            Uploader.b((Uploader) this.receiver, (TransportContext) this.argument, this.number, (Runnable) this.callback);
        } else {
            GranularEnergyUsageGraph.setStateOfChargeGraphData((GranularEnergyUsageGraph) this.receiver, (List) this.argument, this.number, (StateOfChargeDetailsGraph.ScrubbingListeners) this.callback);
        }
    }
}

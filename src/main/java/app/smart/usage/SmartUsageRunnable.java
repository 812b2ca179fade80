/*
 * Packs a deferred call for one of four owner types into a Runnable. Each constructor stores its
 * owner as target, a second argument as detail and an int as position, and fixes kind by the
 * owner's type. run casts target and detail back by kind and forwards them to that owner's static
 * method.
 */
package app.smart.usage;

import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageAdapter;
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem;

import com.evdedex.messaging.EvdeDexEventsProxy;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;

public final class SmartUsageRunnable implements Runnable {

    /**
     * Holds a SmartUsageItem.SmartUsageDetail for kind 0 and a String for kinds 1 to 3, which is
     * why run casts it per kind.
     */
    public final Object detail;
    public final int position;
    public final Object target;
    public final int kind;

    public SmartUsageRunnable(AmsDialogs amsDialogs, String str, int i) {
        this.kind = 2;
        this.target = amsDialogs;
        this.detail = str;
        this.position = i;
    }

    public SmartUsageRunnable(AmsMessages amsMessages, String str, int i) {
        this.kind = 3;
        this.target = amsMessages;
        this.detail = str;
        this.position = i;
    }

    /**
     * Takes the int before the detail, unlike the other constructors, but fills the same fields.
     */
    public SmartUsageRunnable(SmartUsageAdapter smartUsageAdapter, int i, SmartUsageItem.SmartUsageDetail smartUsageDetail) {
        this.kind = 0;
        this.target = smartUsageAdapter;
        this.position = i;
        this.detail = smartUsageDetail;
    }

    public SmartUsageRunnable(EvdeDexEventsProxy evdeDexEventsProxy, String str, int i) {
        this.kind = 1;
        this.target = evdeDexEventsProxy;
        this.detail = str;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SmartUsageAdapter.notifyUsageDetailChanged((SmartUsageAdapter) this.target, this.position, (SmartUsageItem.SmartUsageDetail) this.detail);
                return;
            case 1:
                EvdeDexEventsProxy.b((EvdeDexEventsProxy) this.target, (String) this.detail, this.position);
                return;
            case 2:
                AmsDialogs.j((AmsDialogs) this.target, (String) this.detail, this.position);
                return;
            default:
                // Every constructor sets kind to 0, 1, 2 or 3, so default only ever sees kind 3
                // and an AmsMessages target.
                AmsMessages.G((AmsMessages) this.target, (String) this.detail, this.position);
                return;
        }
    }
}

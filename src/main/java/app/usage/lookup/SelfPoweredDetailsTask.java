/*
 * Defers a SelfPoweredDetailsController list handler as a Runnable, capturing the controller, a
 * list and an index. Code 0 runs runFirstListTask and any other code runs runSecondListTask.
 */
package app.usage.lookup;

import au.com.mitenor.aglenergydev.view.usage.battery.SelfPoweredDetailsController;

import java.util.List;

public final class SelfPoweredDetailsTask implements Runnable {
    // Selects which controller task runs.
    public final int action;
    public final SelfPoweredDetailsController controller;
    public final List items;
    public final int index;

    /**
     * Of the two int parameters, the first is the index and the second is the action code; for
     * example, (controller, list, 3, 0) runs runFirstListTask at index 3.
     */
    public SelfPoweredDetailsTask(SelfPoweredDetailsController selfPoweredDetailsController, List list, int i, int i2) {
        this.action = i2;
        this.controller = selfPoweredDetailsController;
        this.items = list;
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SelfPoweredDetailsController.runFirstListTask(this.controller, this.items, this.index);
                return;
            default:
                SelfPoweredDetailsController.runSecondListTask(this.controller, this.items, this.index);
                return;
        }
    }
}

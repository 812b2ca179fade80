/*
 * Captures a controller, a list, an index and two ZonedDateTime values so that a
 * SelfPoweredDetailsController range handler can run later as a Runnable. Code 0 runs
 * runFirstRangeTask and any other code runs runSecondRangeTask. Both handlers receive the four
 * captured values in constructor order.
 */
package app.usage.lookup;

import au.com.mitenor.aglenergydev.view.usage.battery.SelfPoweredDetailsController;

import java.util.List;

import org.threeten.bp.ZonedDateTime;

public final class SelfPoweredDetailsRangeTask implements Runnable {
    // Selects which controller task runs.
    public final int action;
    public final SelfPoweredDetailsController controller;
    public final List items;
    public final int index;
    public final ZonedDateTime firstDate;
    public final ZonedDateTime secondDate;

    /**
     * The action code is the last parameter, after the index and both dates, so the two int
     * arguments must not be swapped.
     */
    public SelfPoweredDetailsRangeTask(SelfPoweredDetailsController selfPoweredDetailsController, List list, int index, ZonedDateTime zonedDateTime, ZonedDateTime zonedDateTime2, int i) {
        this.action = i;
        this.controller = selfPoweredDetailsController;
        this.items = list;
        this.index = index;
        this.firstDate = zonedDateTime;
        this.secondDate = zonedDateTime2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SelfPoweredDetailsController.runFirstRangeTask(this.controller, this.items, this.index, this.firstDate, this.secondDate);
                return;
            default:
                SelfPoweredDetailsController.runSecondRangeTask(this.controller, this.items, this.index, this.firstDate, this.secondDate);
                return;
        }
    }
}

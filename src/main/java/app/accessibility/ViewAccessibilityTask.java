/*
 * Runnable that sends one accessibility event to the stored view when run. The mode fixed at
 * construction picks which AccessibilityHelper sender is used.
 */
package app.accessibility;

import android.view.View;

import au.com.mitenor.aglenergydev.view.util.AccessibilityHelper;

public final class ViewAccessibilityTask implements Runnable {
    public final int mode;
    public final View view;

    public ViewAccessibilityTask(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        // Mode 0 sends an accessibility-focus event. Every other value, including negatives, sends
        // the plain focus event.
        switch (mode) {
            case 0:
                AccessibilityHelper.sendAccessibilityFocusEvent(view);
                break;
            default:
                AccessibilityHelper.sendFocusEvent(view);
                break;
        }
    }
}

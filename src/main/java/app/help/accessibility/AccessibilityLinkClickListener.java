/*
 * Sends a click on one of the accessibility help links to the matching controller handler, passing
 * the stored link and the clicked view. Variant 0 is the interpreter services link, 1 the TTY
 * link, and any other value the overseas customers link.
 */
package app.help.accessibility;

import android.view.View;

import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre;
import au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources.AccessibilityServicesController;

public final class AccessibilityLinkClickListener implements View.OnClickListener {
    // Selects which link click handler runs.
    public final int variant;
    public final AccessibilityServicesController controller;
    /**
     * Whichever handler runs gets this same link object, so the caller must supply the link that
     * matches the variant.
     */
    public final HelpCentre.HelpfulResourceLink.Accessibility link;

    public AccessibilityLinkClickListener(AccessibilityServicesController accessibilityServicesController, HelpCentre.HelpfulResourceLink.Accessibility accessibility, int i) {
        this.variant = i;
        this.controller = accessibilityServicesController;
        this.link = accessibility;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                AccessibilityServicesController.onInterpreterServicesLinkClick(this.controller, this.link, view);
                return;
            case 1:
                AccessibilityServicesController.onTtyLinkClick(this.controller, this.link, view);
                return;
            default:
                AccessibilityServicesController.onOverseasCustomersLinkClick(this.controller, this.link, view);
                return;
        }
    }
}

/*
 * Hands a tapped offer to the overview controller, capturing the controller and the offer at
 * construction so each offer view needs its own listener. An id of 0 routes to
 * onPrimaryOfferClick, and every other id, negative ones included, routes to
 * onSecondaryOfferClick.
 */
package app.ui.clicks;

import android.view.View;

import au.com.mitenor.aglenergydev.data.offer.model.Offer;
import au.com.mitenor.aglenergydev.view.overview.OverviewController;

public final class OverviewClickListener implements View.OnClickListener {
    public final OverviewController controller;
    public final Offer offer;
    // selects which controller handler onClick() calls
    public final int id;

    public OverviewClickListener(OverviewController controller, Offer offer, int id) {
        this.id = id;
        this.controller = controller;
        this.offer = offer;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                OverviewController.onPrimaryOfferClick(controller, offer, view);
                break;
            default:
                OverviewController.onSecondaryOfferClick(controller, offer, view);
                break;
        }
    }
}

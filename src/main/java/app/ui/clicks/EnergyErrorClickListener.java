/*
 * Forwards a tap on an energy error row to one of two static handlers on the view holder, passing
 * the captured holder, the error section and the clicked view. The int given to the constructor
 * picks the handler: 0 calls onEnergyErrorClick, and any other value calls onMessageUsClick.
 */
package app.ui.clicks;

import android.view.View;

import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection;

public final class EnergyErrorClickListener implements View.OnClickListener {
    // selects which view holder handler onClick() calls
    public final int id;
    public final OverviewListAdapter.EnergyErrorViewHolder holder;
    public final OverviewSection.ErrorSection section;

    public EnergyErrorClickListener(OverviewListAdapter.EnergyErrorViewHolder energyErrorViewHolder,
                                    OverviewSection.ErrorSection errorSection, int i) {
        this.id = i;
        this.holder = energyErrorViewHolder;
        this.section = errorSection;
    }

    @Override
    public final void onClick(View view) {
        // Any id except 0, including a negative one, falls to the default branch.
        switch (id) {
            case 0:
                OverviewListAdapter.EnergyErrorViewHolder.onEnergyErrorClick(holder, section, view);
                break;
            default:
                OverviewListAdapter.EnergyErrorViewHolder.onMessageUsClick(holder, section, view);
                break;
        }
    }
}

/*
 * Forwards a tap on a telco error row to one of three static handlers, passing the captured view
 * holder, the error section and the clicked view. The constructor's id selects the handler: 0
 * calls onTelcoBroadbandClick, 1 calls onTelcoMobileClick, and any other value calls
 * onTelcoMessageUsClick. Holder and section are fixed for the listener's lifetime.
 */
package app.ui.clicks;

import android.view.View;

import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection;

public final class TelcoErrorClickListener implements View.OnClickListener {
    // selects which view holder handler onClick() calls
    public final int id;
    public final OverviewListAdapter.TelcoErrorViewHolder holder;
    public final OverviewSection.ErrorSection section;

    public TelcoErrorClickListener(OverviewListAdapter.TelcoErrorViewHolder telcoErrorViewHolder,
                                   OverviewSection.ErrorSection errorSection, int i) {
        this.id = i;
        this.holder = telcoErrorViewHolder;
        this.section = errorSection;
    }

    @Override
    public final void onClick(View view) {
        // Ids 2 and above, and negative ids, all reach the default branch.
        switch (id) {
            case 0:
                OverviewListAdapter.TelcoErrorViewHolder.onTelcoBroadbandClick(holder, section, view);
                break;
            case 1:
                OverviewListAdapter.TelcoErrorViewHolder.onTelcoMobileClick(holder, section, view);
                break;
            default:
                OverviewListAdapter.TelcoErrorViewHolder.onTelcoMessageUsClick(holder, section, view);
                break;
        }
    }
}

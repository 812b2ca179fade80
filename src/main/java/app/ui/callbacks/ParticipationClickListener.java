/*
 * Click handler for the current-period participation row. It keeps the view holder and
 * participation item it was built with and, on click, passes both plus the clicked view to a
 * static opt-in or opt-out handler.
 */
package app.ui.callbacks;

import android.view.View;

import au.com.mitenor.aglenergydev.view.battery.VirtualPowerPlantListAdapter;
import au.com.mitenor.aglenergydev.view.battery.model.VirtualPowerPlantSection;

public final class ParticipationClickListener implements View.OnClickListener {
    public final int kind;
    public final VirtualPowerPlantListAdapter.CurrentPeriodParticipationViewHolder viewHolder;
    public final VirtualPowerPlantSection.CurrentPeriodParticipation participation;

    public ParticipationClickListener(VirtualPowerPlantListAdapter.CurrentPeriodParticipationViewHolder viewHolder,
            VirtualPowerPlantSection.CurrentPeriodParticipation participation, int kind) {
        this.kind = kind;
        this.viewHolder = viewHolder;
        this.participation = participation;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 selects onOptInClick; any non-zero kind, for example 1 or 2, selects
        // onOptOutClick.
        if (this.kind != 0) {
            VirtualPowerPlantListAdapter.CurrentPeriodParticipationViewHolder.onOptOutClick(this.viewHolder, this.participation, view);
        } else {
            VirtualPowerPlantListAdapter.CurrentPeriodParticipationViewHolder.onOptInClick(this.viewHolder, this.participation, view);
        }
    }
}

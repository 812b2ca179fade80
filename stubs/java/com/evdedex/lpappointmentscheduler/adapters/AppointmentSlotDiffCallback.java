// Stand-in for the chat SDK's AppointmentSlotDiffCallback: only the members the bundled SDK files call.
package com.evdedex.lpappointmentscheduler.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.evdedex.lpappointmentscheduler.models.AppointmentSlot;

import java.util.Objects;

public class AppointmentSlotDiffCallback extends DiffUtil.ItemCallback<AppointmentSlot> {

    @Override
    public boolean areItemsTheSame(@NonNull AppointmentSlot oldItem, @NonNull AppointmentSlot newItem) {
        return Objects.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull AppointmentSlot oldItem, @NonNull AppointmentSlot newItem) {
        return oldItem.equals(newItem);
    }
}

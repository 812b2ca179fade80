/*
 * Displays appointment slots in a RecyclerView and keeps track of a single highlighted row. Slots
 * arrive through ListAdapter's diff-based submission. Each bind reads the display flags, the
 * current selection and image loading from the shared LPAppointmentInfo. A tap clears the
 * previously selected holder, highlights the tapped one and reports the slot through
 * notifyAppointmentSelected. Recycling a highlighted holder resets its colours so the reused view
 * does not show a stale selection.
 */
package com.evdedex.lpappointmentscheduler.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.databinding.AppointmentListItemBinding
import com.evdedex.lpappointmentscheduler.models.AppointmentSlot
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils

class LPAppointmentListAdapter(private val lpAppointmentInfo: LPAppointmentInfo) :
        ListAdapter<AppointmentSlot, LPAppointmentListAdapter.ViewHolder>(AppointmentSlotDiffCallback()) {

    /**
     * Holds the holder the user last tapped. It stays uninitialized until the first click, which
     * is why the click handler checks isInitialized before clearing it.
     */
    lateinit var selectedViewHolder: LPAppointmentListAdapter.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: LPAppointmentListAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, lpAppointmentInfo)
        // The listener captures this holder and this item and is replaced on every bind, so a
        // reused holder reports the slot it currently shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(::selectedViewHolder.isInitialized){
                    this@LPAppointmentListAdapter.selectedViewHolder.clearSelected()
                }
                holder.setSelected()
                lpAppointmentInfo.notifyAppointmentSelected(item)
                this@LPAppointmentListAdapter.selectedViewHolder = holder
            }

        })

    }

    class ViewHolder private constructor(val binding: AppointmentListItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

        /**
         * Records whether the holder currently shows the selected colours, which lets
         * onViewRecycled skip the reset for plain rows.
         */
        var isItemSelected = false

        /**
         * Restores the highlight when the bound slot matches
         * lpAppointmentInfo.selectedAppointmentSlot, so the selection survives scrolling. A row
         * that is not selected is not reset here; onViewRecycled and clearSelected handle that.
         */
        fun bind(item: AppointmentSlot, lpAppointmentInfo: LPAppointmentInfo) {
            val selectedAppointmentSlot = lpAppointmentInfo.selectedAppointmentSlot
            if(lpAppointmentInfo.shouldHideText){
                binding.appointmentTitle.visibility = View.GONE
                binding.appointmentDescription.visibility = View.GONE
            }else {
                binding.appointmentTitle.text = item.title.toString()

                if (item.description.isNullOrEmpty()) {
                    binding.appointmentDescription.visibility = View.GONE
                } else {
                    binding.appointmentDescription.text = item.description.toString()
                    // Visibility is set back explicitly because a reused view may have had its
                    // description hidden by an earlier bind.
                    binding.appointmentDescription.visibility = View.VISIBLE
                }

            }
            val timeFormat = itemView.context.getString(R.string.lp_appointment_time_format)

            // Builds "start" or "start - end". An endTime of 0 or less leaves out the range, e.g.
            // endTime 0 shows only the formatted start time.
            val appointmentTime: String = StringBuilder()
                .append(AppointmentUtils.getTimeText(item.startTime, timeFormat, itemView.context))
                .append(if (item.endTime > 0) " - ${AppointmentUtils.getTimeText(item.endTime, timeFormat, itemView.context)}" else "")
                .toString()
            binding.appointmentTime.text = appointmentTime


            // With both image and text hidden, the time is the only content, so a horizontal bias
            // of 0.5 centres it between its constraints.
            if(lpAppointmentInfo.shouldHideImages && lpAppointmentInfo.shouldHideText){
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.root)
                constraintSet.setHorizontalBias(binding.appointmentTime.id, 0.5f)
                constraintSet.applyTo(binding.root)
            }

            if(lpAppointmentInfo.shouldHideImages){
                binding.appointmentImage.visibility = View.GONE
            }else{
                lpAppointmentInfo.appointmentSchedulerOperations.startImageLoading(binding.appointmentImage, item.imageURL)
            }



            // Matching uses ==, so it depends on AppointmentSlot's equals.
            if(selectedAppointmentSlot != null && selectedAppointmentSlot == item){
                setSelected()
                isItemSelected = true
            }

        }

        fun clearSelected() {
            isItemSelected = false
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_scheduler_background_color))
            binding.appointmentTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_title_text_color))
            binding.appointmentDescription.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_title_text_color))
            binding.appointmentTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_time_text_color))
        }


        fun setSelected(){
            isItemSelected = true
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_background_color))
            binding.appointmentTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_title_text_color))
            binding.appointmentDescription.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_title_text_color))
            binding.appointmentTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_time_text_color))
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = AppointmentListItemBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }

    }

    /**
     * Clears the highlighted colours before the view is reused for another slot; bind applies them
     * again if the new slot is the selected one.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        if(holder.isItemSelected){
            holder.clearSelected()
        }

    }
}

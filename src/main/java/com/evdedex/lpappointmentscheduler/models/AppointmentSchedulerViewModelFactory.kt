/*
 * Supplies the ViewModel provider with an AppointmentSchedulerViewModel bound to the given
 * appointment info, and rejects every other requested class.
 */
package com.evdedex.lpappointmentscheduler.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppointmentSchedulerViewModelFactory(private val lpAppointmentInfo: LPAppointmentInfo) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when the requested class is the view model or one of its supertypes, so the cast
        // holds.
        if (modelClass.isAssignableFrom(AppointmentSchedulerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AppointmentSchedulerViewModel(lpAppointmentInfo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

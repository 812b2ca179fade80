/*
 * Holds the scheduler screen's state as LiveData: title, header and week dates, the slots for the
 * chosen date, and the chosen slot with its flag. At construction it builds one listener and
 * subscribes it to the appointment info, and onCleared removes that same listener. A date change
 * from the calendar swaps in that date's slots and clears any slot selection, both here and in the
 * info.
 */
package com.evdedex.lpappointmentscheduler.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdedex.lpappointmentscheduler.AppointmentSelectionListener
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog

public class AppointmentSchedulerViewModel(private val lpAppointmentInfo: LPAppointmentInfo) : ViewModel() {

    val TAG = "AppointmentSchedulerViewModel"
    private var _headerTitle = MutableLiveData<String>()
    private var _headerDate = MutableLiveData<String>()
    private var _weekDate = MutableLiveData<String>()
    private var _isAppointmentSelected = MutableLiveData<Boolean>()
    private var _selectedAppointmentSlot: MutableLiveData<AppointmentSlot> = MutableLiveData()
    private var _currentAppointmentSlots:MutableLiveData<List<AppointmentSlot>> = MutableLiveData()
    private lateinit var appointmentSelectionListener: AppointmentSelectionListener
    private var currentSelectedDate: String = ""

    init {
        this._headerTitle.value = lpAppointmentInfo.title
        // Must run before observeAppointmentSelection, which reads the lateinit listener and would
        // otherwise throw UninitializedPropertyAccessException.
        setAppointmentSelectionListener()
        observeAppointmentSelection()
    }
    fun getCurrentAppointmentSlots(): LiveData<List<AppointmentSlot>> {
        return _currentAppointmentSlots
    }
    fun getHeaderDate(): LiveData<String> {
        return _headerDate
    }

    fun getHeaderTitle(): LiveData<String> {
        return _headerTitle
    }

    fun getSelectedAppointmentSlot(): LiveData<AppointmentSlot> {
        return _selectedAppointmentSlot
    }

    fun getWeekDate(): LiveData<String> {
        return _weekDate
    }

    val isAppointmentSelected: LiveData<Boolean> get() = _isAppointmentSelected

    private fun observeAppointmentSelection() {
        LPAppointmentLog.d(
            TAG,
            "observeAppointmentSelection: Subscribe to appointment selection"
        )
        lpAppointmentInfo.subscribeToAppointmentSelectionChange(appointmentSelectionListener)
    }

    private fun setAppointmentSelectionListener() {
        appointmentSelectionListener = object : AppointmentSelectionListener {
            override fun onAppointmentSelected(appointment: AppointmentSlot) {
                // The slot is set before the flag becomes true, so a flag observer can read the
                // new slot.
                setSelectedAppointmentSlot(appointment)
                _isAppointmentSelected.value = true
            }
        }
    }

    private fun setSelectedAppointmentSlot(appointment: AppointmentSlot?) {
        this._selectedAppointmentSlot.value = appointment
    }

    override fun onCleared() {
        super.onCleared()
        LPAppointmentLog.d(
            TAG,
            "onCleared: Clear appointment selection subscription"
        )
        lpAppointmentInfo.unsubscribeFromAppointmentSelectionChange(appointmentSelectionListener)
    }

    fun onDateSelected(headerDate: String, weekDate: String, selectedDate: String) {
        // A repeat call with the same date is ignored, so the slot list and selection are kept.
        if (currentSelectedDate != selectedDate) {
            setHeaderDate(headerDate)
            setWeekDate(weekDate)
            // Slots are looked up by the date string; an unknown key or a null map publishes null.
            _currentAppointmentSlots.value = lpAppointmentInfo.appointmentSlots?.get(selectedDate)
            _isAppointmentSelected.value = false
            setSelectedAppointmentSlot(null)
            lpAppointmentInfo.clearAppointmentSelected()
            currentSelectedDate = selectedDate
        }
    }

    /**
     * postValue delivers later on the main thread, so the date observers may update after the slot
     * list, which is set directly.
     */
    fun setHeaderDate(date: String?) {
        _headerDate.postValue(date)
    }
    fun setWeekDate(date: String?){
        _weekDate.postValue(date)
    }
}

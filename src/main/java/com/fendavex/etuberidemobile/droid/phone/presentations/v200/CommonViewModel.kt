/*
 * Shared ViewModel that exposes a LiveData of Event-wrapped signals, posted when a bike is
 * registered.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.v200

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fendavex.etuberidemobile.droid.phone.Event

class CommonViewModel : ViewModel() {

    //region Bike Registry Event
    val bikeRegisteredEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    //endregion
}

/*
 * Carries the menu screen's requests to its observers as LiveData values, tracking the sleep
 * setting as a plain Boolean and everything else as payload-free Events. Most methods set one
 * Event on the matching LiveData. A few branch first: on the user's login experience, or on the
 * bike connection state before opening the project screen, which also pauses automatic device
 * reconnection. The repositories are read from the application instance on each access, while the
 * main controller is captured once at construction.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.Event
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.Locale

class MenuViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each Event<Unit> field carries no data; a request is signalled by setting a new Event on it.
     */
    val goToOtherAppCooperationLinkage = MutableLiveData<Event<Unit>>()
    val goToSingUpPage = MutableLiveData<Event<Unit>>()
    val goToLoginPage = MutableLiveData<Event<Unit>>()
    val showHowToUse = MutableLiveData<Event<Unit>>()
    val goToDFlyPreference = MutableLiveData<Event<Unit>>()
    val goToDisplayLicense = MutableLiveData<Event<Unit>>()
    /**
     * A plain Boolean rather than an Event, so an observer attached later, such as a recreated
     * view, receives the last value and reapplies it.
     */
    val onSleepSettingChanged = MutableLiveData<Boolean>()
    val showSoftLicense = MutableLiveData<Event<Unit>>()
    val showETubeRideWebsite = MutableLiveData<Event<Unit>>()
    val showETubeProject = MutableLiveData<Event<Unit>>()
    val goToOfflineMap = MutableLiveData<Event<Unit>>()
    val onActivityRecreating = MutableLiveData<Event<Unit>>()
    val showGoToETubeProjectConfirmDialog = MutableLiveData<Event<Unit>>()
    /**
     * The getter reads the application instance's repository on each access instead of holding a
     * reference.
     */
    private val userRepository: UserRepository
        get() = ETubeRideApplication.instance.userRepository
    private val countryRepository: CountryRepository
        get() = ETubeRideApplication.instance.countryRepository
    private val mainController: MainController = (application as ETubeRideApplication).mainController
    val canLoginGigya: Boolean
        get() = countryRepository.canLoginGigya
    fun isLoggedIn() = (getApplication() as ETubeRideApplication).userRepository.isLoggedIn

    fun showHowToUse() {
        showHowToUse.value = Event(Unit)
    }

    fun goToOtherAppCooperationLinkage() {
        goToOtherAppCooperationLinkage.value = Event(Unit)
    }

    /**
     * A user with earlier login experience is sent to login, and anyone else to sign-up.
     */
    fun goToSingUpPageOrLoginPage() {
        if (userRepository.hasLoginExperience) {
            goToLoginPage.value = Event(Unit)
        } else {
            goToSingUpPage.value = Event(Unit)
        }
    }

    fun goToDFlyPreference() {
        goToDFlyPreference.value = Event(Unit)
    }

    fun goToOfflineMap() {
        // postValue can be called from any thread; the value reaches observers later on the main
        // thread, and of several quick posts only the last is delivered.
        goToOfflineMap.postValue(Event(Unit))
    }

    fun goToSoftLicense() {
        showSoftLicense.value = Event(Unit)
    }

    fun goToDisplayLicense() {
        goToDisplayLicense.value = Event(Unit)
    }

    fun updateLocale() {
        // Sets the JVM-wide default locale from the stored language setting, which MenuFragment
        // does just before recreating the activity.
        Locale.setDefault(SettingsUtil.getLanguage().locale)
    }

    fun onSleepSettingChanged(isSleepSetting: Boolean) {
        onSleepSettingChanged.value = isSleepSetting
    }

    fun showETubeRideWebsite() {
        showETubeRideWebsite.value = Event(Unit)
    }

    /**
     * When the bike is DISCONNECTED or DISCONNECTING, the project screen opens at once. In any
     * other state a confirmation dialog is requested first, and onGoTOETubeProjectConfirmed then
     * completes the move.
     */
    fun showETubeProject() {
        val app = getApplication<ETubeRideApplication>()
        when (app.mainController.fendavexBikeConnectionState) {
            DeviceConnectionState.DISCONNECTED,
            DeviceConnectionState.DISCONNECTING -> {
                goToEtubeProjectForce()
            }
            else -> {
                showGoToETubeProjectConfirmDialog.value = Event(Unit)
            }
        }
    }

    fun onGoTOETubeProjectConfirmed() {
        goToEtubeProjectForce()
    }

    private fun goToEtubeProjectForce() {
        // Auto-connect is paused before observers are told to open the project screen.
        ConnectionManager.pauseFendavexDeviceAutoConnect()
        showETubeProject.value = Event(Unit)
    }

    fun onActivityRecreating() {
        // Posted rather than set, so the event is delivered on the main thread after the call
        // returns.
        onActivityRecreating.postValue(Event(Unit))
    }
}

/*
 * Drives the splash screen by choosing the next screen from stored first-start settings, a country
 * lookup, Gigya login state and ride log restoration, and signals the UI only through one-shot
 * Event LiveData. onPermissionGranted starts a coroutine that removes expired offline map regions
 * and then runs fetchCountryIfNeeded. That step sets canLoginGigya and may check the Gigya
 * account, verify the login, notify the server, reload the profile and bikes, and upload local
 * ride logs. Each path ends by posting postShowNextScreenTask or a dialog or screen event.
 * onFinishedSplashProcess reads canLoginGigya, so its choice depends on whether
 * fetchCountryIfNeeded has already assigned it.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.Application
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import com.gigya.android.sdk.Gigya
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.extensions.GigyaException
import com.fendavex.etuberidemobile.droid.phone.extensions.getAccount
import com.fendavex.etuberidemobile.droid.phone.extensions.verifyLogin
import com.fendavex.etuberidemobile.droid.phone.models.BetaVersionManager
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.models.GigyaErrorCode
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogUploadTask
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.CountriesRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.CountriesResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.NotifyLoginRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutineAndroidViewModel
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.text.DateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(application: Application) :
    CoroutineAndroidViewModel(application, Dispatchers.Main) {
    private val firstTimeStartRepository = FirstTimeStartRepository(getApplication())
    private val localRideLogUploadTask =
        LocalRideLogUploadTask(application as ETubeRideApplication)
    /**
     * Assigned only in getAccountGigya, so the gigya?.logout() calls elsewhere do nothing until
     * that method has run.
     */
    private var gigya: Gigya<FendavexAccount>? = null
    private val userRepository = ETubeRideApplication.instance.userRepository

    val restorer = RideLogRestorer(application)

    /**
     * The Boolean payload tells the first-time start screen whether to show the update-country
     * dialog.
     */
    val goToFirstTimeStartScreen = MutableLiveData<Event<Boolean>>()
    val goToOperationPrecautionsScreen = MutableLiveData<Event<Unit>>()
    val goToTermsOfUseScreen = MutableLiveData<Event<Unit>>()
    val goToMainScreen = MutableLiveData<Event<Unit>>()
    val goToGigyaScreen = MutableLiveData<Event<Unit>>()
    val showUploadFailedRideLogDialog = MutableLiveData<Event<Unit>>()
    val showUploadFailedFendavexConnectLabDialog = MutableLiveData<Event<Unit>>()
    val showUploadFailedStravaDialog = MutableLiveData<Event<Unit>>()
    val postShowNextScreenTask = MutableLiveData<Event<Unit>>()
    val showBetaVersionDialog = MutableLiveData<Event<String>>()
    val showBetaVersionExpiredDialog = MutableLiveData<Event<Unit>>()
    val showConfirmRestorationRideLogDialog =
        MutableLiveData<Event<RideLogRestorer.RestoreResult>>()
    val showRideLogRestoreFailedDialog = MutableLiveData<Event<Unit>>()

    val goToMeasurementScreen = MutableLiveData<Event<Unit>>()
    val openRideAppPlayStore = MutableLiveData<Event<Unit>>()
    val finish = MutableLiveData<Event<Unit>>()

    /**
     * Stays false until fetchCountryIfNeeded assigns it from the country lookup, and it is never
     * assigned when no country name or ID is stored.
     */
    private var canLoginGigya = false

    fun onCreate() {
        SettingsUtil.updateInitialize()
    }

    /**
     * Checks run in a fixed priority order, and the first one that matches posts its event and
     * returns. Example: a country is stored, canLoginGigya is true and the login screen was never
     * displayed, so true is saved to the repository and the first-time start screen opens with the
     * update-country dialog.
     */
    fun onFinishedSplashProcess() {
        var nextScreen = {
            goToFirstTimeStartScreen(false)
        }
        // A null or empty stored country name always leads to the first-time start screen without
        // the dialog.
        if (firstTimeStartRepository.countryName.isNullOrEmpty()) {
            nextScreen()
        } else {
            // The settings are updated here, but the stored flag is left unchanged; it is written
            // only in the branch below or when login is no longer allowed.
            if (canLoginGigya && !firstTimeStartRepository.canLoginGigya) {
                SettingsUtil.updateShiftSwitchSettingsCanLogin()
            }

            if (canLoginGigya && !firstTimeStartRepository.isLoginDisplayed) {
                nextScreen = {
                    firstTimeStartRepository.canLoginGigya = canLoginGigya
                    goToFirstTimeStartScreen(true)
                }
                nextScreen()
                return
            }

            // The country no longer allows login, so settings and the stored flag are reset and
            // the main screen opens directly, skipping the restore, terms and precautions checks.
            if (!canLoginGigya && firstTimeStartRepository.canLoginGigya) {
                SettingsUtil.updateShiftSwitchSettingsCannotLogin()
                firstTimeStartRepository.canLoginGigya = false
                goToMainScreen()
                return
            }

            // Restoration is offered only when no ride is being logged, a user is logged in and
            // the restorer reports pending data; the outcome is a dialog, not a screen.
            if (RideLogger.status == RideLoggerStatus.STOPPED &&
                userRepository.isLoggedIn &&
                restorer.needsRestore()
            ) {
                restoreRideLogs()
                return
            }

            if (!SettingsUtil.getTermsOfUseAgree()) {
                // With login allowed, terms are handled from the first-time start screen (no
                // dialog); otherwise the separate terms screen is shown.
                nextScreen = if (canLoginGigya) {
                    {
                        goToFirstTimeStartScreen(false)
                    }
                } else {
                    { goToTermsOfUseScreen() }
                }
                nextScreen()
                return
            }

            if (!SettingsUtil.getOperatingPrecautionsHide()) {
                nextScreen = {
                    goToOperationPrecautionsScreen.postValue(Event(Unit))
                }
                nextScreen()
                return
            }

            goToMainScreen()
        }
    }

    private fun goToTermsOfUseScreen() {
        goToTermsOfUseScreen.postValue(Event(Unit))
    }

    private fun goToFirstTimeStartScreen(isShowUpdateCountryDialog: Boolean) {
        goToFirstTimeStartScreen.postValue(Event(isShowUpdateCountryDialog))
    }

    fun goToMainScreen() {
        goToMainScreen.postValue(Event(Unit))
    }

    /**
     * Both suspend steps run in order in one coroutine on the Main dispatcher, so regions are
     * removed before the country lookup starts.
     */
    fun onPermissionGranted() {
        ETubeRideApplication.instance.onLocationPermissionGranted()
        ConnectionManager.startAutoScan(false)

        launch {
            removeExpiredRegions()
            fetchCountryIfNeeded()
        }
    }

    private suspend fun removeExpiredRegions() {
        OfflineMapDownloader.removeExpiredRegions()
    }

    @MainThread
    private suspend fun fetchCountryIfNeeded() {
        val countryName = firstTimeStartRepository.countryName
        val countryId = firstTimeStartRepository.countryID

        // With no stored country, no lookup is made and canLoginGigya keeps its current value.
        if (countryName == null || countryId == null) {
            postShowNextScreenTask.postValue(Event(Unit))
        } else {
            val country = fetchCountry(countryName)
            // A failed or empty lookup returns null, so the previously stored flag is used
            // instead.
            canLoginGigya = country?.canLoginGigya ?: firstTimeStartRepository.canLoginGigya
            // The Gigya account is checked only when login is allowed and the login screen has
            // already been shown; otherwise the splash continues at once.
            if (canLoginGigya && firstTimeStartRepository.isLoginDisplayed) {
                getAccountGigya()
            } else {
                postShowNextScreenTask.postValue(Event(Unit))
            }
        }
    }

    @MainThread
    private suspend fun getAccountGigya() {
        val gigyaLocal = Gigya.getInstance(FendavexAccount::class.java)
        gigya = gigyaLocal

        if (!gigyaLocal.isLoggedIn()) {
            onGetAccountFailed()
            return
        }

        // When offline, verification is skipped and the current login state is kept.
        if (!ETubeRideApplication.instance.isNetworkConnected) {
            postShowNextScreenTask.postValue(Event(Unit))
            return
        }

        try {
            // The cached user ID is preferred; only if it is missing is the account fetched from
            // Gigya, and that fetch can throw GigyaException.
            val uid = userRepository.user?.gigyaUserId ?: gigyaLocal.getAccount()?.uid

            if (uid == null) {
                postShowNextScreenTask.postValue(Event(Unit))
            } else {
                verifyLoginGigya(uid)
            }
        } catch (e: GigyaException) {
            onGetAccountFailed()
        }
    }

    /**
     * Forces a fresh login (logout, clear user, Gigya screen) only when a local user exists, the
     * network is up and no ride is being logged; otherwise the splash continues with the current
     * state.
     */
    private fun onGetAccountFailed() {
        if (userRepository.isLoggedIn &&
            ETubeRideApplication.instance.isNetworkConnected &&
            RideLogger.status.isStopped()
        ) {
            gigya?.logout()
            userRepository.clear()
            goToGigyaScreen.postValue(Event(Unit))
        } else {
            postShowNextScreenTask.postValue(Event(Unit))
        }
    }

    @MainThread
    private suspend fun verifyLoginGigya(uid: String) {
        // verifyLogin yields an error object or null; null, including the case where gigya is
        // unset, falls through to the elvis branch and counts as success.
        val error = gigya?.let {
            it.verifyLogin(uid)
        }
        error?.let { apiError ->
            when (GigyaErrorCode.codeOfEnum(apiError.errorCode)) {
                GigyaErrorCode.SUCCESS -> {
                    onSuccessVerifyLogin()
                }
                // A NONE code logs the user out and opens the Gigya screen, unless a ride is being
                // logged, in which case the splash continues unchanged.
                GigyaErrorCode.NONE -> {
                    if (!RideLogger.status.isStopped()) {
                        postShowNextScreenTask.postValue(Event(Unit))
                        return
                    }
                    gigya?.logout()
                    userRepository.clear()
                    goToGigyaScreen.postValue(Event(Unit))
                }
                else -> {
                    postShowNextScreenTask.postValue(Event(Unit))
                }
            }
        } ?: onSuccessVerifyLogin()
    }

    /**
     * Both tasks run concurrently on Dispatchers.Default and both are awaited, but only the value
     * of localRideLogUploadTask.run() chooses the event; the login notification result is ignored.
     */
    private suspend fun onSuccessVerifyLogin() {
        val gigyaTask = async(Dispatchers.Default) {
            val request = NotifyLoginRequest()
            APIClient.call(request)
        }

        val eTubeDBTask = async(Dispatchers.Default) {
            userRepository.reloadProfile(true)
            ETubeRideApplication.instance.myBikeRepository.reload()
            localRideLogUploadTask.run()
        }

        gigyaTask.await()
        when (eTubeDBTask.await()) {
            LocalRideLogUploadTask.TaskResult.SUCCESS -> {
                postShowNextScreenTask.postValue(Event(Unit))
            }
            LocalRideLogUploadTask.TaskResult.E_TUBE_UPLOAD_FAILED -> {
                showUploadFailedRideLogDialog.postValue(Event(Unit))
            }
            LocalRideLogUploadTask.TaskResult.STRAVA_UPLOAD_FAILED -> {
                showUploadFailedStravaDialog.postValue(Event(Unit))
            }
            LocalRideLogUploadTask.TaskResult.FENDAVEX_CONNECT_LAB_UPLOAD_FAILED -> {
                showUploadFailedFendavexConnectLabDialog.postValue(Event())
            }
        }
    }

    /**
     * The restore runs on the IO dispatcher, and the result is set with value on the Main
     * dispatcher the coroutine uses. A null result shows the failure dialog instead of the
     * confirmation.
     */
    private fun restoreRideLogs() {
        launch {
            val result = withContext(Dispatchers.IO) {
                restorer.restore()
            }
            if (result != null) {
                showConfirmRestorationRideLogDialog.value = Event(result)
            } else {
                showRideLogRestoreFailedDialog.value = Event()
            }
        }
    }

    /**
     * After the suspended data is deleted, the whole screen selection runs again, including the
     * needsRestore check.
     */
    fun deleteSuspendRideLog() {
        restorer.delete()
        onFinishedSplashProcess()
    }

    /**
     * The confirmed restore result is handed to RideLogger before the measurement screen opens.
     */
    fun continueRideLogRestore(result: RideLogRestorer.RestoreResult) {
        RideLogger.restore(result)
        goToMeasurementScreen.value = Event()
    }

    @AnyThread
    private suspend fun fetchCountry(countryName: String): Country? {
        val request = CountriesRequest(countryName)
        val r: ApiResult<CountriesResponse> = APIClient.call(request)
        return if (r.isSuccess && r.value.isNotEmpty()) {
            r.value.first()
        } else {
            null
        }
    }

    @MainThread
    private fun showBetaVersionDialog() {
        // An expired beta shows only the expired dialog. Otherwise the limit date is formatted in
        // medium style for the app language, and an empty string is sent when no limit is set.
        if (BetaVersionManager.isExpired()) {
            showBetaVersionExpiredDialog.postValue(Event(Unit))
        } else {
            val limitDate = BetaVersionManager.limit
            val expiration = if (limitDate != null) {
                DateFormat.getDateInstance(DateFormat.MEDIUM, SettingsUtil.getLanguage().locale)
                    .format(limitDate)
            } else {
                ""
            }
            showBetaVersionDialog.postValue(Event(expiration))
        }
    }

    /**
     * Resumes with the country lookup only; expired map regions are not removed again on this
     * path.
     */
    fun onClickBetaVersionOkButton() {
        launch {
            fetchCountryIfNeeded()
        }
    }

    fun onClickBetaVersionCancelButton() {
        finish.postValue(Event(Unit))
    }

    fun onClickBetaVersionExpiredDownloadButton() {
        openRideAppPlayStore.postValue(Event(Unit))
    }

    fun onClickBetaVersionExpiredCloseButton() {
        finish.postValue(Event(Unit))
    }
}

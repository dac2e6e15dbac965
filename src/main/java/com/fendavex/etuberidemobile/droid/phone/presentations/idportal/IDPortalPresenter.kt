/*
 * Runs a web-based ID portal screen. It loads a site URL built from the site type, country and
 * language, and acts on dynamic links the page opens. When the page reports an account, it
 * finishes the native login and may offer to restore a ride log. It also answers the page's image
 * file inputs with a camera or storage photo. Login work runs on the IO dispatcher and switches to
 * Main for every view call. A file request stays pending in webInputParams until onSelectPhoto,
 * onTakePhoto or onCancelSelectPhoto answers it.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import android.net.Uri
import android.os.Environment
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.DynamicLink
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.Language
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.TmpFileGenerator
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes Dispatchers.Main to CoroutinePresenter, and the launch calls below start from that
 * presenter.
 */
class IDPortalPresenter(
        private val view: IDPortalView,
        private val userRepository: UserRepository,
        private val myBikeRepository: MyBikeRepository,
        private val countryRepository: CountryRepository,
        idPortalSiteType: IDPortalSiteType,
        private val terminalInfo: String,
        private val language: Language,
        private val restorer: RideLogRestorer,
        private val tmpFileGenerator: TmpFileGenerator
) : CoroutinePresenter(Dispatchers.Main) {

    companion object {
        private val TAG = IDPortalPresenter::class.java.simpleName
    }

    /**
     * Kept mutable so that updateSiteType can switch the portal site and reload the page.
     */
    private var siteType: IDPortalSiteType = idPortalSiteType

    /**
     * A null country name is passed as an empty string, so the URL changes only with the site
     * type, the country or the language.
     */
    private fun getURL(): String {
        return siteType.getSiteUrl(
                countryRepository.countryName.orEmpty(),
                language.langCode,
                "2.0.1")
    }

    /**
     * Holds the page's pending file request between onInputSelected and onProfileImageSelected,
     * which answers the callback once and clears it.
     */
    private var webInputParams: WebViewInputParams? = null
    /**
     * Set only on the camera path, before the capture screen opens, so that onTakePhoto can turn
     * it into a Uri.
     */
    private var cameraImageFile: File? = null

    fun onCreate() {
        view.loadUrl(getURL())
    }

    /**
     * Returns true when the link is recognised and false only when fromUri gives null. GO_TO_LOGIN
     * and OPEN count as handled but trigger no action.
     */
    fun handle(urlString: Uri?): Boolean {
        return when (DynamicLink.fromUri(urlString)) {
            DynamicLink.ON_CLOSE -> {
                view.onClose()
                true
            }
            DynamicLink.GO_TO_LOGOUT -> {
                view.onLogout()
                true
            }
            DynamicLink.GO_TO_LOGIN, DynamicLink.OPEN -> true
            null -> false
        }
    }

    fun isIDPortalUrl(url: String): Boolean {
        return url.startsWith("https://id.portal.example/")
    }

    fun updateSiteType(idPortalSiteType: IDPortalSiteType) {
        siteType = idPortalSiteType
        view.loadUrl(getURL())
    }

    /**
     * Runs on IO, so the settings writes, the login call and the restore stay off the main thread,
     * and each view call switches back to Main.
     */
    fun onLoggedIn(account: FendavexAccount) {
        launch(Dispatchers.IO) {
            // This Main block shows the loading dialog and reports whether the view is resumed. A
            // view that is not resumed ends the login before any settings are written.
            if (withContext(Dispatchers.Main) {
                        if (view.isResumed()) view.showLoadingDialog()
                        view.isResumed()
                    }.not()) return@launch

            SettingsUtil.setTermsOfUseAgree(true)
            SettingsUtil.setUpDefaultItems(countryRepository.canLoginGigya)
            SettingsUtil.setCurrentTermsOfUseAgreeVersion()
            SettingsUtil.initLanguagePreferenceIfNeeded()

            val uID = account.uid
            val uIDSignature = account.uidSignature
            val signatureTimestamp = account.signatureTimestamp
            // Unlike missing account fields, a missing country ID throws inside the coroutine
            // instead of showing a server error.
            val countryId = countryRepository.countryID
                    ?: throw IllegalArgumentException("国IDが登録されていません")
            // If any one of the three signature fields is null, the dialog is closed, a server
            // error is shown and no request is sent.
            if (uID == null || uIDSignature == null || signatureTimestamp == null) {
                withContext(Dispatchers.Main) {
                    view.closeLoadingDialog()
                    view.showServerError()
                }
                return@launch
            }
            val request = UserLoginRequest(UserLoginRequest.Body(
                    uID,
                    uIDSignature,
                    signatureTimestamp,
                    terminalInfo,
                    countryId
            ))
            // Builds and sends the login request, then maps the body by the request's response type
            val result: ApiResult<UserLoginResponse> = APIClient.call(request)
            // On success, the account and response are stored and the bike list is reloaded before
            // any ride log check, so later screens see the new account.
            if (result.isSuccess) {
                userRepository.setAccount(account, result.value)
                myBikeRepository.reload()
                if (restorer.needsRestore()) {
                    // The restore runs on IO, and only its result is handed to Main. The dialog
                    // closes before any restore dialog appears.
                    val restoreResult = restorer.restore()
                    launch(Dispatchers.Main) {
                        view.closeLoadingDialog()
                        onRideLogRestored(restoreResult)
                    }
                } else {
                    launch(Dispatchers.Main) { view.onSuccessLoggedIn() }
                }
            } else {
                launch(Dispatchers.Main) {
                    view.closeLoadingDialog()
                    DebugLog.e(TAG, "FAILED: ${result.failure.statusCode}")
                    view.showServerError()
                }
            }
        }
    }

    /**
     * A null result shows the failure dialog, deletes the saved log and still completes login.
     * Otherwise the suspending dialog asks the user: accepting restores the log and opens
     * measurement, and declining deletes the log.
     */
    private suspend fun onRideLogRestored(restoreResult: RideLogRestorer.RestoreResult?) {
        if (restoreResult == null) {
            view.showRideLogRestorerFailedDialog()
            restorer.delete()
            view.onSuccessLoggedIn()
            return
        }
        if (view.showConfirmRestorationRideLogDialog(restoreResult)) {
            RideLogger.restore(restoreResult)
            view.goToMeasurementScreen()
        } else {
            restorer.delete()
            view.onSuccessLoggedIn()
        }
    }

    fun onInputSelected(params: WebViewInputParams): Boolean {
        if (params.fileChooserParams.acceptTypes.any { acceptType -> acceptType.contains("image") }.not()) {
            return false
        }
        launch {
            val resourceType = view.showChooseImageResourceDialog()
            // Stored after the dialog returns, so an earlier pending request is replaced only once
            // the user has chosen.
            webInputParams = params
            when (resourceType) {
                IDPortalPhotoResourceType.CAMERA -> onSelectResourceTypeCamera()
                IDPortalPhotoResourceType.STORAGE -> view.goToPickPhotoFromStorageScreen(params)
                // Cancelling the dialog answers the callback with an empty array.
                IDPortalPhotoResourceType.CANCEL -> onCancelSelectPhoto()
            }
        }
        return true
    }

    private fun onSelectResourceTypeCamera() {
        val dir = tmpFileGenerator.generateDirectory(Environment.DIRECTORY_PICTURES)
        // createTempFile adds its own unique part between "photo_<millis>" and ".jpg", inside the
        // directory that tmpFileGenerator provides.
        val file = File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", dir)
        cameraImageFile = file
        view.goToTakePhotoScreen(file)
    }

    fun onSelectPhoto(uri: Uri) {
        onProfileImageSelected(uri)
    }

    fun onTakePhoto() {
        // With no camera file, the Uri is null and the page receives an empty array. The file
        // reference is then cleared.
        val uri = cameraImageFile?.let { Uri.fromFile(it) }
        onProfileImageSelected(uri)
        cameraImageFile = null
    }

    fun onCancelSelectPhoto() {
        onProfileImageSelected(null)
    }

    private fun onProfileImageSelected(uri: Uri?) {
        // A null Uri gives an empty array and a photo gives one element. Clearing the params
        // afterwards makes any later call do nothing.
        val result = if (uri == null) arrayOf<Uri>() else arrayOf(uri)
        webInputParams?.apply { filePathCallback?.onReceiveValue(result) }
        webInputParams = null
    }
}

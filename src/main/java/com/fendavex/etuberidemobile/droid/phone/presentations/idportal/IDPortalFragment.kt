/*
 * Hosts the ID portal login page in a WebView and passes page events, activity results and dialog
 * choices to IDPortalPresenter, which calls back through the IDPortalView methods. Outcomes such
 * as login, logout and close go on to the host activity's IDPortalListener. Photo upload is a
 * round trip: the presenter awaits the suspending source dialog, asks for the picker or camera
 * screen, and gets the outcome through onActivityResult. setupWebView runs before
 * presenter.onCreate, so the Gigya bridge and URL routing exist before the presenter starts. While
 * resumed, the fragment also listens to ConnectionManager and shows a banner when a device
 * auto-connects.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaPluginCallback
import com.gigya.android.sdk.ui.plugin.IGigyaWebBridge
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.extensions.animationFromAboveAndDismiss
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.TmpFileGenerator
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Make instances with createInstance, which always sets the site type argument the presenter reads.
 */
class IDPortalFragment : Fragment(), IDPortalView, ConnectionManager.Callback {
    /**
     * Null when the host activity does not implement IDPortalListener; every forward uses a safe
     * call, so events are then silently dropped.
     */
    private var listener: IDPortalListener? = null
    /**
     * Set in setupWebView; handleUri hands portal URLs to it, and while it is null those URLs fall
     * back to normal WebView loading.
     */
    private var webBridge: IGigyaWebBridge<FendavexAccount>? = null
    /**
     * Built on first access, so it needs a context and the arguments from createInstance; the cast
     * throws if the site type argument is absent.
     */
    internal val presenter by lazy {
        val siteType = requireArguments().getSerializable(ARGUMENT_SITE_TYPE) as IDPortalSiteType
        val androidId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
        val countryRepository = ETubeRideApplication.getInstance().countryRepository
        val userRepository = ETubeRideApplication.getInstance().userRepository
        val myBikeRepository = ETubeRideApplication.getInstance().myBikeRepository
        IDPortalPresenter(this, userRepository, myBikeRepository, countryRepository, siteType, androidId, SettingsUtil.getLanguage(), RideLogRestorer(requireContext()), TmpFileGenerator(requireContext()))
    }
    /**
     * Dismissed and cleared in onPause so no web dialog outlives the paused screen.
     */
    internal var webDialogFragment: WebDialogFragment? = null
    /**
     * One dialog instance is reused for every show and close, which is why showLoadingDialog
     * checks whether it is already showing.
     */
    private val progressDialog: ProgressAnimationDialogFragment by lazy { ProgressAnimationDialogFragment() }

    /**
     * This override and the two below only delegate to the interface's default implementations.
     */
    override fun onDevicePairingStateChanged(bleType: BleType, address: String, pairingState: V200BlePairingState) {
        super<ConnectionManager.Callback>.onDevicePairingStateChanged(bleType, address, pairingState)
    }

    override fun onManualConnectFailed(address: String) {
        super<ConnectionManager.Callback>.onManualConnectFailed(address)
    }

    override fun onManualConnectSuccess(address: String) {
        super<ConnectionManager.Callback>.onManualConnectSuccess(address)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host that lacks the interface leaves the listener null instead of
        // crashing.
        listener = context as? IDPortalListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_id_portal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { listener?.onClose() }
    }

    /**
     * Runs here rather than in onViewCreated, once the view and activity both exist; the bridge
     * has to be attached before the presenter acts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWebView()
        presenter.onCreate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PICK_PHOTO_FROM_STORAGE_REQUEST_CODE -> {
                val imageUri = data?.data
                // A picker result counts only with RESULT_OK and a returned Uri; anything else,
                // such as back-out or a missing Uri, is reported as a cancel.
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    presenter.onSelectPhoto(imageUri)
                } else {
                    presenter.onCancelSelectPhoto()
                }
            }
            TAKE_PHOTO_REQUEST_CODE -> {
                // The camera writes into the file passed to goToTakePhotoScreen, so only the
                // result code is checked and no Intent data is read.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onTakePhoto()
                } else {
                    presenter.onCancelSelectPhoto()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(R.id.webView).apply { onResume() }
        // Registered only while resumed; onPause unregisters it, so auto-connect banners never
        // touch a paused view.
        ConnectionManager.registerCallback(this)
    }

    override fun onPause() {
        // Cancel the alert and dismiss before pausing so a dialog raised by page script is not
        // left on screen.
        webDialogFragment?.apply {
            cancelAlert()
            dismiss()
        }
        webDialogFragment = null
        requireView().findViewById<WebView>(R.id.webView).apply { onPause() }
        ConnectionManager.unregisterCallback(this)
        super.onPause()
    }

    override fun onStop() {
        (fragmentManager?.findFragmentByTag("network_error_dialog") as? DialogFragment)?.dismissAllowingStateLoss()
        super.onStop()
    }

    fun updateSiteType(idPortalSiteType: IDPortalSiteType) {
        presenter.updateSiteType(idPortalSiteType)
    }

    // region IDPortalView

    override fun loadUrl(url: String) {
        DebugLog.d(TAG, "load url: $url")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun showServerError() {
        // While detached or not resumed the error is dropped, because showing a dialog then could
        // fail.
        if (!isDetached && isResumed) {
            fragmentManager?.let { fm ->
                context?.let {
                    CommonAlertDialogFragment.newNetworkErrorDialogInstance(it).show(fm, "network_error_dialog")
                }
            }
        }
    }

    override fun onSuccessLoggedIn() {
        listener?.onLoggedIn()
    }

    override fun goToMeasurementScreen() {
        listener?.goToMeasurementScreen()
    }

    override fun onClose() {
        listener?.onClose()
    }

    override fun onLogout() {
        listener?.onLogout()
    }

    override fun showLoadingDialog() {
        // The isShowing check stops a second showNow on the same instance; showNow commits at
        // once, so closeLoadingDialog sees isAdded right away.
        if (isResumed && progressDialog.dialog?.isShowing != true) {
            fragmentManager?.let { progressDialog.showNow(it, ProgressAnimationDialogFragment::class.java.simpleName) }
        }
    }

    override fun closeLoadingDialog() {
        // Dismiss is skipped when the dialog is not added or the fragment is not resumed.
        if (isResumed && progressDialog.isAdded) {
            progressDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Suspends until the Yes button is pressed; that button is the only path that resumes the
     * caller.
     */
    override suspend fun showRideLogRestorerFailedDialog() = suspendCoroutine<Unit> { continuation ->
        val dialog = CommonAlertDialogFragment.newInstance("", getString(R.string.item_ride_log_restoration_failed_dialog), getString(R.string.yes), "").apply {
            setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ -> continuation.resume(Unit) })
        }
        dialog.show(childFragmentManager, TAG_RIDE_LOG_RESTORE_FAILED)
    }

    override suspend fun showConfirmRestorationRideLogDialog(result: RideLogRestorer.RestoreResult) = suspendCoroutine<Boolean> { continuation ->
        val unit = SettingsUtil.getUnit()
        val odoStr = unit.getOdoString(requireContext())
        // The stored distance is divided by 1000 to get kilometres, converted to the user's unit
        // and printed with two decimals in the app language's locale; for example 1500 becomes 1.5
        // km, and a 1.5 result prints as "1.50".
        val rideLog = odoStr.formatForTextTable("%.2f".format(SettingsUtil.getLanguage().locale, DistanceUnit.KM.convertExactly(SettingsUtil.getUnit(), result.cumulativeData.rideLogDistance.toDouble() / 1000.0)))
        val title = requireContext().getStringForTextTable(R.string.item_ride_log_restoration_dialog, rideLog)
        val dialog = CommonAlertDialogFragment.newInstance("", title, getString(R.string.item_discard_ride_log), getString(R.string.item_continue)).apply {
            // Discard resumes with false and Continue with true, so the presenter gets true when
            // the ride log should be restored.
            setOnNegativeButtonClickListener(DialogInterface.OnClickListener { _, _ -> continuation.resume(false) })
            setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ -> continuation.resume(true) })
        }
        dialog.show(childFragmentManager, TAG_RIDE_LOG_RESTORE_SUCCESS)
    }

    override suspend fun showChooseImageResourceDialog(): IDPortalPhotoResourceType = suspendCoroutine { continuation ->
        // Guards against resuming a second time when the dialog is dismissed after a button click
        var isResumed = false
        // Buttons map to positive for storage, negative for camera and neutral for cancel; this
        // dialog uses the parent fragment manager, unlike the ride log dialogs.
        CommonAlertDialogFragment.newInstance("", getString(R.string.item_select_photo_source),
                getString(R.string.item_select_photo_storage), getString(R.string.item_select_photo_camera), getString(R.string.cancel)).apply {
            setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                isResumed = true
                continuation.resume(IDPortalPhotoResourceType.STORAGE)
            })
            setOnNegativeButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                isResumed = true
                continuation.resume(IDPortalPhotoResourceType.CAMERA)
            })
            setOnNeutralButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                isResumed = true
                continuation.resume(IDPortalPhotoResourceType.CANCEL)
            })
            // The dismiss listener also fires after a button click; the flag then stops a second
            // resume, which would throw. Back or outside taps resume with CANCEL.
            setOnDismissListener {
                if (!isResumed) {
                    isResumed = true
                    continuation.resume(IDPortalPhotoResourceType.CANCEL)
                }
            }
        }.show(requireFragmentManager(), TAG_SELECT_PHOTO_SOURCE)
    }

    override fun goToPickPhotoFromStorageScreen(params: WebViewInputParams) {
        // The chooser parameters come from the WebView's file input, so createIntent builds a
        // picker that matches the page's accept rules.
        startActivityForResult(params.fileChooserParams.createIntent(), PICK_PHOTO_FROM_STORAGE_REQUEST_CODE)
    }

    override fun goToTakePhotoScreen(outputFile: File) {
        // The authority string must match the FileProvider declared for the app; the content Uri
        // lets the camera app write into the private output file.
        val outputUri = FileProvider.getUriForFile(requireContext(), getString(R.string.file_provider_authority), outputFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
    }

    // endregion

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        requireView().findViewById<WebView>(R.id.webView).apply {
            settings.apply {
                // The portal page needs JavaScript and DOM storage for the Gigya bridge and its
                // own scripts.
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            val gigya = Gigya.getInstance(FendavexAccount::class.java)
            webBridge = gigya.createWebBridge()
            // Only login is handled; the account reaches the presenter, which decides what
            // follows, such as onSuccessLoggedIn.
            webBridge?.attachTo(requireView().findViewById(R.id.webView), object : GigyaPluginCallback<FendavexAccount>() {
                override fun onLogin(accountObj: FendavexAccount) {
                    presenter.onLoggedIn(accountObj)
                }
            }, null)
            webChromeClient = IDPortalWebChromeClient(this@IDPortalFragment)
            webViewClient = object : WebViewClient() {
                // The String overload serves older platforms, and the request-based one below
                // serves API 24 and up; both go to the same routing.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    return handleUri(uri)
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return handleUri(request?.url)
                }

                private fun handleUri(uri: Uri?): Boolean {
                    val url = uri.toString()
                    // Order matters: the presenter's own URI handling wins first, then any
                    // non-portal URL opens in an external app, and only portal URLs go to the
                    // bridge, where false lets the WebView load them itself.
                    return if (presenter.handle(uri)) {
                        true
                    } else if (!presenter.isIDPortalUrl(url)) {
                        // ID Portal以外のURLが指定された場合ブラウザで開く
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                        true
                    } else {
                        webBridge?.invoke(url) ?: false
                    }
                }
            }
        }
    }

    override fun onAutoConnected(bleType: BleType, address: String) {
        // The callback may arrive off the main thread, so view work is posted to the UI thread;
        // nothing happens once the activity is gone.
        activity?.runOnUiThread {
            // With no known name for the device no banner is shown.
            ConnectionManager.getDeviceName(bleType, address)?.let { deviceName ->
                requireView().findViewById<TextView>(R.id.text_notify).let { textView ->
                    textView.text = requireContext().getStringForTextTable(R.string.connect_notification_text, deviceName)
                }
                // Animates the banner in from above only after its text has been set, then
                // dismisses it.
                requireView().findViewById<TextView>(R.id.text_notify).apply {
                    animationFromAboveAndDismiss()
                }
            }
        }
    }

    companion object {
        private val TAG = IDPortalFragment::class.java.simpleName

        // Arguments
        private const val ARGUMENT_SITE_TYPE = "site_type"
        private const val ARGUMENT_SHOULD_FINISH_WHEN_LOGGED_IN = "should_finish_when_logged_in"

        // Fragment requestCode
        private const val PICK_PHOTO_FROM_STORAGE_REQUEST_CODE = 1
        private const val TAKE_PHOTO_REQUEST_CODE = 2

        // Dialog tag
        private const val TAG_SELECT_PHOTO_SOURCE = "select_photo_source"
        private const val TAG_RIDE_LOG_RESTORE_FAILED = "ride_logs_restore_failed"
        private const val TAG_RIDE_LOG_RESTORE_SUCCESS = "ride_logs_restore_success"
        internal const val TAG_JS_ALERT = "tag_js_alert"

        /**
         * Puts the site type and login flag into arguments so they survive recreation; the
         * presenter reads the site type from there.
         */
        fun createInstance(type: IDPortalSiteType, shouldFinishWhenLoggedIn: Boolean): Fragment {
            return IDPortalFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_SITE_TYPE, type)
                    putBoolean(ARGUMENT_SHOULD_FINISH_WHEN_LOGGED_IN, shouldFinishWhenLoggedIn)
                }
            }
        }
    }
}

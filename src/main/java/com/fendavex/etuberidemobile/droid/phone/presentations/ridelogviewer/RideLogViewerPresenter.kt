/*
 * Drives the ride log detail screen. It formats the ride's date and time title, builds the basic
 * information rows, lays out placeholder graphs and then fills them from the ride's decoded FIT
 * data, loads the route map, and handles deletion, bike reassignment and uploads to Strava and
 * Connect Lab. The ride is read once from the application's viewer repository. Every graph update
 * reads shared state held here: the decoded session, record and pedaling messages, the chart
 * display mode and the front gear filter. Uploads are queued in RideLogViewerUploader, which
 * reports back through the callback overrides. Dialogs that those callbacks raise while another
 * dialog is open are held in flags until showConnectLabOrStravaDialogIfNeeded replays them.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.FrontGearDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogRepository
import com.fendavex.etuberidemobile.droid.phone.models.LocationHistory
import com.fendavex.etuberidemobile.droid.phone.models.MyBike
import com.fendavex.etuberidemobile.droid.phone.models.Option
import com.fendavex.etuberidemobile.droid.phone.models.RideLogBasicInformationType
import com.fendavex.etuberidemobile.droid.phone.models.RideLogResourceLoaderTask
import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.FendavexConnectLabUploadStatus
import com.fendavex.etuberidemobile.droid.phone.models.StravaApiRepository
import com.fendavex.etuberidemobile.droid.phone.models.StravaUploadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.RideLogFileType
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.AssistBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.FrontGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.RearGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.leftandrightpower.LeftAndRightPowerItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphType
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.RideLogRepository
import com.fendavex.etuberidemobile.droid.phone.ridefit.decoder.FitFileDecoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import java.net.URLEncoder
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The context is nullable and mutable. Work that needs it (basic information rows, graph
 * placeholders, assist items, bike renaming, the time string) is skipped or falls back to empty
 * text while it is null.
 */
class RideLogViewerPresenter(
    var context: Context?,
    private val application: ETubeRideApplication,
    internal val localRideLogRepository: LocalRideLogRepository,
    internal val rideLogRepository: RideLogRepository,
    internal val myBikeRepository: MyBikeRepository,
    internal val view: RideLogViewerView
) : CoroutinePresenter(Dispatchers.Main), RideLogViewerUploaderCallback {
    companion object {
        private const val TAG = "ride_log_viewer_presenter"
    }

    /**
     * Deferred dialog flags. A callback sets one when view.isDialogDisplayed is true instead of
     * stacking a second dialog, and showConnectLabOrStravaDialogIfNeeded clears them one per call.
     */
    private var needsShowStravaUploadFailedDialog = false
    private var needsShowConnectLabUploadFailedDialog = false
    private var needsShowStravaLoginDialog = false
    private var needsShowConnectLabLoginDialog = false

    private val rideLogResourceLoaderTask = RideLogResourceLoaderTask(application)
    /**
     * Rebuilt from every RideLogBasicInformationType when the view is created and again after the
     * ride's bike changes. Types whose factory returns null for this ride are left out.
     */
    internal var basicInformationItems: MutableList<RideLogBasicInformationItem> = mutableListOf()

    /**
     * Two lines, the date and then the time. The 0.7 size span starts at dateString.length, which
     * is the index of the newline, so only the time line is shrunk. For a 12-character date, the
     * span covers index 12 to the end.
     */
    val title: SpannableStringBuilder by lazy {
        SpannableStringBuilder().apply {
            append(dateString + "\n")
            append(timeString)
            setSpan(
                RelativeSizeSpan(0.7f), dateString.length, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    /**
     * 24-hour clock with both fields zero-padded, so 7:05 becomes "07" and "05" before being
     * placed into the localized hours-and-minutes pattern. It is computed once, so if context is
     * null on first access the title keeps an empty time for the presenter's lifetime.
     */
    private val timeString: String by lazy {
        val calendar = Calendar.getInstance().apply { time = rideLog.rideDate }
        val hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))
        val minute = String.format("%02d", calendar.get(Calendar.MINUTE))
        context?.run { getString(R.string.item_hours_and_minutes).formatForTextTable(hour, minute) }
            ?: ""
    }
    /**
     * Uses the locale of the language chosen in the app's settings rather than the device default,
     * in DateFormat's MEDIUM style.
     */
    private val dateString: String by lazy {
        DateFormat.getDateInstance(
            DateFormat.MEDIUM,
            SettingsUtil.getLanguage().locale
        ).format(rideLog.rideDate)
    }

    internal val repository = StravaApiRepository()

    /**
     * Throws IllegalArgumentException if the viewer repository holds no ride. Because the
     * properties below read rideLog during construction, that failure happens when the presenter
     * is built, and this delegate must stay declared above them.
     */
    internal val rideLog: RideLogSummary by lazy {
        requireNotNull(application.rideLogViewerRepository.rideLog)
    }
    /**
     * Status snapshots taken before any click changes them. The login dialog callbacks restore the
     * icon to these values after a click had switched it to UPLOADING.
     */
    private val firstStravaUploadStatus = rideLog.stravaUploadStatus
    private val firstFendavexConnectLabUploadStatus = rideLog.fendavexConnectLabUploadStatus

    internal var launchJob: Job? = null

    /**
     * The uploader shares this presenter's rideLog instance and reports results back through the
     * RideLogViewerUploaderCallback overrides below.
     */
    internal val rideLogViewerUploader = RideLogViewerUploader(
        application,
        localRideLogRepository,
        myBikeRepository,
        rideLog,
        this
    )

    /**
     * Filled only by decodeFitFile. Until then, the graph builders get a null session and empty
     * lists.
     */
    private var sessionMessage: SessionMessage? = null
    private var recordMessages: List<RecordMessage> = emptyList()
    private var pedalingMonitorMessages: List<PedalingMonitorMessage> = emptyList()

    /**
     * Read each time the graphs are rebuilt. Changing it does not redraw anything by itself; see
     * updateChartDisplayMode.
     */
    internal var chartDisplayMode: ChartDisplayMode = ChartDisplayMode.DISTANCE
    /**
     * Starts as BOTH. The Low and Top buttons toggle it, and it is forced to UNKNOWN when no front
     * gear graph can be shown. The rear gear graph and the gear title visibility both depend on
     * it.
     */
    private var frontGearDisplayMode: FrontGearDisplayMode = FrontGearDisplayMode.BOTH

    /**
     * Decides which graphs exist. An Option() built with its defaults stands in when the ride
     * carries none.
     */
    internal val option: Option by lazy { rideLog.option ?: Option() }

    fun getAuthUrl() = repository.authUrl

    /**
     * A fresh list on every call, with the "unselected" entry appended last. Indexes passed
     * between the bike dialog and onSelectBikeName refer to this order.
     */
    internal fun getMyBikes(): List<MyBike> = myBikeRepository.bikes.toMutableList().apply {
        add(MyBike.makeUnselectedMyBike())
    }

    /**
     * Order matters: the basic rows are shown first, then initView lays out placeholder graphs
     * with progress indicators, and only then does the launch job start to fill them. With a null
     * context, none of this runs and launchJob stays null.
     */
    fun onViewCreated() {
        context?.let { context ->
            basicInformationItems = RideLogBasicInformationType.values()
                .mapNotNull { it.makeBasicInformationItem(context, rideLog) }
                .toMutableList()
                .also { view.showBasicInformation(it) }

            initView()
            startLaunchJob()
        }
    }

    fun onResume() {
        view.updateRadioGroupVisible()
        // An active job is left running and a cancelled one, as left by onPause, is restarted. A
        // job that finished normally, or a null job, is not restarted.
        launchJob?.run {
            if (isActive) {
                // do nothing
            } else if (isCancelled) {
                startLaunchJob()
            }
        }
    }

    fun onPause() {
        // Cancels the job's children and then the job itself. This leaves it in the cancelled
        // state that onResume checks for.
        launchJob?.cancelChildren()
        launchJob?.cancel()
    }

    fun onCreateOptionsMenu() {
        updateStravaUploadIcon()
        updateFendavexConnectLabUploadIcon()
    }

    fun onDeleteRideLogButtonClicked() {
        view.showDeleteConfirmationDialog()
    }

    /**
     * A ride with a server id is deleted remotely on IO, and the dialog outcome is handled back on
     * Main. A ride without an id exists only on disk and is deleted synchronously here.
     */
    fun onDeleteConfirmationDialogOkButtonClicked() {
        view.showProgressDialog()
        val logId = rideLog.id
        if (logId != null) {
            launch(Dispatchers.IO) {
                val isSuccess = rideLogRepository.deleteRideLog(logId)
                withContext(Dispatchers.Main) {
                    view.dismissProgressDialog()
                    if (isSuccess) {
                        view.popBackStack()
                    } else {
                        view.showDeletingFailedDialog()
                    }
                }
            }
        } else {
            val file = localRideLogRepository.findDirectoryByDate(rideLog.rideDate)
            // Only a false return counts as failure. When no directory is found for the date, file
            // is null and the screen closes as if the deletion had worked.
            if (file?.deleteRecursively() == false) {
                view.dismissProgressDialog()
                view.showDeletingFailedDialog()
            } else {
                view.dismissProgressDialog()
                view.popBackStack()
            }
        }
    }

    /**
     * UPLOADING is included, so a click during an upload enqueues another Strava upload. The
     * status is set before enqueueing so that the icon shows progress at once. Completed uploads
     * ask for confirmation first, and other statuses do nothing.
     */
    fun onStravaUploadIconClicked() {
        when (rideLog.stravaUploadStatus) {
            StravaUploadStatus.UPLOAD_AVAILABLE,
            StravaUploadStatus.UPLOAD_FAILED,
            StravaUploadStatus.UPLOADING -> {
                rideLog.stravaUploadStatusValue = StravaUploadStatus.UPLOADING.rawValue
                updateStravaUploadIcon()
                rideLogViewerUploader.enqueue(RideLogViewerUploader.UploadType.STRAVA)
                uploadIfHasNext()
            }
            StravaUploadStatus.UPLOADED,
            StravaUploadStatus.UPLOAD_COMPLETED -> {
                view.showStravaReUploadDialog()
            }
            else -> { /* do nothing */
            }
        }
    }

    fun showStravaLogin() {
        SettingsUtil.setStravaRegisteredFragmentTag("ride_log_viewer_fragment")
        view.showStravaLogin()
    }

    /**
     * Called after the user confirms the re-upload dialog. It skips the status check and always
     * queues a new Strava upload.
     */
    fun onOkClickStravaReUploadDialog() {
        rideLog.stravaUploadStatusValue = StravaUploadStatus.UPLOADING.rawValue
        updateStravaUploadIcon()
        rideLogViewerUploader.enqueue(RideLogViewerUploader.UploadType.STRAVA)
        uploadIfHasNext()
    }


    fun uploadIfHasNext() {
        rideLogViewerUploader.uploadIfHasNext()
    }

    fun onOkClickConnectLabReUploadDialog() {
        rideLog.fendavexConnectLabUploadStatusValue = FendavexConnectLabUploadStatus.UPLOADING.rawValue
        updateFendavexConnectLabUploadIcon()
        rideLogViewerUploader.enqueue(RideLogViewerUploader.UploadType.CONNECT_LAB)
        uploadIfHasNext()
    }

    fun onLoggedInSuccess(uri: Uri) {
        // The registered tag and intent data are cleared before the scheme and state checks, so
        // they are cleared even when the URI is ignored. A URI without the state of the login
        // this app started, or without a "code" parameter, does nothing.
        SettingsUtil.setStravaRegisteredFragmentTag("")
        view.clearIntentData()
        if (uri.scheme != repository.scheme || !repository.isIssuedState(uri.getQueryParameter("state"))) return
        // The authorization code is exchanged on IO. On a non-null response, the refresh token is
        // stored and the click handler runs again with the ride's current status. A null response
        // or a missing code ends silently.
        uri.getQueryParameter("code")?.let {
            launch(Dispatchers.IO) {
                val response = repository.authenticate(it)
                withContext(Dispatchers.Main) {
                    if (response != null) {
                        saveAccountData(response)
                        onStravaUploadIconClicked()
                    }
                }
            }
        }
    }

    fun onFendavexConnectLabUploadIconClicked() {
        when (rideLog.fendavexConnectLabUploadStatus) {
            FendavexConnectLabUploadStatus.UPLOAD_AVAILABLE,
            FendavexConnectLabUploadStatus.UPLOAD_FAILED,
            FendavexConnectLabUploadStatus.UPLOADING -> {
                rideLog.fendavexConnectLabUploadStatusValue = FendavexConnectLabUploadStatus.UPLOADING.rawValue
                updateFendavexConnectLabUploadIcon()
                rideLogViewerUploader.enqueue(RideLogViewerUploader.UploadType.CONNECT_LAB)
                uploadIfHasNext()
            }
            FendavexConnectLabUploadStatus.UPLOADED,
            FendavexConnectLabUploadStatus.UPLOAD_COMPLETED -> {
                view.showFendavexConnectLabReUploadDialog()
            }
            else -> { /* do nothing */
            }
        }
    }

    fun showFendavexConnectLabLogin() {
        // The language code is URL-encoded and joined with "?", so the resource URL is used as if
        // it has no query of its own.
        val language =
            "?appSelectedLanguage=" + URLEncoder.encode(SettingsUtil.getLanguage().langCode, "UTF-8")
        val loginUrl = application.applicationContext.getString(
            R.string.fendavex_connect_lab_login_url
        )
        val url = "$loginUrl$language"

        view.goToConnectLabIdSite(url)
    }

    fun onTapBikeNameSetting() {
        // indexOfFirst returns -1 when the ride's bike is not in the list. That value is passed as
        // both the selected and the original position.
        val current =
            getMyBikes().indexOfFirst { it.myBikeId == rideLog.myBikeID }
        view.showBikeNameChangeDialog(getMyBikes().map { it.nickname }, current, current)
    }

    fun onSelectBikeName(
        bikeIndex: Int,
        originalPosition: Int
    ) {
        // Nothing happens, not even the progress dialog, when the ride has no server id or there
        // is no context.
        val logId = rideLog.id
        if (logId != null) {
            val context = context
            if (context != null) {
                view.showProgressDialog()

                launch(Dispatchers.IO) {
                    // bikeIndex is resolved against a list rebuilt inside the coroutine. It
                    // assumes the bike list has the same order as when the dialog was shown.
                    val myBikeId = getMyBikes()[bikeIndex].myBikeId
                    val isSuccess = rideLogRepository.updateRideLogMyBike(logId, myBikeId)
                    withContext(Dispatchers.Main) {
                        view.dismissProgressDialog()
                        if (isSuccess) {
                            // The local bike id and name change only after the server accepts
                            // it; the basic information items are then rebuilt from the updated
                            // log.
                            rideLog.myBikeID = myBikeId
                            rideLog.myBikeNickname = getMyBikes()[bikeIndex].nickname
                            basicInformationItems = RideLogBasicInformationType.values()
                                .mapNotNull { it.makeBasicInformationItem(context, rideLog) }
                                .toMutableList()
                                .also { view.showBasicInformation(it) }
                        } else {
                            view.showBikeNameSettingCommunicationFailedDialog(bikeIndex, originalPosition)
                        }
                    }
                }
            }
        }
    }

    fun onPositiveButtonClickBikeNameSettingCommunicationFailedDialog(
        bikeIndex: Int,
        originalPosition: Int
    ) {
        // Reopens the bike dialog with the failed choice preselected, while keeping the position
        // from before the change.
        view.showBikeNameChangeDialog(getMyBikes().map { it.nickname }, bikeIndex, originalPosition)
    }

    fun updateChartDisplayMode(
        chartDisplayMode: ChartDisplayMode
    ) {
        this.chartDisplayMode = chartDisplayMode
        // While the launch job runs, the new mode is only stored. The graphs are redrawn here only
        // once the job is no longer active.
        if (launchJob?.isActive == true) return
        updateGraphViews()
    }

    fun toggleLowDisplayMode() {
        // Treats the mode as two flags, Low and Top, and flips only Low: NONE and LOW swap, and
        // TOP and BOTH swap. UNKNOWN means no front gear graph and stays unchanged.
        frontGearDisplayMode = when (frontGearDisplayMode) {
            FrontGearDisplayMode.NONE ->
                FrontGearDisplayMode.LOW
            FrontGearDisplayMode.LOW ->
                FrontGearDisplayMode.NONE
            FrontGearDisplayMode.TOP ->
                FrontGearDisplayMode.BOTH
            FrontGearDisplayMode.BOTH ->
                FrontGearDisplayMode.TOP
            FrontGearDisplayMode.UNKNOWN ->
                FrontGearDisplayMode.UNKNOWN
        }
        if (launchJob?.isActive == true) return
        updateRearGearGraphViews()
    }

    fun toggleTopDisplayMode() {
        // Flips only the Top flag: NONE and TOP swap, and LOW and BOTH swap. UNKNOWN stays
        // unchanged.
        frontGearDisplayMode = when (frontGearDisplayMode) {
            FrontGearDisplayMode.NONE ->
                FrontGearDisplayMode.TOP
            FrontGearDisplayMode.LOW ->
                FrontGearDisplayMode.BOTH
            FrontGearDisplayMode.TOP ->
                FrontGearDisplayMode.NONE
            FrontGearDisplayMode.BOTH ->
                FrontGearDisplayMode.LOW
            FrontGearDisplayMode.UNKNOWN ->
                FrontGearDisplayMode.UNKNOWN
        }
        if (launchJob?.isActive == true) return
        updateRearGearGraphViews()
    }

    fun onScrollChanged() {
        view.updateRadioGroupVisible()
    }

    fun fetchLatLngs() {
        // Runs in the presenter's own scope, which is built with Dispatchers.Main. A missing
        // location file, a parse error or a route with no points all end in the no-route view with
        // the progress indicator hidden.
        launch {
            view.showMapProgress()
            val locationHistoryFile =
                rideLogResourceLoaderTask.getLongitudeLatitudeFile(
                    rideLog.id,
                    rideLog.userID,
                    rideLog.myBikeID,
                    rideLog.rideDate
                )
            if (locationHistoryFile == null) {
                view.hideMapProgress()
                view.showNoRouteView()
                return@launch
            }
            val gson = Gson()
            try {
                val locationHistory: LocationHistory = locationHistoryFile.reader().use {
                    gson.fromJson(it, LocationHistory::class.java)
                }
                val routePoints = locationHistory.convertLatLngList()
                view.hideMapProgress()
                // The route is a list of segments. If every segment is empty, for example two
                // empty segments, flatten() yields nothing and no route is drawn.
                if (routePoints.flatten().isEmpty()) {
                    view.showNoRouteView()
                    return@launch
                }
                view.updateRoute(routePoints)
            } catch (e: Exception) {
                DebugLog.e(TAG, e.localizedMessage ?: "")
                view.hideMapProgress()
                view.showNoRouteView()
            }
        }
    }

    private fun updateStravaUploadIcon() {
        view.updateStravaUploadIcon(rideLog.stravaUploadStatus.icon)
    }

    private fun updateFendavexConnectLabUploadIcon() {
        view.updateFendavexConnectLabUploadIcon(rideLog.fendavexConnectLabUploadStatus.icon)
    }

    /**
     * Generates the route map snapshot from the location history and uploads it
     * when no local map image exists yet.
     */
    internal suspend fun regenerateMapImageIfNeeded() {
        val localResource = rideLogResourceLoaderTask.findLocalResource(
            rideLog.userID,
            rideLog.myBikeID,
            rideLog.rideDate,
            RideLogFileType.MAP_IMAGE
        )
        // Skips the work when a local map image already exists, or when the ride has a v2 map
        // image key but no server id. Because && binds tighter than ||, the first check alone is
        // enough to skip.
        if (localResource != null || rideLog.v2MapImageKey != null && rideLog.id == null) return

        val locationHistoryFile =
            rideLogResourceLoaderTask.getLongitudeLatitudeFile(
                rideLog.id,
                rideLog.userID,
                rideLog.myBikeID,
                rideLog.rideDate
            )
        val logId = rideLog.id
        // Both the location history and a server id are needed, since the result is uploaded
        // against that id.
        if (locationHistoryFile == null || logId == null) return

        try {
            val locationHistory: LocationHistory = locationHistoryFile.reader().use {
                Gson().fromJson(it, LocationHistory::class.java)
            }
            val routePoints = locationHistory.convertLatLngList()
            val date = RideLogger.makeFileNameDateFormatter().format(rideLog.rideDate)
            // The snapshot is written as snapshot_v2_<userID>_<myBikeID>_<date>.jpeg under
            // filesDir/resources. It is then found again through findLocalResource, so the name
            // has to match what that lookup expects, or the method returns without uploading.
            val logName = "${rideLog.userID}_${rideLog.myBikeID}_$date"
            val fileName = "snapshot_v2_$logName.jpeg"

            val directory = File(application.filesDir, "resources")
            RideLogger.generateSnapshot(directory, routePoints, fileName)

            val generatedImage =
                rideLogResourceLoaderTask.findLocalResource(
                    rideLog.userID,
                    rideLog.myBikeID,
                    rideLog.rideDate,
                    RideLogFileType.MAP_IMAGE
                )
            generatedImage ?: return
            val accessKey = ETubeRideApplication.instance.userRepository.user?.accessKey ?: ""
            // Sent as the multipart part "mapImage", with the user's access key as a Bearer token.
            // The upload runs on IO.
            val request = MultipartBody.Part.createFormData(
                "mapImage", generatedImage.name,
                RequestBody.create(MediaType.parse("multipart/form-data"), generatedImage)
            )
            val result = withContext(Dispatchers.IO) {
                ETubeRideApplication.instance.rideLogRepository.uploadMapImage(
                    "Bearer $accessKey",
                    logId,
                    request
                )
            }
            // A failed upload deletes the image. The local resource check at the top then fails on
            // the next call, so the snapshot is generated and uploaded again.
            if (!result)
                generatedImage.delete()
        } catch (e: Exception) {
            // Any exception from parsing, snapshot generation or upload is logged and swallowed.
            // The screen carries on without a map image.
            DebugLog.e(TAG, e.localizedMessage ?: "")
        }
    }

    /**
     * Stores only the registered flag and the refresh token from the response.
     */
    internal fun saveAccountData(response: StravaAuthenticationResponse) {
        with(response) {
            SettingsUtil.setStravaAccountRegistered(true)
            SettingsUtil.setStravaRefreshToken(refreshToken)
        }
    }

    /**
     * Decoding runs on IO and the graphs are drawn on Main (see launchDecodeJob), which then lets
     * the queued uploads start. onPause cancels this job and onResume restarts it.
     */
    private fun startLaunchJob() {
        launchJob =
            launch(Dispatchers.IO) {
                launchDecodeJob(this)
            }
    }

    /**
     * Builds placeholders before any data is decoded: line graphs that only have a type, bar
     * charts with names or positions only, and progress indicators. updateGraphViews later
     * replaces them with real data.
     */
    private fun initView() {
        // make graph items
        context?.also { context ->

            if (option.needsShowAnyOneGraph) {
                view.showGraphTitle()
            }
            val graphItems = mutableListOf<LineGraphItem>()
            if (option.needsShowSpeedGraph) {
                LineGraphItem.makeTypeOnlyGraphItem(LineGraphType.SPEED)
                    .also { graphItems.add(it) }
            }
            if (option.needsShowPowerGraph) {
                LineGraphItem.makeTypeOnlyGraphItem(LineGraphType.POWER)
                    .also { graphItems.add(it) }
            }
            if (graphItems.isNotEmpty()) {
                view.showLineGraphArea(graphItems)
            }
            // The assist graph takes precedence over the assist profile graph, and only one of the
            // two is ever set up.
            if (option.needsShowAssistGraph) {
                view.showAssistGraphArea()
                val assistBarItems =
                    AssistBarChartItem.makeAssistBarNameOnlyItems(
                        context,
                        option.bikeGenre
                    )
                view.showAssistGraph(assistBarItems)
                view.hideAssistProfileViews()
                view.showAssistProgress()
            } else if (option.needsShowAssistProfileGraph) {
                view.showAssistProfileGraphArea()
                view.showAssistProfileUseRatioGraph(
                    AssistBarChartItem.makeAssistProfileUseRatioNameOnlyItems(
                        context,
                        option.assistProfile1?.name,
                        option.assistProfile2?.name
                    )
                )
                view.showAssistGraph(
                    AssistBarChartItem.makeAssistProfileBarNameOnlyItems(
                        context,
                        option.assistProfile1,
                        option.assistProfile2
                    )
                )
                view.showAssistProfileTitleViews(
                    Pair(option.assistProfile1?.name, option.assistProfile2?.name)
                )
                view.showAssistProfileProgress()
            } else view.hideAssistGraph()
            if (option.needsShowGearFrontGraph) {
                view.showFrontGearGraph(FrontGearBarChartItem.makeFrontGearPositionOnlyItems())
                view.showFrontGearProgress()
            } else {
                // Marks that there is no front gear graph. The rear branch below and
                // updateRearGearGraphViews use this to decide whether the shared gear title can be
                // hidden.
                frontGearDisplayMode = FrontGearDisplayMode.UNKNOWN
                view.hideFrontGearGraph()
                view.hideFrontGearProgress()
            }
            // The 12-speed rear graph takes precedence over the 11-speed one when both options are
            // set.
            if (option.needsShowGearRear12Graph) {
                view.showRearGearGraph(RearGearBarChartItem.makeRearGearPositionOnlyItems(12))
                view.showRearGearProgress()
            } else if (option.needsShowGearRear11Graph) {
                view.showRearGearGraph(RearGearBarChartItem.makeRearGearPositionOnlyItems(11))
                view.showRearGearProgress()
            } else {
                view.hideRearGearGraph()
                view.hideRearGearProgress()
                // no gear graph at all
                if (frontGearDisplayMode == FrontGearDisplayMode.UNKNOWN) {
                    view.hideGearGraphTitle()
                }
            }
            view.updateRadioGroupVisible()

            // make left and right power items
            if (option.needsShowLeftAndRightPowerGraph) {
                view.showLeftAndRightPowerGraphArea()
                view.showLeftAndRightPowerGraphProgress()
            } else {
                view.hideLeftAndRightPowerGraph()
                view.hideLeftAndRightPowerGraphProgress()
            }
        }
    }

    /**
     * Front gear must be updated before rear gear. The front update may set frontGearDisplayMode
     * to UNKNOWN, and the rear update reads that value to filter its bars and hide the gear title.
     */
    internal fun updateGraphViews() {
        updateLineChartViews()
        updateAssistGraphViews()
        updateFrontGearGraphViews()
        updateRearGearGraphViews()
    }

    private fun updateLineChartViews() {
        val graphItems = mutableListOf<LineGraphItem>()

        // A graph whose maxValue is exactly 0f is dropped, so a ride with no power recorded shows
        // only speed. If both are dropped, the whole line graph area is hidden.
        if (option.needsShowSpeedGraph) {
            LineGraphItem.makeGraphItem(
                chartDisplayMode = chartDisplayMode,
                recordMessages = recordMessages,
                lineGraphType = LineGraphType.SPEED,
                sessionMessage = sessionMessage
            )?.also { if (it.maxValue != 0f) graphItems.add(it) }
        }
        if (option.needsShowPowerGraph) {
            LineGraphItem.makeGraphItem(
                chartDisplayMode = chartDisplayMode,
                recordMessages = recordMessages,
                lineGraphType = LineGraphType.POWER,
                sessionMessage = sessionMessage
            )?.also { if (it.maxValue != 0f) graphItems.add(it) }
        }
        if (graphItems.isEmpty()) {
            view.hideLineGraphArea()
        } else {
            view.showLineGraph(graphItems)
        }
    }

    /**
     * The progress indicator is hidden first, so it disappears even when there is no session or no
     * context.
     */
    private fun updateAssistGraphViews() {
        view.hideAssistProgress()
        context?.also { context ->
            val generatedSession = sessionMessage
            if (generatedSession != null) {
                if (option.needsShowAssistGraph) {
                    view.showAssistGraphArea()
                    val assistBarItems =
                        AssistBarChartItem.makeAssistItems(
                            context,
                            chartDisplayMode,
                            generatedSession,
                            option.bikeGenre
                        )
                    if (assistBarItems.isEmpty()) {
                        view.hideAssistGraph()
                    } else {
                        view.showAssistGraph(assistBarItems)
                    }
                    view.hideAssistProfileViews()
                } else if (option.needsShowAssistProfileGraph) {
                    view.showAssistProfileGraphArea()
                    val items =
                        AssistBarChartItem.makeAssistProfileUseRatioItems(
                            context,
                            chartDisplayMode,
                            generatedSession,
                            option.assistProfile1?.name,
                            option.assistProfile2?.name
                        )
                    // The profile bars are built on IO. The use-ratio items, built above on the
                    // calling thread, are shown together with them on Main, so both charts update
                    // at once.
                    launch(Dispatchers.IO) {
                        val assistProfileItems =
                            AssistBarChartItem.makeAssistProfileItems(
                                context,
                                chartDisplayMode,
                                generatedSession,
                                option.assistProfile1,
                                option.assistProfile2
                            )
                        withContext(Dispatchers.Main) {
                            view.showAssistProfileUseRatioGraph(items)
                            view.showAssistGraph(assistProfileItems)
                        }
                    }
                } else view.hideAssistGraph()
            } else view.hideAssistGraph()
        }
    }

    private fun updateFrontGearGraphViews() {
        view.hideFrontGearProgress()
        if (option.needsShowGearFrontGraph) {
            val frontGearItems =
                sessionMessage?.let {
                    FrontGearBarChartItem.makeFrontGearItems(
                        chartDisplayMode = chartDisplayMode,
                        sessionMessage = it
                    )
                }.orEmpty()

            // An empty result, including one caused by a missing session, hides the graph and sets
            // the mode to UNKNOWN. The rear gear title logic depends on that.
            if (frontGearItems.isEmpty()) {
                view.hideFrontGearGraph()
                frontGearDisplayMode = FrontGearDisplayMode.UNKNOWN
            } else {
                view.showFrontGearGraph(frontGearItems)
            }
        } else {
            view.hideFrontGearGraph()
            frontGearDisplayMode = FrontGearDisplayMode.UNKNOWN
        }
    }

    private fun updateRearGearGraphViews() {
        view.hideRearGearProgress()
        // The current front gear filter is passed into the rear bars, so toggling Low or Top
        // rebuilds only this graph.
        val rearGearItems =
            if (option.needsShowGearRear12Graph) {
                sessionMessage?.let {
                    RearGearBarChartItem.makeRearGearItems(
                        chartDisplayMode = chartDisplayMode,
                        sessionMessage = it,
                        frontGearDisplayMode = frontGearDisplayMode,
                        count = 12
                    )
                }.orEmpty()
            } else if (option.needsShowGearRear11Graph) {
                sessionMessage?.let {
                    RearGearBarChartItem.makeRearGearItems(
                        chartDisplayMode = chartDisplayMode,
                        sessionMessage = it,
                        frontGearDisplayMode = frontGearDisplayMode,
                        count = 11
                    )
                }.orEmpty()
            } else {
                listOf()
            }

        if (rearGearItems.isEmpty()) {
            view.hideRearGearGraph()
            // no gear graph at all
            if (frontGearDisplayMode == FrontGearDisplayMode.UNKNOWN) {
                view.hideGearGraphTitle()
            }
        } else {
            view.showRearGearGraph(rearGearItems)
            view.updateLowAndTopButtons(frontGearDisplayMode)
        }
    }

    /**
     * Not part of updateGraphViews; it has to be called separately. Returns before touching the
     * progress indicator when the option hides this graph. A null pair from the factory hides the
     * graph.
     */
    internal fun updateLeftAndRightPowerGraphViews() {
        if (!option.needsShowLeftAndRightPowerGraph) return
        view.hideLeftAndRightPowerGraphProgress()
        val leftAndRightPowerItemPair =
            LeftAndRightPowerItem.makeLeftAndRightPowerPair(
                sessionMessage,
                pedalingMonitorMessages
            )

        if (leftAndRightPowerItemPair == null) {
            view.hideLeftAndRightPowerGraph()
        } else {
            view.showLeftAndRightPowerGraph(
                leftAndRightPowerItemPair.first,
                leftAndRightPowerItemPair.second
            )
        }
    }

    /**
     * Returns false when no FIT file is found or the decoder returns null, and leaves the
     * previously decoded state in place. Only the first SessionMessage is kept.
     */
    internal suspend fun decodeFitFile(): Boolean {
        val fitFile =
            rideLogResourceLoaderTask.getFitFile(
                rideLog.id,
                rideLog.userID,
                rideLog.myBikeID,
                rideLog.rideDate
            ) ?: return false
        val fitFileDecoder =
            FitFileDecoder(
                fitFile
            )
        val decodedFile = fitFileDecoder.run()
        if (decodedFile != null) {
            recordMessages = decodedFile.filterIsInstance<RecordMessage>()
            sessionMessage =
                decodedFile.filterIsInstance<SessionMessage>().firstOrNull()
            pedalingMonitorMessages = decodedFile.filterIsInstance<PedalingMonitorMessage>()
            // True when any one of the three kinds of message was found. For example, a file with
            // records but no session still counts as decoded.
            return (recordMessages.isNotEmpty() || sessionMessage != null || pedalingMonitorMessages.isNotEmpty())
        } else {
            return false
        }
    }

    /**
     * The next queued upload is started before the list cache is cleared and the icon is set to
     * completed.
     */
    override fun onSuccessStravaUpload() {
        uploadIfHasNext()
        rideLogRepository.clearLists()
        rideLog.stravaUploadStatusValue = StravaUploadStatus.UPLOAD_COMPLETED.rawValue
        updateStravaUploadIcon()
    }

    override fun onFailedStravaUpload() {
        rideLog.stravaUploadStatusValue = StravaUploadStatus.UPLOAD_FAILED.rawValue
        updateStravaUploadIcon()
        // The status and icon change at once. Only the dialog is deferred when another one is
        // open.
        if (view.isDialogDisplayed) {
            needsShowStravaUploadFailedDialog = true
            return
        }
        view.showStravaUploadFailedDialog()
    }

    override fun onSuccessFendavexConnectLabUpload() {
        uploadIfHasNext()
        rideLogRepository.clearLists()
        rideLog.fendavexConnectLabUploadStatusValue = FendavexConnectLabUploadStatus.UPLOAD_COMPLETED.rawValue
        updateFendavexConnectLabUploadIcon()
    }

    override fun onFailedFendavexConnectLabUpload() {
        rideLog.fendavexConnectLabUploadStatusValue = FendavexConnectLabUploadStatus.UPLOAD_FAILED.rawValue
        updateFendavexConnectLabUploadIcon()
        if (view.isDialogDisplayed) {
            needsShowConnectLabUploadFailedDialog = true
            return
        }
        view.showFendavexConnectLabUploadFailedDialog()
    }

    override fun showFendavexConnectLabLoginDialog() {
        // The status goes back to the value captured at construction rather than staying
        // UPLOADING, because no upload took place.
        rideLog.fendavexConnectLabUploadStatusValue = firstFendavexConnectLabUploadStatus.rawValue
        updateFendavexConnectLabUploadIcon()

        if (view.isDialogDisplayed) {
            needsShowConnectLabLoginDialog = true
            return
        }
        view.showFendavexConnectLabLoginDialog()
    }

    override fun showStravaLoginDialog() {
        rideLog.stravaUploadStatusValue = firstStravaUploadStatus.rawValue
        updateStravaUploadIcon()

        if (view.isDialogDisplayed) {
            needsShowStravaLoginDialog = true
            return
        }
        view.showStravaLoginDialog()
    }

    /**
     * Shows at most one deferred dialog per call, in this order: Strava login, Connect Lab login,
     * Strava failure, Connect Lab failure. Any other pending flags wait for later calls.
     */
    fun showConnectLabOrStravaDialogIfNeeded() {
        if (needsShowStravaLoginDialog) {
            needsShowStravaLoginDialog = false
            view.showStravaLoginDialog()
        } else if (needsShowConnectLabLoginDialog) {
            needsShowConnectLabLoginDialog = false
            view.showFendavexConnectLabLoginDialog()
        } else if (needsShowStravaUploadFailedDialog) {
            needsShowStravaUploadFailedDialog = false
            view.showStravaUploadFailedDialog()
        } else if (needsShowConnectLabUploadFailedDialog) {
            needsShowConnectLabUploadFailedDialog = false
            view.showFendavexConnectLabUploadFailedDialog()
        }
    }
}

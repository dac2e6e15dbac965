/*
 * Declares the screen operations that the ride log viewer presenter drives: dialogs, upload icons,
 * line, bar and left/right power graphs, progress indicators, the map route and bike name editing.
 * Presenter extensions call the graph members inside main-dispatcher coroutines. They show the
 * assist graphs after building their items, and they call hideAllGraphArea when decoding fails.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.models.FrontGearDisplayMode
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.AssistBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.FrontGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.RearGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.leftandrightpower.LeftAndRightPowerItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphItem
import kotlin.Pair

interface RideLogViewerView {
    fun clearIntentData()

    /**
     * 前の画面に戻ります。
     */
    fun popBackStack()

    /**
     * 詳細情報を表示します。
     * @param rideLogBasicInformationItems 詳細情報
     */
    fun showBasicInformation(rideLogBasicInformationItems: List<RideLogBasicInformationItem>)

    /**
     * 「削除失敗」ダイアログを表示します。
     */
    fun showDeletingFailedDialog()

    /**
     * ネットワークエラーダイアログを表示します。
     */
    fun showNetworkErrorDialog()

    /**
     * プログレスダイアログを表示します。
     */
    fun showProgressDialog()
    /**
     * プログレスダイアログを閉じます。
     */
    fun dismissProgressDialog()

    /**
     * 削除確認ダイアログを表示します。
     */
    fun showDeleteConfirmationDialog()

    fun showStravaUploadFailedDialog()
    fun showStravaReUploadDialog()
    fun showStravaLoginDialog()
    fun showStravaLogin()
    fun showFendavexConnectLabUploadFailedDialog()
    fun showFendavexConnectLabReUploadDialog()
    fun showFendavexConnectLabLoginDialog()
    fun updateStravaUploadIcon(resourceId: Int?)
    fun updateFendavexConnectLabUploadIcon(resourceId: Int?)

    /**
     * ギアグラフのタイトルを非表示にします。
     */
    fun hideGearGraphTitle()

    fun hideAssistProfileViews()

    fun showLineGraphArea(graphItems: List<LineGraphItem>)
    fun hideLineGraphArea()
    fun showLineGraph(graphItems: List<LineGraphItem>)
    /**
     * Called only when both the use-ratio items and the assist items are non-empty, just before
     * showAssistGraph.
     */
    fun showAssistProfileUseRatioGraph(items: List<AssistBarChartItem>)
    fun showFrontGearGraph(items: List<FrontGearBarChartItem>)
    /**
     * Unlike the other bar chart methods, this one accepts null elements, so implementations must
     * handle null entries.
     */
    fun showAssistGraph(items: List<AssistBarChartItem?>)
    fun showRearGearGraph(items: List<RearGearBarChartItem>)
    /**
     * Called when either assist item list is empty. The profile title views are still updated
     * right after.
     */
    fun hideAssistGraph()
    fun hideFrontGearGraph()
    fun hideRearGearGraph()
    /**
     * Called after every decode attempt, whether it succeeded or failed.
     */
    fun updateRadioGroupVisible()
    fun showAssistGraphArea()

    /**
     * The first element is the name of assist profile 1 and the second is the name of profile 2.
     * Either one is null when that profile or its name is absent.
     */
    fun showAssistProfileTitleViews(names: Pair<String?, String?>)

    fun showAssistProfileGraphArea()

    fun showAssistProgress()

    fun hideAssistProgress()

    fun showFrontGearProgress()

    fun hideFrontGearProgress()

    fun showRearGearProgress()

    fun hideRearGearProgress()

    fun showMapProgress()

    fun hideMapProgress()

    fun showAssistProfileProgress()

    /**
     * Called after showAssistProfileTitleViews when profile 1 has no bike genre, so it must hide a
     * title that was just set. hideAssistProfile2TitleView does the same for profile 2.
     */
    fun hideAssistProfile1TitleView()

    fun hideAssistProfile2TitleView()
    /**
     * Called when FIT decoding fails, in place of every graph update.
     */
    fun hideAllGraphArea()
    /**
     * Each inner list is a separate run of points, so a route may be drawn as several lines.
     */
    fun updateRoute(latLngList: List<List<LatLng>>)

    fun goToConnectLabIdSite(url: String)

    fun showGraphTitle()

    /**
     * bikeNames may contain null entries.
     */
    fun showBikeNameChangeDialog(
        bikeNames: List<String?>,
        position: Int,
        originalPosition: Int
    )

    /**
     * Called on the main dispatcher after a successful decode, once updateGraphViews and
     * updateLeftAndRightPowerGraphViews have run.
     */
    fun onUpdateGraphViews()

    fun updateBikeName(item: RideLogBasicInformationItem)

    fun updateLowAndTopButtons(frontGearDisplayMode: FrontGearDisplayMode)

    fun hideLeftAndRightPowerGraphProgress()

    fun showLeftAndRightPowerGraphProgress()

    fun hideLeftAndRightPowerGraph()

    /**
     * The left and right power items are passed separately, one per side.
     */
    fun showLeftAndRightPowerGraph(
        leftPowerItem: LeftAndRightPowerItem,
        rightPowerItem: LeftAndRightPowerItem
    )

    fun showLeftAndRightPowerGraphArea()

    fun showBikeNameSettingCommunicationFailedDialog(
        bikeIndex: Int,
        originalPosition: Int
    )
    fun showNoRouteView()

    val isDialogDisplayed: Boolean
}

/*
 * Builds assist bar chart items from the session message and the bike genres of both assist
 * profiles, then, on the main dispatcher, shows or hides the assist graphs and the profile title
 * views.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.AssistBarChartItem
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.Pair

/**
 * アシストグラフを更新します。
 */
internal fun RideLogViewerPresenter.updateAssistGraphViews(
    scope: CoroutineScope,
    context: Context,
    sessionMessage: SessionMessage,
    useRatioItems: List<AssistBarChartItem>
) {
    // The items are built on the calling coroutine, and only the view calls below run on the main
    // dispatcher.
    val items = AssistBarChartItem.makeAssistItems(
        context,
        chartDisplayMode,
        sessionMessage,
        option.assistProfile1?.bikeGenre,
        option.assistProfile2?.bikeGenre
    )
    scope.launch(Dispatchers.Main) {
        // Both graphs are shown only when both lists are non-empty, and an empty list on either
        // side hides the assist graph.
        if (useRatioItems.isNotEmpty() && items.isNotEmpty()) {
            view.showAssistProfileUseRatioGraph(useRatioItems)
            view.showAssistGraph(items)
        } else {
            view.hideAssistGraph()
        }

        view.showAssistProfileTitleViews(
            Pair(
                option.assistProfile1?.name,
                option.assistProfile2?.name
            )
        )
        // Titles are first set with both names, even null ones. A profile with no bike genre then
        // has its title hidden, so this order must be kept.
        if (option.assistProfile1?.bikeGenre == null) {
            view.hideAssistProfile1TitleView()
        }
        if (option.assistProfile2?.bikeGenre == null) {
            view.hideAssistProfile2TitleView()
        }
    }
}

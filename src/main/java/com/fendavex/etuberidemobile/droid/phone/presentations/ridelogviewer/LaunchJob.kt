/*
 * Decodes the FIT file on the caller's coroutine and posts map image regeneration, and then the
 * graph updates for the decode result, to the main dispatcher. The launched blocks are not
 * awaited, so launchJob is cleared, the uploader is marked as decoded and uploadIfHasNext runs
 * without waiting for them.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * FITファイルをデコードしてグラフ表示を更新し、[RideLogViewerPresenter.launchJob]をクリアしてアップロードを進めます。
 */
internal suspend fun RideLogViewerPresenter.launchDecodeJob(scope: CoroutineScope) {
    scope.launch(Dispatchers.Main) {
        regenerateMapImageIfNeeded()
    }

    val isSuccessDecode = decodeFitFile()
    scope.launch(Dispatchers.Main) {
        if (isSuccessDecode) {
            updateGraphViews()
            updateLeftAndRightPowerGraphViews()
            view.onUpdateGraphViews()
        } else {
            view.hideAllGraphArea()
        }
        view.updateRadioGroupVisible()
    }

    launchJob = null
    rideLogViewerUploader.isDecoded = true
    uploadIfHasNext()
}

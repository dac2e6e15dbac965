/*
 * Reports a failed bike-name request to the view: closes the progress dialog, then shows the
 * communication-failed dialog for the parent's bike index and original position.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlin.jvm.internal.Ref

internal class SelectBikeNameFailureUpdate(
        private val parent: SelectBikeNameCallback,
        private val result: Ref.ObjectRef<ApiResult<NoResponse>>
) {

    fun invokeSuspend() {
        parent.presenter.view.dismissProgressDialog()
        parent.presenter.view.showBikeNameSettingCommunicationFailedDialog(parent.bikeIndex, parent.originalPosition)
        // Reads the status code from the result's current element when this runs, not when this
        // object was built.
        DebugLog.d("ride_log_viewer_fragment", result.element.failure.statusCode.toString())
    }
}

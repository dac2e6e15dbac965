/*
 * Shared contract for E_TUBE_DB requests: each implementation fixes its own path, method and
 * parameters and declares whether it needs authorization, while the interface supplies the base
 * URL type and builds headers from that flag.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType

interface ETubeDBRequest<T : ApiResponse> : ApiRequest<T> {
    val needsAuthorized: Boolean
    override val baseUrlType: BaseURLType
        get() = BaseURLType.E_TUBE_DB
    override val headers: Map<String, String>
        get() {
            return if (needsAuthorized) {
                // Read on every access of headers, so the key belongs to the user signed in at
                // that moment; a missing user or key falls back to an empty key.
                val accessKey = ETubeRideApplication.getInstance().userRepository.user?.accessKey ?: ""
                mapOf(
                    "Authorization" to "Bearer $accessKey"
                )
            } else {
                mapOf()
            }
        }
}

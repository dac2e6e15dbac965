/*
 * Describes a questionnaire submission as a JSON POST to /v1/questionnaires that expects no
 * response body and is sent without authorization; the answers travel with the instance ID,
 * comment, country, language, device name and a fixed OS type.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

/**
 * To submit questionnaires
 */
class QuestionnairesRequest(
    private val instanceID: String,
    private val questionnaires: List<Int>,
    private val comment: String,
    private val countryName: String,
    private val language: String,
    private val deviceName: String
) : ETubeDBRequest<NoResponse> {
    override val path = "/v1/questionnaires"
    override val method = HttpMethod.Post
    /**
     * A getter, so the map is rebuilt from the constructor values on each read; countryName is
     * sent under the key "country".
     */
    override val parameters: Map<String, Any>
        get() = mapOf(
            "instanceID" to instanceID,
            "questionnaires" to questionnaires,
            "comment" to comment,
            "country" to countryName,
            "language" to language,
            "osType" to osType,
            "deviceName" to deviceName
        )
    override val requestType = RequestType.JSON
    override val responseType = ResponseType.NO_RESPONSE
    override val needsAuthorized = false
    companion object {
        private const val osType = "Android"
    }
}

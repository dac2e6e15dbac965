/*
 * Drives a screen that links a Strava account and shows the state of a second web service,
 * rebuilding the view's item list from stored settings and two in-memory values each time
 * something changes. onResume first draws the list with the service state unknown. One coroutine
 * then exchanges an OAuth redirect code if a Uri was given, reloads the user profile, refreshes
 * the Strava token, fetches the athlete name and redraws. The registered flag and refresh token
 * live in SettingsUtil, so saveStravaAccount and onClickDisLink change what every later list build
 * shows. Network calls go through requestWithResponse on the IO dispatcher and come back as an
 * ApiResult instead of throwing, and onPause cancels the pending load.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage

import android.net.Uri
import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.models.StravaApiRepository
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAthleteRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAthleteResponse
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationResponse
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaTokenRefreshRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaTokenRefreshResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import io.ktor.client.HttpClient
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StravaLinkagePresenter(
    mainDispatcher: CoroutineDispatcher,
    private val view: StravaLinkageView,
    private val userRepository: UserRepository,
) : CoroutinePresenter(mainDispatcher) {
    private val repository: StravaApiRepository = StravaApiRepository()
    /**
     * Stays false until the profile reload returns; while false the service row has no title and
     * cannot be clicked.
     */
    private var isFendavexConnectLabStatusLoaded: Boolean = false
    /**
     * Empty until a token refresh or an authentication succeeds, and the linked-account row shows
     * it as it is, so it can be blank for a moment after onResume.
     */
    private var stravaFullName = ""
    /**
     * Kept so onPause can cancel it; a second onResume overwrites the reference without cancelling
     * an earlier job.
     */
    private var loadingJob: Job? = null

    val authUrl: String
        get() = repository.authUrl

    private fun isAccountRegistered() = SettingsUtil.isStravaAccountRegistered()
    private fun isUploadEnabled() = SettingsUtil.isUploadWhenLogSaved()

    fun onResume(uri: Uri?) {
        // Reset so the first list drawn below shows the service row as not yet loaded.
        isFendavexConnectLabStatusLoaded = false
        updateViewItemList()

        loadingJob = launch {
            view.showProgressDialog()
            if (uri != null) {
                // Runs before loadOtherAppStatus so that a refresh token and registered flag saved
                // by a successful authentication are the ones the athlete fetch reads.
                authStravaAccount(uri)
            }
            // False from either the profile reload or the Strava calls shows a network error
            // dialog, but only after the list has been redrawn with whatever did load.
            val error = !loadOtherAppStatus()
            updateViewItemList()
            view.dismissProgressDialog()

            if (error) {
                view.showNetworkErrorDialog()
            }
        }
    }

    fun onPause() {
        view.dismissProgressDialog()
        loadingJob?.cancel()
        loadingJob = null
    }

    private suspend fun loadOtherAppStatus(): Boolean {
        // On a failed profile reload the Strava calls are skipped, so stravaFullName keeps its
        // previous value.
        if (!reloadFendavexConnectLabStatus()) {
            return false
        }

        return fetchStravaAthlete()
    }

    private suspend fun reloadFendavexConnectLabStatus(): Boolean {
        val result = userRepository.reloadProfile(false)
        // Set whether or not the reload succeeded, so the service row leaves its unloaded state
        // either way.
        isFendavexConnectLabStatusLoaded = true

        return result
    }

    private fun updateViewItemList() {
        val items = mutableListOf<StravaLinkageViewItem>()

        items.clear()

        // FendavexConnectLab
        val isFendavexConnectLabItemEnabled = isFendavexConnectLabStatusLoaded && !userRepository.isFendavexConnectLabAvailable
        val fendavexConnectLabItemTitleResId = if (!isFendavexConnectLabStatusLoaded) {
            null
        } else if (userRepository.isFendavexConnectLabAvailable) {
            R.string.item_other_app_linked
        } else {
            R.string.item_link_strava
        }

        items.addAll(
            listOf(
                StravaLinkageViewItem(
                    type = StravaLinkageViewType.TITLE,
                    titleStringID = R.string.title_fendavex_web_service,
                ),
                StravaLinkageViewItem(
                    type = StravaLinkageViewType.FENDAVEX_CONNECT_LAB,
                    titleStringID = fendavexConnectLabItemTitleResId,
                    isClickable = isFendavexConnectLabItemEnabled,
                ),
                StravaLinkageViewItem(
                    type = StravaLinkageViewType.TITLE,
                    titleStringID = R.string.title_strava_linkage_uppercase,
                ),
            )
        )

        // StravaAccount link
        if (!isAccountRegistered()) {
            // An unregistered account gets the single ACCOUNT row; a registered one gets three
            // rows instead: name, upload switch and unlink.
            items.add(
                StravaLinkageViewItem(
                    type = StravaLinkageViewType.ACCOUNT,
                )
            )
        } else {
            items.addAll(
                listOf(
                    StravaLinkageViewItem(
                        type = StravaLinkageViewType.LINKED_ACCOUNT,
                        value = stravaFullName,
                        titleStringID = R.string.item_account,
                    ),
                    StravaLinkageViewItem(
                        type = StravaLinkageViewType.UPLOAD,
                        isUpload = isUploadEnabled(),
                        titleStringID = R.string.item_upload_on_end_of_recording,
                    ),
                    StravaLinkageViewItem(
                        type = StravaLinkageViewType.DIS_LINK,
                        titleStringID = R.string.item_dis_link_strava,
                    )
                )
            )
        }

        // The view receives a whole new list on every call, not a change set.
        view.updateList(items)
    }

    fun onClickAccount() {
        SettingsUtil.setStravaRegisteredFragmentTag("strava_linkage_fragment")

        view.showStravaLogin()
    }

    private suspend fun fetchStravaAthlete(): Boolean {
        // only run if a Strava account is registered
        if (!isAccountRegistered()) return true

        val clientId = repository.clientID
        val clientSecret = repository.clientSecret
        val refreshToken = SettingsUtil.getStravaRefreshToken()
        val tokenRefreshRequest = StravaTokenRefreshRequest(clientId, clientSecret, refreshToken)
        val tokenRefreshResult = withContext(Dispatchers.IO) {
            requestWithResponse<StravaTokenRefreshResponse>(tokenRefreshRequest)
        }

        // The stored refresh token is left untouched here, so the next onResume retries with the
        // same one.
        if (tokenRefreshResult.isFailed) {
            // unable to refresh token.
            view.dismissProgressDialog()

            DebugLog.d("strava_linkage_fragment", "${tokenRefreshResult.failure.statusCode}")

            return false
        }

        val tokenRefreshResponse = tokenRefreshResult.value

        // update refresh token
        SettingsUtil.setStravaRefreshToken(tokenRefreshResponse.refreshToken)

        // get athlete API
        val accessToken = tokenRefreshResponse.accessToken
        val athleteRequest = StravaAthleteRequest(accessToken)
        val athleteResult = withContext(Dispatchers.IO) {
            requestWithResponse<StravaAthleteResponse>(athleteRequest)
        }

        if (athleteResult.isFailed) {
            // unable to retrieve any information from the athlete api.
            DebugLog.d("strava_linkage_fragment", "${athleteResult.failure.statusCode}")

            return false
        }

        val athleteResponse = athleteResult.value
        // First and last name joined by one space, replacing any name set by saveStravaAccount.
        stravaFullName = "${athleteResponse.firstName} ${athleteResponse.lastName}"

        return true
    }

    private suspend fun authStravaAccount(uri: Uri) {
        // The tag and the intent data are cleared before any check, so a redirect with a wrong
        // scheme, without the state of the login this app started, or with no "code" is dropped
        // and never handled again.
        SettingsUtil.setStravaRegisteredFragmentTag("")
        // Clearing the intent data keeps a later onResume from getting the same Uri and handling
        // it twice.
        view.clearIntentData()

        // Both the scheme and the state check must pass; otherwise it returns with nothing stored.
        if (uri.scheme != repository.scheme || !repository.isIssuedState(uri.getQueryParameter("state"))) return
        val authorizationCode = uri.getQueryParameter("code") ?: return

        val request = StravaAuthenticationRequest(repository.clientID, repository.clientSecret, authorizationCode)
        val result = withContext(Dispatchers.IO) {
            requestWithResponse<StravaAuthenticationResponse>(request)
        }

        // On failure only the status code is logged; the registered flag stays unset, so the list
        // keeps the ACCOUNT row.
        if (result.isSuccess) {
            saveStravaAccount(result.value)
        } else {
            DebugLog.d("strava_linkage_fragment", "${result.failure.statusCode}")
        }
    }

    // Sends the request and parses the body as T; client errors map to their status code, anything else to 500.
    private suspend inline fun <reified T : ApiResponse> requestWithResponse(request: ApiRequest<T>): ApiResult<T> {
        return try {
            DebugLog.d("APIClient", "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val client: HttpClient = APIClient.client
            val builder = HttpRequestBuilder()
            // Headers are copied one by one from the request; append keeps any duplicate keys.
            for ((key, value) in request.headers) {
                builder.headers.append(key, value)
            }
            builder.method = request.method
            val path = when (request.requestType) {
                // JSON requests send the parameters as the body and leave the path unchanged.
                RequestType.JSON -> {
                    with(APIClient) { builder.json() }
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    // Each key and value.toString() goes through utf with the request's encoding,
                    // and the pairs are joined with "&", so two parameters give "path?k1=v1&k2=v2"
                    // after encoding and none give "path?".
                    val query = request.parameters.map { (key, value) ->
                        with(APIClient) { key.utf(request.encoding) + "=" + value.toString().utf(request.encoding) }
                    }.joinToString("&")
                    "${request.path}?$query"
                }
            }
            with(APIClient) { builder.apiUrl(path, request.baseUrlType) }
            // query, header values and body can carry client secrets and tokens, so they are not logged
            DebugLog.d("APIClient", "    ${builder.url.protocol.name}://${builder.url.host}${builder.url.encodedPath}")
            for ((key, _) in builder.headers.entries()) {
                DebugLog.d("APIClient", "    $key")
            }

            // The whole body is read as a String first and only then mapped to T.
            val value = HttpStatement(builder, client).receive<String>()

            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}")
            // JSON parses the string with Gson into T; OBJECT wraps the raw string; NO_RESPONSE
            // ignores the body.
            val response: T = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, T::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as T
                ResponseType.NO_RESPONSE -> NoResponse() as T
            }
            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            // Any other exception, including a Gson parse error after a successful call, becomes a
            // failure with status 500.
            ApiResult.failed(FailureResponse(500))
        }
    }

    private fun saveStravaAccount(response: StravaAuthenticationResponse) {
        // The registered flag is set together with the first refresh token, which
        // fetchStravaAthlete then trades for a new one.
        SettingsUtil.setStravaAccountRegistered(true)
        SettingsUtil.setStravaRefreshToken(response.refreshToken)
        stravaFullName = "${response.athlete.firstName} ${response.athlete.lastName}"
    }

    fun onUploadSwitchToggled(isChecked: Boolean) {
        // Only stored here; the next list build reads it back into the UPLOAD row.
        SettingsUtil.setUploadWhenLogSaved(isChecked)
    }

    fun onClickDisLink() {
        // Unlinking clears only local settings and makes no network call; stravaFullName stays set
        // but is not shown, because the redrawn list has the ACCOUNT row again.
        SettingsUtil.setStravaAccountRegistered(false)
        SettingsUtil.setStravaRefreshToken("")

        updateViewItemList()
    }

    fun onClickItem(item: StravaLinkageViewItem) {
        // Only the service row reacts to a click; all other item types are ignored.
        when (item.type) {
            StravaLinkageViewType.FENDAVEX_CONNECT_LAB -> onClickFendavexConnectLabItem()
            else -> {
                // nothing
            }
        }
    }

    fun onConnectLabRegistrationButtonClicked() {
        // The language code is URL-encoded and appended right after the resource URL as
        // "?appSelectedLanguage=<code>".
        val langPart = "?appSelectedLanguage=${URLEncoder.encode(SettingsUtil.getLanguage().langCode, "UTF-8")}"
        val loginUrl = ETubeRideApplication.instance.applicationContext.getString(R.string.fendavex_connect_lab_login_url) + langPart
        view.goToConnectLabIdSite(loginUrl)
    }

    private fun onClickFendavexConnectLabItem() {
        view.showConnectLabRegistrationDialog()
    }
}

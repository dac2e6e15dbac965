package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

import android.os.Build
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.QuestionnairesRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuestionnairePresenter(
    mainDispatcher: CoroutineDispatcher,
    private val view: QuestionnaireView,
    private val firstTimeStartRepository: FirstTimeStartRepository
) : CoroutinePresenter(mainDispatcher) {

    companion object {
        const val MAX_COMMENT_LENGTH = 2000
        /**
         * Minimum time in milliseconds that the progress dialog stays visible.
         */
        private const val DISPLAY_TIME = 1000L
    }

    /**
     * One item per choice type, in enum order. This is also the order of the ids sent.
     */
    private val choiceItems =
        QuestionnaireChoiceType.values().map { QuestionnaireChoiceItem(it) }

    private var freeComment = ""

    fun onCreate() {
        view.showItems(makeItems())
    }

    fun onCheckedChange(item: QuestionnaireChoiceItem) {
        // Cannot fail to find a match, because choiceItems holds one item for every enum value;
        // the presenter copies the state into its own item.
        val target = choiceItems.first { it.type == item.type }
        target.isChecked = item.isChecked

        // A comment of only whitespace does not enable submitting.
        val isEnabledSubmitButton =
            choiceItems.any { it.isChecked } || freeComment.isNotBlank()
        view.updateSubmitButtonEnabled(isEnabledSubmitButton)
    }

    fun onChangeComment(comment: String) {
        freeComment = comment

        val isEnabledSubmitButton =
            choiceItems.any { it.isChecked } || freeComment.isNotBlank()
        view.updateSubmitButtonEnabled(isEnabledSubmitButton)
    }

    fun onSubmitButtonClicked() {
        launch {
            view.showProgressDialog()
            val startTime = System.currentTimeMillis()

            // Reports failure as false rather than throwing, so the dialog is always dismissed on
            // either branch.
            val isSuccess = submitQuestions()

            if (isSuccess) {
                waitIfNeededThenDismissProgressDialog(startTime)
                view.close()
            } else {
                waitIfNeededThenDismissProgressDialog(startTime)
                view.showErrorDialog()
            }
        }
    }

    private fun makeItems(): List<QuestionnaireItem> {
        // Header first, then the choices, then the footer.
        val items = mutableListOf(QuestionnaireItem(QuestionnaireItem.Type.HEADER))
        items.addAll(choiceItems)
        items.add(QuestionnaireItem(QuestionnaireItem.Type.FOOTER))
        return items
    }

    suspend fun submitQuestions(): Boolean {
        val instanceId = FirebaseInstanceId.getInstance()
        val request = QuestionnairesRequest(
            firebaseInstanceId = instanceId.id,
            choices = choiceItems.filter { it.isChecked }.map { it.type.id },
            freeText = freeComment,
            region = firstTimeStartRepository.getCountryName() ?: "",
            language = SettingsUtil.getLanguage().locale.language,
            deviceModel = Build.MODEL
        )

        // Builds the request from its headers and parameters, logs it and maps the reply to an ApiResult
        val result = try {
            DebugLog.d(
                "APIClient",
                "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
            )
            val client = APIClient.client
            val builder = HttpRequestBuilder()
            for ((key, value) in request.headers) {
                builder.headers.append(key, value)
            }
            builder.method = request.method
            val path = when (request.requestType) {
                RequestType.JSON -> {
                    APIClient.json(builder)
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    // Each key and value is encoded with the request's encoding and joined as
                    // "k1=v1&k2=v2", then appended to the path after "?".
                    val query = request.parameters.map { (key, value) ->
                        APIClient.utf(key, request.encoding) + "=" +
                            APIClient.utf(value.toString(), request.encoding)
                    }.joinToString("&")
                    request.path + "?" + query
                }
            }
            APIClient.apiUrl(builder, path, request.baseUrlType)
            DebugLog.d("APIClient", "    " + builder.url.build())
            for ((key, values) in builder.headers.entries()) {
                DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
            }
            val method = request.method
            // Only POST and PUT carry a body worth logging.
            if (method == HttpMethod.Post || method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
            }

            val value = client.request<String>(builder)

            DebugLog.d(
                "APIClient",
                "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + request.path
            )
            val response: ApiResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, NoResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as NoResponse
                ResponseType.NO_RESPONSE -> NoResponse()
            }
            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            ApiResult.failed(FailureResponse(500))
        }
        return result.isSuccess
    }

    /**
     * Keeps the progress dialog up for at least DISPLAY_TIME ms so it does not just flash. If the
     * request started at 10000 and it is now 10300, this waits 700 ms; after 1000 ms or more it
     * dismisses at once.
     */
    suspend fun waitIfNeededThenDismissProgressDialog(startTime: Long) {
        val timeoutTime = startTime + DISPLAY_TIME
        val nowTime = System.currentTimeMillis()
        val diffTime = timeoutTime - nowTime
        if (diffTime > 0L) {
            delay(diffTime)
        }
        view.dismissProgressDialog()
    }
}

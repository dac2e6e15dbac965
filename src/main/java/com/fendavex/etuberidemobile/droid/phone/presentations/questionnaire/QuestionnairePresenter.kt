/*
 * Runs a questionnaire screen with a header row, one checkable row per choice type and a footer
 * row. Checked state and the free comment drive whether submit is enabled, and they are also what
 * gets sent. On submit it shows a progress dialog, posts the request and keeps the dialog up for
 * at least DISPLAY_TIME before closing the screen or showing an error.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

import android.os.Build
import com.google.firebase.iid.FirebaseInstanceId
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.QuestionnairesRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil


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
        private const val DISPLAY_TIME = 1000L
    }

    /**
     * One item per enum value, in declaration order; makeItems shows these same instances, so
     * flags set here are what submitQuestions reads.
     */
    private val choiceItems =
        QuestionnaireChoiceType.values().map { QuestionnaireChoiceItem(it) }

    private var freeComment = ""

    fun onCreate() {
        view.showItems(makeItems())
    }

    fun onCheckedChange(item: QuestionnaireChoiceItem) {
        // Matches by type and copies the flag instead of storing the passed object; first throws
        // if no item has that type.
        val target = choiceItems.first { it.type == item.type }
        target.isChecked = item.isChecked

        // E.g. nothing checked and comment "  " gives false; any one checked gives true whatever
        // the comment.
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

            val isSuccess = submitQuestions()

            // Both branches wait before dismissing, so a fast reply still leaves the dialog
            // visible for the minimum time.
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
        val items = mutableListOf(QuestionnaireItem(QuestionnaireItem.Type.HEADER))
        items.addAll(choiceItems)
        items.add(QuestionnaireItem(QuestionnaireItem.Type.FOOTER))
        return items
    }

    suspend fun submitQuestions(): Boolean {
        val instanceId = FirebaseInstanceId.getInstance()
        // Only checked ids are sent, in enum order; a null countryName is sent as an empty string.
        val request = QuestionnairesRequest(
            instanceID = instanceId.id,
            questionnaires = choiceItems.filter { it.isChecked }.map { it.type.id },
            comment = freeComment,
            countryName = firstTimeStartRepository.countryName ?: "",
            language = SettingsUtil.getLanguage().locale.language,
            deviceName = Build.MODEL
        )

        // Builds the request from its headers and parameters, logs it and maps the reply to an ApiResult
        val result = APIClient.call(request)
        return result.isSuccess
    }

    suspend fun waitIfNeededThenDismissProgressDialog(startTime: Long) {
        val timeoutTime = startTime + DISPLAY_TIME
        val nowTime = System.currentTimeMillis()
        // E.g. a call taking 300 ms gives 700, so it waits 700 ms; one taking 1500 ms gives -500
        // and dismisses at once.
        val diffTime = timeoutTime - nowTime
        if (diffTime > 0L) {
            delay(diffTime)
        }
        view.dismissProgressDialog()
    }
}

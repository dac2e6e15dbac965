/*
 * Screen actions a questionnaire presenter calls: showing rows, submit-button state, progress and
 * error dialogs, and closing.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

interface QuestionnaireView {
    fun showItems(items: List<QuestionnaireItem>)
    fun updateSubmitButtonEnabled(isEnabled: Boolean)
    fun showProgressDialog()
    fun dismissProgressDialog()
    fun showErrorDialog()
    fun close()
}

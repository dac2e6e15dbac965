/*
 * A CHOICE row that wraps one choice type and holds a mutable checked state, which starts
 * unchecked; its label comes from the type's string resource.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

class QuestionnaireChoiceItem(val type: QuestionnaireChoiceType, var isChecked: Boolean = false) :
        QuestionnaireItem(QuestionnaireItem.Type.CHOICE) {
    fun getStringResource(): Int = type.stringResource
}

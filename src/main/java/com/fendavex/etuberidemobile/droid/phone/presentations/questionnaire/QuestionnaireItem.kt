/*
 * Base row class tagged with its kind: header, choice or footer.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

open class QuestionnaireItem(val itemType: Type) {
    enum class Type {
        HEADER,
        CHOICE,
        FOOTER,
    }
}

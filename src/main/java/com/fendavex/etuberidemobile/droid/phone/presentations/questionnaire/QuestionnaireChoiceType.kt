/*
 * Lists the selectable answers, each pairing a label string resource with a fixed integer id.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

import com.fendavex.etuberidemobile.droid.phone.R

/**
 * Each id is written out per constant (1 to 6), so reordering the constants changes ordinal but
 * not id.
 */
enum class QuestionnaireChoiceType(val stringResource: Int, val id: Int) {
    BLE_CONNECTION_NOT_POSSIBLE(R.string.item_ble_connection_not_possible, 1),
    WRONG_DATA(R.string.item_wrong_data, 2),
    FORCED_TERMINATION(R.string.item_forced_termination,3),
    NO_FUNCTION(R.string.item_no_function, 4),
    SLOW_OPERATION(R.string.item_slow_operation, 5),
    HARD_TO_SEE(R.string.item_hard_to_see, 6),
}

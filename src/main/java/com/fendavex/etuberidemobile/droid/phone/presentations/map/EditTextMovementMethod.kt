/*
 * Keeps left and right arrow presses inside the text field: the parent class still moves the
 * cursor, but both keys always report as consumed.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.view.KeyEvent
import android.widget.TextView

/**
 * 左右キーは常に処理済みとして扱う
 */
class EditTextMovementMethod : ArrowKeyMovementMethod() {
    override fun handleMovementKey(
        widget: TextView,
        buffer: Spannable,
        keyCode: Int,
        movementMetaState: Int,
        event: KeyEvent
    ): Boolean {
        // The parent class runs for every key, so the cursor moves even when its result is
        // overridden.
        val superHandled = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event)
        return if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            true
        } else {
            superHandled
        }
    }
}

/*
 * Wraps a value for one-time delivery: the first getContentIfNotHandled call returns it and sets
 * hasBeenHandled, and later calls return null.
 */
package com.fendavex.etuberidemobile.droid.phone

import kotlin.Unit
import kotlin.jvm.JvmStatic

class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set // Allow external read but not write

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    companion object {
        @JvmStatic
        operator fun invoke(): Event<Unit> {
            return Event(Unit)
        }
    }
}

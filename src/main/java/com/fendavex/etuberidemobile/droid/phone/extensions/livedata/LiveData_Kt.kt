/*
 * Adds LiveData observer helpers that filter what reaches the callback: one skips null values, the
 * other runs the operation only when the Event's getContentIfNotHandled returns non-null content.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.fendavex.etuberidemobile.droid.phone.Event

/**
 * Observes only non-null values
 */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer {
        // Null emissions are dropped, so the callback never sees a value cleared to null.
        if (it != null) observer(it)
    })
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, operation: (T) -> Unit) {
    this.observe(owner, Observer { event ->
        event?.getContentIfNotHandled()?.let { content ->
            operation(content)
        }
    })
}

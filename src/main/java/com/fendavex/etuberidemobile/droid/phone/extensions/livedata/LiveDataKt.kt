@file:JvmName("LiveDataKt")

package com.fendavex.etuberidemobile.droid.phone.extensions.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Helper method for the combineLatest
 */
fun <T1, T2, S> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    func: (T1?, T2?) -> S?
): LiveData<S> {
    val result = MediatorLiveData<S>()

    // Watch the first source
    result.addSource(source1) {
        // A source that has not emitted yet yields null, so func must accept nulls.
        result.value = func.invoke(source1.value, source2.value)
    }

    // Watch the second source
    result.addSource(source2) {
        result.value = func.invoke(source1.value, source2.value)
    }

    return result
}

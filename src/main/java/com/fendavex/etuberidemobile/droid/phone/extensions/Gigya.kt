/*
 * Wraps the callback-based Gigya SDK account calls as suspend functions so callers can await them.
 * getAccount returns the account or throws GigyaException. verifyLogin returns the error, or null
 * on success, instead of throwing. getProfileOrNull calls getAccount and turns any failure into
 * null.
 */
@file:JvmName("Gigya_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.network.GigyaError
import com.fendavex.etuberidemobile.droid.phone.models.UserProfile
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@Throws(GigyaException::class)
suspend fun Gigya<FendavexAccount>.getAccount(invalidateCache: Boolean = false): FendavexAccount {
    return suspendCoroutine { cont ->
        var isValueSent = false
        this.getAccount(invalidateCache, object : GigyaCallback<FendavexAccount>() {
            override fun onSuccess(account: FendavexAccount) {
                if (isValueSent) return
                isValueSent = true
                cont.resume(account)
            }

            override fun onError(error: GigyaError) {
                if (isValueSent) return
                isValueSent = true
                cont.resumeWithException(GigyaException(error))
            }
        })
    }
}

suspend fun Gigya<FendavexAccount>.verifyLogin(uid: String): GigyaError? {
    return suspendCoroutine { cont ->
        this.verifyLogin(uid, object : GigyaCallback<FendavexAccount>() {
            override fun onSuccess(obj: FendavexAccount) {
                cont.resume(null)
            }

            override fun onError(error: GigyaError?) {
                cont.resume(error)
            }
        })
    }
}

suspend fun Gigya<FendavexAccount>.getProfileOrNull(invalidateCache: Boolean = false): UserProfile? {
    return try {
        getAccount(invalidateCache)?.toProfile()
    } catch (e: Throwable) {
        null
    }
}

/*
 * Wraps a GigyaError in an Exception that exposes it as error.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import com.gigya.android.sdk.network.GigyaError

class GigyaException(val error: GigyaError) : Exception() {

}

/*
 * The three response forms ApiRequest.responseType can select between.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

enum class ResponseType {
    JSON, OBJECT, NO_RESPONSE
}

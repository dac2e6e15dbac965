/*
 * The two body formats ApiRequest.requestType can name: JSON, KEY_VALUE.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

enum class RequestType {
    JSON, KEY_VALUE
}

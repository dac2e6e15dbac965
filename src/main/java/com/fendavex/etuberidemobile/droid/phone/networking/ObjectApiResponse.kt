/*
 * Wraps any single value of type T as an ApiResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

open class ObjectApiResponse<T>(val value: T) : ApiResponse

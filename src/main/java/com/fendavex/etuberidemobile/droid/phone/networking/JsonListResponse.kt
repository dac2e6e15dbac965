/*
 * A response that is itself a mutable ArrayList of T.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

open class JsonListResponse<T> :  ArrayList<T>(), JsonApiResponse

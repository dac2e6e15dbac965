/*
 * Empty marker interface that bounds T in ApiRequest and ApiResult.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

interface ApiResponse

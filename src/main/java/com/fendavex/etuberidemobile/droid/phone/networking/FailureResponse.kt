/*
 * Carries the numeric status code of a failed request.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

class FailureResponse(val statusCode: Int)

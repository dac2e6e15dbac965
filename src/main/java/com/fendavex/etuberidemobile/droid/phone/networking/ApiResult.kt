/*
 * Holds either a response value or a failure status, and is built only through success or failed.
 * isSuccess is fixed at construction by whether a value exists. Reading value on a failure, or
 * failure on a success, throws NullPointerException.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

class ApiResult<T : ApiResponse> private constructor(
    private val nullableValue: T?,
    private val nullableFailure: FailureResponse?
) {

    val isSuccess = nullableValue != null
    val isFailed = !isSuccess

    val value: T
        get() = nullableValue!!

    val failure: FailureResponse
        get() = nullableFailure!!

    companion object {
        fun <T : ApiResponse> success(value: T): ApiResult<T> {
            return ApiResult(value, null)
        }

        fun <T : ApiResponse> failed(failure: FailureResponse): ApiResult<T> {
            return ApiResult(null, failure)
        }
    }
}

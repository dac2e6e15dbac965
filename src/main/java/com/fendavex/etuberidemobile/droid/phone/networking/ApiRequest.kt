/*
 * Declares what each request must supply: path, HTTP method, parameters, body and response
 * formats, base URL and headers. The encoding follows the base URL type.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

import io.ktor.http.HttpMethod
import kotlin.reflect.KProperty0

interface ApiRequest<T: ApiResponse> {

    val path: String
    val method: HttpMethod
    val parameters: Map<String, Any?>

    val requestType: RequestType
    val responseType: ResponseType

    val baseUrlType: BaseURLType
    val encoding: String
        get() = baseUrlType.encoding

    val headers: Map<String, String>

    /**
     * Pairs each property's name with its current value. A repeated name keeps the last value.
     */
    fun makeParameters(properties: List<KProperty0<Any?>> = emptyList()): Map<String, Any?> {
        return properties.map { it.name to it.get() }.toMap()
    }
}

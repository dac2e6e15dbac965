package com.fendavex.etuberidemobile.droid.phone.repositories

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MyBike
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

class MyBikeRepositoryImpl(private val userRepository: UserRepository) : MyBikeRepository {
    override var bikes: List<MyBike> = emptyList()
        private set

    override suspend fun reload(): Boolean {
        // With no user or no login there is nothing to fetch. The list is emptied and true is
        // returned, so this is not a failure.
        if (userRepository.getUser() == null || !userRepository.isLoggedIn()) {
            bikes = emptyList()
            return true
        }

        val request = MyBikeRequest()
        val result = try {
            DebugLog.d("APIClient", "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val builder = HttpRequestBuilder()
            request.headers.forEach { (key, value) ->
                builder.headers.append(key, value)
            }
            builder.method = request.method
            // JSON requests carry the parameters as the body. KEY_VALUE requests add them to the
            // path.
            val path = when (request.requestType) {
                RequestType.JSON -> {
                    APIClient.json(builder)
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    // Parameters are sent as an encoded query string
                    val query = request.parameters.map { (key, value) ->
                        APIClient.utf(key, request.encoding) + "=" + APIClient.utf(value.toString(), request.encoding)
                    }.joinToString("&")
                    request.path + "?" + query
                }
            }
            APIClient.apiUrl(builder, path, request.baseUrlType)
            DebugLog.d("APIClient", "    ${builder.url.build()}")
            builder.headers.entries().forEach {
                DebugLog.d("APIClient", "    ${it.key}: ${it.value.joinToString(",")}")
            }
            val method = request.method
            // Only POST and PUT send a body worth logging.
            if (method == HttpMethod.Post || method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
            }
            val value = HttpStatement(builder, APIClient.client).receive<String>()
            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}")
            val response = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, MyBikeResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as MyBikeResponse
                ResponseType.NO_RESPONSE -> NoResponse() as MyBikeResponse
            }
            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            ApiResult.failed(FailureResponse(500))
        }
        // On failure the old list is dropped rather than kept, and false tells the caller the
        // reload did not succeed.
        if (result.isFailed) {
            bikes = ArrayList()
            return false
        }

        bikes = result.value
        return true
    }

    override suspend fun loadMyBikeImages(targets: List<MyBike>) {
        targets.forEach {
            it.fetchThumbnailUrl()
        }
    }

    override fun findUniqueBike(localBike: LocalBike): MyBike? {
        // Zero matches and duplicate serial numbers both give null, so an ambiguous serial never
        // picks a bike. For example, two bikes with the same serial give null.
        return if (bikes.filter { it.dcasSerialNo == localBike.dcasSerialNo }.size == 1) {
            bikes.first { it.dcasSerialNo == localBike.dcasSerialNo }
        } else {
            null
        }
    }

    override fun clear() {
        bikes = emptyList()
    }
}

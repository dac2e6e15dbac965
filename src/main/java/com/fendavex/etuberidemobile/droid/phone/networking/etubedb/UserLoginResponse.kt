package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.ApiResponse

/**
 * Carries the login reply: user ID, terminal info, access key and its expiry value.
 */
data class UserLoginResponse(
    val userID: Long,
    val terminalInfo: String,
    val accessKey: String,
    val expiredDate: Long
) : ApiResponse

package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

/**
 * Response for the request of registering ride log.
 * @param id The ride log ID.
 */
class RegisterRideLogResponse(val id: Int)

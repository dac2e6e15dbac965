/*
 * Typed JSON list response for MyBikeRequest, holding MyBike items with nothing added to
 * JsonListResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.models.MyBike
import com.fendavex.etuberidemobile.droid.phone.networking.JsonListResponse

class MyBikeResponse : JsonListResponse<MyBike>()

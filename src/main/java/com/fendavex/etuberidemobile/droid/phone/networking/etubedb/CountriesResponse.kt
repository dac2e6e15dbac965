/*
 * Typed JSON list response for CountriesRequest, holding Country items with nothing added to
 * JsonListResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.Country
import com.fendavex.etuberidemobile.droid.phone.networking.JsonListResponse

class CountriesResponse : JsonListResponse<Country>()

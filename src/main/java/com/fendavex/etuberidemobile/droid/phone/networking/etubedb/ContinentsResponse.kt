/*
 * Typed JSON list response for ContinentsRequest, holding Continent items with nothing added to
 * JsonListResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.Continent
import com.fendavex.etuberidemobile.droid.phone.networking.JsonListResponse

class ContinentsResponse:JsonListResponse<Continent>()

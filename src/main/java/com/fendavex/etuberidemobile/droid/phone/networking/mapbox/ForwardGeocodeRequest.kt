/*
 * Builds a GET request to the Mapbox forward geocoding endpoint. The search text is path-encoded
 * into the URL, and the results are biased toward a point and limited in count.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLPath
import java.util.Locale

class ForwardGeocodeRequest(
    searchText: String,
    latitude: Double,
    longitude: Double,
    limit: Int
) : MapBoxApiRequest<ForwardGeocodeResponse>() {
    override val path: String = "/geocoding/v5/mapbox.places/${ searchText.encodeURLPath()}.json"
    override val method: HttpMethod = HttpMethod.Get
    /**
     * Proximity is longitude then latitude, each with seven decimals under Locale.ROOT, so 139.7
     * becomes 139.7000000 with a dot in any locale.
     */
    override val parameters: Map<String, Any> = mapOf(
        "proximity" to "${String.format(Locale.ROOT,"%1$.7f", longitude )},${String.format(Locale.ROOT,"%1$.7f", latitude)}",
        "limit" to limit,
        "access_token" to accessToken
    )
    override val baseUrlType: BaseURLType = BaseURLType.MAPBOX
}

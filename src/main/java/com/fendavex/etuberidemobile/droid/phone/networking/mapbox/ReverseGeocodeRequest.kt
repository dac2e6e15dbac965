/*
 * Builds a GET reverse-geocoding request to the MAPBOX base URL for one coordinate pair, sending
 * the inherited access token and the app's current language code as parameters.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import io.ktor.http.HttpMethod
import java.util.Locale

class ReverseGeocodeRequest(latitude: Double, longitude: Double) : MapBoxApiRequest<ReverseGeocodeResponse>() {
    /**
     * Longitude goes before latitude, and Locale.ROOT keeps a dot as the decimal separator, so
     * 13.4 becomes "13.4000000".
     */
    override val path = "/geocoding/v5/mapbox.places/${"%1\$.7f".format(Locale.ROOT, longitude)},${"%1\$.7f".format(Locale.ROOT, latitude)}.json"
    override val method = HttpMethod.Get
    override val parameters = mutableMapOf(
        "access_token" to accessToken,
        "language" to SettingsUtil.getLanguage().locale.language
    )
    override val baseUrlType: BaseURLType = BaseURLType.MAPBOX
}

/*
 * Builds ID-Portal page URLs for each site type by joining a fixed base address, the type's path
 * and a URL-encoded query string.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import java.net.URLEncoder

/**
 * ID-Portalのサイトタイプを表します。
 * @param path パス
 */
enum class IDPortalSiteType(
    private val path: String
) {
    REGISTER_PROFILE("register_profile"),
    LOGIN("login"),
    MY_PAGE("home");

    /**
     * サイトのURLを取得します。
     * @param countryName 国名
     * @param language 言語
     * @param appVersion アプリのバージョン
     * @return サイトURL
     */
    fun getSiteUrl(
        countryName: String,
        language: String,
        appVersion: String
    ): String {
        // The register and login pages receive the selected country; My Page receives only the
        // language and the app version.
        return when (this) {
            REGISTER_PROFILE,
            LOGIN -> getSiteUrl(mapOf(
                "appSelectedCountry" to countryName,
                "appSelectedLanguage" to language,
                "appVersion" to appVersion
            ))

            MY_PAGE -> {
                getSiteUrl(mapOf(
                    "appSelectedLanguage" to language,
                    "appVersion" to appVersion
                ))
            }
        }
    }

    /**
     * サイトのURLを取得します。
     * @param query クエリパラメータ
     * @return サイトURL
     */
    fun getSiteUrl(query: Map<String, String>): String {
        // Only the values are encoded, and the keys are used as they are. Pairs follow the map's
        // order, and an empty map adds no '?'. Example: language "ja" and appVersion "1.0" on
        // MY_PAGE give home?appSelectedLanguage=ja&appVersion=1.0 after the base.
        val params = if (query.isEmpty()) "" else "?${
            query.map {
                "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}"
            }.joinToString("&")
        }"
        return "https://id.portal.example/ride/" + path + params
    }
}

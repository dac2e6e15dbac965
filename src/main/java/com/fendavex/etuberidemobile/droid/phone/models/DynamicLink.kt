/*
 * Maps an incoming URI to one of four link actions. Each action accepts either of two path
 * spellings.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.net.Uri

enum class DynamicLink(
    private val path: String,
    private val linkPath: String
) {
    OPEN(
        path = "/open",
        linkPath = "/open",
    ),
    GO_TO_LOGIN(
        path = "/portal/go-to-login",
        linkPath = "/portal-go-to-login",
    ),
    GO_TO_LOGOUT(
        path = "/portal/go-to-logout",
        linkPath = "/portal-on-logout",
    ),
    ON_CLOSE(
        path = "/portal/on-close",
        linkPath = "/portal-on-close",
    );

    companion object {
        fun fromUri(uri: Uri?): DynamicLink? =
            uri?.path?.let { p ->
                values().firstOrNull {
                    // Only the path is compared, exactly and with case. "/portal-on-close" and
                    // "/portal/on-close" both give ON_CLOSE. A null URI, a null path or an unknown
                    // path gives null.
                    it.path == p || it.linkPath == p
                }
            }
    }
}

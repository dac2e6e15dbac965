/*
 * Immutable record of a user's ids, access key and expiredDate value.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class User(
    val gigyaUserId: String?,
    val id: Long,
    val accessKey: String,
    val expiredDate: Long
)

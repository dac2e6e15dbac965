/*
 * Holds a user's profile fields; every field is nullable, so any of them may be absent.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class UserProfile(
    val nickname: String?,
    val country: String?,
    val placeLevel1: String?,
    val gender: Gender?,
    val photoUrl: String?,
    val email: String?,
    val age: Int?,
    val isFendavexConnectLabAvailable: Boolean?,
)

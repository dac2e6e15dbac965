/*
 * Extends the Gigya account model with an optional Data block and turns the account into the app's
 * UserProfile. Nickname, gender, photo, email and age come from the Gigya profile, while place and
 * lab flags come from Data. toProfile returns null when the account has no profile.
 */
package com.fendavex.etuberidemobile.droid.phone.models.gigya

import com.gigya.android.sdk.account.models.GigyaAccount
import com.fendavex.etuberidemobile.droid.phone.models.Gender
import com.fendavex.etuberidemobile.droid.phone.models.UserProfile

class FendavexAccount : GigyaAccount() {

    var data: Data? = null
        private set

    data class Data(
        val bd: BD,
        val labFlag: Boolean?,
        val labAccountCreationFlag: Boolean?
    )

    data class BD(
        val place0: Place0
    )

    data class Place0(
        val lv0: String,
        val lv1: String?
    )

    fun toProfile(): UserProfile? {
        val profile = profile ?: return null

        var age: Int? = null
        /**
         * Age is used only when the birth year, month and day are all present; otherwise it stays
         * null.
         */
        if (profile.birthYear != null && profile.birthMonth != null && profile.birthDay != null) {
            age = profile.age
        }

        var joinedLab: Boolean? = null
        /**
         * Stays null without Data. With Data it is true only when both flags are true, so a null
         * flag counts as false.
         */
        if (data != null) joinedLab = data!!.labFlag == true && data!!.labAccountCreationFlag == true

        return UserProfile(
            nickname = profile.nickname ?: "",
            country = data?.bd?.place0?.lv0,
            placeLevel1 = data?.bd?.place0?.lv1,
            gender = Gender.fromValue(profile.gender),
            photoUrl = profile.photoURL,
            email = profile.email,
            age = age,
            isFendavexConnectLabAvailable = joinedLab
        )
    }
}

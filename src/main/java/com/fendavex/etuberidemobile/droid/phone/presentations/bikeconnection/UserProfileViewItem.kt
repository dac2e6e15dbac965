/*
 * Wraps a profile that may be null and turns it into display strings for the profile header. Every
 * member works without a profile, returning an empty string or null instead. makeProfileText
 * builds a block of lines from the email, location, gender and age, leaving out any line whose
 * data is missing.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.UserProfile

class UserProfileViewItem(private val profile: UserProfile?) {

    val canShowProfile: Boolean
        get() {
            return profile != null
        }

    val nickname: String
        get() {
            return profile?.nickname ?: ""
        }

    val photoURL: String?
        get() {
            return profile?.photoUrl
        }

    @JvmName("makeGreetingText")
    fun makeGreetingText(context: Context): String {
        return if (this.canShowProfile) {
            // The profile was just checked, so the `?: ""` fallback is not reached in practice.
            context.getStringForTextTable(R.string.profile_greeting, profile?.nickname ?: "")
        } else {
            ""
        }
    }

    @JvmName("makeProfileText")
    fun makeProfileText(context: Context): String {
        // Null parts are dropped before joining. For example, a profile with only an email and age
        // 30 gives two lines, the email and then the age text.
        return listOfNotNull(
            profile?.email, makeLocationText(context), makeGenderText(context), makeAgeText(context)
        ).joinToString("\n")
    }

    @JvmName("makeLocationText")
    private fun makeLocationText(context: Context): String? {
        // Without a country there is no location line, even if placeLevel1 is set.
        val country = profile?.country ?: return null
        val placeLevel1 = profile?.placeLevel1
        return when {
            // With a placeLevel1, the line combines it and the country through the
            // profile_location format. Otherwise the line is the country alone.
            placeLevel1 != null -> {
                context.getStringForTextTable(
                    R.string.profile_location, placeLevel1, country
                )
            }
            else -> country
        }
    }

    @JvmName("makeGenderText")
    private fun makeGenderText(context: Context): String? {
        val gender = profile?.gender ?: return null
        // The gender value carries its own string resource id, which is resolved here.
        return context.getStringForTextTable(gender.resID)
    }

    @JvmName("makeAgeText")
    private fun makeAgeText(context: Context): String? {
        val age = profile?.age ?: return null
        return context.getStringForTextTable(R.string.profile_age, age.toString())
    }
}

/*
 * Holds the signed-in user's session in private SharedPreferences and the loaded profile in
 * memory. The user property is rebuilt from stored keys on each read. Assigning it either writes
 * the session and marks login experience or clears preferences, and both paths then tell
 * registered callbacks the new login state. setAccount sets the session from an account and a
 * database login response, reloadProfile refreshes the profile through the Gigya SDK, and the
 * login-experience flag survives clear so it stays true after logout.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import android.content.Context
import android.content.SharedPreferences
import com.gigya.android.sdk.Gigya
import com.fendavex.etuberidemobile.droid.phone.extensions.getProfileOrNull
import com.fendavex.etuberidemobile.droid.phone.models.User
import com.fendavex.etuberidemobile.droid.phone.models.UserProfile
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginResponse
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class UserRepository(context: Context) {
    companion object {
        private const val KEY_LOGIN_EXPERIENCE = "preferences_key_login_experience"
        private const val KEY_FENDAVEX_CONNECT_LAB_LOGIN = "preferences_key_fendavex_connect_lab"
        private const val KEY_GIGYA_USER_ID = "preferences_key_gigya_user_id"
        private const val KEY_USER_ID = "preferences_key_user_id"
        private const val KEY_ACCESS_KEY = "preferences_key_access_token"
        private const val KEY_EXPIRED_DATE = "preferences_key_expired_date"
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(
        SettingsUtil.USER_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE
    )

    /**
     * Derived, not stored: true only while an id, access key and positive expiry date are all
     * saved.
     */
    val isLoggedIn: Boolean
        get() = user != null

    var hasLoginExperience: Boolean = false
        get() = preferences.getBoolean(KEY_LOGIN_EXPERIENCE, false)
        set(value) {
            field = value
            preferences.edit().putBoolean(KEY_LOGIN_EXPERIENCE, value).apply()
        }

    var user: User?
        get() {
            val gigyaId = preferences.getString(KEY_GIGYA_USER_ID, null)
            val id = preferences.getLong(KEY_USER_ID, -1)
            val accessKey = preferences.getString(KEY_ACCESS_KEY, null)
            // A stored expiry of 0 or less, or a missing one (-1), counts as absent, so a session
            // saved with expiredDate 0 reads back as null and isLoggedIn is false.
            val expiredDate =
                preferences.getLong(KEY_EXPIRED_DATE, -1).let { if (it > 0) it else null }
            return if (id != -1L && accessKey != null && expiredDate != null)
                User(
                    gigyaUserId = gigyaId,
                    id = id,
                    accessKey = accessKey,
                    expiredDate = expiredDate
                )
            else null
        }
        private set(value) {

            if (value == null) {
                clear()
                loginStateChangeCallbacks.toMutableList().forEach { callback ->
                    callback.invoke(false)
                }
            } else {
                // The session keys are written in one batch; apply writes to disk asynchronously,
                // but later getters see the values at once.
                preferences.edit()
                    .putString(KEY_GIGYA_USER_ID, value.gigyaUserId)
                    .putLong(KEY_USER_ID, value.id)
                    .putString(KEY_ACCESS_KEY, value.accessKey)
                    .putLong(KEY_EXPIRED_DATE, value.expiredDate)
                    .putBoolean(KEY_LOGIN_EXPERIENCE, true)
                    .apply()
                hasLoginExperience = true

                // Iterates over a copy so a callback may add or remove callbacks without breaking
                // the loop.
                loginStateChangeCallbacks.toMutableList().forEach { callback ->
                    callback.invoke(true)
                }
            }
        }

    init {
        // If a session exists but the flag is unset, set it so the two stay consistent.
        if (isLoggedIn && !hasLoginExperience) {
            hasLoginExperience = true
        }
    }

    var isFendavexConnectLabAvailable: Boolean
        get() = preferences.getBoolean(KEY_FENDAVEX_CONNECT_LAB_LOGIN, false)
        private set(value) {
            preferences.edit().putBoolean(KEY_FENDAVEX_CONNECT_LAB_LOGIN, value).apply()
        }

    var profile: UserProfile? = null
        private set

    private val loginStateChangeCallbacks: MutableList<((isLogin: Boolean) -> Unit)> =
        mutableListOf()

    /**
     * The profile is set before user, so login callbacks see the new profile.
     * isFendavexConnectLabAvailable is written only after those callbacks run, so they still read
     * the old value.
     */
    fun setAccount(gigyaAccount: FendavexAccount, dbAccount: UserLoginResponse) {
        profile = gigyaAccount.toProfile()
        user = User(
            gigyaAccount.uid,
            dbAccount.userID,
            dbAccount.accessKey,
            dbAccount.expiredDate
        )
        // Falls to false when the profile or its flag is null.
        isFendavexConnectLabAvailable = (profile?.isFendavexConnectLabAvailable == true)
    }

    suspend fun reloadProfile(isUsedCache: Boolean): Boolean {
        // Returns false without a stored session, before touching the SDK.
        if (!isLoggedIn) return false
        val gigya = Gigya.getInstance(FendavexAccount::class.java)
        val profile = gigya.getProfileOrNull(!isUsedCache)
        // Only a non-null flag overwrites the stored lab availability; a failed fetch keeps the
        // old value but still clears profile.
        profile?.isFendavexConnectLabAvailable?.let {
            isFendavexConnectLabAvailable = it
        }
        this.profile = profile
        return profile != null
    }

    fun clear() {
        // Read before clearing because the getter goes to preferences, which the next line
        // empties.
        val backUpLogin = hasLoginExperience
        preferences.edit().clear().apply()
        preferences.edit().putBoolean(KEY_LOGIN_EXPERIENCE, backUpLogin).apply()

        // Does not notify login callbacks; only the user setter does.
        this.profile = null
    }

    fun addLoginStateCallback(callback: ((isLogin: Boolean) -> Unit)) {
        synchronized(this) {
            loginStateChangeCallbacks.add(callback)
        }
    }

    fun removeLoginStateCallback(callback: ((isLogin: Boolean) -> Unit)) {
        synchronized(this) {
            loginStateChangeCallbacks.remove(callback)
        }
    }
}

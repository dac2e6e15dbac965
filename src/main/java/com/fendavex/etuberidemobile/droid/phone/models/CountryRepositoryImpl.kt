/*
 * Backs the country settings with a private SharedPreferences file, reading each value on every
 * get and writing with apply, which saves in the background.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import android.content.SharedPreferences
import com.fendavex.etuberidemobile.droid.phone.R

class CountryRepositoryImpl(private val context: Context) : CountryRepository {
    /**
     * The file name reuses the country-name key string; mode 0 is private.
     */
    internal val preferences: SharedPreferences = context.getSharedPreferences(context.getString(R.string.data_key_country_name), 0)

    override var countryName: String?
        get() = preferences.getString(context.getString(R.string.data_key_country_name), null)
        set(value) {
            val editor = preferences.edit()

            // Null removes the key, so a later read falls back to the getter's null default.
            if (value == null) {
                editor.remove(context.getString(R.string.data_key_country_name))
            } else {
                editor.putString(context.getString(R.string.data_key_country_name), value)
            }

            editor.apply()
        }

    /**
     * Reads false until a value has been stored.
     */
    override var canLoginGigya: Boolean
        get() = preferences.getBoolean(context.getString(R.string.data_key_can_login_gigya), false)
        set(value) {
            val editor = preferences.edit()

            editor.putBoolean(context.getString(R.string.data_key_can_login_gigya), value)

            editor.apply()
        }

    override var countryID: Int?
        get() {
            // -1 is the missing marker; any negative stored value also reads back as null, so
            // setting -5 and reading gives null.
            val value = preferences.getInt(context.getString(R.string.data_key_country_id), -1)
            return if (value >= 0) value else null
        }
        set(value) {
            if(value == null) {
                preferences.edit().remove(context.getString(R.string.data_key_country_id)).apply()
            } else {
                preferences.edit().putInt(context.getString(R.string.data_key_country_id), value).apply()
            }
        }
}

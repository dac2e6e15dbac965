/*
 * Exposes one entry of the default SharedPreferences as LiveData. While it has active observers it
 * reads the stored value, publishes it if it differs, and listens for changes; when it becomes
 * inactive it stops listening. fetchValue chooses the typed getter from the Class passed to create
 * and falls back to defaultValue when the key is missing.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.lifecycle.LiveData

class SettingLiveData<T> private constructor(
    private val context: Context,
    private val key: String,
    private val kClass: Class<T>,
    private val defaultValue: T)
    :LiveData<T>(), SharedPreferences.OnSharedPreferenceChangeListener
{


    companion object {
        /**
         * The clazz must be one of the types fetchValue handles, otherwise reading throws
         * IllegalStateException as soon as the LiveData becomes active.
         */
        fun <T> create(context:Context, key: String, clazz: Class<T>, defaultValue: T): SettingLiveData<T> {
            return SettingLiveData(context, key, clazz, defaultValue)
        }
    }

    override fun onActive() {
        super.onActive()

        PreferenceManager.getDefaultSharedPreferences(context)
            .also {prefs->
                val value = fetchValue(prefs)
                // onActive runs on the main thread, so the value is set directly; the comparison
                // avoids notifying observers of an unchanged value.
                if(value!=this.value) {
                    this.value = value
                }
            }
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onInactive() {
        super.onInactive()
        PreferenceManager.getDefaultSharedPreferences(context)
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    @Suppress("UNCHECKED_CAST")
    private fun fetchValue(prefs: SharedPreferences): T {
        return when {
            // Both the primitive and the boxed Class are accepted, because the Class given for T
            // may be either.
            kClass == Boolean::class.javaPrimitiveType || kClass == Boolean::class.javaObjectType -> {
                prefs.getBoolean(key, defaultValue as Boolean) as T
            }
            kClass == Int::class.javaPrimitiveType || kClass == Int::class.javaObjectType -> {
                prefs.getInt(key, defaultValue as Int) as T
            }
            kClass == Long::class.javaPrimitiveType || kClass == Long::class.javaObjectType -> {
                prefs.getLong(key, defaultValue as Long) as T
            }
            kClass == Float::class.javaPrimitiveType || kClass == Float::class.javaObjectType -> {
                prefs.getFloat(key, defaultValue as Float) as T
            }
            kClass == String::class.java -> {
                prefs.getString(key, defaultValue as String) as T
            }
            // Only an exact Set::class.java matches, and the set is read as strings.
            kClass == Set::class.java -> {
                prefs.getStringSet(key, defaultValue as Set<String>) as T
            }
            else-> {
                throw IllegalStateException()
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // The preferences file is shared, so changes to other keys are ignored. A null key means
        // the preferences were cleared, so the value is read again.
        if(key != null && key != this.key) return


        fetchValue(sharedPreferences)
            .also {
                if(it!=value) {
                    // postValue hands the update to the main thread, and only a value that differs
                    // from the current one is posted.
                    this.postValue(it)
                }
            }
    }


}

package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication

/**
 * Values kept in the default SharedPreferences file.
 */
class SharedPrefRepository private constructor(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Milliseconds after a start or resume before auto pause begins to judge cycling.
     */
    val cyclingJudgeStartingTime: Int
        get() = preferences.getInt(KEY_CYCLING_JUDGE_STARTING_TIME, DEFAULT_CYCLING_JUDGE_STARTING_TIME)

    companion object {
        private const val KEY_CYCLING_JUDGE_STARTING_TIME = "pref_cycling_judge_starting_time"
        private const val DEFAULT_CYCLING_JUDGE_STARTING_TIME = 3000

        val instance: SharedPrefRepository by lazy { SharedPrefRepository(ETubeRideApplication.instance) }
    }
}

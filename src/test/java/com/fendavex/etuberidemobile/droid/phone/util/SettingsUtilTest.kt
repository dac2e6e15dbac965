/*
 * Robolectric tests of what SettingsUtil reports for language and distance unit under a device
 * locale set by the @Config qualifiers, how it reassigns D-FLY map channels after an update, and
 * whether values written through the inflated pref_main screen reach SettingsUtil's getters.
 */
package com.fendavex.etuberidemobile.droid.phone.util

import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.Language
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings store detects language and unit from the device locale and mends D-FLY duplicates. */
@RunWith(RobolectricTestRunner::class)
class SettingsUtilTest {

    @Test
    @Config(qualifiers = "fr-rCA")
    fun canadianDeviceGetsFallbackLanguageAndMiles() {
        // A French language setting with a Canadian region still expects English, so the device
        // language alone does not decide the result; getLanguage must then agree with what the
        // init call returned.
        assertEquals(Language.ENGLISH, SettingsUtil.initLanguagePreferenceIfNeeded())
        assertEquals(Language.ENGLISH, SettingsUtil.getLanguage())
        // The Canadian region is expected to give miles even though the language falls back.
        assertEquals(DistanceUnit.MILE, SettingsUtil.getUnit())
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    fun japaneseDeviceGetsJapaneseAndKeepsKilometres() {
        assertEquals(Language.JAPANESE, SettingsUtil.initLanguagePreferenceIfNeeded())
        // A Japanese region keeps kilometres.
        assertEquals(DistanceUnit.KM, SettingsUtil.getUnit())
    }

    @Test
    fun leftSwitchOnTheZoomOutAssignmentUnassignsZoomOut() {
        SettingsUtil.setStringValue(SettingsUtil.SHARED_PREFERENCES_KEY_DFLY_LEFT_CH, "1")
        SettingsUtil.setStringValue(SettingsUtil.SHARED_PREFERENCES_KEY_DFLY_LEFT_ACTION, "2")

        // After the update, the zoom-out channel must read as unused while the zoom-in channel
        // keeps its default.
        SettingsUtil.updateShiftSwitchSettingsCanLogin()

        assertEquals(SettingsUtil.SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH, SettingsUtil.getDflyZoomOutMapCh())
        assertEquals(SettingsUtil.SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_CH_DEFAULT, SettingsUtil.getDflyZoomInMapCh())
    }

    /** The settings screen (pref_main) stores under the keys SettingsUtil reads. */
    @Test
    fun unitAndLanguageChosenOnTheSettingsScreenAreReadBySettingsUtil() {
        val application = ETubeRideApplication.instance
        // Inflating with a null root builds a new screen that is bound to the application's
        // default preferences.
        val screen = PreferenceManager(application).inflateFromResource(application, R.xml.pref_main, null)

        screen.findPreference<ListPreference>("pref_unit")!!.performClick()
        // Setting a ListPreference's value persists it under its key, which is how this write
        // reaches SettingsUtil without any dialog.
        screen.findPreference<ListPreference>("pref_language")!!.value = "2"

        assertEquals(DistanceUnit.MILE, SettingsUtil.getUnit())
        assertEquals(Language.JAPANESE, SettingsUtil.getLanguage())
    }
}

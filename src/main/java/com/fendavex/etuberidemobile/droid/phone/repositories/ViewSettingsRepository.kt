/*
 * Declares how settings are edited for one map view, several numbered views and a list of selected
 * view ids. The save, reset and update calls change the held values, while apply and restore are
 * separate calls with no parameters.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement

interface ViewSettingsRepository {
    fun saveMapSetting(settings: ViewSettings)
    fun saveViewSettings(viewNumber: ViewNumber, settings: ViewSettings)
    fun saveSelectViews(selectViews: List<Int>)
    fun resetViewSettings(viewNumber: ViewNumber)
    fun resetAllViewSettings()
    fun updateElement(viewNumber: ViewNumber, index: Int, element: ItemElement)
    fun updateNumberOfItemViewDivider(viewNumber: ViewNumber)
    fun apply()
    fun restore()

    var mapViewSettings: ViewSettings
    val viewSettingsList: List<ViewSettings>
    val selectViews: List<Int>
}

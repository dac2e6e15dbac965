/*
 * Holds the map view settings, five numbered view settings and the selected view ids in memory,
 * all loaded from SettingsUtil at construction. The save, reset and update methods change only
 * these in-memory values. apply() writes them all back through SettingsUtil, and restore() reloads
 * them, dropping edits not yet applied. Numbered views are addressed by pageNumber minus one, and
 * the loaded and default values depend on the country repository's login flag.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class ViewSettingsRepositoryImpl(
    val countryRepository: CountryRepository,
) : ViewSettingsRepository {
    /**
     * Read on every access, so loads and resets use the country repository's current value, not
     * one captured at construction.
     */
    val canLoginGigya: Boolean
        get() = countryRepository.canLoginGigya

    override var mapViewSettings: ViewSettings = SettingsUtil.getMapViewSettings()

    /**
     * The list order is view 1 to view 5, matching the indexes that apply() writes back.
     */
    override var viewSettingsList = mutableListOf(
        SettingsUtil.getView1ViewSettings(canLoginGigya),
        SettingsUtil.getView2ViewSettings(canLoginGigya),
        SettingsUtil.getView3ViewSettings(canLoginGigya),
        SettingsUtil.getView4ViewSettings(canLoginGigya),
        SettingsUtil.getView5ViewSettings(canLoginGigya),
    )

    /**
     * Kept mutable so that saveSelectViews and resetAllViewSettings can refill this same list in
     * place.
     */
    override var selectViews: MutableList<Int> = SettingsUtil.getSelectViews().toMutableList()

    override fun saveMapSetting(settings: ViewSettings) {
        mapViewSettings = settings
    }

    override fun saveViewSettings(viewNumber: ViewNumber, settings: ViewSettings) {
        // The index is pageNumber minus one: a pageNumber of 3 replaces index 2.
        viewSettingsList[viewNumber.pageNumber - 1] = settings
    }

    override fun saveSelectViews(selectViews: List<Int>) {
        // Clears and then refills the existing list, so any holder of this list object sees the
        // new ids.
        this.selectViews.clear()
        this.selectViews.addAll(selectViews)
    }

    override fun resetViewSettings(viewNumber: ViewNumber) {
        // The default is fetched once and then routed: MAP goes to its own field, and every other
        // view goes to its list slot.
        val defaultViewSettings = SettingsUtil.getDefaultViewSettings(viewNumber, canLoginGigya)
        when (viewNumber) {
            ViewNumber.MAP -> {
                mapViewSettings = defaultViewSettings
            }
            else -> {
                viewSettingsList[viewNumber.pageNumber - 1] = defaultViewSettings
            }
        }
    }

    override fun resetAllViewSettings() {
        mapViewSettings = SettingsUtil.getDefaultViewSettings(ViewNumber.MAP, canLoginGigya)
        viewSettingsList = mutableListOf(
            SettingsUtil.getDefaultViewSettings(ViewNumber.VIEW1, canLoginGigya),
            SettingsUtil.getDefaultViewSettings(ViewNumber.VIEW2, canLoginGigya),
            SettingsUtil.getDefaultViewSettings(ViewNumber.VIEW3, canLoginGigya),
            SettingsUtil.getDefaultViewSettings(ViewNumber.VIEW4, canLoginGigya),
            SettingsUtil.getDefaultViewSettings(ViewNumber.VIEW5, canLoginGigya),
        )
        selectViews.clear()
        selectViews.addAll(DEFAULT_SELECT_VIEWS)
    }

    override fun updateElement(viewNumber: ViewNumber, index: Int, element: ItemElement) {
        when (viewNumber) {
            ViewNumber.MAP -> {
                // Mutates the element inside the existing ViewSettings instead of replacing it, so
                // index must be within that view's elements or the list access throws.
                mapViewSettings.elements[index].itemElement =
                    element
            }

            ViewNumber.VIEW1,
            ViewNumber.VIEW2,
            ViewNumber.VIEW3,
            ViewNumber.VIEW4,
            ViewNumber.VIEW5,
            -> {
                viewSettingsList[viewNumber.pageNumber - 1].elements[index].itemElement =
                    element
            }

            else -> {}
        }
    }

    override fun updateNumberOfItemViewDivider(viewNumber: ViewNumber) {
        when (viewNumber) {
            ViewNumber.MAP -> {
                // Rebuilds ViewSettings with the toggled divider and the same elements list. MAP
                // uses toggleMap(), while the numbered views use toggle().
                mapViewSettings = ViewSettings(
                    numberOfItemViewDivider = mapViewSettings.numberOfItemViewDivider.toggleMap(),
                    elements = mapViewSettings.elements,
                )
            }

            ViewNumber.VIEW1,
            ViewNumber.VIEW2,
            ViewNumber.VIEW3,
            ViewNumber.VIEW4,
            ViewNumber.VIEW5,
            -> {
                viewSettingsList[viewNumber.pageNumber - 1].let {
                    viewSettingsList[viewNumber.pageNumber - 1] = ViewSettings(
                        numberOfItemViewDivider = it.numberOfItemViewDivider.toggle(),
                        elements = it.elements,
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Persists the in-memory state, with list indexes 0 to 4 going to views 1 to 5.
     */
    override fun apply() {
        SettingsUtil.setView1ViewSettings(viewSettingsList[0])
        SettingsUtil.setView2ViewSettings(viewSettingsList[1])
        SettingsUtil.setView3ViewSettings(viewSettingsList[2])
        SettingsUtil.setView4ViewSettings(viewSettingsList[3])
        SettingsUtil.setView5ViewSettings(viewSettingsList[4])
        SettingsUtil.setMapViewSettings(mapViewSettings)
        // Saved as a sorted set, so duplicates are dropped and ids are stored in ascending order:
        // [3, 1, 3] becomes {1, 3}.
        SettingsUtil.setSelectViews(selectViews.toSortedSet())
    }

    override fun restore() {
        viewSettingsList = mutableListOf(
            SettingsUtil.getView1ViewSettings(canLoginGigya),
            SettingsUtil.getView2ViewSettings(canLoginGigya),
            SettingsUtil.getView3ViewSettings(canLoginGigya),
            SettingsUtil.getView4ViewSettings(canLoginGigya),
            SettingsUtil.getView5ViewSettings(canLoginGigya),
        )
        mapViewSettings = SettingsUtil.getMapViewSettings()
        // Unlike saveSelectViews, this swaps in a new list object.
        selectViews = SettingsUtil.getSelectViews().toMutableList()
    }

    companion object {
        /**
         * Each default value is converted with toInt(). resetAllViewSettings uses the result.
         */
        private val DEFAULT_SELECT_VIEWS =
            SettingsUtil.SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT.map { it.toInt() }
    }
}

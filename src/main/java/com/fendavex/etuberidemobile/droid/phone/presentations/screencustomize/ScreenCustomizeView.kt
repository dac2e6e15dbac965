/*
 * Callbacks the presenter uses to push selection flags, reset results and the tutorial request;
 * onPageSelected's first flag receives the map-page check.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.screencustomize

interface ScreenCustomizeView {
    fun onUpdateSelectViews(currentItem: Int)
    fun onPageSelected(isScreenUnavailableHidden: Boolean, isChecked: Boolean, isEnabled: Boolean)
    fun onResetItemViews(isAllReset: Boolean)
    fun showScreenCustomizeTutorial()
}

/*
 * Turns the two picker values into one number and decides whether the confirm button may be
 * enabled, reporting both results through the view.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.circumference

class CircumferencePresenter(val view: CircumferenceView) {

    fun onOKButtonTapped(picker1Value: Int, picker2Value: Int) {
        val result = (picker1Value * 100) + picker2Value
        view.finish(result)
    }

    // Values above 4000 are not allowed
    fun canSetCircumferenceValue(picker1Value: Int, picker2Value: Int) {
        // For example, 40 with 00 gives exactly 4000 and stays enabled, while 40 with 01 would be
        // 4001 and disables the button.
        val isUpdateEnabled = !(picker1Value == 40 && picker2Value > 0)
        view.updatePositiveButtonEnabled(isUpdateEnabled)
    }
}

/*
 * Asks the user how they rate the app once the view screen has run, then routes them to the ride
 * log viewer. The ride log viewer is started on every path, including the early exit. "Yes" also
 * opens the app's Play Store page. "No" also opens the questionnaire with a blurred screenshot of
 * the current view. Whenever the prompt is actually shown, the view model records the evaluation
 * display date.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.createScreenShotWithBlur
import com.fendavex.etuberidemobile.droid.phone.models.EvaluationType
import com.fendavex.etuberidemobile.droid.phone.presentations.common.ItemsAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

internal class FavoriteAppAction(private val fragment: ViewScreenFragment) : (Unit) -> Unit {

    override fun invoke(it: Unit) {

        // While the map is shown and its tutorial has not been seen, skip the prompt and go to
        // the ride log viewer; the evaluation date is then not updated.
        if (fragment.isMapViewDisplayed && !SettingsUtil.getIsMapTutorialDisplayed()) {
            fragment.startActivity(fragment.startRideLogViewerIntent)
            return
        }

        // Labels follow EvaluationType declaration order, which is also the order `which` indexes
        // below. For example, tapping the second row selects the second enum constant, so
        // reordering the enum reorders both sides together.
        val items = EvaluationType.values().map { fragment.getString(it.messageResource) }.toTypedArray()
        val title = fragment.getString(R.string.item_message_favorite_app)
        val dialog = ItemsAlertDialogFragment.newInstance(title, items)
        dialog.onClickListener = DialogInterface.OnClickListener { _, which ->
            val checked = EvaluationType.values()[which]
            when (checked) {
                EvaluationType.YES -> {
                    // startActivities puts the last intent on top, so the Play Store page shows
                    // first and Back returns to the ride log viewer beneath it.
                    val intents = arrayOf(
                        fragment.startRideLogViewerIntent,
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.fendavex.etuberidemobile.droid.phone")
                        )
                    )
                    fragment.requireActivity().startActivities(intents)
                }
                EvaluationType.NO -> {
                    val options = ActivityOptions.makeCustomAnimation(
                        fragment.requireContext(),
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    ).toBundle()
                    // The blurred screenshot is stored on the application instance before the
                    // questionnaire starts. If the fragment has no view, null is stored.
                    ETubeRideApplication.instance.viewScreenShot = fragment.view?.createScreenShotWithBlur()
                    val intents = arrayOf(
                        fragment.startRideLogViewerIntent,
                        Intent(fragment.requireContext(), QuestionnaireActivity::class.java)
                    )
                    // The fade animation options apply to this launch of the viewer and the
                    // questionnaire.
                    fragment.requireActivity().startActivities(intents, options)
                }
                EvaluationType.NEXT_TIME -> {
                    fragment.startActivity(fragment.startRideLogViewerIntent)
                }
            }
        }
        dialog.show(fragment.childFragmentManager, "favorite_app_dialog")
        // The date is updated as soon as the dialog is shown, not when an item is picked. If
        // mViewModel is null, nothing is recorded.
        fragment.mViewModel?.updateLastDisplayDateOfEvaluation()
    }
}

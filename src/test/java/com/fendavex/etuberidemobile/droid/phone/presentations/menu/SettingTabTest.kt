/*
 * Drives the main screen's SETTING tab and the screens it opens under Robolectric against local
 * servers, checking what each setting changes: the dashboard's distance unit, the app language,
 * D-Fly event slots, Strava linkage, the licence text, the questionnaire and the home tutorial.
 * Every activity is started through launch, which records its controller so tearDown can pause,
 * stop and destroy each one before the servers stop. setUp has to run before any screen opens: it
 * resets the view-model factory's cached instance, starts the servers, grants location permissions
 * and writes the first-start choices and language. Helpers find fragments by walking child
 * fragment managers depth first, and collect views and texts by walking the view tree root first.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.MeasurementActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.click
import com.fendavex.etuberidemobile.droid.phone.idle
import com.fendavex.etuberidemobile.droid.phone.waitUntil
import com.fendavex.etuberidemobile.droid.phone.models.DFlyChannelParam
import com.fendavex.etuberidemobile.droid.phone.models.DFlySwitchSettings
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.models.MeasureEnum
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.measurementtutorial.MeasurementTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage.StravaLinkageFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireAdapter
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireChoiceItem
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireChoiceType
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireItem
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.NumberOfItemViewDivider
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.network.GigyaError
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.servers.Servers
import stubs.signin.UidSignature

/** Jobs 26–28 and 30–32: the SETTING tab and what it opens, the questionnaire and the home tutorial. */
@RunWith(RobolectricTestRunner::class)
class SettingTabTest {

    /**
     * The current sandbox's application, cast to ETubeRideApplication, so the test's application
     * class has to be that type.
     */
    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()
    private lateinit var servers: Servers
    /**
     * Every controller started through launch, in start order; activities started any other way
     * are not closed by tearDown.
     */
    private val launched = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // A process has one Application; the sandbox makes one per test, and the view-model factory keeps the first.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // A new Servers instance for each test, stopped in tearDown only after all recorded
        // screens are destroyed.
        servers = Servers.start()
        // Granted on the shadow application before any activity launches, so the screens find both
        // location permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Stores the first-start choices the screens read: country ID 1 named Japan, with Gigya
        // sign-in allowed.
        FirstTimeStartRepository(app).apply {
            countryID = 1
            countryName = "Japan"
            canLoginGigya = true
        }
        // Marked as shown so opening the dashboard starts no tutorial;
        // homeTutorialNotShownAgainIsRemembered sets it back to false to see the tutorial.
        SettingsUtil.isHomeTutorialDisplayed = true
        // The first start's terms step sets the language (and the unit from the device's country).
        SettingsUtil.initLanguagePreferenceIfNeeded()
    }

    @After
    fun tearDown() {
        // Closed as the user leaves them, so the screens' location and connection listeners end with the test.
        launched.forEach { it.pause().stop().destroy() }
        servers.stop()
    }

    @Test
    fun unitSetToMilesShowsMilesOnTheDashboard() {
        // Four dashboard items including speed and traveling distance, so both a distance label
        // and a speed label appear among the dashboard's texts.
        SettingsUtil.setView1ViewSettings(ViewSettings.fromItemElements(NumberOfItemViewDivider.DIVIDED_INTO_4,
            listOf(ItemElement.SPEED, ItemElement.TRAVELING_DISTANCE, ItemElement.ASSIST, ItemElement.RIDE_LOG)))
        // Starts from KM, so the single click on pref_unit below has to move it to MILE for the
        // first assertion to hold.
        SettingsUtil.setUnit(DistanceUnit.KM)
        val (main, menu) = openSettingTab()
        // performClick runs the preference's own click handling; idle lets posted work finish
        // before the stored unit is read back.
        menu.findPreference<ChangeTextPreference>("pref_unit")!!.performClick()
        idle()
        assertEquals(DistanceUnit.MILE, SettingsUtil.getUnit())

        // texts walks the dashboard's whole decor view, so the labels are found wherever on the
        // screen they sit.
        val texts = texts(openDashboard(main).window.decorView)
        assertTrue(MeasureEnum.MILE.getMeasureString(app) in texts)
        assertTrue(MeasureEnum.MPH.getMeasureString(app) in texts)
        // No km label anywhere shows the items were drawn with the new unit rather than the one
        // set before the screen opened.
        assertFalse(MeasureEnum.KM.getMeasureString(app) in texts)
    }

    @Test
    fun languageChoiceRecreatesTheScreenInJapanese() {
        // The controller is kept, not only the activity, because recreation swaps the activity it
        // holds; controller.get() then returns the new instance.
        val controller = launch(V200MainActivity::class.java)
        val main = controller.get()
        val menu = selectSettingTab(main)
        menu.findPreference<Preference>(app.getString(R.string.preference_key_language))!!.performClick()
        idle()
        val dialog = find<OkCancelPreferenceDialogFragment>(main.supportFragmentManager)!!.dialog as AlertDialog
        // Clicks list position 1 with id 1; the checks below expect that row of the language list
        // to give Japanese.
        dialog.listView.performItemClick(null, 1, 1)
        // The choice is confirmed with the positive button, and idle lets the resulting recreation
        // run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(Locale.JAPANESE, Locale.getDefault())
        // A different instance proves the screen was recreated, and that new instance's
        // configuration carries the ja locale.
        assertNotSame(main, controller.get())
        assertEquals("ja", controller.get().resources.configuration.locales[0].language)
    }

    @Test
    fun dFlyAssignsRideLogToAClickAndAnotherSlotCannotTakeIt() {
        val (main, menu) = openSettingTab()
        menu.findPreference<Preference>(app.getString(R.string.preference_key_d_fly_settings))!!.performClick()
        idle()
        val dFly = find<DFlySwitchFragment>(main.supportFragmentManager)!!
        // Index of the event within ALL_CASES, used both as the picker value and as the entry
        // expected in DISABLE_ITEM_INDEXES, so the picker rows follow ALL_CASES order.
        val rideLog = DFlyEventParam.ALL_CASES.indexOf(DFlyEventParam.RIDE_LOG_START_OR_PAUSE)

        // Slot include_pull_down_list3 is the one checked at the end under channel CH_3 with a
        // single click.
        click(dFly.requireView().findViewById<View>(R.id.include_pull_down_list3).findViewById(R.id.button_item_d_fly_click))
        // The picker is a child fragment of the D-Fly screen, so it is looked up in that
        // fragment's childFragmentManager.
        val picker = find<PickerDialogFragment>(dFly.childFragmentManager)!!
        // single() requires exactly one NumberPicker in the dialog's view tree; setting its value
        // selects the event before confirming.
        views(picker.requireDialog().window!!.decorView).filterIsInstance<NumberPicker>().single().value = rideLog
        (picker.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The slot's label shows the chosen event's string once the positive button has applied
        // it.
        assertEquals(app.getString(R.string.item_ride_log_start_or_pause),
            dFly.requireView().findViewById<View>(R.id.include_pull_down_list3).findViewById<PercentFitTextView>(R.id.text_click_event).text.toString())

        // The picker of another slot offers the event but cannot confirm it.
        click(dFly.requireView().findViewById<View>(R.id.include_pull_down_list4).findViewById(R.id.button_item_d_fly_click))
        // The second picker is a new fragment for slot 4; its arguments carry the indexes it must
        // not accept.
        val second = find<PickerDialogFragment>(dFly.childFragmentManager)!!
        assertTrue(rideLog in second.requireArguments().getIntArray("DISABLE_ITEM_INDEXES")!!)
        (second.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // Leaves the D-Fly screen with Back, and the saved map is read only afterwards, so the
        // assignment is expected to be stored by then.
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        // The key pairs CH_3 with SINGLE_CLICK, matching the click button of slot 3 used above.
        assertEquals(DFlyEventParam.RIDE_LOG_START_OR_PAUSE,
            app.dFlySwitchSettingsRepository.getSettingActionMap()[DFlySwitchSettings(DFlyChannelParam.CH_3, DFlyActionParam.SINGLE_CLICK)])
    }

    @Test
    fun stravaRedirectShowsTheAthleteAndUnlinkingClearsIt() {
        startStravaLogin()

        // The Strava stand-in approves at once and redirects back to the app with a code.
        val authorize = shadowOf(app).nextStartedActivity.data.toString()
        // A client from newHttpClient does not follow redirects, so the Location header of the
        // first response is read directly.
        val redirect = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(authorize)).build(), HttpResponse.BodyHandlers.discarding())
            .headers().firstValue("Location").get()
        // The redirect URI is delivered as an ACTION_VIEW intent to a fresh main screen, as a
        // browser handing the link back would.
        val linked = launch(V200MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).get()
        idle()
        val linkedList = stravaLinkageList(linked)
        // Polled, since the linkage finishes after the launch's idle returns.
        waitUntil { "Demo Rider" in texts(linkedList) }
        assertTrue(SettingsUtil.isStravaAccountRegistered())

        // In this list a tap on the last row's title unlinks, after which both the name and the
        // registered flag are gone.
        click(rows(linkedList).last().findViewById(R.id.text_title))
        assertFalse("Demo Rider" in texts(linkedList))
        assertFalse(SettingsUtil.isStravaAccountRegistered())
    }

    @Test
    fun stravaRedirectOfALoginTheAppDidNotStartLinksNothing() {
        startStravaLogin()

        // Another page's login, without the app's state, sends its code to the app.
        val strava = System.getProperty(Servers.BASE_URL_PROPERTY_PREFIX + "STRAVA")
        val foreign = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI("$strava/oauth/authorize?client_id=0&response_type=code&redirect_uri=e-tube-ride://strava")).build(),
            HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").get()
        // The foreign code reaches the app the same way as the genuine redirect in the test above.
        val redirected = launch(V200MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(foreign))).get()
        idle()
        val redirectedList = stravaLinkageList(redirected)
        // the Connect Lab row has its title once the redirect and the status load are done
        val loadedTitles = listOf(app.getString(R.string.item_link_strava), app.getString(R.string.item_other_app_linked))
        // Buttons are excluded because Button is itself a TextView, so only a row title can match
        // the loaded titles.
        waitUntil { views(redirectedList).any { it is TextView && it !is Button && it.text.toString() in loadedTitles } }
        // Once loading has finished, the code from the foreign login has left no account
        // registered.
        assertFalse(SettingsUtil.isStravaAccountRegistered())
    }

    @Test
    fun licenceScreenShowsTheAssetText() {
        val (main, menu) = openSettingTab()
        menu.findPreference<Preference>(app.getString(R.string.preference_key_disp_license))!!.performClick()
        idle()
        // The licence TextView is found inside the DisplayLicenseFragment that the preference
        // click put in the main screen's fragment tree.
        val licence = find<DisplayLicenseFragment>(main.supportFragmentManager)!!.requireView().findViewById<TextView>(R.id.license)
        // The text is empty until loaded, so the test polls rather than reading it after one idle.
        waitUntil { licence.text.isNotEmpty() }

        // Both sides are trimmed at the end so trailing newlines or spaces do not decide the
        // comparison.
        assertEquals(app.assets.open("oss_license.txt").bufferedReader().readText().trimEnd(), licence.text.toString().trimEnd())
    }

    @Test
    fun questionnaireSendsTheTappedAnswersAndCommentAndCutsAnOverlongComment() {
        // Each start of the app makes its Firebase from the app's resources through the manifest's provider, which
        // Robolectric leaves to the test; one left in this process by an earlier test goes first.
        FirebaseApp.getApps(app).forEach { it.delete() }
        // Runs FirebaseInitProvider for the app's authority, so Firebase is set up again from this
        // test's resources.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        // The rating prompt leaves a blurred picture of the ride screen, as large as the screen, behind the questions.
        app.viewScreenShot = Bitmap.createBitmap(app.resources.displayMetrics.widthPixels, app.resources.displayMetrics.heightPixels, Bitmap.Config.ARGB_8888)
        val questionnaire = launch(QuestionnaireActivity::class.java).get()
        val picture = questionnaire.findViewById<ImageView>(R.id.image_background)
        // Waits until the background picture is set and layout is done, so heights and positions
        // used by the tap below are real.
        waitUntil { picture.drawable != null && !picture.isLayoutRequested }
        val list = questionnaire.findViewById<RecyclerView>(R.id.recycler)
        // A zero height would put every row at one point and the tap would miss.
        assertTrue(list.height > 0)
        // Sends a real touch through the activity's window at child 2's check box; the submitted
        // answer list is expected to hold only 2.
        tap(questionnaire, list.getChildAt(2).findViewById<CheckBox>(R.id.check_box))
        // The last attached child is the footer holding the comment box and the submit button.
        val footer = list.getChildAt(list.childCount - 1)
        // The comment container must have height before text is typed into it.
        assertTrue(footer.findViewById<View>(R.id.container_edit_text).height > 0)
        val comment = footer.findViewById<EditText>(R.id.edit_other)
        comment.setText("x".repeat(2001))
        // 2001 characters typed, 2000 kept: the field caps input at 2000.
        assertEquals(2000, comment.text.length)
        // Replaced by a short comment, which is what the server is expected to receive.
        comment.setText("too slow")
        idle()

        click(footer.findViewById<Button>(R.id.button_submit))
        // The questionnaire finishes after submitting, so waiting for isFinishing waits for the
        // send.
        waitUntil { questionnaire.isFinishing }
        // single() requires exactly one questionnaire on the server for this test.
        val sent = servers.eTubeDb.questionnaires().single()
        assertEquals(2, sent.getAsJsonArray("questionnaires").single().asInt)
        assertEquals("too slow", sent.get("comment").asString)
    }

    @Test
    fun questionnaireRowReusedForAnotherChoiceLeavesTheEarlierAnswer() {
        // Binding one holder first to row 0 and then to row 1 must not write row 1's state back
        // into the first item, which stays checked.
        val answered = QuestionnaireChoiceItem(QuestionnaireChoiceType.values()[0], isChecked = true)
        val adapter = QuestionnaireAdapter(app, {}, {}, {}, {}, 2000)
        adapter.items = listOf(answered, QuestionnaireChoiceItem(QuestionnaireChoiceType.values()[1]))
        // The FrameLayout is only a parent for inflating; the view type is CHOICE's ordinal.
        val row = adapter.onCreateViewHolder(FrameLayout(app), QuestionnaireItem.Type.CHOICE.ordinal)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)

        assertTrue(answered.isChecked)
    }

    @Test
    fun homeTutorialNotShownAgainIsRemembered() {
        // Cleared so the dashboard decides to start the tutorial on launch.
        SettingsUtil.isHomeTutorialDisplayed = false
        launch(MeasurementActivity::class.java)
        idle()
        // nextStartedActivity removes and returns the intent the dashboard started, which must
        // name the tutorial activity.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MeasurementTutorialActivity::class.java.name, started.component?.className)
        // Robolectric does not start it, so the tutorial is launched with that same intent.
        val tutorial = launch(MeasurementTutorialActivity::class.java, started).get()
        // Ticking the box before OK is what has to make the choice last beyond this start.
        tutorial.findViewById<CheckBox>(R.id.checkbox_next_time).isChecked = true
        click(tutorial.findViewById<Button>(R.id.button_ok))
        assertTrue(tutorial.isFinishing)

        // On the next start of the app the dashboard no longer shows it.
        SettingsUtil.isHomeTutorialDisplayed = false
        launch(MeasurementActivity::class.java)
        idle()
        // Null means the dashboard started no activity this time.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * The controller is recorded before setup runs, so tearDown closes it even when setup throws;
     * setup takes the activity through create, start, resume and visible.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup()

    /** The main screen on its SETTING tab and the settings list in it. */
    private fun openSettingTab(): Pair<V200MainActivity, MainPreferenceFragment> {
        val main = launch(V200MainActivity::class.java).get()
        return main to selectSettingTab(main)
    }

    private fun selectSettingTab(main: V200MainActivity): MainPreferenceFragment {
        // Selecting the menu item id switches tabs as a tap would; idle lets the fragment
        // transaction commit.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.setting
        idle()
        // !! fails the test if no MainPreferenceFragment appeared in the fragment tree.
        return find<MainPreferenceFragment>(main.supportFragmentManager)!!
    }

    /** Signs in, opens Setting > other apps and taps the Strava link button, which opens the Strava page. */
    private fun startStravaLogin() {
        // Signed in before the screen opens, so the screen starts with the backend user already
        // set.
        signIn()
        val (main, menu) = openSettingTab()
        menu.findPreference<Preference>(app.getString(R.string.preference_key_other_app_cooperation))!!.performClick()
        idle()
        val list = stravaLinkageList(main)
        // Polled until some row has an action button, since the rows fill in after the linkage
        // status loads.
        waitUntil { rows(list).any { it.findViewById<View>(R.id.button_action) != null } }
        click(rows(list).first { it.findViewById<View>(R.id.button_action) != null }.findViewById(R.id.button_action))
    }

    private fun stravaLinkageList(main: V200MainActivity): RecyclerView =
        find<StravaLinkageFragment>(main.supportFragmentManager)!!.requireView().findViewById(R.id.recycler_strava_linkage)

    /** The RIDE tab starts the dashboard. */
    private fun openDashboard(main: V200MainActivity): MeasurementActivity {
        // The RIDE tab only starts an activity; its intent is taken from the shadow and launched
        // here.
        main.findViewById<View>(R.id.ride).performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        return launch(MeasurementActivity::class.java, intent).get().also { idle() }
    }

    /** Signs in as the ID portal does: the sign-in service's session, then the backend login. */
    private fun signIn() {
        var account: FendavexAccount? = null
        // The callback stores the account; idle lets it run before the account is read below.
        Gigya.getInstance(FendavexAccount::class.java).login("rider@example.com", object : GigyaCallback<FendavexAccount>() {
            override fun onSuccess(obj: FendavexAccount) { account = obj }
            // Errors are ignored, and account!! then fails the test if sign-in did not succeed.
            override fun onError(error: GigyaError?) {}
        })
        idle()
        val uid = account!!.uid!!
        // Unix seconds, the same timestamp that is signed with the uid.
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body(uid, UidSignature.sign(uid, timestamp), timestamp, "test", 1)
        // The backend login result is stored together with the sign-in account, as one signed-in
        // user.
        app.userRepository.setAccount(account!!, runBlocking { APIClient.call(UserLoginRequest(body)).value })
    }

    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? = find(manager, T::class.java)

    /**
     * Depth-first, pre-order: a fragment is checked before its children, and the first match found
     * is returned.
     */
    private fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? {
        for (fragment in manager.fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment)
            find(fragment.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    private fun rows(list: RecyclerView): List<View> {
        // measure(0, 0) passes unspecified specs; layout into 1000 by 4000 pixels makes the list
        // attach the rows that fit in that area.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A finger's tap on the middle of the view, through the screen's window. */
    private fun tap(activity: Activity, view: View) {
        // Window coordinates, because the activity dispatches touches from its window; both events
        // share one timestamp and no meta state.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        idle()
    }

    /**
     * Root first, then each child's subtree in order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>().map { it.text.toString() }
}

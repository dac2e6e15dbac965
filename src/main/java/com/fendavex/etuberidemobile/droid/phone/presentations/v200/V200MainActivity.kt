/*
 * Hosts the main screen: a bottom navigation bar whose three tabs each own a navigation graph,
 * wired by setupWithNavController, which returns a LiveData holding the selected tab's
 * NavController. Each time that controller changes, the observer swaps the content background,
 * attaches the listener that toggles the toolbar Up arrow, and replays any pending KEY_ACTION from
 * the intent. The presenter decides whether a tab tap is handled and can hide the log tab through
 * V200MainView. Between onStart and onStop the activity is registered with ConnectionManager and
 * the main controller, which report auto-connect events that are shown as a sliding notice.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.v200

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.MeasurementActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.RunningBackHandler
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.extensions.animationFromAboveAndDismiss
import com.fendavex.etuberidemobile.droid.phone.extensions.applySleepDisableSetting
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setupWithNavController
import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.StravaApiRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.FooterTab
import com.fendavex.etuberidemobile.droid.phone.presentations.RideLogListViewableActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.fendavex.etuberidemobile.droid.phone.views.RideLogToolbar

class V200MainActivity : AppCompatActivity(),
    V200MainView,
    RideLogListViewableActivity,
    ConnectionManager.Callback,
    MainControllerCallback {
    /**
     * KEY_ACTION is read both in onNewIntent and in the navController observer, so an action sent
     * at launch or later is handled once a tab controller exists.
     */
    companion object {
        const val KEY_ACTION = "key_action"
        const val ACTION_GO_TO_RIDE_LOG_VIEWER = "go_to_ride_log_viewer"

        /**
         * Destinations treated as tab roots: they hide the Up arrow, and back on them finishes the
         * activity.
         */
        private val TOP_LEVEL_DESTINATION_IDS =
            intArrayOf(
                R.id.bikeConnectionFragment,
                R.id.rideLogFragment,
                R.id.menuFragment,
            )
    }

    /**
     * Null until setUpBottomNavigation runs; its value follows the selected tab, so reading value
     * always gives the current tab's controller.
     */
    private var navController: LiveData<NavController>? = null
    /**
     * Built on first use, either in onCreate or on the first tab tap.
     */
    private val presenter by lazy {
        V200MainPresenter(
            ETubeRideApplication.getInstance().countryRepository,
            this,
        )
    }
    /**
     * Stops goToRideView from starting MeasurementActivity twice; it is set on launch and cleared
     * in onResume when this activity is shown again.
     */
    private var waitStartActivity = false
    /**
     * One shared instance, so the listener removed in onDestroy is the same object added in the
     * observer.
     */
    private val destinationChangeListener by lazy { DestinationChangeListener() }

    inner class DestinationChangeListener :
        NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?,
        ) {
            val isTopLevel =
                destination.id in TOP_LEVEL_DESTINATION_IDS
            // For example, rideLogViewerFragment is not in the list, so the Up arrow is shown
            // there.
            supportActionBar?.setDisplayHomeAsUpEnabled(!isTopLevel)
        }
    }

    private fun getFooterTab(menuItem: MenuItem): FooterTab {
        return FooterTab.fromId(menuItem.itemId)
    }

    private fun getSelectedFooter(bottomNavigationView: BottomNavigationView): FooterTab {
        val id = bottomNavigationView.selectedItemId
        return FooterTab.fromId(id)
    }

    /**
     * Looked up on each access rather than cached.
     */
    private val rideLogToolbar: RideLogToolbar
        get() = findViewById(R.id.ride_log_toolbar)

    override fun attachBaseContext(newBase: Context) {
        // Resources resolve with the configuration from getLocaleConfiguration rather than the
        // system one.
        val config = newBase.createConfigurationContext(getLocaleConfiguration(newBase))

        super.attachBaseContext(config)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v200_main)
        applySleepDisableSetting()
        // On recreation, setUpView runs from onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            setUpView()
            val scheme = intent?.data?.scheme
            // A matching scheme means the activity was opened by the Strava redirect; this check
            // runs only on first creation.
            if (scheme == StravaApiRepository().scheme) {
                onStravaLinked()
            }
        }

        presenter.onCreate()
    }

    override fun onNewIntent(intent: Intent?) {
        // Set before handling, so goToRideLogViewer and later observer runs read the new extras.
        setIntent(intent)

        intent?.getStringExtra(KEY_ACTION)?.let {
            when (it) {
                ACTION_GO_TO_RIDE_LOG_VIEWER -> {
                    goToRideLogViewer()
                }
            }
        }

        super.onNewIntent(intent)
    }

    /**
     * If the log tab is not selected, selecting it changes the controller, and the observer
     * replays the action with the log tab selected, which reaches the else branch. The extra stays
     * on the intent until that branch removes it, and stays too if no controller or destination
     * exists yet.
     */
    private fun goToRideLogViewer() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        if (bottomNavigationView.selectedItemId != R.id.log) {
            waitResumeFragmentAction {
                bottomNavigationView.selectedItemId = R.id.log
            }
        } else {
            val navigationController = navController?.value ?: return
            val currentDest = navigationController.currentDestination ?: return

            waitResumeFragmentAction {
                // An open viewer is popped first so navigate does not stack a second copy.
                if (currentDest.id == R.id.rideLogViewerFragment) {
                    navigationController.popBackStack()
                }
                navigationController.navigate(R.id.rideLogViewerFragment)
            }

            // Removed so later controller changes do not open the viewer again.
            intent.removeExtra(KEY_ACTION)
        }
    }

    override fun onStart() {
        // Registered from onStart to onStop, so callbacks arrive only while the activity is
        // visible.
        ConnectionManager.registerCallback(this)
        ETubeRideApplication.getInstance().mainController.registerCallback(this)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Cleared here so goToRideView can start measurement again after the user returns.
        waitStartActivity = false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setUpView()
    }

    private fun setUpView() {
        setUpBottomNavigation()
        setSupportActionBar(rideLogToolbar.toolbar)
        val destination = navController?.value?.currentDestination
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // With no known destination yet, the Up arrow is shown; the destination listener corrects
        // it once navigation reports a destination.
        if (destination == null || destination.id !in TOP_LEVEL_DESTINATION_IDS) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        rideLogToolbar.setHeaderVisible(true)
    }

    override fun onStop() {
        ConnectionManager.unregisterCallback(this)
        ETubeRideApplication.getInstance().mainController.unregisterCallback(this)
        super.onStop()
    }

    override fun onDestroy() {
        navController?.value?.removeOnDestinationChangedListener(destinationChangeListener)
        super.onDestroy()
    }

    private fun onStravaLinked() {
        val fragmentTag = SettingsUtil.getStravaRegisteredFragmentTag()
        // The tag is read from settings; any other value, including null, changes nothing.
        if (fragmentTag == "ride_log_viewer_fragment") {
            showRideLogDetail()
        } else if (fragmentTag == "strava_linkage_fragment") {
            showOtherAppLink()
        }
    }

    override fun setLogTabVisible(isLogTabVisible: Boolean) {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        val menu = bottomNavigationView.menu
        // The item is found by FooterTab index, not by id, so the menu order must match
        // FooterTab.index.
        menu.get(FooterTab.LOG).isVisible = isLogTabVisible
    }

    fun setFooterTabVisible(isVisible: Boolean) {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        bottomNavigationView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun goToRideView() {
        if (waitStartActivity) {
            return
        }

        waitStartActivity = true
        startActivity(Intent(this, MeasurementActivity::class.java))
    }

    override fun showRideLogDetail() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Only switches to the log tab; it does not open a particular log.
        bottomNavigationView.selectedItemId = R.id.log
    }

    private fun showOtherAppLink() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Switches to the settings tab.
        bottomNavigationView.selectedItemId = R.id.setting
    }

    private fun setUpBottomNavigation() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
        val navGraphIds = listOf(R.navigation.connection, R.navigation.log, R.navigation.setting)
        navController =
            bottomNavigationView.setupWithNavController(
                navGraphIds = navGraphIds,
                fragmentManager = supportFragmentManager,
                containerId = R.id.nav_host_container,
                intent = intent,
                onNavItemSelectedHandler = { shouldHandleItemClick(it) },
            )

        // Runs each time the selected tab changes, while the activity's lifecycle allows.
        navController?.observe(this) { navController ->
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
            val footerTab = getSelectedFooter(bottomNavigationView)
            val content = findViewById<ConstraintLayout>(R.id.content)
            // Each FooterTab supplies its own background, so the screen background follows the
            // selected tab.
            content.background = ContextCompat.getDrawable(this, footerTab.backgroundResource)

            navController.addOnDestinationChangedListener(destinationChangeListener)

            val intent = this.intent
            intent?.getStringExtra(KEY_ACTION)?.let {
                when (it) {
                    ACTION_GO_TO_RIDE_LOG_VIEWER -> {
                        goToRideLogViewer()
                    }
                }
            }
        }

        // Color Tintを無効にしている．
        bottomNavigationView.itemIconTintList = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up button follows the same rules as the system back key.
            android.R.id.home -> onBackPressed() // Toolbar上のBackボタン
            else -> return false
        }
        return true
    }

    override fun onBackPressed() {
        // Every resumed fragment that implements RunningBackHandler gets handleBack before the
        // decision below, whatever the outcome.
        val currentFragmentList = supportFragmentManager.fragments.filter { it.isResumed }
        currentFragmentList.filterIsInstance<RunningBackHandler>().forEach { it.handleBack() }

        val destination = navController?.value?.currentDestination

        // At a tab root, back closes the activity instead of popping to another tab's history.
        if (destination != null && destination.id in TOP_LEVEL_DESTINATION_IDS) {
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun setTitle(title: CharSequence?) {
        // The title goes to the custom toolbar, because setUpView turns off the action bar's own
        // title.
        rideLogToolbar.title = title
    }

    override fun setTitle(titleId: Int) {
        setTitle(getString(titleId))
    }

    /**
     * The presenter's Boolean tells the navigation setup whether to act on the tapped tab.
     */
    private fun shouldHandleItemClick(item: MenuItem) = presenter.handleItemClick(getFooterTab(item))

    private fun Menu.get(at: FooterTab): MenuItem = getItem(at.index)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch, even one a child view consumes, calls startAutoScan(false) before normal
        // dispatch.
        ConnectionManager.startAutoScan(false)

        return super.dispatchTouchEvent(ev)
    }

    override fun notifyDFlyCommandManipulated() {
        super.notifyDFlyCommandManipulated()
        // A manipulated command gets the same startAutoScan(false) call as a touch.
        ConnectionManager.startAutoScan(false)
    }

    override fun onAutoConnected(
        bleType: BleType,
        address: String,
    ) {
        // The callback may arrive off the main thread, so the view work is posted to the UI
        // thread.
        runOnUiThread {
            val deviceName = ConnectionManager.getDeviceName(bleType, address)
            // If ConnectionManager has no name for this type and address, no notice is shown.
            if (deviceName != null) {
                findViewById<TextView>(R.id.text_notify).text =
                    getStringForTextTable(R.string.connect_notification_text, deviceName)
                findViewById<TextView>(R.id.text_notify).animationFromAboveAndDismiss()
            }
        }
    }
}

/*
 * Home screen activity that shows the latest stored vital and routes the user to the app's other
 * screens. onCreate wires the edit area, the plus button, the challenge area and the navigation
 * drawer. Each onStart reloads the latest vital and the user's name, then sends the user to the
 * welcome flow if nobody is signed in or onboarding is unfinished; otherwise it refreshes the
 * challenge prompt and checks login status in the background. The activity's own intent extras
 * carry the shown vital: the vitalToDisplay setter and onActivityResult write into them, and the
 * edit tap forwards them to TaggingActivity.
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.Vital
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.BuildConfig
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.IntentKey
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.RequestKey
import com.cymevex.qheart.helpers.ResultKey
import com.cymevex.qheart.helpers.LOG_TAG
import com.cymevex.qheart.helpers.executeInAsyncTask
import com.cymevex.qheart.helpers.setExternalLoggingInfo
import com.cymevex.qheart.helpers.trackControlTap
import com.cymevex.qheart.helpers.refreshUIFromVital
import com.cymevex.qheart.helpers.refreshSummaryNotification
import com.cymevex.qheart.helpers.checkForChallengeAchieved
import com.cymevex.qheart.helpers.clearChallenges
import com.cymevex.qheart.helpers.getLatestChallengeModel
import com.cymevex.qheart.helpers.promptTextForCurrentChallenge
import com.cymevex.qheart.helpers.checkLoginStatus
import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.getLatestVital
import com.cymevex.qheart.helpers.wipeLocalData
import com.cymevex.qheart.helpers.completedOnboarding
import com.cymevex.qheart.helpers.accessToken
import com.cymevex.qheart.helpers.userId

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.activity_main.*

import java.util.Date

class MainActivity : LoggableActivity() {
    /**
     * Setting this also keeps the intent's VITAL_ID_KEY extra in step with it, adding the id for a
     * vital and removing the key for null, so the extras stay a record of what is on screen.
     */
    var vitalToDisplay: Vital? = null
        set(value) {
            if (value != null) {
                intent.putExtra(IntentKey.VITAL_ID_KEY.name, value.id)
            } else {
                intent.removeExtra(IntentKey.VITAL_ID_KEY.name)
            }
            field = value
        }

    override val loggingDescription: String = "Home Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        // requestFeature has to run before setContentView, which is why this sits ahead of the
        // layout inflation below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setExternalLoggingInfo(this)

        setContentView(R.layout.activity_main)

        // Clear out default sys/dia display
        trend_text_view.text = getString(R.string.text_tap_plus_button)

        ring_view.strokeWidth = 10f

        bp_layout.setOnClickListener {
            trackControlTap(this, "BP Edit Button")

            // Any extra at all counts as editing, not only a vital id, so a launch intent carrying
            // unrelated extras would also open the tagging screen. With no extras the tap is only
            // tracked.
            val editing = intent != null && intent.extras != null

            if (editing) {
                val i = Intent(this, TaggingActivity::class.java)
                // Copy over vital data
                i.putExtras(intent.extras)
                // Allow deletion as it's editing intent
                i.putExtra(IntentKey.ALLOW_VITAL_DELETION_KEY.name, true)

                // TaggingActivity gets every extra from this intent, plus a flag that lets it
                // offer deletion.
                startActivityForResult(i, 0)
            }
        }

        setSupportActionBar(toolbar)

        fab.setOnClickListener {
            val intent = Intent(this, BPReadingActivity::class.java)
            trackControlTap(this, "Plus Button")

            // Do reveal transformation from the centre of the button
            val xy = IntArray(2)
            fab.getLocationOnScreen(xy)
            // Converts the top-left screen position to the button's centre, e.g. a 112×112 button
            // at (900, 1600) gives a reveal origin of (956, 1656).
            xy[0] = (xy[0] + fab.width / 2)
            xy[1] = (xy[1] + fab.height / 2)

            intent.putExtra(RevealActivity.REVEAL_X_KEY, xy[0])
            intent.putExtra(RevealActivity.REVEAL_Y_KEY, xy[1])
            intent.putExtra(RevealActivity.ANIMATE_REVERSE_KEY, false)

            // The plus button is shared with the new screen under the transition name "button", so
            // both screens must use that name for the shared-element animation.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, fab, "button")
            startActivityForResult(intent, 0, options.toBundle())
        }

        drawer_layout.setOnClickListener {
            val intent = Intent(this, ChatActivity::class.java)
            trackControlTap(this, "Challenges")

            startActivity(intent)
        }

        // Hide some options in prod
        if (BuildConfig.FLAVOR != "dev") {
            val challengeClearingOption = nav_view.menu.findItem(R.id.action_debug_clear_challenges)
            if (challengeClearingOption != null) {
                challengeClearingOption.setVisible(false)
            }
        }

        // Drawer menu setup
        nav_view.setNavigationItemSelectedListener() { item: MenuItem ->
            // Dismiss drawer
            drawer_layout_main.closeDrawers()

            // The boolean from onOptionsItemSelected is returned, so the drawer marks an item as
            // handled only when that method consumed it.
            onOptionsItemSelected(item)
        }
        // Both overrides only call super; the toggle's job is to tie the toolbar's drawer icon to
        // drawer_layout_main.
        val drawerToggle = object : ActionBarDrawerToggle(this, drawer_layout_main, toolbar, R.string.drawer_open, R.string.drawer_close) {
            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }
        drawer_layout_main.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // syncState runs after the listener is added so the toolbar icon matches the drawer's
        // current open or closed state.
        drawerToggle.syncState()
    }

    override fun onStart() {
        super.onStart()

        // Refresh displayed vitals
        refreshDisplayedVitalFromDb()

        // Refresh the summary notification
        refreshSummaryNotification(this)

        val currentUser = currentUser()
        // With no user or unfinished onboarding, the vital loaded above is dropped and the welcome
        // screen is shown; the challenge and login checks below are skipped.
        if (currentUser == null || !completedOnboarding(applicationContext)) {
            // Make sure we don't keep tied to earlier vital data
            clearUiAndShowWelcomeActivity()
            return
        }

        Log.i(LOG_TAG, "Found user with id " + currentUser.id)

        object : AsyncTask<Void, Void, String>() {
            // Every branch ends by returning promptTextForCurrentChallenge(). When an open
            // challenge (completed == null) is found to be achieved, it is stamped with the
            // current time and saved before the prompt is read.
            override fun doInBackground(vararg p0: Void) : String{
                val challengeModel = getLatestChallengeModel()

                if (challengeModel != null) {
                    if (challengeModel.completed == null) {

                        // Check if actually completed
                        if (checkForChallengeAchieved(challengeModel, applicationContext)) {
                            Log.v(LOG_TAG, "Completed challenge " + challengeModel.templateId)

                            // Mark completed
                            challengeModel.completed = Date()
                            challengeModel.save()

                            return promptTextForCurrentChallenge()
                        } else {
                            Log.v(LOG_TAG, "Challenge incomplete " + challengeModel.templateId)
                            return promptTextForCurrentChallenge()
                        }
                    } else {
                        Log.v(LOG_TAG, "Challenge incomplete " + challengeModel.templateId)
                    }
                } else {
                    Log.v(LOG_TAG, "No challenge found")
                }

                return promptTextForCurrentChallenge()
            }

            override fun onPostExecute(result: String) {
                // Runs on the main thread, so the drawer text can be set here but not in
                // doInBackground.
                drawer_text_view.text = result
            }
        }.execute(null)

        // User exists and has been onboarded, so check login status in background.
        executeInAsyncTask {
            checkLoginStatus(this)
        }
    }

    fun clearUiAndShowWelcomeActivity() {
        // Make sure we don't keep tied to earlier vital data
        intent = Intent()
        // The intent has just been replaced, so all earlier extras are gone. Nulling the field
        // goes through the setter, which also removes the vital id from the new intent, and the
        // redraw then shows an empty reading.
        vitalToDisplay = null
        refreshUIFromVital()

        var navHeaderTitleTextView = nav_view.getHeaderView(0).findViewById<View>(R.id.nav_header_title) as? TextView
        navHeaderTitleTextView?.text = ""
        drawer_text_view.text = ""

        // Redirect to welcome activity screen
        val i = Intent(this, WelcomeActivity::class.java)
        // Uses the ONBOARDING request code, which onActivityResult checks for when no new vital
        // comes back.
        startActivityForResult(i, RequestKey.ONBOARDING.ordinal)
    }

    /**
     * Returns true for the items handled here; anything else, including the challenge-clearing
     * item outside the dev flavor, goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_sign_out -> {
                trackControlTap(this, "Sign Out");

                // 0. Confirm sign out
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle("Sign Out")
                alertDialog.setMessage("Are you sure you want to sign out of your account?")
                // The confirming action uses the negative-button slot and Cancel uses the neutral
                // one, so the dialog shows both without a positive button.
                alertDialog.setNegativeButton("Sign Out") { dialog, which ->
                    trackControlTap(this, "Sign Out Confirmation");

                    // Call logout API
                    val authService = QServiceFactory.getAuthService(applicationContext)

                    // Shared by both logout callbacks, so local data is wiped and the UI reset
                    // whether the server call succeeds or fails.
                    val completion = {
                        // Wipe local data once the logout call has returned
                        wipeLocalData(applicationContext)

                        runOnUiThread(Runnable {
                            // Redirect to welcome screen
                            clearUiAndShowWelcomeActivity()
                        })
                    }

                    authService.logout(userId(this), accessToken(this), object: QCallback<String> {
                        override fun onError(code: Int, message: String) {
                            Log.e(LOG_TAG, "Received logout error: " + message)
                            completion()
                        }

                        override fun onResponse(response: String) {
                            Log.v(LOG_TAG, "Received logout response: " + response)
                            completion()
                        }
                    })
                }
                alertDialog.setNeutralButton("Cancel") { dialog, which ->

                }
                alertDialog.show()

                return true
            }
            R.id.action_summary -> {
                // Redirect to summary activity
                val intent = Intent(this, SummaryActivity::class.java)
                trackControlTap(this, "Summary");

                startActivity(intent)
                return true
            }
            R.id.action_debug_clear_challenges -> {
                // Outside the dev flavor this branch returns nothing and the when ends, so control
                // reaches the superclass call at the bottom.
                if (BuildConfig.FLAVOR == "dev") {
                    // Clear all saved challenges
                    clearChallenges()
                    drawer_text_view.text = promptTextForCurrentChallenge()

                    return true
                }

                // Fall-through to default hits
            }
            R.id.action_settings -> {
                trackControlTap(this, "Settings");

                // Redirect to settings activity
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
            R.id.action_profile -> {
                trackControlTap(this, "Profile");

                // Redirect to profile activity
                startActivity(Intent(this, ProfileActivity::class.java))
                return true
            }
            R.id.action_export -> {
                trackControlTap(this, "Export Data");

                // Redirect to export activity
                startActivity(Intent(this, ExportDataActivity::class.java))
                return true
            }
            R.id.action_charts -> {
                trackControlTap(this, "Charts");

                // Redirect to charts activity
                startActivity(Intent(this, ChartsActivity::class.java))
                return true
            }
            R.id.action_list -> {
                trackControlTap(this, "List");

                // Redirect to readings list activity
                startActivity(Intent(this, ListActivity::class.java))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A NEW_VITAL result merges the returned extras into this activity's intent, so a later
        // tap on the edit area forwards that vital's data.
        if (resultCode == ResultKey.NEW_VITAL.ordinal) {
            // Update local intent
            if (data != null && intent != null) {
                intent.putExtras(data)
            }
        } else if(requestCode == RequestKey.ONBOARDING.ordinal) {
            // Made no change but maybe came back from onboarding screen.
        }
    }

    /**
     * The vital is loaded off the main thread and shown when it arrives, while the drawer header
     * is filled at once as "first last" on one line and the email on the next. With no user, the
     * shown vital is cleared right away.
     */
    fun refreshDisplayedVitalFromDb() {
        val currentUser = currentUser()
        if (currentUser != null) {
            // Grab last vital
            object : AsyncTask<Void, Void, Vital>() {
                override fun doInBackground(vararg p0: Void): Vital? = getLatestVital()

                override fun onPostExecute(result: Vital?) {
                    // Goes through the setter, so a null result (no stored vital) also removes the
                    // vital id from the intent.
                    vitalToDisplay = result
                    refreshUIFromVital()
                }
            }.execute(null)

            // Set user info in drawer title text
            var navHeaderTitleTextView = nav_view.getHeaderView(0).findViewById<View>(R.id.nav_header_title) as? TextView
            navHeaderTitleTextView?.text = "${currentUser.firstname} ${currentUser.lastname}\n${currentUser.email}"
        } else {
            // Make sure we don't keep tied to earlier vital data
            vitalToDisplay = null
            refreshUIFromVital()
        }
    }

    /**
     * Both arguments have defaults, so a plain call redraws the stored vitalToDisplay. With
     * onlyIfLatest, a vital older than the one on screen is ignored: if 10:00 is shown, a 09:00
     * vital returns early, while a vital with the same takenDate still redraws because after() is
     * strict.
     */
    fun refreshUIFromVital(vital: Vital? = vitalToDisplay, onlyIfLatest: Boolean = false) {
        if (onlyIfLatest && vital != null) {
            // Check to make sure UI corresponds to latest vital being displayed
            val vitalToDisplay = vitalToDisplay
            if (vitalToDisplay != null) {
                if (vitalToDisplay.takenDate.after(vital.takenDate)) {
                    return
                }
            }
        }

        // Passes the chosen vital and this screen's reading views to the imported
        // refreshUIFromVital helper, which takes the views as arguments.
        refreshUIFromVital(vital,
            sys_text_view,
            dia_text_view,
            zone_text_view,
            ring_view,
            hr_text_view,
            date_text_view)
    }
}

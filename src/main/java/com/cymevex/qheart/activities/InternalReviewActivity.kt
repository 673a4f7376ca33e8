/*
 * Shows a challenge template's name as the screen title and its description as body text. The
 * template is looked up in the local database by the id passed in the launching intent.
 */
package com.cymevex.qheart.activities

import android.view.MenuItem
import android.widget.TextView

import com.cymevex.androidsdk.model.ChallengeTemplate
import com.cymevex.androidsdk.model.ChallengeTemplate_Table
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.IntentKey
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.ResultKey
import com.raizlabs.android.dbflow.sql.language.Select

class InternalReviewActivity: LoggableActivity() {
    private val LoggingDescription = "Internal Review Screen"
    override val loggingDescription: String get() {
        return LoggingDescription
    }
    override fun onResume() {
        super.onResume()
        // The layout is set in onResume, so it is rebuilt each time the screen comes back to the
        // foreground.
        setContentView(R.layout.activity_internal_review)
        // Set before the user can leave, so the caller gets REVIEW_COMPLETE's ordinal whether the
        // user pressed back or left some other way: Back finishes the screen before onPause runs.
        setResult(ResultKey.REVIEW_COMPLETE.ordinal)
        val templateId = intent.getStringExtra(IntentKey.CHALLENGE_TEMPLATE_ID_KEY.name)
        // querySingle gives null when no row matches, and that case is handled below.
        val t = Select().from(ChallengeTemplate::class.java).where(ChallengeTemplate_Table.id.`is`(templateId)).querySingle()

        if (t != null) {
            findViewById<TextView>(R.id.text_view).text = t.challengeDescription
            title = t.challengeName
        } else {
            findViewById<TextView>(R.id.text_view).text = ""
            title = ""
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like Back, so the result set above still reaches the
                // caller.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

/*
 * Shows a web page for the challenge template whose ID arrives in the launching intent, and titles
 * the screen with that template's name. The template is read from the local DBFlow table, and its
 * challengeSubtype value is loaded as the URL of a WebView with JavaScript on. Links followed
 * inside the page load in the same WebView. The result code is set right after the layout, so
 * every way of leaving the screen returns it, and Up leaves the same way Back does.
 */
package com.cymevex.qheart.activities

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cymevex.androidsdk.model.ChallengeTemplate
import com.cymevex.androidsdk.model.ChallengeTemplate_Table
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.IntentKey
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.ResultKey
import com.raizlabs.android.dbflow.sql.language.Select

import kotlinx.android.synthetic.main.activity_external_review.*

class ExternalReviewActivity : LoggableActivity() {

    override val loggingDescription: String = "External Review Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_external_review)
        // Set before the user can leave, so the caller gets REVIEW_COMPLETE's ordinal however
        // this screen is left: Back and Up finish it before onPause runs.
        setResult(ResultKey.REVIEW_COMPLETE.ordinal)

        var templateId = intent.getStringExtra(IntentKey.CHALLENGE_TEMPLATE_ID_KEY.name)
        // querySingle yields null when no row matches, which sends the code to the blank-page
        // branch below.
        var t = Select().from(ChallengeTemplate::class.java).where(ChallengeTemplate_Table.id.`is`(templateId)).querySingle()

        web_view.setWebViewClient(object : WebViewClient() {
            // The URL is loaded here and true is returned, so every clicked link stays in this
            // WebView instead of opening another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                web_view?.loadUrl(url)
                return true
            }
        })
        web_view.getSettings().setJavaScriptEnabled(true)
        if (t != null) {
            web_view.loadUrl(t.challengeSubtype)
            title = t.challengeName
        } else {
            // With no matching template the screen still loads a page and clears the title, so no
            // stale label or unloaded view is shown.
            web_view.loadUrl("about:blank")
            title = ""
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishes the screen the way Back does, so the caller gets the result set in
            // onCreate.
            android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

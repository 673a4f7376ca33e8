/*
 * Runs a three-page onboarding carousel, with Previous and Next actions in the action bar. The
 * pager adapter builds a GetStartedPageFragment for each position. Every page change invalidates
 * the options menu, so onCreateOptionsMenu rebuilds it from the current page: Previous is disabled
 * on page 0, and Next reads as create account on the last page. Next on the last page logs an
 * onboarding event and opens CreateAccountActivity, and Up returns to MainActivity.
 */
package com.cymevex.qheart.activities

import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import android.support.v13.app.FragmentStatePagerAdapter
import android.support.v4.app.NavUtils
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem

import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity

import kotlinx.android.synthetic.main.activity_get_started.*

class GetStartedActivity : LoggableActivity() {

    override val loggingDescription: String = "Get Started Screen"

    // Set in onCreate before any menu is built, which lets onCreateOptionsMenu read its count with
    // !!.
    private var pagerAdapter: PagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_started)

        pagerAdapter = GetStartedPagerAdapter(fragmentManager)
        pager.adapter = pagerAdapter

        pager.setOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The menu depends on the page, so it must be rebuilt here, or the Previous and
                // Next states would stay as they were on the old page.
                invalidateOptionsMenu()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.activity_get_started, menu)

        // Previous is only enabled after the first page
        menu.findItem(R.id.action_previous).setEnabled(pager.currentItem > 0)

        // Next turns into create account on the last page
        menu.add(0, R.id.action_next, 0, if (pager.currentItem == pagerAdapter!!.count -1) R.string.action_create_account else R.string.action_next)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpTo(this, Intent(this, MainActivity::class.java))
                true
            }
            R.id.action_previous -> {
                // Previous is disabled on page 0 by the menu, so this step only runs from page 1
                // or later.
                pager.currentItem = pager.currentItem - 1
                true
            }
            R.id.action_next -> {
                // With count 3, page 2 gives 2+1 >= 3 and opens account creation, while page 1
                // moves on to page 2. The carousel stays on its last page underneath, so Back
                // returns to it.
                if (pager.currentItem + 1 >= pager.adapter!!.count) {
                    trackOnboardingEvent(this, "Onboarding Explanation Carousel Complete", "Explanation Carousel")
                    val i = Intent(this@GetStartedActivity, CreateAccountActivity::class.java)
                    startActivity(i)
                }
                else {
                    pager.currentItem = pager.currentItem + 1
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // FragmentStatePagerAdapter saves and drops off-screen pages, then rebuilds them through
    // getItem when they come back into view.
    private inner class GetStartedPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return GetStartedPageFragment.create(position)
        }

        /**
         * Must stay in line with the page numbers GetStartedPageFragment handles, which are 0 to
         * 2.
         */
        override fun getCount(): Int = 3
    }
}

package com.cymevex.qheart.activities

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.Vital
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.relativeStringFromDay

import kotlinx.android.synthetic.main.activity_list.*

import java.util.Date

class ListActivity : LoggableActivity() {
    private val LoggingDescription = "List Screen"
    override val loggingDescription: String get() {
        return LoggingDescription
    }

    val vitalOrDateList: MutableList<VitalOrDate> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        recycler_list_view.setHasFixedSize(true)


        val llm = LinearLayoutManager(this)
        recycler_list_view.setLayoutManager(llm)
    }

    override fun onStart() {
        super.onStart()


        val dialog = this.defaultProgressDialog("Loading data...")
        dialog.show()

        QServiceFactory.getCrudInstance(Vital::class.java, this.applicationContext).let {
            it.loadModels(Vital::class.java, object : QCallback<List<Vital>> {
                override fun onResponse(response: List<Vital>) {
                    // Sorting and grouping run off the UI thread, into rows of this load's own, so a
                    // load still running from an earlier start adds nothing to them. The list and
                    // the adapter are set back on the UI thread.
                    Thread{
                        Thread.currentThread().priority = Thread.MAX_PRIORITY
                        val rows = mutableListOf<VitalOrDate>()
                        // Starts as null so the first vital always gets a date label.
                        var ref : Date? = null
                        // Newest first. A label is added whenever the day changes. For example,
                        // day A 10:00, day A 08:00, then day B gives: label A, vital, vital, label
                        // B, vital.
                        for (vital in response.sortedByDescending { it.takenDate }) {
                            if (vital.takenDate.truncateTime() != ref) {
                                ref = vital.takenDate.truncateTime()
                                rows.add(VitalOrDate(ViewType.DATE_LABEL, null, vital.takenDate.relativeStringFromDay()))
                            }
                            rows.add(VitalOrDate(ViewType.CARD_VIEW, vital, null))
                        }
                        val adapter = VitalListAdapter(rows)

                        this@ListActivity.runOnUiThread{
                            // Emptied on every load so that reloading does not append duplicate rows.
                            vitalOrDateList.removeAll {true}
                            vitalOrDateList.addAll(rows)
                            recycler_list_view.setAdapter(adapter)
                            // The dialog closes only after the adapter is attached. After a load
                            // error it closes with no adapter set.
                            dialog.dismissIfShowing()
                        }
                    }.start()



                }

                override fun onError(code: Int, message: String) {
                    Log.e("ERROR", "VITALS LOAD FROM DATABASE FAILED : $message")
                    dialog.dismissIfShowing()
                }
            })
        }
    }
}

/**
 * Midnight at the start of the date's day, so readings of one day compare equal.
 */
fun Date.truncateTime() = ChartRange.DAY.truncateFn(this)

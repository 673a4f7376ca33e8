/*
 * Lets the user pick a time frame and a report format, then requests an export by creating an
 * ExportReport record through the SDK's CRUD service. The send button starts disabled. Each radio
 * group's listener enables it once the other group also has a selection. A tap builds the record
 * from both selections and shows a progress dialog. The service callback dismisses the dialog and
 * shows either a confirmation naming the user's email or an error.
 */
package com.cymevex.qheart.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.ExportReport
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.accessToken
import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.enableButton
import com.cymevex.qheart.helpers.showAlert
import com.cymevex.qheart.helpers.showError
import com.cymevex.qheart.helpers.trackControlTap
import kotlinx.android.synthetic.main.activity_export_data.*
import java.util.Date
import java.util.UUID

class ExportDataActivity : LoggableActivity() {
    override val loggingDescription = "Export Data Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_data)

        // Below Lollipop the button background is set to colorPrimary directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            export_data_button.setBackgroundColor(applicationContext.resources.getColor(R.color.colorPrimary))
        }

        enableButton(export_data_button, false)

        // The screen requires a signed-in user; a null currentUser() makes !! throw here and again
        // in addExportRecord.
        val u = currentUser()!!
        send_description_text.text = "We'll send your data to ${u.email}."

        // checkedRadioButtonId is -1 while a group has no selection, so a change in one group
        // enables the button only if the other group is also checked and the button is still
        // disabled.
        timeframe_group.setOnCheckedChangeListener { _, _ ->
            if ((export_type_group.checkedRadioButtonId != -1) && !export_data_button.isEnabled) {
                enableButton()
            }
        }
        export_type_group.setOnCheckedChangeListener { _, _ ->
            if ((timeframe_group.checkedRadioButtonId != -1) && !export_data_button.isEnabled) {
                enableButton()
            }
        }

        export_data_button.setOnClickListener {
            trackControlTap("Send Email Button")
            addExportRecord()
        }
    }

    private fun addExportRecord() {
        val exportService = QServiceFactory.getCrudInstance(ExportReport::class.java, applicationContext)

        val u = currentUser()!!
        val exportModel = ExportReport()
        // A new random UUID is made for each request, so two taps create two separate export
        // records.
        exportModel.id = UUID.randomUUID().toString()
        exportModel.userId = u.id
        exportModel.created = Date()
        val timeFrameButton = timeframe_group.findViewById<View>(timeframe_group.checkedRadioButtonId)
        // The chosen button maps to 7, 30 or 90 days; all readings maps to 0. If nothing matches,
        // numDays keeps whatever default ExportReport has.
        when (timeFrameButton) {
            last_7_days -> exportModel.numDays = 7
            last_30_days -> exportModel.numDays = 30
            last_90_days -> exportModel.numDays = 90
            all_readings -> exportModel.numDays = 0
        }
        val reportTypeButton = export_type_group.findViewById<View>(export_type_group.checkedRadioButtonId)
        // The report option requests "pdf" and raw data requests "csv".
        when (reportTypeButton) {
            report -> exportModel.reportType = "pdf"
            raw_data -> exportModel.reportType = "csv"
        }


        val dialog = defaultProgressDialog("Requesting Export...")
        dialog.show()

        // Both callbacks dismiss the progress dialog before showing their alert, so the spinner
        // never stays over the result message.
        exportService.createModel(exportModel, accessToken(applicationContext), object : QCallback<ExportReport> {
            override fun onResponse(response: ExportReport?) {
                dialog.dismissIfShowing()
                this@ExportDataActivity.showAlert("Email Sent",
                            "Your data is on its way.  Check ${u.email} shortly for your blood pressure export report.")
            }

            override fun onError(code: Int, message: String?) {
                dialog.dismissIfShowing()
                this@ExportDataActivity.showError(code, message)
            }
        })
    }

    // MARK - Action

    private fun enableButton() {
        // This no-argument overload is used by the radio listeners and passes only the button to
        // the helper, whereas onCreate passes false to disable it.
        enableButton(export_data_button)
    }
}

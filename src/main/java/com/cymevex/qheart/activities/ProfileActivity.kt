package com.cymevex.qheart.activities

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Each button dismisses the dialog before running its action; the negative action does nothing
 * unless one is passed.
 */
fun createAndShowAlertDialog (title: String, description: String , context: Context, positiveAction: () -> Unit , negativeAction: () -> Unit = {}) {
    val alertDialogBuilder = AlertDialog.Builder(context)
    alertDialogBuilder.setTitle(title)
    alertDialogBuilder.setMessage(description)
    alertDialogBuilder.setPositiveButton("Yes") { dialogInterface, _ ->
        dialogInterface.dismiss()
        positiveAction()
    }
    alertDialogBuilder.setNegativeButton("No") { dialogInterface, _ ->
        dialogInterface.dismiss()
        negativeAction()
    }
    val alertDialog = alertDialogBuilder.create()
    alertDialog.show()
}

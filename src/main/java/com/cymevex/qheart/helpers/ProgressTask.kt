package com.cymevex.qheart.helpers

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask

/**
 * Provides basic support for an AsyncTask with a loading screen
 */

abstract class ProgressTask<Params, Progress, Result> : AsyncTask<Params, Progress, Result>() {
    /**
     * Read in onPreExecute, so it must be set before execute.
     */
    var title: String? = null
    var message: String? = null
    var context: Context? = null
    var dialog: ProgressDialog? = null

    override fun onPreExecute() {
        super.onPreExecute()

        // With no context, no dialog is shown, but the task still runs.
        val currentContext = context ?: return

        dialog = ProgressDialog(currentContext)
        dialog!!.setTitle(title)
        dialog!!.setCanceledOnTouchOutside(false)
        // Back and outside taps can't close it; only onPostExecute dismisses it.
        dialog!!.setCancelable(false)
        dialog!!.setMessage(message)
        dialog!!.show()
    }

    override fun onPostExecute(result: Result?) {
        super.onPostExecute(result)
        // The dialog is null when no context was set.
        dialog?.let { dismissIfShowing(it) }
    }
}

/**
 * Runs block off the main thread, on AsyncTask's serial executor.
 */
fun executeInAsyncTask(block: () -> Unit) {
    AsyncTask.execute { block() }
}

// Stand-in for Anko's find helper (Anko not served): the activity's view with the given id, cast
// to the type asked for.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

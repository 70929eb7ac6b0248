/*
 * Stand-in for the parts of Anko that the app calls (Anko is not served here).
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T; each pair becomes an intent extra. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Write-only: sets the image view's resource. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(value) = setImageResource(value)

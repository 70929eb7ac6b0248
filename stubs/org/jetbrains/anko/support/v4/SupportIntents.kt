/*
 * Stand-in for Anko's support.v4 fragment helpers (Anko is not served here).
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/**
 * Returns Unit here, while Anko's toast returns the Toast.
 */
fun Fragment.toast(text: CharSequence) = Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()

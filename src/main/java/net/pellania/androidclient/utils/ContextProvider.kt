/*
 * Declares one read-only Context property that implementers must supply.
 */
package net.pellania.androidclient.utils

import android.content.Context

interface ContextProvider {
    val context: Context
}

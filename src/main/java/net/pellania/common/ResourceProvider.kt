/*
 * Resolves strings through a context fetched anew from the supplier on every call.
 */
package net.pellania.common

import android.content.Context
import com.zenviren.resources.string

class ResourceProvider(private val contextProvider: () -> Context) {

    fun string(id: Int) = contextProvider().string(id)

}

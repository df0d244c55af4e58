/*
 * Keeps the latest snippet text for each task id in a process-wide concurrent map, and picks a
 * snippet length limit from the device's form factor.
 */
package net.pellania.androidclient.data

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import net.pellania.androidclient.utils.ResourceUtils

object SnippetStorage {

    private const val SNIPPET_MAX_LENGTH_BIG = 120
    private const val SNIPPET_MAX_LENGTH_BIGGER = 200
    private const val SNIPPET_MAX_LENGTH_COMMON = 50

    private val snippets = ConcurrentHashMap<Long, String>()

    @JvmStatic
    fun saveSnippets(taskId: Long, parsedSnippets: List<String>) {
        if (parsedSnippets.isNotEmpty()) {
            // Only the last parsed snippet is kept, with line breaks flattened to spaces; an empty
            // list leaves any earlier entry for the task untouched.
            var snippet = parsedSnippets[parsedSnippets.size - 1]
            snippet = snippet.replace('\n', ' ')
            snippets[taskId] = snippet
        }
    }

    @JvmStatic
    fun clear() {
        snippets.clear()
    }

    @JvmStatic
    operator fun get(taskId: Long): String? {
        return snippets[taskId]
    }

    @JvmStatic
    fun getMaxLength(): Int {
        // The tablet check runs first, so a tablet gets 200, a phone in landscape 120 and any
        // other device 50.
        return if (ResourceUtils.isTablet()) {
            SNIPPET_MAX_LENGTH_BIGGER
        } else if (ResourceUtils.isPhoneInLandscape()) {
            SNIPPET_MAX_LENGTH_BIG
        } else SNIPPET_MAX_LENGTH_COMMON
    }
}

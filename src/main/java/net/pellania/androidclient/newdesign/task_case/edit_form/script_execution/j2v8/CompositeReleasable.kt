/*
 * Collects J2V8 handles so they can be released together. Each added handle is queued, and close
 * releases them newest first until the queue is empty.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import com.eclipsesource.v8.Releasable
import com.eclipsesource.v8.V8Function

import java.io.Closeable
import java.util.Deque
import java.util.LinkedList

@Suppress("BlockingMethodInNonBlockingContext")
class CompositeReleasable : Closeable {

    val resources: Deque<Releasable> = LinkedList()

    operator fun plusAssign(closable: Releasable) {
        resources.add(closable)
    }

    fun <T : Releasable> add(closable: T): T {
        this += closable
        return closable
    }

    override fun close() {
        while (resources.isNotEmpty()) {
            resources.removeLast().close()
        }
    }

    val count: Int
        get() = resources.size

    /**
     * Takes this one function out of the queue and releases it at once, so a later close does not
     * release it a second time.
     */
    fun removeAndClose(resolve: V8Function) {
        resources.remove(resolve)
        resolve.close()
    }
}

/*
 * Runs blocks under a per-key read-write lock that is created on first use and dropped once no
 * caller needs it. Each call counts itself in through getLock, runs the block under the read or
 * write side, then unlocks and uncounts through removeLock. The count rises before waiting and
 * falls only after unlocking, so callers for the same key share one lock object.
 */
package net.pellania.common

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class LockManager<T : Any>() {

    private val locksLock = Object()
    /**
     * The map and every user count change only while locksLock is held.
     */
    private val locks = hashMapOf<T, ZenvirenFileLock>()

    fun readLock(key: T, block: () -> Unit) {
        val lock = getLock(key).readLock()

        try {
            lock.lock()
            block.invoke()
        } finally {
            lock.unlock()

            // Always runs after unlock, so the count returned by getLock is given back even when block
            // throws.
            removeLock(key)
        }
    }

    fun writeLock(key: T, block: () -> Unit) {
        val lock = getLock(key).writeLock()

        try {
            lock.lock()
            block.invoke()
        } catch (e: Throwable) {
            e.printStackTrace()
            // Logs and rethrows the failure; the finally block still unlocks and uncounts.
            throw e
        } finally {
            lock.unlock()

            removeLock(key)
        }
    }

    private fun getLock(fileKey: T): ReadWriteLock {
        synchronized(locksLock) {
            val lock = locks[fileKey]

            if (lock == null) {
                val newLock = ZenvirenFileLock()
                newLock.incUsersCount()
                locks[fileKey] = newLock
                return newLock
            } else {
                lock.incUsersCount()
                return lock
            }
        }
    }

    private fun removeLock(fileKey: T) {
        synchronized(locksLock) {
            val lock = locks[fileKey]
            lock?.decUsersCount()

            // Removal happens only at zero, so a lock another caller is waiting on stays in the
            // map.
            if (lock != null && !lock.hasUsers()) {
                locks.remove(fileKey)
            }
        }
    }

    /**
     * Класс для блокировки доступа к файлу из разных потоков
     *
     */
    private class ZenvirenFileLock : ReadWriteLock {

        @Volatile
        private var usersCount = 0

        /**
         * Reentrant, so one thread may nest calls for the same key, though taking the write side
         * while holding the read side blocks.
         */
        private val delegate = ReentrantReadWriteLock()

        fun hasUsers() = usersCount > 0

        /**
         * Увеличивает количество потоков, которые держат блокировку на чтение/запись
         */
        fun incUsersCount() {
            usersCount++
        }

        /**
         * Уменьшает количество потоков, которые держат блокировку на чтение/запись
         */
        fun decUsersCount() {
            usersCount--
        }

        override fun readLock(): Lock = delegate.readLock()

        override fun writeLock(): Lock = delegate.writeLock()
    }
}

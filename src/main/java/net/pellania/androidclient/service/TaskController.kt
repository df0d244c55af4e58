/*
 * Keeps an in-memory map of per-task TaskInfo records that mirrors a TaskInfos file, and persists
 * tasks and note lists through DirManager. init must run first: it loads the map from disk and
 * starts the single collector that performs queued task writes on the IO dispatcher. Changes to
 * note lists run under a per-task lock from NotesList.LOCK_MANAGER, then record the last stored
 * note id in the map. Every map change rewrites the whole TaskInfos file while the read-write lock
 * is held, so readers never see a partly applied change.
 */
package net.pellania.androidclient.service

import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.NotesList
import net.pellania.androidclient.data.Task
import net.pellania.androidclient.data.TaskInfo
import net.pellania.androidclient.newdesign.account.DirManager
import net.pellania.androidclient.service.cache_data.TaskInfos
import net.pellania.common.coroutine.AppDispatchers

private const val TAG = "TaskController"

/**
 * Cache component, responsible for keep
 * information about saved tasks (tasksInfo)
 * and
 * persisting/removing notes to file
 *
 * The class is tread-safe
 */
class TaskController(
    private val dirManager: DirManager,
    private val cc: CacheController,
    userCoroutineScope: CoroutineScope,
    dispatchers: AppDispatchers
) {
    /**
     * Cancelling the caller's scope also cancels the write collector started in init, because both
     * run in this scope.
     */
    private val coroutineScope = userCoroutineScope + dispatchers.io

    // data cache info
    // please, use getTasksInfo() instead
    private val tasksInfo = hashMapOf<Long, TaskInfo>()
    private val tasksInfoRWL = ReentrantReadWriteLock()

    /**
     * With no replay and no buffer, emit waits until the collector takes the task, and a task
     * emitted before init subscribes is lost.
     */
    private val writeFlow = MutableSharedFlow<Task>()

    fun init(cc: CacheController) {
        // load tasks info
        tasksInfoRWL.write {
            // The write lock keeps readers out until every stored entry is in the map.
            val infos = TaskInfos()
            dirManager.readData(infos, cc)
            val taskInfos = infos.taskInfos?.toList()
                .orEmpty()

            taskInfos.forEach {
                tasksInfo[it.taskId] = it
            }
        }

        _L.V(TAG, "Init", "   ... %d unique tasks info loaded", tasksInfo.size)

        // A single collector runs the disk writes one at a time, in the order the tasks were
        // emitted.
        writeFlow.onEach { task ->
            writeTaskToDiskInternal(task)
        }.launchIn(coroutineScope)
    }

    /**
     * Returns a copy, so callers can iterate it after the read lock is released.
     */
    fun getTasksInfo(): List<TaskInfo> =
        tasksInfoRWL.read {
            tasksInfo.values.toMutableList()
        }

    fun getTaskInfo(taskId: Long): TaskInfo? {
        // The return inside the inline read block still releases the lock when the function exits.
        tasksInfoRWL.read {
            return tasksInfo[taskId]
        }
    }

    fun writeTaskToDisk(task: Task) {
        // The caller does not wait for the disk write; failures are only logged in
        // writeTaskToDiskInternal.
        coroutineScope.launch {
            writeFlow.emit(task)
        }
    }

    private fun writeTaskToDiskInternal(task: Task) {
        try {
            dirManager.writeData(task, cc)
        } catch (ioe: IOException) {
            // delete cached value, in case the task IO will be reattempted
            cleanLastCachedNoteId(task.id)

            _L.e(TAG, ioe, "writeTaskToDiskInternal, Error writing task: taskId: %s to disk", task.id)
        }
    }

    fun updateNotes(nl: NotesList?, task: Task) {
        // Passing null for lastNoteId keeps the stored value, so a response without notes does not
        // reset it.
        if (nl == null || nl.notes.isNullOrEmpty()) {
            // No notes, but need to set task data
            updateTaskInfo(
                taskId = task.taskId,
                lastReadNoteId = task.lastReadNoteId,
                hasAccessiblePrivateChannel = task.hasAccessiblePrivateChannel
            )
            return
        }

        val onl = NotesList(nl.taskId)
        // The per-task lock keeps the read, merge and write of this task's note file from
        // interleaving with other edits to it.
        NotesList.LOCK_MANAGER.writeLock(onl.taskId) {
            dirManager.readData(onl, cc)

            _L.d(TAG, "updateNotes, onl.size: %s, nl.size: %s", onl.notes.size, nl.notes.size)
            // Merges the incoming notes into the notes already on disk, whereas replaceNotes
            // discards the stored notes.
            onl.updateNotes(nl.notes)
            _L.d(TAG, "updateNotes, task %s, merged onl.size: %s", onl.taskId, onl.notes.size)

            updateNotesAndFillTask(onl, task)
        }
    }

    fun replaceNotes(notesList: NotesList, task: Task) {
        val onl = NotesList(notesList.taskId)
        NotesList.LOCK_MANAGER.writeLock(onl.taskId) {
            dirManager.readData(onl, cc)

            _L.d(TAG, "replaceNotes, onl.size: %s, nl.size: %s", onl.notes.size, notesList.notes.size)
            onl.replaceAllNotes(notesList.notes)
            _L.d(TAG, "replaceNotes, task %s, merged onl.size: %s", onl.taskId, onl.notes.size)

            updateNotesAndFillTask(onl, task)
        }
    }

    fun removeNotes(taskId: Long) {
        val onl = NotesList(taskId)
        NotesList.LOCK_MANAGER.writeLock(onl.taskId) {
            // The note file is removed first, then the entry is dropped and the TaskInfos file
            // rewritten, all under the same per-task lock.
            dirManager.removeData(onl)
            removeTaskInfo(taskId)
        }
    }

    /*
     * In case of success, saved notes and task will be stored in tasksInfo.
     * In case of write error, task lastNoteId value will be dropped.
     */
    private fun updateNotesAndFillTask(nl: NotesList, task: Task) {
        // An empty list gives 0; if the last note has noteId 57, the entry records 57.
        val lastCachedNoteId = nl.notes.lastOrNull()?.noteId ?: 0L
        val taskInfo = TaskInfo(
            taskId = nl.taskId,
            lastNoteId = lastCachedNoteId,
            lastReadNoteId = task.lastReadNoteId,
            hasAccessiblePrivateChannel = task.hasAccessiblePrivateChannel
        )

        _L.d(TAG, "updateNotesAndFillTask, taskId: %s, lastCachedNoteId: %s", nl.taskId, lastCachedNoteId)
        try {
            // If the write fails, the entry is still saved, with lastNoteId set to 0.
            updateNotesAndFillTask(nl)
            updateTaskInfo(taskInfo)
        } catch (ioe: IOException) {
            // not setting valid note id, so the IO will be tried again later
            taskInfo.lastNoteId = 0L
            updateTaskInfo(taskInfo)

            _L.e(TAG, ioe, "writeNotes, Error writing notes: taskId: %s to disk", nl.taskId)
        }
    }

    @Throws(IOException::class)
    private fun updateNotesAndFillTask(nl: NotesList) {
        // Returns without throwing, so the caller still records lastNoteId even though nothing was
        // written.
        if (nl.taskId == 0L) {
            _L.e(TAG, "writeNotes, Error writing notes: %s to disk, nl.taskId == 0L", nl.taskId)
            return
        }
        dirManager.writeData(nl, cc)
    }

    private fun removeTaskInfo(taskId: Long) {
        // The entry is removed from memory even when the file write fails, so memory and disk can
        // differ until the next successful write.
        tasksInfoRWL.write {
            tasksInfo.remove(taskId)
            try {
                dirManager.writeData(
                    TaskInfos().apply { taskInfos = tasksInfo.values },
                    cc
                )
            } catch (ioe: IOException) {
                _L.w(TAG, ioe, "removeTaskInfo. Error while writing file.");
            }
        }
    }

    private fun cleanLastCachedNoteId(taskId: Long) {
        updateTaskInfo(taskId = taskId, lastNoteId = 0L)
    }

    private fun updateTaskInfo(
        taskId: Long,
        lastNoteId: Long? = null,
        lastReadNoteId: Long? = null,
        hasAccessiblePrivateChannel: Boolean? = null
    ) {
        tasksInfoRWL.write {
            // A thread holding the write lock may also take the read lock, so this call does not
            // deadlock.
            val taskInfo = getTaskInfo(taskId)
            // Each null argument keeps the stored value, or a default of 0 or false when there is
            // no entry. Example: stored (lastNoteId 40, lastRead 30), call with lastReadNoteId 35
            // gives (40, 35).
            val taskInfoNew = TaskInfo(
                taskId = taskId,
                lastNoteId = lastNoteId ?: taskInfo?.lastNoteId ?: 0L,
                lastReadNoteId = lastReadNoteId ?: taskInfo?.lastReadNoteId ?: 0L,
                hasAccessiblePrivateChannel = hasAccessiblePrivateChannel ?: taskInfo?.hasAccessiblePrivateChannel ?: false,
            )

            updateTaskInfo(taskInfoNew)
        }
    }

    private fun updateTaskInfo(taskInfo: TaskInfo) {
        _L.d(TAG, "updateTaskInfo taskInfo: %s", taskInfo)

        tasksInfoRWL.write {
            // Skips the file rewrite when the entry has not changed.
            if (tasksInfo[taskInfo.taskId] == taskInfo) {
                return
            }
            // The map keeps the new value even if the write below fails.
            tasksInfo[taskInfo.taskId] = taskInfo

            try {
                dirManager.writeData(
                    TaskInfos().apply { taskInfos = tasksInfo.values },
                    cc
                )
            } catch (ioe: IOException) {
                _L.w(TAG, ioe, "updateTaskInfo. Error while writing file.");
            }
        }
    }
}

package net.pellania.androidclient.common

import net.pellania.androidclient.data.SyncEventTakeFromQueue
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.service.CacheController

/** класс, который добавляет событие синхронизации с запросом взять задачу из очереди (если текущий шаг — очередь) и запускает синхронизацию */
class StepQueuer(private val syncRepository: SyncRepository) {
    /**
     * Returns true only when the task's current step is a queue; an unknown task header counts as
     * not a queue.
     */
    fun takeFromQueueIfNeeded(cc: CacheController, taskCalculator: TaskCalculator, taskId: Long): Boolean {
        val task = taskCalculator.getTaskHeader(taskId)
        val isQueue = task?.currentStep?.isQueue == true

        if (isQueue) {
            // The event is queued before startSync so that this sync run sends the take request.
            cc.addSyncEvent(SyncEventTakeFromQueue(taskId))
            syncRepository.startSync()
        }
        return isQueue
    }
}

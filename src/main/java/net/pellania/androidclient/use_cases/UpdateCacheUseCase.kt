/*
 * Compares cache-reset versions, encryption version and encryption state stored in preferences
 * with the current ones and turns every mismatch into a set of clear actions. update runs those
 * actions for each authorized user inside the lambda passed to injector.userComponents.removeAll.
 * It then writes the current values back to preferences. getClearActions must read the preferences
 * before they are overwritten, and the writes happen even when nothing was cleared. After one run
 * the stored values match the current ones, so the next run computes no actions unless the
 * encryption state changes.
 */
package net.pellania.androidclient.use_cases

import java.util.HashSet

import javax.inject.Inject

import kotlinx.coroutines.withContext

import net.pellania.common.coroutine.AppDispatchers
import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.helpers.PublicImageCache
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.EncryptionStatusProvider

private const val TAG = "UpdateCacheUseCase"

class UpdateCacheUseCase @Inject constructor(
    internal val ac: AccountController,
    internal val publicImageCache: PublicImageCache,
    private val encryptionStatusProvider: EncryptionStatusProvider,
    internal val pm: PreferencesManager,
    internal val clearDataUseCase: ClearDataUseCase,
    internal val clearAllDataUseCase: ClearAllDataUseCase,
    internal val clearTaskForAllUsersUseCase: ClearTaskForAllUsersUseCase,
    internal val clearExternalAttachDirUseCase: ClearExternalAttachDirUseCase,
    private val injector: InjectorImpl,
    private val dispatchers: AppDispatchers
) {
    /**
     * в зависимости от последней сохраненной версии сброса кэша и версии шифрования очищаем кэш данных,
     * кэш публичных картинок и задачи, затем сохраняем актуальные версии
     */

    suspend fun update() = withContext(dispatchers.io) {
        // Must be computed before the preference writes at the end, since every decision compares
        // against the old stored values.
        val actions: Set<ClearAction> = getClearActions()

        if (actions.isNotEmpty()) {
            val userIds = ac.authorizedUserIds

            // The clearing runs in the lambda given to removeAll; ClearAllDataUseCase and
            // ClearDataUseCase call getOrCreate on these same userComponents from inside it.
            injector.userComponents.removeAll {
                for (userId in userIds) {
                    // getClearActions adds at most one of AllData and Data, so only one of the two
                    // wipes runs for each user.
                    if (actions.contains(ClearAction.AllData)) {
                        clearAllDataUseCase.clearData(userId)
                    }

                    if (actions.contains(ClearAction.Data)) {
                        clearDataUseCase.clearData(userId)
                    }

                    if (actions.contains(ClearAction.Tasks)) {
                        clearTaskForAllUsersUseCase.clearData(userId)
                    }

                    if (actions.contains(ClearAction.CacheStamp)) {
                        ac.clearCacheStamp(userId)
                    }
                }

                // Shared caches and preferences are cleared once, after the per-user loop, and
                // only when user data was wiped.
                if (actions.contains(ClearAction.Data) || actions.contains(ClearAction.AllData)) {
                    publicImageCache.clearCaches()
                    ac.clearCacheStampAndLastSync()
                    // Clearing all preferences here happens before the version writes below, so
                    // those writes survive and record the reset as done.
                    pm.clear()
                }

                // чистим пароль шифрования..
                if (actions.contains(ClearAction.EncryptPassword)) {
                    pm.clearCryptPassword()
                }

                if (actions.contains(ClearAction.ExternalAttaches)){
                    clearExternalAttachDirUseCase.clear()
                }
            }
        }

        // Written on every call, so the next comparison sees stored values equal to the current
        // ones and no longer requests these resets.
        pm.resetAllCacheVersion = 402140001L
        pm.taskCacheResetVersion = 402140001L
        pm.cacheStampResetVersion = 402140001L
        pm.tasksFolderCacheResetVersion = 402140001L
        pm.encryptVersion = 4L
        // Stores the lazily computed state, which stays the same for the lifetime of this provider
        // instance.
        pm.encryptState = encryptionStatusProvider.encryptionEnabled
    }

    /**
     * Builds the action set. A stale reset-all version gives AllData alone. Otherwise
     * taskCacheResetRequested gives Data. Otherwise stale tasks-folder and cache-stamp versions
     * add Tasks and CacheStamp separately. An older encrypt version adds attachment and password
     * clearing independently of these.
     */
    private fun getClearActions(): Set<ClearAction> {
        val actions = HashSet<ClearAction>()

        val taskCacheResetRequested = taskCacheResetRequested(pm, encryptionStatusProvider)

        _L.d(TAG,
            "resetRequested: %s. Version to reset cache = %s, last reset version = %s, actual crypt version = %s, last crypt version = %s, actual crypt state = %s, last crypt state = %s.",
            taskCacheResetRequested,
            402140001L,
            pm.taskCacheResetVersion,
            4L,
            pm.encryptVersion,
            encryptionStatusProvider.encryptionEnabled,
            pm.encryptState
        )

        // Example: a stored resetAllCacheVersion of 402130000 is below 402140001, so only AllData
        // is added and the Tasks and CacheStamp checks are skipped.
        if (402140001L > pm.resetAllCacheVersion) actions.add(
            ClearAction.AllData) else if (taskCacheResetRequested) actions.add(ClearAction.Data) else {
            if (402140001L > pm.tasksFolderCacheResetVersion) {
                actions.add(ClearAction.Tasks)
            }

            if (402140001L > pm.cacheStampResetVersion) {
                actions.add(ClearAction.CacheStamp)
            }
        }

        val lastEncryptVersion = pm.encryptVersion
        // A stored value of 0 is excluded: a stored 3 adds both actions, while 0 or 4 adds
        // neither.
        if (4L > lastEncryptVersion && lastEncryptVersion != 0L) {
            _L.d(TAG,
                "resetCacheIfNeeded, clearExternalAttachDir, clearCryptPassword")
            actions.add(ClearAction.ExternalAttaches)
            actions.add(ClearAction.EncryptPassword)
        }

        return actions
    }

    /**
     * Only set membership matters, since update checks each action with contains, and declaration
     * order plays no part.
     */
    private enum class ClearAction {
        AllData, Data, ExternalAttaches, Tasks, CacheStamp, EncryptPassword
    }

    companion object {
        /**
         * кэш задач нужно сбросить, если устарела версия сброса кэша или изменились состояние либо версия шифрования
         */
        @JvmStatic
        fun taskCacheResetRequested(
            pm: PreferencesManager,
            encryptionStatusProvider: EncryptionStatusProvider): Boolean {
            // True if any one holds: reset-all or task reset version stored below 402140001,
            // stored encryption state differing from the current one, or stored encrypt version
            // below 4. Example: all versions current, stored state false, encryption now enabled
            // gives true.
            return (402140001L > pm.resetAllCacheVersion
                    || 402140001L > pm.taskCacheResetVersion
                    || pm.encryptState != encryptionStatusProvider.encryptionEnabled
                    || 4L > pm.encryptVersion)
        }
    }
}

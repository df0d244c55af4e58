/*
 * Keeps the current activity so share requests from app-scoped code can show a share bottom sheet
 * on it. setActivity and detachActivity change that reference, and the private setter prevents
 * changes from anywhere else. shareAsText goes through applyShare, which switches to the main
 * dispatcher, reads the activity there, and only logs when none is attached.
 */
package net.pellania.androidclient.common

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import kotlinx.coroutines.withContext
import net.pellania.androidclient.ui.share.ShareBottomSheetDialog
import net.pellania.common.Consumer
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.dagger.AppScope
import net.pellania.resources.R

private const val TAG = "ShareManager"

@AppScope
class ShareManager @Inject constructor(
    private val appDispatchers: AppDispatchers
) {
    var currentActivity: Activity? = null
        private set

    fun setActivity(activity: Activity) {
        currentActivity = activity
    }

    fun detachActivity() {
        currentActivity = null
    }

    suspend fun shareAsText(text: String) {
        applyShare { activity ->
            val fragmentActivity = activity as? FragmentActivity ?: return@applyShare
            ShareBottomSheetDialog(text)
                .show(
                    fragmentActivity.supportFragmentManager,
                    activity.resources.getString(R.string.share)
                )
        }
    }

    /**
     * Reads the activity and runs the action on the main dispatcher, keeping the check and the UI
     * work on one thread.
     */
    private suspend fun applyShare(action: Consumer<Activity>) = withContext(appDispatchers.main) {
        val activity = currentActivity
        if (activity == null) {
            _L.d(TAG, "applyShare, no activity to share")
            return@withContext
        }
        action.accept(activity)
    }

}

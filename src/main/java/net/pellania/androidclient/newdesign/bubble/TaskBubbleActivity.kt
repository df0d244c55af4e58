/*
 * Shows one task inside a notification bubble. onCreate reads the user and task ids from the
 * launch intent and closes the bubble if either is zero. Otherwise it initializes the cache
 * controller on a background thread and adds TaskFragmentNd only after that succeeds. The task id
 * is registered as an opened bubble on create and removed on destroy. Companion helpers send a
 * task, user info or file preview to the main app through DeepLinkActivity and then close the
 * bubble; matching getters read those extras back, with ids defaulting to 0.
 */
package net.pellania.androidclient.newdesign.bubble

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.P
import net.pellania.androidclient.R
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd
import net.pellania.androidclient.notifications.BubbleNotificationBuilder
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.activity.DeepLinkActivity
import net.pellania.androidclient.ui.activity.DeepLinkUtils

class TaskBubbleActivity : AppCompatActivity() {

    companion object {

        private val TAG = TaskBubbleActivity::class.simpleName

        private const val USER_ID_KEY = "USER_ID_KEY"
        private const val TARGET_USER_ID_KEY = "TARGET_USER_ID_KEY"
        private const val TASK_ID_KEY = "TASK_ID_KEY"
        private const val FILE_UID_KEY = "FILE_UID_KEY"
        private const val OPEN_USER_INFO_ACTION = "OPEN_USER_INFO_ACTION"
        private const val OPEN_FILE_PREVIEW_ACTION = "OPEN_FILE_PREVIEW_ACTION"

        @JvmStatic
        fun getUserId(intent: Intent?): Int = intent?.getIntExtra(USER_ID_KEY, 0) ?: 0

        @JvmStatic
        fun getTargetUserId(intent: Intent?): Int = intent?.getIntExtra(TARGET_USER_ID_KEY, 0) ?: 0

        @JvmStatic
        fun getTaskId(intent: Intent?): Int = intent?.getIntExtra(TASK_ID_KEY, 0) ?: 0

        @JvmStatic
        fun getFileUID(intent: Intent?): String? = intent?.getStringExtra(FILE_UID_KEY)

        /**
         * The constant is non-null, so a null intent or action gives false rather than throwing.
         */
        @JvmStatic
        fun isOpenUserInfoAction(intent: Intent?): Boolean = OPEN_USER_INFO_ACTION == intent?.action

        @JvmStatic
        fun isOpenFileAction(intent: Intent?): Boolean = OPEN_FILE_PREVIEW_ACTION == intent?.action

        @JvmStatic
        fun openTaskInMainActivity(activity: Activity, userId: Int, taskId: Int) {
            activity.startActivity(DeepLinkUtils.createOpenTaskIntent(activity, P.ac().getFirstAccount(userId).accountKey, taskId.toLong(), false))
            // When activity is this class, the override below runs, so with fragments on the back
            // stack this pops the top one instead of closing the bubble.
            activity.onBackPressed()
        }

        @JvmStatic
        fun openUserInfoInMainActivity(activity: Activity, userId: Int, targetUserId: Int) {
            // The custom action lets DeepLinkActivity tell this request apart from the file
            // preview one by using isOpenUserInfoAction and isOpenFileAction.
            val intent = Intent(activity, DeepLinkActivity::class.java)
                    .setAction(OPEN_USER_INFO_ACTION)
                    .putExtra(USER_ID_KEY, userId)
                    .putExtra(TARGET_USER_ID_KEY, targetUserId)
            activity.startActivity(intent)
            activity.onBackPressed()
        }

        @JvmStatic
        fun openFileInMainActivity(activity: Activity, userId: Int, taskId: Int, fileUID: String) {
            val intent = Intent(activity, DeepLinkActivity::class.java)
                    .setAction(OPEN_FILE_PREVIEW_ACTION)
                    .putExtra(USER_ID_KEY, userId)
                    .putExtra(TASK_ID_KEY, taskId)
                    .putExtra(FILE_UID_KEY, fileUID)
            activity.startActivity(intent)
            activity.onBackPressed()
        }

        @JvmStatic
        fun isBubbleActivity(activity: Activity?): Boolean = activity is TaskBubbleActivity
    }

    /**
     * Built on first use on the main thread. onDestroy touches it, so an activity that finished
     * early still creates one just to dispose it.
     */
    private val disposables: CompositeDisposable by lazy(mode = LazyThreadSafetyMode.NONE) {
        CompositeDisposable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_design2)
        // P must have a context before the account and component lookups below.
        if (P.getApp() == null) {
            P.setContext(applicationContext)
        }

        val userId = userIdFromIntent()
        val taskId = currentTaskId
        // Finishing here skips addOpenedBubble, but onDestroy still calls removeOpenedBubble with
        // the same id.
        if (userId == 0 || taskId == 0L) {
            finish()
            return
        }

        // The component lookup and CacheController.init run on the computation scheduler. The
        // controller reaches the main thread whether or not init took effect.
        val disposable = Single.fromCallable {
            val component = P.getUserComponentStatic(P.ac().getFirstAccount(userId).accountKey)
            val controller = component.cc()
            CacheController.init(controller, null, component.taskListCalculatorFactory())
            return@fromCallable controller
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // This is called while onCreate subscribes, so the spinner appears before the
                    // background work starts.
                    findViewById<ContentLoadingProgressBar>(R.id.mainProgressBar).show()
                }
                .doAfterTerminate {
                    // Runs after either success or error, so the spinner hides on both paths.
                    findViewById<ContentLoadingProgressBar>(R.id.mainProgressBar).hide()
                }
                .subscribe({ controller ->
                    if (CacheController.isInitialized(controller)) {
                        // After recreation the fragment manager restores the existing fragment, so
                        // adding another here would stack a duplicate.
                        if (savedInstanceState == null) {
                            openTaskFragment(userId, taskId)
                        }
                    } else {
                        // The callable finished without error, but the controller still reports it
                        // is not ready, so the bubble closes.
                        _L.w(TAG, "CC is not initialized")
                        finish()
                    }
                }, { error ->
                    _L.w(TAG, error, "CC is not initialized")
                    finish()
                })
        disposables.add(disposable)

        supportFragmentManager.addOnBackStackChangedListener {
            // Every push or pop on this activity's back stack is broadcast app-wide.
            P.getAppComponentStatic().broadcaster().sendBackStackChanged()
        }
        // Registered before cache initialization finishes, even if it later fails.
        P.addOpenedBubble(taskId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a pending initialization, so its callbacks never reach a destroyed
        // activity.
        disposables.dispose()
        P.removeOpenedBubble(currentTaskId)
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val stackCount = fragmentManager.backStackEntryCount
        if (stackCount > 0) {
            // The back stack entry name is used as the fragment tag. A BaseFragmentNd returning
            // true has consumed the back press; false lets the stack pop.
            val topFragmentName = fragmentManager.getBackStackEntryAt(stackCount - 1).name
            val topFragment = fragmentManager.findFragmentByTag(topFragmentName)
            if (topFragment is BaseFragmentNd) {
                if (!topFragment.onBackPressed()) {
                    fragmentManager.popBackStack()
                }
            } else {
                fragmentManager.popBackStack()
            }
        } else {
            // An empty back stack falls through to the default, which finishes the bubble.
            super.onBackPressed()
        }
    }

    private fun openTaskFragment(userId: Int, taskId: Long) {
        val fragmentManager = supportFragmentManager
        // A commit after onSaveInstanceState would throw, so the fragment is skipped instead.
        if (fragmentManager.isStateSaved) {
            return
        }
        val fragment = TaskFragmentNd.newInstance(P.ac().getFirstAccount(userId).accountKey, taskId)
        // Not added to the back stack, so back with only this fragment shown closes the bubble.
        fragmentManager.beginTransaction()
                .add(R.id.activity_root_fragment_layout, fragment)
                .commit()
    }

    private fun userIdFromIntent(): Int = BubbleNotificationBuilder.getUserId(intent)

    private val currentTaskId: Long
        get() = BubbleNotificationBuilder.getTaskId(intent)
}

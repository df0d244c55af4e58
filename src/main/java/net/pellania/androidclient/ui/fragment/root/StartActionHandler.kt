/*
 * Turns a user start action into navigation inside the given fragment manager. applyStartAction
 * clears the pending action, looks at the fragment last in the back stack, and dispatches on the
 * action's subtype. Knowledge-base, announcement and task actions reuse that top fragment when it
 * already matches, instead of stacking a new one. Other branches build a fragment or dialog for
 * the account key and open it through FragmentUtils, DialogUtils or ServiceDeskUtils. The list and
 * knowledge-base branches are gated on data cached in CacheController.
 */
package net.pellania.androidclient.ui.fragment.root

import android.app.Activity
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.dialogs.ForwardFilesDialogNd
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.FragmentsHelper
import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.SearchResultFragmentNd
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment
import net.pellania.androidclient.newdesign.qr_code.QrCodeFragment
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd
import net.pellania.androidclient.newdesign.web_screen.WebViewFragment
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ServiceDeskUtils
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.StartAction
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

private const val TAG = "ActionHandler"

class StartActionHandler(
        private val accountKey: AccountKey,
        private val activity: Activity,
        private val fragmentManager: FragmentManager,
        private val cc: CacheController,
        private val formDataCalculatorFactory: FormDataCalculatorFactory,
        private val broadcaster: Broadcaster,
        private val ac:AccountController,
        private val appInteractor:AppInteractor
) {

    fun applyStartAction(action: StartAction.User) {
        // Cleared before dispatch, so the action counts as consumed even when a branch below ends
        // without opening anything.
        appInteractor.clearPendingAction()
        Log.d(TAG, "applyStartAction, $action")
        // Null when nothing is found. Every branch that receives it only type-checks it, so null
        // simply leads to a new fragment being opened.
        val currentFragment = FragmentsHelper.lastInBackStack(fragmentManager)
        // CreateForm and CreateFormByLink reach the same handler. OpenTask passes no note id,
        // while OpenTaskByLink passes one.
        when (action) {
            is StartAction.User.KnowledgeBase -> {
                opeKbFragment(action, currentFragment)
            }
            is StartAction.User.OpenAnnouncements -> {
                openAnnouncementsFragment(currentFragment)
            }
            is StartAction.User.OpenInfoDialog -> {
                openInfoDialog(action)
            }
            is StartAction.User.OpenQr -> {
                openQrFragment()
            }
            is StartAction.User.OpenServiceDesk -> {
                openServiceDesk()
            }
            is StartAction.User.OpenTask -> {
                openTaskFragment(action.taskId, null, currentFragment)
            }
            is StartAction.User.OpenTaskByLink -> {
                openTaskFragment(action.taskId, action.noteId, currentFragment)
            }
            is StartAction.User.CreateForm -> {
                openCreateFormFragment(action.formId)
            }
            is StartAction.User.CreateFormByLink -> {
                openCreateFormFragment(action.formId)
            }
            is StartAction.User.OpenPrivateListByLink -> {
                openListSearchFragment(action)
            }
            is StartAction.User.OpenUndefinedLink -> {
                openWebViewFragment(action)
            }
            is StartAction.User.ForwardFiles -> {
                handleShareAction(action)
            }
        }
    }

    private fun handleShareAction(action: StartAction.User.ForwardFiles) {
        // When no ForwardInfo can be built from the clip data, the let is skipped and no dialog
        // appears.
        ForwardInfo.fromShareIntent(action.clipDataLp, activity.contentResolver)?.let { info ->
            ForwardFilesDialogNd.newInstance(accountKey, info).show(fragmentManager, ForwardFilesDialogNd.generateTagStatic())
        }
    }

    private fun openWebViewFragment(action: StartAction.User.OpenUndefinedLink) {
        FragmentUtils.openFragment(
                WebViewFragment.newInstance(accountKey, action.uri),
                FragmentUtils.specifyContainerViewId(),
                fragmentManager,
                R.anim.fade_in,
                R.anim.fade_out
        )
    }

    /**
     * Does nothing at all unless the cached profile carries the knowledge-base flag.
     */
    private fun opeKbFragment(action: StartAction.User.KnowledgeBase, currentFragment: Fragment?) {
        val profile = cc.getProfile(accountKey)
        if (!Profile.hasKnowledgeBaseFlag(profile))
            return

        // With the knowledge base already on top, navigation happens inside that instance rather
        // than opening a second one.
        if (currentFragment is KnowledgeBaseFragment) {
            // обработка действий, если открыт фрагмент базы знаний
            when (action) {
                is StartAction.User.KnowledgeBase.Article -> {
                    currentFragment.openArticle(action.id, action.queries)
                }
                is StartAction.User.KnowledgeBase.Root -> {
                    currentFragment.openRoot(action.queries)
                }
                is StartAction.User.KnowledgeBase.Structure -> {
                    currentFragment.openStructure()
                }
                is StartAction.User.KnowledgeBase.Topic -> {
                    currentFragment.openTopic(action.id, action.queries)
                }
                is StartAction.User.KnowledgeBase.Unsorted -> {
                    currentFragment.openUnsortedTab(action.queries)
                }
            }

        } else {
            // обработка действий, когда фрагмент базы знаний не является текущим
            val newKbFragment: KnowledgeBaseFragment = when (action) {
                is StartAction.User.KnowledgeBase.Article -> {
                    KnowledgeBaseFragment.newInstanceForArticle(accountKey, action.id, action.queries)
                }
                is StartAction.User.KnowledgeBase.Root -> {
                    KnowledgeBaseFragment.newInstance(accountKey, action.queries)
                }
                is StartAction.User.KnowledgeBase.Structure -> {
                    KnowledgeBaseFragment.newInstanceForStructure(accountKey)
                }
                is StartAction.User.KnowledgeBase.Topic -> {
                    KnowledgeBaseFragment.newInstanceForTopic(accountKey, action.id, action.queries)
                }
                is StartAction.User.KnowledgeBase.Unsorted -> {
                    // Unlike the in-place branch, a new Unsorted instance receives no queries, and
                    // neither does a new Structure instance.
                    KnowledgeBaseFragment.newInstanceForUnsorted(accountKey)
                }
            }

            FragmentUtils.openFragment(
                    newKbFragment,
                    FragmentUtils.specifyContainerViewId(),
                    fragmentManager,
                    R.anim.fade_in,
                    R.anim.fade_out
            )
        }
    }

    private fun openListSearchFragment(action: StartAction.User.OpenPrivateListByLink) {
        // The list opens only if the project is in the cache. Otherwise the action is logged and
        // dropped with no feedback to the user.
        val project = cc.getProject(action.listId, true)
        if (project != null) {
            _L.d(TAG, "openListSearchFragment project found in cache, opening tasks fragment")
            openSearchTasksFragment(action.listId)
        } else {
            _L.d(TAG, "openListSearchFragment project not found in cache")
        }
    }

    private fun openSearchTasksFragment(projectId: Int) {
        val animIn: Int
        val animOut: Int
        // Phones slide in from the right and tablets fade. The same isTablet check also makes the
        // boolean passed to the new fragment true only on phones.
        if (!ResourceUtils.isTablet()) {
            animIn = R.animator.nd_slide_in_from_right
            animOut = R.animator.nd_slide_back_out_right
        } else {
            animIn = R.animator.nd_fade_in
            animOut = R.animator.nd_fade_out
        }
        FragmentUtils.openFragment(
                SearchResultFragmentNd.newInstance(accountKey, projectId, !ResourceUtils.isTablet()),
                FragmentUtils.specifyContainerViewId(),
                fragmentManager,
                animIn,
                animOut)
    }

    private fun openQrFragment() {
        // Opened without custom animations. The boolean argument is true on phones and false on
        // tablets.
        FragmentUtils.openFragment(
                QrCodeFragment.newInstance(accountKey, !ResourceUtils.isTablet()),
                FragmentUtils.specifyContainerViewId(),
                fragmentManager)
    }

    private fun openInfoDialog(action: StartAction.User.OpenInfoDialog) {
        // Nothing is shown without a description. The title only selects the dialog kind: with
        // one, a fragment-managed info dialog with an OK button; without one, a simple alert bound
        // to the activity.
        action.descriptionTextLp ?: return

        if (action.titleTextLp != null)
            DialogUtils.showInfoDialog(
                    fragmentManager,
                    action.titleTextLp,
                    action.descriptionTextLp,
                    R.string.ok)
        else
            DialogUtils.showSimpleAlertDialog(activity, action.descriptionTextLp)
    }

    private fun openAnnouncementsFragment(currentFragment: Fragment?) {
        // Only the top of the back stack is checked, so an announcements instance deeper in the
        // stack does not stop a new one from opening.
        if (currentFragment is AnnouncementsFragment) {//already opened, no need to create extra fragment instance
            return
        }
        FragmentUtils.openFragment(
                AnnouncementsFragment.newInstance(accountKey, true),
                FragmentUtils.specifyContainerViewId(),
                fragmentManager
        )
    }

    private fun openCreateFormFragment(formId:Int) {
        FragmentUtils.openCreateFormFragment(
                accountKey,
                formId,
                fragmentManager,
                cc,
                formDataCalculatorFactory,
                activity
        )
    }

    private fun openTaskFragment(taskId: Long, noteId: Long?, currentFragment: Fragment?) {
        // When the same task is already on top it is not reopened. A note id scrolls to that
        // comment, and a null note id leaves the screen as it is. Any other top fragment, or a
        // different task id, opens a new TaskFragmentNd with the note id as given, possibly null.
        if (currentFragment is TaskFragmentNd && (currentFragment).taskId == taskId) {
            if (noteId != null) {
                (currentFragment).scrollToInitialComment(noteId, true)
            }
        } else {
            FragmentUtils.openFragment(
                    TaskFragmentNd.newInstance(accountKey, taskId, noteId),
                    FragmentUtils.specifyContainerViewId(),
                    fragmentManager)
        }
    }

    private fun openServiceDesk() {
        // The account, cache and broadcaster references are passed through unchanged. The launch
        // itself happens in ServiceDeskUtils.
        ServiceDeskUtils.launchServiceDesk(activity, accountKey, ac, cc, broadcaster)
    }
}

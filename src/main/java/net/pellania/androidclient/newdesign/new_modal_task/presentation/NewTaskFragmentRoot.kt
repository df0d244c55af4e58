/*
 * Hosts the new-task screen as a child fragment and routes back presses to whichever child is on
 * top. The companion overloads all funnel into createFragment, which stores the account key and
 * writes every option into the arguments bundle. onViewCreated later passes that same bundle to
 * NewTaskFragmentNd.newInstance, so the keys written there are what the child receives.
 * onBackPressed returns true when this fragment or a child consumed the press and false to let the
 * caller handle it.
 */
package net.pellania.androidclient.newdesign.new_modal_task.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.common.core.account.AccountKey

class NewTaskFragmentRoot : BaseFragmentNd() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_task_root, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the first creation adds the child; after recreation the child FragmentManager
        // restores its own fragments, so adding again here would put a second NewTaskFragmentNd in
        // the container.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.new_task_fragment_container, NewTaskFragmentNd.newInstance(requireArguments()))
                .commit()
        }
    }

    override fun onBackPressed(): Boolean {
        // With exactly one child fragment, the decision is left entirely to that child, including
        // whether the press is consumed; every child is cast to BaseFragmentNd.
        return if (childFragmentManager.fragments.size == 1) {
            (childFragmentManager.fragments[0] as BaseFragmentNd).onBackPressed()
        } else {
            val backStackCount = childFragmentManager.backStackEntryCount

            if (backStackCount > 0) {
                // The name of the newest back stack entry is used as a fragment tag, so this path
                // works only when entries are added with a name equal to the fragment's tag.
                val tag = childFragmentManager.getBackStackEntryAt(backStackCount - 1).name
                // No fragment under that tag means nothing here can handle the press, so false
                // lets the caller deal with it.
                val fragment = childFragmentManager.findFragmentByTag(tag) ?: return false
                if ((fragment as BaseFragmentNd).onBackPressed()) {
                    return true //it already handled OnBackPressed()
                }

                // default behavior for this fragment
                childFragmentManager.popBackStack()
                // The top child declined the press, so its transaction is popped and the press
                // counts as handled.
                true
            } else {
                // Reached with zero children or several children and an empty back stack; the
                // press is left to the caller.
                false
            }
        }
    }

    override fun onImeInsetsChanged(height: Int, imeIsVisible: Boolean) {
        //root fragment does not need to handle this
    }

    companion object {

        /**
         * Creates new instance for new task that is not a sub task for any other task.
         *
         * @return Instance of the [NewTaskFragmentRoot].
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, isBlog: Boolean = false): NewTaskFragmentRoot {
            // Every option other than the blog flag is written as 0 or null.
            return createFragment(
                accountKey = accountKey,
                parentTaskId = 0,
                initialProjectId = 0,
                isBlog = isBlog,
                initialAssigneeId = 0,
                recurringTaskData = null,
                dueDateTimestamp = 0
            )
        }

        /**
         * Creates new instance for new task that is forwarded message from other task.
         *
         * @return Instance of the [NewTaskFragmentRoot].
         */
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            parentTaskId: Long = 0,
            forwardInfo: ForwardInfo? = null
        ): NewTaskFragmentRoot {
            // The only overload that passes a ForwardInfo; a null forwardInfo leaves the bundle
            // without forwarding data.
            return createFragment(
                accountKey = accountKey,
                parentTaskId = parentTaskId,
                initialProjectId = 0,
                isBlog = false,
                forwardInfo = forwardInfo,
                initialAssigneeId = 0,
                recurringTaskData = null,
                dueDateTimestamp = 0
            )
        }

        /**
         * Creates new instance for new task that is a sub task for the specified task.
         *
         * @param parentTaskId Parent task ID.
         * @return Instance of the [NewTaskFragmentRoot].
         */
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            parentTaskId: Long = 0,
            initialProjectId: Int = 0,
            initialAssigneeId: Int = 0
        ): NewTaskFragmentRoot {
            return createFragment(
                accountKey = accountKey,
                parentTaskId = parentTaskId,
                initialProjectId = initialProjectId,
                isBlog = false,
                initialAssigneeId = initialAssigneeId,
                recurringTaskData = null,
                dueDateTimestamp = 0
            )
        }

        /**
         * Creates new instance for new task with specified due date
         *
         * @param dueDateTimestamp deadline timestamp
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, dueDateTimestamp: Long): NewTaskFragmentRoot {
            return createFragment(
                accountKey = accountKey,
                parentTaskId = 0,
                initialProjectId = 0,
                isBlog = false,
                initialAssigneeId = 0,
                recurringTaskData = null,
                dueDateTimestamp = dueDateTimestamp
            )
        }

        /**
         * Builds a screen for a recurring task; without an explicit argument it uses a freshly
         * constructed RecurringTaskData.
         */
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            recurringTaskData: RecurringTaskData = RecurringTaskData()
        ): NewTaskFragmentRoot {
            return createFragment(
                accountKey = accountKey,
                parentTaskId = 0,
                initialProjectId = 0,
                isBlog = false,
                initialAssigneeId = 0,
                recurringTaskData = recurringTaskData,
                dueDateTimestamp = 0
            )
        }

        /**
         * Single place that fills the arguments, so every key is written on every path, even when
         * the value is 0, false or null.
         */
        private fun createFragment(
            accountKey: AccountKey,
            parentTaskId: Long = 0,
            initialProjectId: Int = 0,
            isBlog: Boolean = false,
            forwardInfo: ForwardInfo? = null,
            initialAssigneeId: Int = 0,
            recurringTaskData: RecurringTaskData? = null,
            dueDateTimestamp: Long = 0,
        ): NewTaskFragmentRoot {
            return NewTaskFragmentRoot().apply {
                this.accountKey = accountKey
                requireArguments().putLong("KEY_PARENT_TASK_ID", parentTaskId)
                requireArguments().putBoolean("KEY_IS_BLOG", isBlog)
                requireArguments().putInt("KEY_PROJECT_ID", initialProjectId)
                requireArguments().putInt("KEY_INITIAL_ASSIGNEE_ID", initialAssigneeId)
                // A null recurringTaskData is stored as a null entry under this key rather than
                // leaving the key out.
                requireArguments().putSerializable("KEY_RECURRING_TASK", recurringTaskData)
                requireArguments().putLong("KEY_DUE_DATE", dueDateTimestamp)
                // Skipped when forwardInfo is null; otherwise ForwardInfo writes its own entries
                // into the same bundle.
                forwardInfo?.saveToBundle(arguments)
            }
        }
    }
}

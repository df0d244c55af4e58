/*
 * Shows one account's recurring tasks and acts as the view for a RecurringTaskListPresenter. Every
 * user action is forwarded to the presenter: item taps and switches, a left swipe,
 * pull-to-refresh, the empty-list button and the plus button. The presenter then drives the screen
 * back through the view callbacks, which fill the list, toggle the empty view and the refresh
 * state, and open dialogs or task screens. The fragment gets the presenter in onCreate, builds the
 * views in onCreateView, and only then registers itself with the presenter in onViewCreated.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.databinding.FragmentRecurringTaskListBinding
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class RecurringTaskListFragment : BaseFragmentNd(),
    RecurringTaskListView {

    private lateinit var binding: FragmentRecurringTaskListBinding
    private lateinit var adapter: RecurringTaskListAdapter
    private lateinit var presenter: RecurringTaskListPresenter

    private var toolbarDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter comes from a ViewModelProvider scoped to this fragment, so the same
        // instance is returned while the fragment's ViewModelStore is kept. Its factory needs
        // accountKey, so accountKey must already be set, as newInstance does.
        presenter = ViewModelProvider(this, RecurringTaskListPresenterFactory(
            accountKey,
            appComponent().cm(),
            appComponent().broadcaster()
        )).get(RecurringTaskListPresenter::class.java)
        // An inbound fragment hides its own toolbar (see initSimpleToolbar). In that case the
        // new-task action comes from SingleButtonToolbar's buttonObservable instead of the plus
        // button.
        if (FragmentUtils.isInbound(this)) {
            toolbarDisposable = ViewModelProvider(this).get(SingleButtonToolbar::class.java).buttonObservable.subscribe { presenter.onNewRecurringTaskClicked() }
        }
    }

    override fun onDestroy() {
        // toolbarDisposable stays null unless the fragment is inbound, so the safe call skips
        // disposal in that case.
        toolbarDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRecurringTaskListBinding.inflate(inflater, container, false)
        initSimpleToolbar(binding.root)
        binding.recurringTaskListRv.layoutManager = LinearLayoutManager(activity)
        // The first lambda handles a row tap and the second handles the row's switch. Both pass
        // only the entry's id to the presenter.
        adapter = RecurringTaskListAdapter(
            { presenter.onItemTouched(it.id) }
        ) { presenter.onItemSwitched(it.id) }
        binding.recurringTaskListRv.adapter = adapter
        // Swipe handling is attached after the adapter is set, and it reports adapter positions
        // rather than ids.
        addHorizontalSwipe(binding.recurringTaskListRv)
        binding.recurringTaskListRefresh.setOnRefreshListener { _ -> presenter.refresh() }
        binding.emptyListView.fill(
            ResourceUtils.getStringArray(R.array.nd_tasklist_by_recurring_tasks_empty_texts)
        ) { presenter.onNewRecurringTaskClicked() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This call comes last because presenter callbacks such as setRecurringTasks and
        // startRefreshing use binding and adapter, which onCreateView has only just assigned.
        presenter.onViewReady(this)
    }

    override fun setRecurringTasks(entries: List<RecurringTaskEntry>) {
        adapter.submitList(entries)
    }

    override fun setEmptyListVisibility(isVisible: Boolean) {
        binding.emptyListView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun openNewRecurringTaskFragment() {
        FragmentUtils.openNewTaskFragment(accountKey, FragmentUtils.getCurrentFragmentManager(this), RecurringTaskData())
    }

    override fun openRecurringTaskFragment(
        id: Long,
        rule: Rule,
        name: String,
        taskParams: CreateTaskParams?,
        state: Int,
        dueDate: Int?
    ) {
        // A null dueDate is stored as 0 in the RecurringTaskData passed to NewTaskFragmentRoot.
        FragmentUtils.openFragment(NewTaskFragmentRoot.newInstance(accountKey, RecurringTaskData(id, rule, name, taskParams, state, dueDate ?: 0)), FragmentUtils.getCurrentFragmentManager(this), R.anim.fade_in, R.anim.fade_out)
    }

    override fun showDeleteDialog(id: Long) {
        // The confirm button passes the real id to onDeleteConfirmed. Both the cancel button and
        // dismissing the dialog pass 0 instead, and then close the dialog.
        DialogUtils.showYesNoDialog(context, net.pellania.resources.R.string.nd_delete_dialog_title, net.pellania.resources.R.string.nd_delete_recurring_task_dialog_message, net.pellania.resources.R.string.delete, net.pellania.resources.R.string.cancel, { d, w -> presenter.onDeleteConfirmed(id) }, { d, w -> presenter.onDeleteConfirmed(0); d.dismiss()}, {d -> presenter.onDeleteConfirmed(0); d.cancel() })
    }

    override fun startRefreshing() {
        // The blocking view appears at once. The spinner flag is posted so that it is set on the
        // next message loop pass, after the view has been laid out.
        binding.blockingView.visibility = View.VISIBLE
        binding.recurringTaskListRefresh.post {
            if (binding.recurringTaskListRefresh != null) {
                binding.recurringTaskListRefresh.isRefreshing = true
            }
        }
    }

    override fun stopRefreshing() {
        binding.blockingView.visibility = View.GONE
        binding.recurringTaskListRefresh.post { binding.recurringTaskListRefresh.isRefreshing = false }
    }

    private fun initSimpleToolbar(rootView: View): SimpleToolbar {
        return SimpleToolbar.createToolbar(rootView, net.pellania.androidclient.R.id.recurringTaskListToolbar)
            .setVisible(!FragmentUtils.isInbound(this))
            .setBackVisibility(true)
            .setBackClickListener { activity?.onBackPressed() }
            .setPlusButtonVisible(true)
            .setPlusOnClickListener { presenter.onNewRecurringTaskClicked() }
            .setMoreVisible(false)
            .setSearchIvVisible(false)
            .setTitleText(ResourceUtils.string(R.string.recurring))
    }

    private fun addHorizontalSwipe(recyclerView: RecyclerView) {
        // Only left swipes are handled, and the { true } supplier means every row can be swiped.
        // The row is painted red with a white delete label and icon. The swiped position goes to
        // the presenter, which decides what follows.
        val swipeHandler = HorizontalSwipeCallback.Builder()
            .addSwipePaintingSupplyForSwipe(
                ItemTouchHelper.LEFT,
                { true },
                { adapterPosition: Int -> presenter.onItemSwiped(adapterPosition) },
                ResourceUtilsNd.getColor(R.color.project_red, recyclerView.context),
                ResourceUtils.string(R.string.delete),
                ResourceUtilsNd.getColor(R.color.white, recyclerView.context),
                R.drawable.ic_delete_white
            )
                .build()
        ItemTouchHelper(swipeHandler).attachToRecyclerView(recyclerView)
    }

    companion object {
        @JvmStatic
        fun newInstance(accountKey: AccountKey): RecurringTaskListFragment {
            val fragment = RecurringTaskListFragment()
            // accountKey is assigned before the fragment is attached, so onCreate and the
            // navigation methods can read it.
            fragment.accountKey = accountKey
            return fragment
        }

        @JvmStatic
        fun newInboundInstance(accountKey: AccountKey): RecurringTaskListFragment {
            // Marking the fragment inbound is what hides its own toolbar and makes onCreate
            // subscribe to SingleButtonToolbar.
            return newInstance(accountKey).also { FragmentUtils.makeInbound(it) }
        }
    }
}

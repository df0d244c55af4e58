/*
 * Shows the account's sessions in a list with pull-to-refresh and swipe-to-terminate, acting as a
 * SessionsView that a SessionsMediator drives. The mediator is shared with sibling fragments under
 * the same parent. This fragment registers with it once its view exists and unregisters when the
 * view is torn down. While registered, the mediator pushes loading state and session lists back
 * through showLoading and showSessions. A left swipe on any row except the first asks the mediator
 * to log that session out.
 */
package net.pellania.androidclient.newdesign.sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.common.DiffResultWithNewItems
import net.pellania.androidclient.databinding.FragmentSessionsActiveBinding
import net.pellania.androidclient.databinding.ItemSessionsActiveBinding
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer
import net.pellania.common.Predicate
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class ActiveSessionsFragment : BaseFragmentNd(), SessionsView {

    companion object {
        @JvmStatic
        fun newInstance(key: AccountKey): ActiveSessionsFragment {
            val result = ActiveSessionsFragment()
            result.setAccountKey(key)
            return result
        }
    }

    // The mediator is shared with the parent fragment
    private val mediator: SessionsMediator by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private val adapter = SessionAdapter()
    private lateinit var binding: FragmentSessionsActiveBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration waits until the view exists because the SessionsView callbacks all touch
        // binding, which is only assigned in onCreateView.
        mediator.onViewReady(this)
    }

    override fun onDestroyView() {
        // Called before super so the mediator is told the view is going while the binding is still
        // valid.
        mediator.onViewCleared(this)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSessionsActiveBinding.inflate(inflater, container, false)

        binding.sessionsActiveList.layoutManager = LinearLayoutManager(requireContext())
        binding.sessionsActiveList.adapter = adapter

        binding.refreshLayout.setOnRefreshListener { _ ->
            mediator.updateSessionsData()
        }

        addHorizontalSwipe(binding.sessionsActiveList)

        return binding.root
    }

    override fun showLoading(isLoading: Boolean) {
        // The change is posted to the refresh layout's queue instead of being applied at once, so
        // it runs on that view's thread after any pending work.
        binding.refreshLayout.post { binding.refreshLayout.isRefreshing = isLoading }
    }

    override fun showSessions(sessions: List<SessionEntry>) {
        // Identity and content use the same equality check, so an entry whose data changed is
        // reported as a removal plus an insertion rather than an in-place change. The diff is
        // computed on the calling thread and handed to setItems together with the new list.
        adapter.setItems(DiffResultWithNewItems(DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = adapter.items.size
            override fun getNewListSize() = sessions.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    adapter.items[oldItemPosition] == sessions[newItemPosition]

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    adapter.items[oldItemPosition] == sessions[newItemPosition]
        }), sessions))
    }

    override fun updateSessionsPositions(position: Int) {
        // Rebinds only the row at position, redrawing it without changing the list.
        adapter.notifyItemChanged(position)
    }

    private fun addHorizontalSwipe(recyclerView: RecyclerView) {
        // The left swipe is enabled only for rows whose view type is SWIPABLE. The row is painted
        // with a red background, the terminate label and a white logout icon, and the swiped item
        // is passed on to the mediator's logoutFromSession.
        ItemTouchHelper(HorizontalSwipeCallback.Builder()
                            .addSwipePaintingSupplyForSwipe(ItemTouchHelper.LEFT,
                                                            Predicate { it.itemViewType == SessionAdapter.SWIPABLE },
                                                            Consumer { mediator.logoutFromSession(it) },
                                                            ResourceUtilsNd.getColor(R.color.project_red, requireContext()),
                                                            ResourceUtils.string(R.string.terminate),
                                                            ResourceUtilsNd.getColor(R.color.white, requireContext()),
                                                            R.drawable.ic_logout_white)
                            .build()
        ).attachToRecyclerView(recyclerView)
    }

    /**
     * Always reports the Sessions state, whatever the list holds.
     */
    override val state: SessionsView.State get() {
        return SessionsView.State.Sessions
    }

    private class SessionAdapter : AdapterBaseNd<SessionEntry>() {

        companion object {
            const val NON_SWIPABLE = 0
            const val SWIPABLE = 1
        }

        /**
         * viewType is ignored here, so both types share one item layout and differ only in whether
         * they can be swiped.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SessionEntry> {
            val binding = ItemSessionsActiveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SessionViewHolder(binding)
        }

        override fun getItemViewType(position: Int): Int {
            // For a list of three entries the types are 0, 1, 1, so only the top row is excluded
            // from swipe-to-terminate.
            return if (position == 0) NON_SWIPABLE else SWIPABLE
        }
    }

    private class SessionViewHolder(private val binding: ItemSessionsActiveBinding) : BaseViewHolder<SessionEntry>(binding.root) {

        override fun bind(entry: SessionEntry) {
            super.bind(entry)

            with(binding) {
                title.text = entry.displayedName
                // The checks run in order: isCurrent wins over isOnline. Only when both are false
                // does the row show the last-active date formatted from lastAction.
                status.text =
                        if (entry.isCurrent) {
                            ResourceUtils.string(R.string.online_current)
                        } else if (entry.isOnline) {
                            ResourceUtils.string(R.string.online)
                        } else {
                            ResourceUtils.string(R.string.last_active_date, TimeHelper.getSessionsDateText(entry.lastAction))
                        }
                // The primary colour is used whenever either flag is set, so current and online
                // rows share a colour and all others use text_h0.
                status.setTextColor(ResourceUtilsNd.getColor(if (entry.isOnline || entry.isCurrent) R.color.primary else R.color.text_h0, itemView.context))
            }
        }
    }
}

package net.pellania.androidclient.newdesign.sessions

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.common.DiffResultWithNewItems
import net.pellania.androidclient.databinding.FragmentSessionsNotificationsBinding
import net.pellania.androidclient.databinding.ItemSessionsNotificationsBinding
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.service.SessionNotification
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.common.core.account.AccountKey

class NotificationFragment : BaseFragmentNd(), SessionsView {
    private lateinit var binding: FragmentSessionsNotificationsBinding
    private val adapter = NotificationAdapter()
    /**
     * The mediator is scoped to the parent fragment, so sibling session tabs share one instance
     * and its state outlives this view.
     */
    private val presenter by viewModels<SessionsMediator>(ownerProducer = { requireParentFragment() })

    override val state: SessionsView.State get() = SessionsView.State.Notification

    override fun showNotifications(notifications: List<SessionNotification>) {
        // The empty view is toggled before the diff so it reflects the new list even when the
        // adapter contents do not change.
        binding.emptyListView.isVisible = notifications.isEmpty()

        adapter.setItems(DiffResultWithNewItems(
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = adapter.items.size
                    override fun getNewListSize() = notifications.size
                    // Items are compared by equality for both identity and contents, so any
                    // changed field is treated as a removal plus an insertion rather than an
                    // in-place update.
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                            adapter.items[oldItemPosition] == notifications[newItemPosition]

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                            adapter.items[oldItemPosition] == notifications[newItemPosition]
                }),
                notifications
        ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewReady(this)
    }

    /**
     * The view is detached from the presenter before the binding goes away, so no update reaches a
     * destroyed view.
     */
    override fun onDestroyView() {
        presenter.onViewCleared(this)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSessionsNotificationsBinding.inflate(inflater, container ,false)
        binding.notifications.layoutManager = LinearLayoutManager(requireContext())
        binding.notifications.adapter = adapter
        return binding.root
    }

    private class NotificationViewHolder(
            private val binding: ItemSessionsNotificationsBinding
    ) : BaseViewHolder<SessionNotification>(binding.root) {
        override fun bind(entry: SessionNotification) {
            super.bind(entry)
            binding.notification.text = entry.text
            // Keeping the current typeface and changing only the style preserves the font family
            // from the layout; unread entries are bold.
            binding.notification.setTypeface(
                    binding.notification.typeface,
                    if (!entry.isRead) Typeface.BOLD else Typeface.NORMAL
            )
        }
    }

    private class NotificationAdapter : AdapterBaseNd<SessionNotification>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SessionNotification> {
            val binding = ItemSessionsNotificationsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return NotificationViewHolder(binding)
        }
    }

    companion object {
        private const val TAG = "NotificationFragment"

        @JvmStatic
        fun newInstance(accountKey: AccountKey) = NotificationFragment().apply {
            setAccountKey(accountKey)
        }
    }
}

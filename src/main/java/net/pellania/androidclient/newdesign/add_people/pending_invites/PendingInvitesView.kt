/*
 * Shows the pending invites in a RecyclerView and passes user actions to the presenter. A left
 * swipe on a row calls the presenter's cancel handler for that row's person, while the other row
 * actions go through the view holder, which also gets the presenter. The presenter drives what is
 * shown: it toggles between the progress bar and the list and hands over new lists, and the whole
 * section is hidden whenever the list is empty.
 */
package net.pellania.androidclient.newdesign.add_people.pending_invites

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R
import net.pellania.common.Consumer
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.entries.PendingInviteEntry
import net.pellania.androidclient.newdesign.add_people.base.view_holders.PendingInviteViewHolder
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback
import net.pellania.androidclient.utils.ResourceUtils

class PendingInvitesView constructor(
    private val mPresenter : AddPeopleContract.PendingInvitesPresenter,
    private val mMainLayout : View,
    private val mLoadingPb: ProgressBar,
    private val mPendingInvitesRv: RecyclerView
) : AddPeopleContract.PendingInvitesView {

    private val mPendingInvitesAdapter = PendingInvitesAdapter()

    init {
        mPendingInvitesRv.layoutManager = LinearLayoutManager(mPendingInvitesRv.context)
        mPendingInvitesRv.adapter = mPendingInvitesAdapter
        // Hidden until a non-empty list arrives through showPendingInvites.
        mMainLayout.visibility = View.GONE

        ItemTouchHelper (
            HorizontalSwipeCallback.Builder()
                    .addSwipePaintingSupplyForSwipe(
                        ItemTouchHelper.LEFT,
                        Consumer {
                            // The integer from the swipe callback is used as an index into the
                            // adapter's current items to find the person whose invite is revoked.
                            mPresenter.onCancelInviteClicked(mPendingInvitesAdapter.items[it].personId)
                        },
                        ResourceUtils.getColor(R.color.project_red),
                        ResourceUtils.string(R.string.revoke),
                        ResourceUtils.getColor(R.color.white)
                    )
                    .build()
        ).attachToRecyclerView(mPendingInvitesRv)
    }

    override fun showPendingInvites(entriesList: List<PendingInviteEntry>) {
        mPendingInvitesAdapter.showPendingInvites(entriesList)
    }

    override fun showPendingInvitesLoading() {
        mLoadingPb.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the list's space in the layout while loading.
        mPendingInvitesRv.visibility = View.INVISIBLE
    }

    override fun hidePendingInvitesLoading() {
        mLoadingPb.visibility = View.GONE
        mPendingInvitesRv.visibility = View.VISIBLE
    }

    /**
     * Inner class so it can reach mPresenter and mMainLayout.
     */
    inner class PendingInvitesAdapter : AdapterBaseNd<PendingInviteEntry> () {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        )  : BaseViewHolder<PendingInviteEntry> {
            return PendingInviteViewHolder(parent, mPresenter)
        }

        fun showPendingInvites(entriesList: List<PendingInviteEntry>) {
            items = entriesList
            // Rebinds every row, because no per-item changes are computed.
            notifyDataSetChanged()
            // An empty list hides the whole section, not only the RecyclerView.
            mMainLayout.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        }

    }

}

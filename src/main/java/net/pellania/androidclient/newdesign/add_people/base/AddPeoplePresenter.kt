/*
 * Runs the add-people screen by passing every user action to a child AddPartnersPresenter, which
 * is built on the first onViewReady from the attached view cast to AddPartnersView. A receiver is
 * registered with the Broadcaster in init and removed in onDestroy, so it lives as long as the
 * presenter rather than the view. Back-stack broadcasts re-run onViewReady when the fragment is on
 * top. Link obtained or disabled broadcasts refresh the child's state. Closing the disable-link
 * dialog either confirms clearing or refreshes without loading.
 */
package net.pellania.androidclient.newdesign.add_people.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract.AddPartnersView
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract.MainPresenter
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract.MainView
import net.pellania.androidclient.newdesign.add_people.base.repository.AddPeopleRepository
import net.pellania.androidclient.newdesign.add_people.partners.AddPartnersPresenter
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey

class AddPeoplePresenter(
    private val accountKey: AccountKey,
    private val mOrgId: Int,
    private val mConnectionManager: ConnectionManager,
    private val mAddPeopleRepository: AddPeopleRepository,
    private val broadcaster: Broadcaster
) : PresenterBase<MainView>(), MainPresenter {

    /**
     * Assigned in init, so it is always set before onDestroy unregisters it.
     */
    private lateinit var mBroadcastReceiver: BroadcastReceiver
    /**
     * Null until the first onViewReady, so action calls made before then are silently dropped by
     * the safe calls below.
     */
    private var mAddPartnersPresenter: AddPeopleContract.AddPartnersPresenter? = null

    init {
        val actions = IntentFilter().apply {
            addAction("SBT_BACK_STACK_CHANGED")
            addAction("INVITATION_LINK_OBTAINED")
            addAction("INVITATION_LINK_DISABLED")
            addAction("INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED")
        }
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                onIntentReceive(intent)
            }
        }
        broadcaster.registerReceiver(mBroadcastReceiver, actions)
    }

    override fun onViewReady(view: MainView) {
        super.onViewReady(view)
        // On later attaches the child is kept and only rebound to the new view, so its state
        // survives view recreation.
        if (mAddPartnersPresenter != null) {
            mAddPartnersPresenter?.onRestore(mView as AddPartnersView)
            return
        }
        // The MainView must also implement AddPartnersView, or this cast throws
        // ClassCastException.
        mAddPartnersPresenter = AddPartnersPresenter(
            mView as AddPartnersView,
            mAddPeopleRepository,
            accountKey,
            mOrgId,
            mConnectionManager
        )
        mAddPartnersPresenter?.onStateChanged()
    }

    override fun onViewCleared() {
        super.onViewCleared()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init; without it the receiver would stay registered after
        // the presenter is gone.
        broadcaster.unregisterReceiver(mBroadcastReceiver)
    }

    override fun onClearLinkClicked() {
        mAddPartnersPresenter?.onClearLinkClicked()
    }

    override fun onClearLinkConfirmed() {
        mAddPartnersPresenter?.onClearLinkConfirmed()
    }

    override fun onCreateLinkClicked() {
        mAddPartnersPresenter?.onCreateLinkClicked()
    }

    override fun onShareLinkClicked() {
        mAddPartnersPresenter?.onShareLinkClicked()
    }

    override fun onRestore(view: AddPartnersView) {
        mAddPartnersPresenter?.onRestore(view)
    }

    override fun onAddPartnerClicked() {
        mAddPartnersPresenter?.onAddPartnerClicked()
    }

    override fun onStateChanged(loadingRequired: Boolean) {
        mAddPartnersPresenter?.onStateChanged(loadingRequired)
    }

    private fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "SBT_BACK_STACK_CHANGED" -> {
                // Refresh once the fragment is back on top of the back stack
                if (FragmentUtils.isAtTopOfBackStack((mView as BaseFragmentNd)))
                {
                    // Because the child already exists here, this rebinds it through onRestore
                    // instead of creating a new one.
                    onViewReady(mView!!)
                }
            }

            "INVITATION_LINK_OBTAINED" -> {
                mAddPartnersPresenter?.onStateChanged()
            }

            "INVITATION_LINK_DISABLED" -> {
                mAddPartnersPresenter?.onStateChanged()
            }

            "INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED" -> {
                // The boolean extra tells whether the user confirmed; true clears the link, false
                // refreshes state with loading turned off.
                if (Broadcaster.getBooleanArg(intent)) {
                    onClearLinkConfirmed()
                } else {
                    onStateChanged(false)
                }
            }
        }
    }
}

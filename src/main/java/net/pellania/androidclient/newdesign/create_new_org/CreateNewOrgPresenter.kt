/*
 * Keeps the organization name being typed and derives from it how the Next button looks and
 * whether continuing is allowed. Through its receiver base it also listens for the
 * business-partner flow completion broadcast and closes the screen when it arrives.
 */
package net.pellania.androidclient.newdesign.create_new_org

import android.content.Intent

import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.common.core.account.AccountKey

class CreateNewOrgPresenter(accountKey: AccountKey, broadcaster: Broadcaster) : PresenterWithReceiver<View>(accountKey, broadcaster), Presenter {
    private var currentOrgName = ""

    override fun onOrgNameChanged(name: String) {
        currentOrgName = name
        configureView()
    }

    override fun onContinueTriggered() {
        // Only an empty string is rejected, so a name made of spaces passes.
        if (currentOrgName.length > 0)
            mView?.openAddPartnersFragment(currentOrgName)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        configureView()
    }

    private fun configureView() {
        mView?.configure(if (currentOrgName.length > 0) State.CAN_CONTINUE else State.CANNOT_CONTINUE)
    }

    override fun onIntentReceive(intent: Intent) {
        if (intent.action == "SBT_BUSINESS_PARTNER_FLOW_COMPLETE") {
            // The broadcast can arrive while no view is attached. In that case it is logged and
            // dropped.
            if (mView == null) {
                _L.W(TAG, "OnIntentReceive", "View is null.")
                return
            }
            mView!!.close()
        }
    }
    /**
     * These actions decide which broadcasts reach onIntentReceive.
     */
    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("SBT_BUSINESS_PARTNER_FLOW_COMPLETE")
    }

    companion object {
        private const val TAG = "CreateNewOrgPresenter"
    }

}

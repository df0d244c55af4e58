/*
 * Login-flow page that lists organizations in a vertical RecyclerView and lets the user go back.
 * onCreateView builds the view and creates the adapter with a Glide image provider, which is keyed
 * by a fixed AccountKey and uses the app cookie store. The presenter later pushes the list through
 * showOrganizationList, which replaces the adapter's items and redraws every row. Each row's view
 * holder gets the page presenter, cast to the choose-organization presenter, so row actions go
 * straight to it.
 */
package net.pellania.androidclient.loginflow.ui.pages.choose_org

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.VhOrganizationBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment
import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationEntry
import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationViewHolder
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.common.core.account.AccountKey

@LogScreenViewParam(screenView = "Login - Choose the organization")
class ChooseOrg : LoginFlowFragment<ChooseOrgLfContract.Presenter>(), LoginFlowPageContract.View, ChooseOrgLfContract.View {

    /**
     * Assigned only in onCreateView, so calling showOrganizationList before then throws because
     * the lateinit property is still uninitialized.
     */
    private lateinit var mAdapter      : ChooseOrgAdapter
    private var mRecyclerView : RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_lf_page_choose_org, container, false)

        mAdapter = ChooseOrgAdapter(ImageProvider.GlideImageProvider(AccountKey(0, ""), appComponent().cookieStore()))


        mRecyclerView = view.findViewById(R.id.lf_co_orgs_rv)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mAdapter

        // The back control defers to the activity's back handling and does nothing while the
        // fragment has no activity.
        view.findViewById<View>(R.id.al_back).setOnClickListener { activity?.onBackPressed() }

        return view
    }

    override fun getPageType() = LoginFlowNavigationContract.Page.ChooseOrg

    override fun showOrganizationList(orgList: List<OrganizationEntry>) {
        mAdapter.setItems(orgList)
        // Redraws all rows without item animations, since no per-item change is reported.
        mAdapter.notifyDataSetChanged()
    }


    private inner class ChooseOrgAdapter(imageProvider: ImageProvider): AdapterBaseNd<OrganizationEntry>() {

        private val mImageProvider = imageProvider

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrganizationViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = VhOrganizationBinding.inflate(inflater, parent, false)
            // The inner class reaches the fragment's mPresenter. The cast holds when it is a
            // ChooseOrgLfContract.Presenter, which extends ChooseOrgContract.Presenter.
            val presenter = mPresenter as ChooseOrgContract.Presenter
            return OrganizationViewHolder(binding, mImageProvider, presenter)
        }
    }
}

/*
 * Shows the account's business-partner organizations in a list that always ends with a "create new
 * organization" button, and navigates to the add-partners screen for a chosen organization or to
 * the new-organization screen. The view binding is inflated in onCreateView, and the presenter is
 * fetched in onViewCreated. onViewCreated wires the adapter and toolbar before it calls
 * onViewReady, which calls back into showOrganizationList. Taps from the rows go to the presenter,
 * which calls back into openAddPartnersView or openNewOrgView.
 */
package net.pellania.androidclient.newdesign.add_partners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.databinding.CreateNewOrgVhBinding
import net.pellania.androidclient.databinding.FragmentAddPartnersBinding
import net.pellania.androidclient.databinding.VhOrganizationBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationEntry
import net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view.OrganizationViewHolder
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.add_partners_to_org.AddPartnersToOrgFragment
import net.pellania.androidclient.newdesign.create_new_org.CreateNewOrgFragment
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

@LogScreenViewParam(screenView = "Business Partners - Choose Partner Organization")
class AddPartnersFragment : BaseFragmentNd(), View {

    /**
     * Ordinals are used as the integer view types, so their order decides which holder
     * getItemViewType selects.
     */
    private enum class ItemViewType {
        ORGANIZATION_ENTRY, NEW_ORGANIZATION_BUTTON_ENTRY
    }

    private lateinit var mPresenter: Presenter

    /**
     * Lazy, so the image provider is looked up only when the adapter is first needed.
     */
    private val mAdapter: ChooseOrgAdapter by lazy { ChooseOrgAdapter(userComponent().imageProvider()) }

    lateinit var binding: FragmentAddPartnersBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        binding = FragmentAddPartnersBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider keeps one presenter per fragment store, so the factory builds it only
        // on the first request.
        mPresenter = ViewModelProvider(this, AddPartnersPresenterFactory(cc(), accountKey))[AddPartnersPresenter::class.java]
        binding.fragmentAddPartnersRv.layoutManager = LinearLayoutManager(context)
        binding.fragmentAddPartnersRv.adapter = mAdapter

        // The back arrow is hidden on tablets.
        SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.fragment_add_partners_toolbar)
                .setTitleText(ResourceUtils.string(net.pellania.resources.R.string.add_business_partner))
                .setBackVisibility(!ResourceUtils.isTablet())
                .setBackClickListener { requireActivity().onBackPressed() }
                .setMoreVisible(false)
                .setSearchIvVisible(false)

        // Runs last because the presenter pushes the list straight away, so the adapter must
        // already be attached.
        mPresenter.onViewReady(this)
    }

    override fun openAddPartnersView(orgId: Int, orgName: String) {
        openFragment(AddPartnersToOrgFragment.newInstanceForExistingOrg(accountKey, orgId, orgName))
    }

    override fun openNewOrgView() {
        openFragment(CreateNewOrgFragment.newInstance(accountKey))
    }

    override fun close() {
        activity?.onBackPressed()
    }

    override fun showOrganizationList(orgList: List<OrganizationEntry>) {
        mAdapter.setItems(orgList)
        // The last item is the "create new organization" button
        mAdapter.addItem(OrganizationEntry(0, "", 0, ""))
        mAdapter.notifyDataSetChanged()
    }

    private fun openFragment(fragment: BaseFragmentNd) {
        // Skips navigation once the fragment's state is saved, so no transaction is attempted
        // after onSaveInstanceState.
        if (isStateSaved) return

        FragmentUtils.openFragment(
            fragment,
            fragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    private inner class ChooseOrgAdapter(private val mImageProvider: ImageProvider) : AdapterBaseNd<OrganizationEntry>() {

        override fun getItemViewType(position: Int): Int {
            // Only the last position is the button. With an empty list, position 0 is the button.
            return if (position == itemCount - 1)
                ItemViewType.NEW_ORGANIZATION_BUTTON_ENTRY.ordinal else
                ItemViewType.ORGANIZATION_ENTRY.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<OrganizationEntry> {
            // Organization rows get the presenter. The button row gets a lambda that forwards to
            // onCreateOrgClicked.
            return if (viewType == ItemViewType.ORGANIZATION_ENTRY.ordinal) OrganizationViewHolder(
                VhOrganizationBinding.inflate(LayoutInflater.from(parent.context), parent, false), mImageProvider, mPresenter) else
                CreateNewOrgViewHolder(CreateNewOrgVhBinding.inflate(LayoutInflater.from(parent.context), parent, false)) { mPresenter.onCreateOrgClicked() }
        }
    }

    private inner class CreateNewOrgViewHolder(private val itemBinding: CreateNewOrgVhBinding, private val doOnClick: () -> Unit) : BaseViewHolder<OrganizationEntry>(itemBinding.root) {

        override fun bind(entry: OrganizationEntry) {
            super.bind(entry)

            // The listener is reset on every bind. The entry itself is not read here.
            itemBinding.createNewOrgButton.setOnClickListener { doOnClick.invoke() }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(key: AccountKey) = AddPartnersFragment().also { it.accountKey = key }
    }
}

/*
 * Screen where the user types a name for a new partner organization before going on to add
 * partners. Each text change and Next click goes to a presenter from ViewModelProviders. The
 * presenter calls back configure to restyle the Next button and openAddPartnersFragment to move
 * on. The account key must be set through newInstance before the view is created, because the
 * presenter factory reads it in onViewCreated.
 */
package net.pellania.androidclient.newdesign.create_new_org

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.databinding.FragmentNewOrganizationBinding
import net.pellania.androidclient.newdesign.add_partners_to_org.AddPartnersToOrgFragment
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

@LogScreenViewParam(screenView = "Business Partners - New Partner Organization")
class CreateNewOrgFragment : BaseFragmentNd(), View {
    /**
     * Set in onCreateView, and reading it before then throws.
     */
    private lateinit var binding: FragmentNewOrganizationBinding
    /**
     * Set in onViewCreated before the text watcher and click listener are added, since both call
     * into it.
     */
    private lateinit var presenter: Presenter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        binding = FragmentNewOrganizationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory gets this fragment's account key and the app broadcaster.
        presenter = ViewModelProviders.of(
                this,
                CreateNewOrgPresenterFactory(accountKey, appComponent(this).broadcaster())
        ).get(CreateNewOrgPresenter::class.java)

        binding.fragmentNewOrgOrgnameEt.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the whole current text, and a null Editable is sent as an empty
                // string.
                presenter.onOrgNameChanged(s?.toString() ?: "")
            }
        })

        binding.fragmentNewOrgNextButton.setOnClickListener {
            presenter.onContinueTriggered()
        }
        // The back arrow is hidden on tablets. When it is shown, it triggers the activity's back
        // handling.
        SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.fragment_new_org_toolbar).setTitleText(ResourceUtils.string(net.pellania.resources.R.string.new_organization)).setBackVisibility(!ResourceUtils.isTablet()).setBackClickListener {
            activity!!.onBackPressed()
        }.setMoreVisible(false).setSearchIvVisible(false)
        // Attaching the view makes the presenter style the Next button right away from the current
        // name.
        presenter.onViewReady(this)
    }
    override fun openAddPartnersFragment(name: String) {
        // Once the fragment's state is saved, no fragment change is attempted.
        if (isStateSaved)
            return
        // The keyboard is hidden before the next fragment slides in over this one.
        ViewUtils.hideKeyboard(binding.fragmentNewOrgOrgnameEt)
        FragmentUtils.openFragment(AddPartnersToOrgFragment.newInstanceForNewOrg(accountKey, name) as BaseFragmentNd, parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun configure(state: State) {
        // Only the button colors change here. Clicks reach the presenter in both states, and the
        // presenter ignores them while the name is empty.
        when(state) {
            State.CAN_CONTINUE -> {
                binding.fragmentNewOrgNextButton.setBackground(ColorDrawable(ResourceUtils.getColor(net.pellania.resources.R.color.primary)))
                binding.fragmentNewOrgNextButton.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.white))
            }
            State.CANNOT_CONTINUE -> {
                binding.fragmentNewOrgNextButton.setBackground(ColorDrawable(ResourceUtils.getColor(net.pellania.resources.R.color.bg_2)))
                binding.fragmentNewOrgNextButton.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.project_gray))
            }
        }
    }

    override fun close() {
        // Does nothing when the fragment has no activity.
        activity?.onBackPressed()
    }
    companion object {
        @JvmStatic
        fun newInstance(key: AccountKey): CreateNewOrgFragment {
            val createNewOrgFragment = CreateNewOrgFragment()
            // accountKey is a property of BaseFragmentNd and is set directly here, not through
            // arguments.
            createNewOrgFragment.accountKey = key
            return createNewOrgFragment
        }
    }
}

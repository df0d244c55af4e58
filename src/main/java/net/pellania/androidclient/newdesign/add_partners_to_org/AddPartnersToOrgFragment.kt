/*
 * Shows the screen for queuing partner invitations to an organisation, which is either being
 * created (no org id argument) or already exists. Three adapters are stacked in one RecyclerView
 * through a ConcatAdapter: pending invites, a title row, and the organisation's current members.
 * Clicks go to a presenter obtained in onViewCreated. The presenter calls back through the view
 * methods, and the submitList callback re-evaluates which buttons are visible. Arguments must come
 * from the companion factories, because the id and name are read from them when the view is
 * created.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.add_teammates_list.AddTeammateAdapterDiffer
import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract
import net.pellania.androidclient.common.add_teammates_list.TeammatesAdapter
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey

@LogScreenViewParam(screenView = "Business Partners - Add People")
class AddPartnersToOrgFragment: BaseFragmentNd(), AddPartnersToOrgView {

    private lateinit var mPresenter: AddPartnersToOrgPresenter
    private lateinit var mInvitesAdapter: TeammatesAdapter // список приглашений в организацию
    private lateinit var mPartnersAdapter: PartnersAdapter // список всех партнеров
    private lateinit var mTitleAdapter: TitleAdapter // заголовок списка партнеров
    private lateinit var concatAdapter: ConcatAdapter // объединение адаптеров
    private lateinit var mFinishAdditionButton: Button
    private lateinit var mProgressBar: View
    private lateinit var mAddTeammatesButton: Button
    private lateinit var mInvitesRv: RecyclerView
    private lateinit var mTitle: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_add_teammates, container, false)
        mTitle = root.findViewById(R.id.add_teammates_title)
        mAddTeammatesButton = root.findViewById(R.id.add_teammates_add_button)
        mInvitesRv = root.findViewById(R.id.add_teammates_invites_rv)
        mFinishAdditionButton = root.findViewById(R.id.add_teammates_create_button)
        mProgressBar = root.findViewById(R.id.add_teammates_progress_bar)
        // A missing id defaults to 0, which means a new organisation: newInstanceForNewOrg never
        // stores one, so the finish button reads as creating an organisation instead of adding
        // people to orgName.
        val orgId = requireArguments().getInt(ORG_ID_KEY, 0)
        val orgName = requireArguments().getString(ORG_NAME_KEY, "")
        mFinishAdditionButton.text =
            if (orgId == 0) ResourceUtils.string(net.pellania.resources.R.string.create_a_new_organization) else ResourceUtils
            .string(net.pellania.resources.R.string.add_people_to, orgName)
        // Removing the item animator makes diffs submitted to any of the concatenated adapters
        // appear without change animations.
        mInvitesRv.setItemAnimator(null)
        val skipBtn = root.findViewById<View>(R.id.add_teammates_skip_button)
        skipBtn.visibility = View.GONE
        val toolbarInclude = root.findViewById<View>(R.id.add_teammates_toolbar)
        toolbarInclude.visibility = View.VISIBLE
        val description = root.findViewById<TextView>(R.id.add_teammates_explanatory_text)
        description.text = ResourceUtils.string(net.pellania.resources.R.string.add_people_to_org_description)
        mAddTeammatesButton.text = ResourceUtils.string(net.pellania.resources.R.string.add_partner)
        SimpleToolbar.createToolbar(root, R.id.add_teammates_toolbar)
                .setTitleText(ResourceUtils.string(net.pellania.resources.R.string.business_partners))
                .setBackVisibility(!ResourceUtils.isTablet()) //отключаем иконку назад для планшетного режима
                .setBackClickListener { requireActivity().onBackPressed() }
                .setMoreVisible(false)
                .setSearchIvVisible(false)
        mAddTeammatesButton.setOnClickListener {
            // Reached only while the invites list is empty (the button is hidden otherwise), so
            // the value is floored at zero.
            mPresenter.onAddTeammateClicked(
                maxOf(0, mInvitesAdapter.itemCount - 1)
            )
        }
        mInvitesRv.layoutManager = LinearLayoutManager(context)
        // The trailing lambda handles the add row appended by submitList. itemCount - 1 is the
        // number of real invite entries, e.g. two teammates plus the add row give 3 items, so
        // index 2 is passed.
        mInvitesAdapter = TeammatesAdapter(
            AddTeammateAdapterDiffer(),
            { teammateEntry: AddTeammatesContract.TeammateEntry ->
                mPresenter.onRemoveTeammateClicked(teammateEntry)
            },
            { entry: AddTeammatesContract.TeammateEntry ->
                mPresenter.onEditTeammateClicked(entry)
            }) {
                mPresenter.onAddTeammateClicked(mInvitesAdapter.itemCount - 1)
            }
        mPartnersAdapter = PartnersAdapter(
            imageProvider = userComponent().imageProvider(),
            avatarLoader = userComponent().avatarLoader()
        )
        mTitleAdapter = TitleAdapter()
        // Adapter order fixes the on-screen order: invites on top, then the title row, then
        // existing partners.
        concatAdapter = ConcatAdapter(mInvitesAdapter, mTitleAdapter, mPartnersAdapter)
        mInvitesRv.adapter = concatAdapter
        mFinishAdditionButton.setOnClickListener { mPresenter.onContinueClicked() }
        // The invites adapter is still empty at this point, so this shows the add button and hides
        // the progress bar and the finish button. The presenter does not exist yet, but these
        // listeners only read mPresenter when clicked.
        updateViewState()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val orgId = requireArguments().getInt(ORG_ID_KEY, 0)
        // Keyed by class in this fragment's ViewModelStore, so the same presenter instance is
        // returned across configuration changes, while the factory arguments only matter the first
        // time. An id of 0 is passed as null to mark a new organisation.
        mPresenter = ViewModelProvider(this, AddPartnersToOrgPresenterFactory(
                accountKey,
                cc(),
                if (orgId == 0) null else orgId,
                requireArguments().getString(ORG_NAME_KEY, ""),
                appComponent().schedulerProvider,
                userComponent().organisationRepository(),
                appComponent().cm(),
                appComponent().ac(),
                appComponent().broadcaster(),
                appComponent().logger()
        )
        ).get(AddPartnersToOrgPresenterImpl::class.java)
        // Attaching the view here lets the presenter push state such as lists and the title into
        // already-inflated views.
        mPresenter.onViewReady(this)
    }

    override fun showLoading() {
        mProgressBar.visibility = View.VISIBLE
        // The finish button stays hidden until updateViewState runs again after the next invite
        // list is committed.
        mFinishAdditionButton.visibility = View.GONE
    }


    override fun showError(errorMessage: String) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun showOrgPersons(list: List<AbstractContactsEntry>) {
        _L.d(TAG, "org list loaded, size - " + list.size)
        mPartnersAdapter.submitList(list)
        val titleTemplate: String = if (list.isEmpty()) {
            ResourceUtils.string(net.pellania.resources.R.string.org_is_empty)
        } else {
            ResourceUtils.string(net.pellania.resources.R.string.already_added_to)
        }
        // The resource template takes the organisation name from arguments, which is an empty
        // string when absent, in both the empty and non-empty cases.
        val title = String.format(titleTemplate, requireArguments().getString(ORG_NAME_KEY, ""))
        mTitleAdapter.title = title
    }

    /**
     * открываем экран добавления людей в организацию
     * @param accountKey - ключ текущего аккаунта
     */
    override fun showAddTeammateFragment(accountKey: AccountKey, editedContact: ContactEntry?) {
        // Pushes the person picker in ADD_PEOPLE_TO_ORG mode, passing editedContact through
        // unchanged, with slide-in/slide-out animations on the parent fragment manager.
        FragmentUtils.openFragment(
            AddPeopleParentFragment.newInstance(
                accountKey,
                AddPersonsState.ADD_PEOPLE_TO_ORG,
                false,
                editedContact
            ),
            parentFragmentManager,
            net.pellania.resources.R.anim.slide_in_right, net.pellania.resources.R.anim.slide_out_right
        )
    }

    /**
     * The add button and the finish button are mutually exclusive: with no invites only the add
     * button shows, and once any exist only the finish button shows and further additions go
     * through the list's add row. The progress bar is always hidden here.
     */
    private fun updateViewState() {
        val hasInvites = mInvitesAdapter.itemCount > 0
        mAddTeammatesButton.visibility = if (hasInvites) View.GONE else View.VISIBLE
        mProgressBar.visibility = View.GONE
        mFinishAdditionButton.visibility = if (hasInvites) View.VISIBLE else View.GONE
    }

    /**
     * Закрыть экран
     */
    override fun close() {
        ViewUtils.hideKeyboard(this)
        // Uses activity? so a call after detachment does nothing instead of throwing.
        activity?.onBackPressed()
    }

    /**
     * передаём список приглашённых в адаптер
     * @param teammatesList - список сотрудников для показа в RecyclerView
     */
    override fun submitList(teammatesList: List<AddTeammatesContract.TeammateEntry>) {
        // Copies into a mutable list of the wider Entry type so an add row can be appended. An
        // empty input stays empty, leaving itemCount 0 so the standalone add button is shown,
        // while e.g. two teammates become three entries.
        val newList: MutableList<AddTeammatesContract.Entry> = ArrayList(teammatesList)
        if (newList.isNotEmpty()) {
            newList.add(AddTeammatesContract.AddTeammateEntry())
        }
        // Visibility is updated in the commit callback because itemCount only reflects newList
        // after the asynchronous diff has been applied.
        mInvitesAdapter.submitList(newList) {
            // отображаем/скрываем кнопки добавления партнера/сотрудника и создания
            updateViewState()
        }

    }

    override fun setTitle(title: String?) {
        mTitle.text = title
    }

    companion object {

        private const val TAG = "AddPartnersToOrgFragment"
        private const val ORG_NAME_KEY = "ORG_NAME_KEY"
        /**
         * These keys are shared by the factories and by both reads in onCreateView and
         * onViewCreated, so changing one requires changing all of them.
         */
        private const val ORG_ID_KEY =   "ORG_ID_KEY"

        /**
         * Создание фрагмента для создания организации. В этом случае приходит только имя организации
         * @param key
         * @param orgName имя организации для создания
         * @return новый фрагмент
         */
        @JvmStatic
        fun newInstanceForNewOrg(key: AccountKey, orgName: String): AddPartnersToOrgFragment {
            return AddPartnersToOrgFragment().also {
                // setAccountKey is called before requireArguments, which throws unless an
                // arguments Bundle is attached by then.
                it.setAccountKey(key)
                it.requireArguments().putString(ORG_NAME_KEY, orgName)
            }
        }

        /**
         * Создание фрагмента для добавления сотрудников в существующую организацию
         * @param key
         * @param orgId идентификатор организации, в которую будем добавлять сотрудников
         * @param orgName имя организации, в которую будем добавлять сотрудников
         * @return новый фрагмент
         */
        @JvmStatic
        fun newInstanceForExistingOrg(
            key: AccountKey,
            orgId: Int,
            orgName: String
        ): AddPartnersToOrgFragment {
            val fragment = AddPartnersToOrgFragment()
            fragment.setAccountKey(key)
            // An orgId of 0 here would be indistinguishable from the new-organisation case, since
            // both lifecycle methods treat 0 as no organisation.
            fragment.requireArguments().putInt(ORG_ID_KEY, orgId)
            fragment.requireArguments().putString(ORG_NAME_KEY, orgName)
            return fragment
        }
    }
}

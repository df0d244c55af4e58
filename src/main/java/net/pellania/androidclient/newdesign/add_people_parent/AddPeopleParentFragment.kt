/*
 * Shows an "add people" screen as a ViewPager2 with one or two pages, plus tabs that are styled
 * differently on tablets and phones. The newInstance overloads write the mode, the group-tab flag
 * and an optional edited contact into the arguments bundle. onCreate reads them back and gets an
 * AddPeopleParentPresenter through ViewModelProvider. onCreateView builds the toolbar, tabs and
 * pager from that state. The presenter receives this view in onViewCreated, can later call
 * closeView to pop the screen, and is told when the fragment is destroyed.
 */
package net.pellania.androidclient.newdesign.add_people_parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentAddPeopleParentBinding
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleFragment
import net.pellania.androidclient.newdesign.teammate.AddTeammateFragment
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class AddPeopleParentFragment : BaseFragmentNd(), AddPeopleParentView {
    companion object {
        private const val ADD_PERSONS_STATE_STRING_KEY = "ADD_PERSONS_STATE_STRING_KEY"
        private const val DISPLAY_GROUP_ADDITION_TAB = "DISPLAY_GROUP_ADDITION_TAB"
        private const val EDITED_CONTACT_KEY = "EDITED_CONTACT_KEY"

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            accountKey: AccountKey,
            addPersonsState: AddPersonsState,
            displayGroupAdditionTab: Boolean,
            editedContact: ContactEntry? = null
        )
        :AddPeopleParentFragment = AddPeopleParentFragment().also {
            it.accountKey = accountKey
            it.requireArguments().putString(ADD_PERSONS_STATE_STRING_KEY, addPersonsState.name)
            // The group tab is never stored as enabled in ADD_PEOPLE_TO_ORG mode: passing true
            // with that state stores false, so the pager shows one page.
            it.requireArguments().putBoolean(DISPLAY_GROUP_ADDITION_TAB, displayGroupAdditionTab && addPersonsState != AddPersonsState.ADD_PEOPLE_TO_ORG)
            // A null editedContact is stored as null, and createFragment passes it on to
            // AddTeammateFragment unchanged.
            it.requireArguments().putParcelable(EDITED_CONTACT_KEY, editedContact)
        }

        /**@see AddPersonsState.ADD_TEAMMATE **/
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            canInvitePeopleToOwnOrg: Boolean
        )
        :AddPeopleParentFragment = AddPeopleParentFragment().also { f ->
            f.accountKey = accountKey
            // This overload picks ADD_TEAMMATE or ADD_PARTNER from the flag and always enables the
            // group tab. It stores no edited contact, so the later getParcelable lookup finds
            // nothing.
            f.requireArguments().apply {
                putString(ADD_PERSONS_STATE_STRING_KEY,
                    when(canInvitePeopleToOwnOrg){
                        true -> AddPersonsState.ADD_TEAMMATE.name
                        false -> AddPersonsState.ADD_PARTNER.name
                    }
                )
                putBoolean(DISPLAY_GROUP_ADDITION_TAB, true)
            }
        }
    }

    private var displayGroupAdditionTab = false
    private var addPeopleParentPresenter: AddPeopleParentPresenter? = null

    private lateinit var addPersonsState: AddPersonsState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a stored state string this returns early and the presenter stays null, so the
        // later presenter calls, which use ?., do nothing.
        val argument = requireArguments().getString(ADD_PERSONS_STATE_STRING_KEY) ?: return
        // valueOf throws IllegalArgumentException for a name that is not an enum constant;
        // newInstance only ever writes enum .name values.
        addPersonsState = AddPersonsState.valueOf(argument)
        displayGroupAdditionTab = requireArguments().getBoolean(DISPLAY_GROUP_ADDITION_TAB, false)
        // The factory runs only when the fragment's ViewModelStore has no presenter yet. After a
        // configuration change the existing presenter is returned with its original state.
        addPeopleParentPresenter = ViewModelProvider(this, AddPeopleParentPresenterFactory(accountKey, addPersonsState, appComponent().broadcaster())).get(AddPeopleParentPresenter::class.java)
    }

    private lateinit var binding: FragmentAddPeopleParentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddPeopleParentBinding.inflate(inflater, container, false)
        binding.addPeopleToolbar.setNavigationOnClickListener { closeView() }

        binding.addPeopleToolbar.title= when (addPersonsState) {
            AddPersonsState.ADD_PEOPLE_TO_ORG -> ResourceUtils.string(R.string.nd_add_person)
            else -> ResourceUtils.string(R.string.add)
        }

        binding.addPeopleTabLayout.visibility = if (displayGroupAdditionTab) View.VISIBLE else View.GONE
        binding.pager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page 1 is the AddPeopleFragment page, so the keyboard is hidden when the user
                // moves there from the first page.
                if(position == 1)
                    ViewUtils.hideKeyboard(this@AddPeopleParentFragment)
            }
        })
        // The adapter must be set before TabLayoutMediator.attach below, which throws if the pager
        // has no adapter.
        binding.pager.adapter = ScreenSlidePagerAdapter()

        // On tablets the tabs go in a separate layout inside tabContainer and use inflated custom
        // views. Phones use the plain tab layout with text tabs.
        if (ResourceUtils.isTablet()) {
            binding.tabContainer.visibility = View.VISIBLE
            binding.addPeopleTabLayout.visibility = View.GONE
            TabLayoutMediator(binding.addPeopleTabTableLayout, binding.pager) { tab, position ->
                val view : View = inflater.inflate(net.pellania.androidclient.R.layout.tab_add_people_item, null)
                val tabTextView = view.findViewById<View>(net.pellania.androidclient.R.id.text1) as TextView
                when (position) {
                    0 -> tabTextView.text = ResourceUtils.string(R.string.nd_person_one)
                    1 -> tabTextView.text = ResourceUtils.string(R.string.nd_person_singular_not_one)
                }
                tab.customView = view
            }.attach()
        } else {
            binding.tabContainer.visibility = View.GONE
            binding.addPeopleTabLayout.visibility = View.VISIBLE
            TabLayoutMediator(binding.addPeopleTabLayout, binding.pager) { tab, position ->
                when (position) {
                    0 -> tab.text = ResourceUtils.string(R.string.nd_person_one)
                    1 -> tab.text = ResourceUtils.string(R.string.nd_person_singular_not_one)
                }
            }.attach()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets this view only once the view hierarchy exists, so a closeView call
        // never arrives before the binding is set.
        addPeopleParentPresenter?.onViewReady(this)
    }

    override fun closeView() {
        // The keyboard is hidden before popping, while the fragment is still attached.
        ViewUtils.hideKeyboard(this)
        FragmentUtils.pop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is also skipped when onCreate left the presenter null.
        addPeopleParentPresenter?.onDestroy()
    }

    inner class ScreenSlidePagerAdapter : FragmentStateAdapter(childFragmentManager, lifecycle) {
        /**
         * With the group tab disabled, only position 0 (AddTeammateFragment) is ever created.
         */
        override fun getItemCount(): Int = if (displayGroupAdditionTab) 2 else 1

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val user: Person? = cc().getPerson(accountKey.userId)
                    // All three checks must hold. For example, in ADD_PARTNER mode, or when
                    // getPerson returns null, this is false even if the other checks would pass.
                    val isTeammateEmailAllowed = addPersonsState == AddPersonsState.ADD_TEAMMATE && user?.canEditOrganizationSettings() == true && Person.canAddPersons(user, accountKey)
                    // The third argument is true only in ADD_TEAMMATE mode. The edited contact
                    // comes from the arguments and may be null.
                    AddTeammateFragment.newInstance(accountKey, isTeammateEmailAllowed, addPersonsState == AddPersonsState.ADD_TEAMMATE, addPersonsState, requireArguments().getParcelable(EDITED_CONTACT_KEY))
                }
                else -> AddPeopleFragment.newInstance(accountKey, addPersonsState)
            }
        }
    }

    /**
     * Keyboard inset changes are ignored on this screen.
     */
    override fun onImeInsetsChanged(height: Int, imeIsVisible: Boolean) {

    }
}

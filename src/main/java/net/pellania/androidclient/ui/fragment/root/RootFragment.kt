package net.pellania.androidclient.ui.fragment.root

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.databinding.FragmentRootNdBinding
import net.pellania.androidclient.databinding.FragmentRootNdTabletBinding
import net.pellania.androidclient.helpers.FragmentsHelper
import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment
import net.pellania.androidclient.newdesign.MoreFragmentNd
import net.pellania.androidclient.newdesign.RootFragmentChild
import net.pellania.androidclient.newdesign.SearchResultFragmentNd
import net.pellania.androidclient.newdesign.TasksFragmentNd
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment
import net.pellania.androidclient.newdesign.calendar.CalendarFragment
import net.pellania.androidclient.newdesign.contacts.base.ContactsFragment
import net.pellania.androidclient.newdesign.favorites.FavoritesFragment
import net.pellania.androidclient.newdesign.form_list.FormsListFragmentNd
import net.pellania.androidclient.newdesign.library.library_list.LibraryFragment
import net.pellania.androidclient.newdesign.lists.ListsFragmentNd
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment
import net.pellania.androidclient.newdesign.qr_code.QrCodeFragment
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment
import net.pellania.androidclient.newdesign.web_screen.WebViewFragment
import net.pellania.androidclient.ui.fragment.SettingsFragment
import net.pellania.androidclient.ui.view.BottomTabsView
import net.pellania.androidclient.ui.view.CrossFadeSlidingPaneLayout
import net.pellania.androidclient.ui.view.ExpandableFab
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ServiceDeskUtils
import net.pellania.common.BackPressable
import net.pellania.common.core.StartAction
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.common.navigation.ScreenUpdateReceiver

private const val TAG = "RootFragment"
private const val STATE_TAB = "STATE_TAB"
private const val STATE_PANE_OPEN = "STATE_PANE_OPEN"
private const val ARG_START_ACTION = "ARG_START_ACTION"

/** List type of the inbox task list. */
private const val INBOX_LIST_TYPE = 6

/**
 * The main screen of one signed-in account. On a phone the bottom tabs (Inbox, Calendar, Lists,
 * Knowledge base when the profile has it, More) switch the content of nd_fragment_scope_layout; on a
 * tablet the side pane does, with its longer list of entries. Tab contents live in the activity's
 * fragment manager next to this fragment (screens opened from them go there too), one instance a
 * tab, hidden while another tab is shown.
 */
class RootFragment : BaseFragmentNd(), ScreenUpdateReceiver {

    /**
     * Entries of the bottom tabs, the tablet side pane and the More screen. Tabs with content show
     * a screen in the scope layout; NewTask, Support, Help, Legal, Rate and SignOut run an action.
     */
    enum class Tab {
        Inbox,
        Calendar,
        Lists,
        KnowledgeBase,
        More,
        ByMe,
        Announcements,
        Forms,
        Favorites,
        Library,
        QR,
        Settings,
        Teammates,
        Orgchart,
        Partners,
        AddPeople,
        ProfileTab,
        PrivateList,
        NewTask,
        Support,
        Help,
        Legal,
        Rate,
        SignOut
    }

    /**
     * [markActive]: the tab bar or pane marks the tab as the active one (true for their own clicks;
     * the More screen passes false for its entries, which leave the tab bar as it is).
     */
    fun interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab, markActive: Boolean)
    }

    private var phoneBinding: FragmentRootNdBinding? = null
    private var tabletBinding: FragmentRootNdTabletBinding? = null

    /**
     * The start action still to apply; it lives in the arguments so that a recreated root applies
     * it too, and leaves them once applied.
     */
    private var pendingAction: StartAction.User?
        get() = arguments?.getParcelable(ARG_START_ACTION)
        set(value) {
            requireArguments().putParcelable(ARG_START_ACTION, value)
        }
    private var currentTab: Tab = Tab.Inbox
    private lateinit var pinCodeLogicDelegate: PinCodeLogicDelegate

    private val onTabSelectedListener = OnTabSelectedListener { tab, markActive ->
        _L.d(TAG, "onTabSelected, tab: %s, markActive: %s", tab, markActive)
        selectTab(tab, markActive)
    }

    /** The side pane's Scan QR code asks for the camera first, as More's does. */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) selectTab(Tab.QR)
        else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            Toast.makeText(requireActivity(), ResourceUtils.string(net.pellania.resources.R.string.no_camera_permission), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * On a tablet: with the tab's own entry gone the Inbox beneath shows again, and the New task button, which lies
     * over the scope layout, hides while a screen is opened beside the tab.
     */
    private val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
        val count = parentFragmentManager.backStackEntryCount
        if (count == 0 && currentTab != Tab.Inbox) {
            currentTab = Tab.Inbox
            slidingPane?.setActiveTab(Tab.Inbox)
        }
        newTaskFab?.setShown(count == if (currentTab == Tab.Inbox) 0 else 1)
        tabBack.isEnabled = count == 1 && currentTab != Tab.Inbox
    }

    /** On a tablet the back key on a tab's own entry, which the activity finds no screen by, goes through [onBackPressed]. */
    private val tabBack = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    private val bottomTabs: BottomTabsView? get() = phoneBinding?.ndBottomTabs
    private val slidingPane: CrossFadeSlidingPaneLayout? get() = tabletBinding?.slidingPaneLayout
    private val newTaskFab: ExpandableFab? get() = phoneBinding?.ndNewTaskFab ?: tabletBinding?.ndNewTaskFab

    override fun generateTag(): String = generateTagStatic()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pm = appComponent().pm()
        // The account shown here is the current one from now on (a link may have chosen another).
        val ac = appComponent().ac()
        if (ac.currentAccountKey != accountKey) {
            ac.switchAccount(accountKey)
        }
        currentTab = savedInstanceState?.getInt(STATE_TAB, -1)?.let { Tab.values().getOrNull(it) }
            ?: Tab.values().getOrNull(pm.lastActiveTab)?.takeIf { it.hasContent() }
            ?: Tab.Inbox
        pinCodeLogicDelegate = PinCodeLogicDelegate(accountKey, this, pm, ac)
        pinCodeLogicDelegate.onCreate(savedInstanceState == null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping")
            return null
        }
        return if (ResourceUtils.isTablet()) {
            FragmentRootNdTabletBinding.inflate(inflater, container, false).also { tabletBinding = it }.root
        } else {
            FragmentRootNdBinding.inflate(inflater, container, false).also { phoneBinding = it }.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val profile = appComponent().ac().getUserProfile(accountKey)
        val knowledgeBase = Profile.hasKnowledgeBaseFlag(profile)
        if (!knowledgeBase && currentTab == Tab.KnowledgeBase) {
            currentTab = Tab.Inbox
        }

        phoneBinding?.let { b ->
            b.paymentLayout.visibility = View.GONE
            b.ndBottomTabs.setKnowledgeBaseVisibility(knowledgeBase)
            b.ndBottomTabs.setOnTabSelectedListener(onTabSelectedListener)
            b.ndBottomTabs.setActiveTab(currentTab)
        }
        tabletBinding?.let { b ->
            b.paymentLayout.visibility = View.GONE
            b.slidingPaneLayout.setAccountKey(accountKey)
            b.slidingPaneLayout.setOnTabSelectedListener(onTabSelectedListener)
            b.slidingPaneLayout.setActiveTab(currentTab)
            // The expanded pane offers Support, Help, Rate, Legal, Sign out and the private lists; the pane starts as saved.
            b.slidingPaneLayout.onStateRestored(true)
            if (savedInstanceState?.getBoolean(STATE_PANE_OPEN) != true) b.slidingPaneLayout.closePane()
            parentFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, tabBack)
            // A private list of the pane opens its tasks in the scope layout.
            b.slidingPaneLayout.setOnPrivateListsSelectedListener { tag ->
                (tag as? Project)?.let { project ->
                    appComponent().pm().lastSelectedProjectId = project.id
                    selectTab(Tab.PrivateList, true)
                }
            }
        }
        updateCounters()
        newTaskFab?.let { fab ->
            fab.setAccountKey(accountKey)
            fab.restoreState(savedInstanceState)
            fab.setItemClickListener { payload -> onFabItemClicked(payload) }
        }

        // The tab content goes into this fragment's scope layout through the parent manager; it
        // is committed once this view is in the window, after whatever the parent manager runs now
        // (such as the removal of a previous root's tabs).
        view.post {
            if (!isAdded || parentFragmentManager.isStateSaved) return@post
            (parentFragmentManager.findFragmentByTag(MoreFragmentNd.generateTagStatic()) as? MoreFragmentNd)
                ?.setOnTabListener(onTabSelectedListener)
            // On a tablet the Inbox lies beneath the other tabs (see showTabContent).
            if (ResourceUtils.isTablet() && currentTab != Tab.Inbox && parentFragmentManager.backStackEntryCount == 0) {
                showTabContent(Tab.Inbox)
            }
            showTabContent(currentTab)
        }
    }

    override fun onStart() {
        super.onStart()
        pinCodeLogicDelegate.onStart()
    }

    override fun onResume() {
        super.onResume()
        pinCodeLogicDelegate.onResume()
        view?.post { applyPendingAction() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_TAB, currentTab.ordinal)
        slidingPane?.let { outState.putBoolean(STATE_PANE_OPEN, it.isOpen) }
        newTaskFab?.saveState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen for good takes the tab contents with it; they sit in the parent
        // manager, in a layout of this view. They go as the leaving starts: the view is destroyed
        // only after its exit animation, when a new root (another account's) already looks up its
        // tabs by the same tags.
        if (isRemoving && !parentFragmentManager.isStateSaved) {
            val transaction = parentFragmentManager.beginTransaction()
            Tab.values().filter { it.hasContent() }.forEach { tab ->
                parentFragmentManager.findFragmentByTag(tabTag(tab))?.let { transaction.remove(it) }
            }
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(onBackStackChanged)
        phoneBinding = null
        tabletBinding = null
        super.onDestroyView()
    }

    override fun addFilterActions(intentFilter: IntentFilter) {
        super.addFilterActions(intentFilter)
        intentFilter.addAction("GOT_SYNC")
        intentFilter.addAction("INBOX_COUNTERS_UPDATED")
        intentFilter.addAction("TASK_READ")
        intentFilter.addAction("UPDATE_PROFILE")
    }

    override fun processRawIntent(intent: Intent) {
        super.processRawIntent(intent)
        updateCounters()
        if (intent.action == "UPDATE_PROFILE") {
            val knowledgeBase = Profile.hasKnowledgeBaseFlag(appComponent().ac().getUserProfile(accountKey))
            bottomTabs?.setKnowledgeBaseVisibility(knowledgeBase)
            slidingPane?.updateProfileInfo()
        }
    }

    /**
     * The unread inbox count on the Inbox tab or pane entry.
     */
    private fun updateCounters() {
        if (view == null) return
        val inboxUnread: Int = appComponent().getInboxUnreadCountUseCase().invoke(accountKey)
        bottomTabs?.let {
            it.setInboxCounterText(inboxUnread.toString())
            it.setInboxCounterVisibility(inboxUnread > 0)
        }
        slidingPane?.let {
            it.setInboxCountersText(inboxUnread.toString())
            it.setInboxCountersVisibility(inboxUnread > 0)
        }
    }

    /**
     * The router hands a start action to the root already shown, as long as the root and the
     * action belong to the current account; otherwise the root is made again (for the action's
     * account, which its onCreate switches to).
     */
    override fun onScreenUpdate(payload: Any?): Boolean {
        val actionAccount = (payload as? StartAction.Type.WithAccountKey)?.accountKey
        if (appComponent().ac().currentAccountKey != accountKey || actionAccount != null && actionAccount != accountKey) {
            return false
        }
        (payload as? StartAction.User)?.let { pendingAction = it }
        if (isResumed) {
            applyPendingAction()
        }
        return true
    }

    private fun applyPendingAction() {
        val action = pendingAction ?: return
        if (!isAdded || parentFragmentManager.isStateSaved) return
        pendingAction = null
        userComponent().startActionHandlerFactory()
            .create(requireActivity(), parentFragmentManager)
            .applyStartAction(action)
    }

    /**
     * Called by the activity before anything else on back: an open new-task menu closes first.
     */
    fun onPreBackPressed(): Boolean {
        return newTaskFab?.onBackPressed() == true
    }

    /**
     * With nothing above the root, back goes to the shown tab first (the knowledge base goes up a
     * level); on a tab's first level it returns to the Inbox tab, and from there leaves. A private
     * list's task screen is not asked: made for the back stack, it takes every back.
     */
    override fun onBackPressed(): Boolean {
        val shown = parentFragmentManager.findFragmentByTag(tabTag(currentTab))
        if (currentTab != Tab.PrivateList && (shown as? BackPressable)?.onBackPressed() == true) {
            return true
        }
        if (currentTab != Tab.Inbox) {
            selectTab(Tab.Inbox)
            return true
        }
        return false
    }

    fun selectTab(tab: Tab) {
        selectTab(tab, true)
    }

    private fun selectTab(tab: Tab, markActive: Boolean) {
        if (!isAdded) return
        if (!tab.hasContent()) {
            runTabAction(tab)
            return
        }
        if (tab == Tab.QR && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermission.launch(Manifest.permission.CAMERA)
            return
        }
        val fm = parentFragmentManager
        // On a tablet opened screens share the scope layout with the tabs, so a tab change
        // closes them.
        if (ResourceUtils.isTablet() && fm.backStackEntryCount > 0) {
            FragmentsHelper.clearBackStack(fm)
        }
        if (markActive) {
            bottomTabs?.setActiveTab(tab)
            slidingPane?.setActiveTab(tab)
        }
        // Tapping the tab on show scrolls its list back to the start.
        if (tab == currentTab && fm.backStackEntryCount == 0) {
            val child = fm.findFragmentByTag(tabTag(tab)) as? RootFragmentChild
            if (child != null && child.isVisible && !child.isAtStartOfList) {
                child.scrollToStart()
                return
            }
        }
        currentTab = tab
        appComponent().pm().lastActiveTab = tab.ordinal
        showTabContent(tab)
    }

    private fun showTabContent(tab: Tab) {
        val fm = parentFragmentManager
        if (fm.isStateSaved) {
            _L.w(TAG, "showTabContent, state saved, skipping %s", tab)
            return
        }
        val tag = tabTag(tab)
        val transaction = fm.beginTransaction().setReorderingAllowed(true)
        Tab.values().filter { it != tab && it.hasContent() }.forEach { other ->
            fm.findFragmentByTag(tabTag(other))?.takeIf { !it.isHidden && !it.isRemoving }?.let { transaction.hide(it) }
        }
        var existing = fm.findFragmentByTag(tag)?.takeIf { !it.isRemoving }
        // On a tablet another tab is the first entry of the history, made anew, above the Inbox: the activity keeps
        // the last entry, so the screens opened beside the tab go back to it, and the tab's own close to the Inbox.
        val toHistory = ResourceUtils.isTablet() && tab != Tab.Inbox && fm.backStackEntryCount == 0
        // A private list tab shows the list chosen last, so another list replaces the one shown.
        if (existing != null && (tab == Tab.PrivateList || toHistory)) {
            transaction.remove(existing)
            existing = null
        }
        if (existing != null) {
            transaction.show(existing)
            transaction.runOnCommit { (existing as? RootFragmentChild)?.onUserEnter() }
        } else {
            createTabFragment(tab).also { existing = it; transaction.add(R.id.nd_fragment_scope_layout, it, tag) }
        }
        if (toHistory) {
            transaction.addToBackStack((existing as? BaseFragmentNd)?.generateTag())
        }
        transaction.commit()
    }

    private fun createTabFragment(tab: Tab): Fragment = when (tab) {
        Tab.Inbox -> TaskListFragment.newInstance(accountKey, INBOX_LIST_TYPE)
        Tab.Calendar -> CalendarFragment.newInstance(accountKey)
        Tab.Lists -> ListsFragmentNd.newInstance(accountKey).also { it.setOnPrivateListsSelectedListener { id -> openPrivateList(id) } }
        Tab.KnowledgeBase -> KnowledgeBaseFragment.newInstance(accountKey)
        Tab.More, Tab.ProfileTab -> MoreFragmentNd.newInstance(accountKey).also { it.setOnTabListener(onTabSelectedListener) }
        Tab.ByMe -> TasksFragmentNd.newInstance(accountKey)
        Tab.Announcements -> AnnouncementsFragment.newInstance(accountKey, false)
        Tab.Forms -> FormsListFragmentNd.newInstance(accountKey)
        Tab.Favorites -> FavoritesFragment.newInstance(accountKey)
        Tab.Library -> LibraryFragment.newInstance(accountKey)
        Tab.QR -> QrCodeFragment.newInstance(accountKey, false)
        Tab.Settings -> SettingsFragment.newInstance(accountKey)
        // contacts list types: 1 - coworkers, 2 - org structure, 0 - partners
        Tab.Teammates -> ContactsFragment.newInstance(accountKey, 1)
        Tab.Orgchart -> ContactsFragment.newInstance(accountKey, 2)
        Tab.Partners -> ContactsFragment.newInstance(accountKey, 0)
        Tab.AddPeople -> AddPeopleParentFragment.newInstance(
            accountKey,
            cc().getPerson(accountKey.userId)?.canInviteToOwnOrg() == true
        )
        Tab.PrivateList -> SearchResultFragmentNd.newInstance(accountKey, appComponent().pm().lastSelectedProjectId, true)
        else -> throw IllegalArgumentException("Tab $tab has no content")
    }

    private fun runTabAction(tab: Tab) {
        val fm = parentFragmentManager
        val ac = appComponent().ac()
        when (tab) {
            Tab.NewTask -> FragmentUtils.openNewTaskFragment(accountKey, fm, false)
            Tab.Support -> ServiceDeskUtils.launchServiceDesk(requireActivity(), accountKey, ac, cc(), appComponent().broadcaster())
            Tab.Help -> openWebPage(Uri.parse(accountKey.baseUrl() + "/help"))
            Tab.Legal -> openWebPage(Uri.parse(ResourceUtils.string(net.pellania.resources.R.string.show_terms_url)))
            Tab.Rate -> DialogUtils.showRateTheAppDialog(accountKey, fm)
            Tab.SignOut -> {
                val hasSyncEvents = userComponent().fileCheckInteractor().hasSyncEventsOrPushNotes()
                DialogUtils.showYesNoDialog(
                    requireActivity(),
                    if (hasSyncEvents) net.pellania.resources.R.string.nd_logout_has_sync_title else net.pellania.resources.R.string.nd_options_logout,
                    if (hasSyncEvents) net.pellania.resources.R.string.nd_logout_has_sync_message else net.pellania.resources.R.string.nd_log_out_confirm,
                    net.pellania.resources.R.string.log_out,
                    android.R.string.cancel,
                    { _, _ -> appComponent().appInteractor().logoutUser(accountKey, false) },
                    null,
                    null
                )
            }
            else -> Unit
        }
    }

    /** A tablet shows the list's tasks in the PrivateList tab; a phone opens them above the root, as a start action does. */
    private fun openPrivateList(projectId: Int) {
        appComponent().pm().lastSelectedProjectId = projectId
        if (ResourceUtils.isTablet()) {
            selectTab(Tab.PrivateList, true)
        } else {
            FragmentUtils.openFragment(
                SearchResultFragmentNd.newInstance(accountKey, projectId, true),
                parentFragmentManager,
                net.pellania.resources.R.animator.nd_slide_in_from_right,
                net.pellania.resources.R.animator.nd_slide_back_out_right
            )
        }
    }

    private fun openWebPage(uri: Uri) {
        FragmentUtils.openFragment(
            WebViewFragment.newInstance(accountKey, uri),
            parentFragmentManager,
            net.pellania.resources.R.anim.fade_in,
            net.pellania.resources.R.anim.fade_out
        )
    }

    /**
     * Payloads of the new-task menu: a form id, or -1 new task, -2 new announcement, -3 the form
     * list, -4 add people.
     */
    private fun onFabItemClicked(payload: Int) {
        val fm = parentFragmentManager
        when {
            payload > 0 -> FragmentUtils.openCreateFormFragment(
                accountKey, payload, fm, cc(), userComponent().formDataCalculatorFactory(), requireActivity()
            )
            payload == -1 -> FragmentUtils.openNewTaskFragment(accountKey, fm, false)
            payload == -2 -> FragmentUtils.openNewTaskFragment(accountKey, fm, true)
            payload == -3 -> FragmentUtils.openFormListFragment(accountKey, fm)
            // On a tablet adding people is an entry of the pane; a phone opens it above the root.
            payload == -4 -> if (ResourceUtils.isTablet()) {
                selectTab(Tab.AddPeople)
            } else {
                FragmentUtils.openFragment(
                    AddPeopleParentFragment.newInstance(accountKey, cc().getPerson(accountKey.userId)?.canInviteToOwnOrg() == true),
                    fm,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }
        }
    }

    private fun Tab.hasContent(): Boolean = when (this) {
        Tab.NewTask, Tab.Support, Tab.Help, Tab.Legal, Tab.Rate, Tab.SignOut -> false
        // Phones show these from the More screen, above the root, not as tabs.
        Tab.Inbox, Tab.Calendar, Tab.Lists, Tab.KnowledgeBase, Tab.More -> true
        else -> ResourceUtils.isTablet()
    }

    private fun tabTag(tab: Tab): String = when (tab) {
        Tab.Inbox -> TaskListFragment.generateInboxTagStatic()
        Tab.Calendar -> CalendarFragment.generateCalendarTagStatic()
        Tab.Lists -> ListsFragmentNd.generateTagStatic()
        Tab.KnowledgeBase -> KnowledgeBaseFragment.generateKnowledgeTagStatic()
        Tab.More, Tab.ProfileTab -> MoreFragmentNd.generateTagStatic()
        else -> FragmentUtils.generateTag(RootFragment::class.java) + "_" + tab.name
    }

    companion object {

        @JvmStatic
        fun generateTagStatic(): String = FragmentUtils.generateTag(RootFragment::class.java)

        /**
         * The key the router shows the root under; it is also the fragment's tag, which the
         * activity and the tab screens look the root up by. Which account it serves is checked in
         * onScreenUpdate.
         */
        @JvmStatic
        fun getScreenKey(accountKey: AccountKey): String = generateTagStatic()

        @JvmStatic
        fun newInstance(accountKey: AccountKey, startAction: StartAction.User?): RootFragment {
            val fragment = RootFragment()
            fragment.setAccountKey(accountKey)
            fragment.pendingAction = startAction
            return fragment
        }
    }
}

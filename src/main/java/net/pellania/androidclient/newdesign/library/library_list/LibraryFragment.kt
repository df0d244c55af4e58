/*
 * Shows an account's library files as a vertical list with pull-to-refresh, and acts as the
 * passive view for LibraryPresenter. onCreate builds the adapter and obtains the presenter.
 * onCreateView binds the views, and onViewCreated then hands the fragment to the presenter, which
 * starts a list request; onDestroyView detaches it again. Broadcast intents for the three
 * registered actions go to the presenter. The presenter answers through LibraryView calls that
 * swap the list, toggle the empty state, drive the spinner or open the add-file, file or search
 * screens.
 */
package net.pellania.androidclient.newdesign.library.library_list

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentLibraryBinding
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileFragment
import net.pellania.androidclient.newdesign.library.library_new_file.LibraryNewFileFragment
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh
import net.pellania.androidclient.ui.view.swiperefresh.RefreshLayoutDirection
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class LibraryFragment
: BaseFragmentNd(),
    LibraryView,
    DirectedSwipeRefresh.OnRefreshListener
{
    private lateinit var toolbar: SimpleToolbar
    private lateinit var entryRv: RecyclerView
    private lateinit var emptyFileLayout: LinearLayout
    private lateinit var swipeRefresh: DirectedSwipeRefresh
    private lateinit var libraryAdapter: LibraryAdapter
    private lateinit var fileListPresenter: LibraryPresenter
    // Kept as a field so scrollToStartIfNeeded can ask which item positions are currently visible.
    private lateinit var llManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The click lambda reads fileListPresenter only when an item is tapped, so assigning the
        // presenter just after the adapter is fine.
        libraryAdapter = LibraryAdapter(
            { fileId: Long, fileName: String -> fileListPresenter.onFileItemClick(fileId, fileName) }
        )

        // Obtained through ViewModelProvider with a factory carrying the account key and
        // connection manager, so this fragment gets the same presenter instance back for as long
        // as its ViewModel store lives.
        fileListPresenter = ViewModelProvider(
            this,
            LibraryPresenterFactory(accountKey, appComponent().cm())
        ).get(LibraryPresenter::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = FragmentLibraryBinding.inflate(inflater, container, false)
        val root = binding.root

        toolbar = initSimpleToolbar(root)
        entryRv = binding.libraryRv
        emptyFileLayout = binding.libraryEmptyView
        swipeRefresh = binding.librarySwipeRefresh

        llManager = LinearLayoutManager(activity)
        llManager.orientation = LinearLayoutManager.VERTICAL
        entryRv.layoutManager = llManager
        swipeRefresh.setOnRefreshListener(this)
        entryRv.adapter = libraryAdapter

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached only after every lateinit view field was set in onCreateView, because the
        // presenter at once shows the spinner and requests the file list through this view.
        fileListPresenter.onViewReady(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detached before the views go away, so broadcasts arriving later are not applied to a
        // destroyed layout while the presenter itself lives on.
        fileListPresenter.onViewCleared()
        super.onDestroyView()
    }

    override fun processRawIntent(intent: Intent) {
        super.processRawIntent(intent)

        fileListPresenter.onIntentReceive(intent)
    }

    override fun addFilterActions(filter: IntentFilter) {
        super.addFilterActions(filter)

        // These match the actions LibraryPresenter.onIntentReceive handles; an action not added to
        // the filter never reaches it.
        filter.addAction("FILE_LIST_LOADED")
        filter.addAction("FILE_CREATED")
        filter.addAction("FILE_CREATED_CHANGED")
    }

    private fun initSimpleToolbar(view: View): SimpleToolbar {
        return SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.library_toolbar)
            .setBackVisibility(true)
            .setBackClickListener(View.OnClickListener { activity?.onBackPressed() })
            .setVisible(true)
            .setMoreVisible(false)
            .setTitleText(getString(net.pellania.resources.R.string.library))
            .setSearchIvVisible(false)
            .setAddFileClickListener(View.OnClickListener {
                fileListPresenter.onAddNewFileClicked()
            })
            .setAddFileVisible(true)
    }

    override fun updateFileList(fileList: List<LibraryEntry>) {
        libraryAdapter.submitList(fileList)
    }

    override fun setEmptyLayoutVisibility(isEmpty: Boolean)
    {
        // Exactly one of the list and the placeholder is visible; GONE also removes the hidden one
        // from layout.
        if (isEmpty)
        {
            entryRv.visibility = View.GONE
            emptyFileLayout.visibility = View.VISIBLE
        }
        else
        {
            entryRv.visibility = View.VISIBLE
            emptyFileLayout.visibility = View.GONE
        }
    }

    override fun scrollToStartIfNeeded() {
        // Scrolls only when item 0 is already fully visible, meaning the user sits at the top. If
        // a new entry lands at position 0, the list stays pinned to it. A user scrolled down to,
        // say, position 5 keeps their place.
        val firstCompletelyVisible = llManager.findFirstCompletelyVisibleItemPosition()
        if(firstCompletelyVisible == 0) {
            _L.d(TAG, "isAtStartOfList, first compl visible: %s", firstCompletelyVisible)
            entryRv.scrollToPosition(0)
        }
    }

    override fun showRefreshing() {
        // Posted rather than set at once so the spinner is switched on after the current message,
        // for example when the first refresh fires from onViewCreated before layout has run.
        swipeRefresh.post { swipeRefresh.isRefreshing = true }
    }

    override fun dismissRefreshing() {
        swipeRefresh.isRefreshing = false
    }

    override fun openSearchFragment() {
        _L.d(TAG, "openSearchFragment")
        FragmentUtils.openSearchFragment(accountKey, parentFragmentManager)
    }

    override fun openAddFileFragment() {
        _L.d(TAG, "openAddFileFragment")
        FragmentUtils.openFragment(
            LibraryNewFileFragment.newInstanceCreateFile(accountKey),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    override fun openFileFragment(fileId: Long, fileName: String) {
        _L.d(TAG, "openFileFragment $fileId")
        FragmentUtils.openFragment(
            LibraryFileFragment.newInstance(accountKey, fileId, fileName),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    // Either swipe direction triggers the same full reload.
    override fun onRefresh(direction: RefreshLayoutDirection) {
        fileListPresenter.onRefresh()
    }

    companion object {
        private const val TAG = "LibraryFragment"

        @JvmStatic
        fun newInstance(accountKey: AccountKey): LibraryFragment {
            val fragment = LibraryFragment()
            // accountKey is a property inherited from BaseFragmentNd; onCreate uses it for the
            // presenter factory, and each navigation call uses it too.
            fragment.accountKey = accountKey
            return fragment
        }
    }
}

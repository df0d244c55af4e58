/*
 * Shows the account's favourites as a vertical list and opens the matching screen when one is
 * tapped. The presenter comes from ViewModelProvider in onCreate, so it outlives view recreation,
 * while the view is attached to it through onViewReady in onViewCreated and detached through
 * onViewCleared in onDestroyView. The presenter sends each loaded list back through showFavorites,
 * which fills the adapter and switches the empty-state image and text. Item clicks go to
 * onFavoriteClicked, which picks a destination fragment from the FavoriteItem subtype and pushes
 * it with FragmentUtils.
 */
package net.pellania.androidclient.newdesign.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentNdFavoritesBinding
import net.pellania.androidclient.newdesign.RootFragmentChild
import net.pellania.androidclient.newdesign.SearchResultFragmentNd
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment
import net.pellania.androidclient.newdesign.arch.PresenterFactory
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileFragment
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class FavoritesFragment : BaseFragmentNd(), RootFragmentChild, FavoritesContract.View {
    /**
     * These fields are filled in onCreate and onViewCreated, and later callbacks unwrap them with
     * !!, so they depend on the normal fragment lifecycle order.
     */
    private var mPresenter: FavoritesPresenter? = null
    private var mAdapter: FavoritesAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * This is set in onCreateView, so calling stopScroll or scrollToStart before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentNdFavoritesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = PresenterFactory(
                accountKey,
                userComponent().cc(),
                appComponent().cm(),
                userComponent().organisationRepository(),
                appComponent().dirManagerTemp(),
                appComponent().ac(),
                appComponent().audioPlayer(),
                appComponent().copyToClipboardUseCase(),
                appComponent().schedulerProvider,
                appComponent().broadcaster(),
                userComponent().downloadHelper(),
                userComponent().commentDetailsUseCase(),
                appComponent().logger()
        )
        // ViewModelProvider only uses the factory when no FavoritesPresenter is stored for this
        // fragment yet, so after a configuration change the existing presenter and its cached list
        // are returned.
        mPresenter = ViewModelProvider(this, factory).get(FavoritesPresenter::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNdFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The back arrow is hidden on tablets, where onBackPressed has its own last-entry
        // handling.
        SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.nd_favorites_toolbar)
                .setTitleText(getString(net.pellania.resources.R.string.nd_favorites))
                .setBackVisibility(!ResourceUtils.isTablet())
                .setBackClickListener { requireActivity().onBackPressed() }
                .setMoreVisible(false)
                .setSearchIvVisible(true)
                .setSearchIvClickListener {
                    // Fragment transactions committed after the state is saved throw
                    // IllegalStateException, so the tap is ignored instead.
                    if (!isStateSaved) {
                        FragmentUtils.openSearchFragment(accountKey, fragmentManager)
                    }
                }

        mLayoutManager = LinearLayoutManager(binding.ndFavoritesRecyclerView.context)
        binding.ndFavoritesRecyclerView.layoutManager = mLayoutManager
        mAdapter = FavoritesAdapter(ItemClickListener(::onFavoriteClicked))
        binding.ndFavoritesRecyclerView.adapter = mAdapter
        binding.ndFavoritesEmptyText.fill(resources.getStringArray(net.pellania.resources.R.array.nd_favorites_empty), null)

        // This is called after the adapter is attached, so a cached list that the presenter pushes
        // right away has somewhere to go.
        mPresenter!!.onViewReady(this)
    }

    override fun onDestroyView() {
        // This detaches from the presenter before the binding's views are torn down, matching the
        // onViewReady call in onViewCreated.
        mPresenter!!.onViewCleared()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // On tablets, when only one back-stack entry remains, the activity is finished instead of
        // popping that entry; everywhere else the base class decides.
        if (ResourceUtils.isTablet()) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null && fragmentManager.backStackEntryCount == 1) {
                activity?.finish()
                return true
            }
        }
        return super.onBackPressed()
    }

    override fun stopScroll() {
        binding.ndFavoritesRecyclerView.stopScroll()
    }

    override fun scrollToStart() {
        binding.ndFavoritesRecyclerView.smoothScrollToPosition(0)
    }

    override fun isAtStartOfList(): Boolean {
        // This is true only when item 0 is fully visible; on an empty list the layout manager
        // returns NO_POSITION (-1), so it gives false.
        return mLayoutManager!!.findFirstCompletelyVisibleItemPosition() == 0
    }

    override fun onUserEnter() {

    }

    /**
     * The empty image and text are shown only for an empty list; for example, a list of 3 items
     * hides both.
     */
    override fun showFavorites(favorites: List<FavoriteItem>) {
        mAdapter!!.setItems(favorites)

        if (favorites.isEmpty()) {
            binding.ndFavoritesEmptyImage.visibility = View.VISIBLE
            binding.ndFavoritesEmptyText.visibility = View.VISIBLE
        } else {
            binding.ndFavoritesEmptyImage.visibility = View.GONE
            binding.ndFavoritesEmptyText.visibility = View.GONE
        }
    }

    private fun onFavoriteClicked(favoriteItem: FavoriteItem) {
        // This uses the same saved-state guard as the search icon, because every branch below
        // starts a fragment transaction.
        if (isStateSaved) {
            return
        }

        when (favoriteItem) {
            is FavoriteItem.Register -> {
                FragmentUtils.openFragment(TaskListFragment.newRegisterInstance(accountKey, favoriteItem.title, favoriteItem.hash), fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.RelevanceSearch -> {
                FragmentUtils.openFragment(TaskListFragment.newSearchResultInstance(accountKey, favoriteItem.title, favoriteItem.hash), fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.Search -> {
                FragmentUtils.openFragment(TaskListFragment.newSearchResultInstance(accountKey, favoriteItem.title, favoriteItem.hash), fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.StandardList -> {
                FragmentUtils.openFragment(TaskListFragment.newInstance(accountKey, favoriteItem.listType, true), fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.Task -> {
                // Tasks open through a dedicated helper rather than openFragment with explicit
                // animations.
                FragmentUtils.openTaskFragmentNd(accountKey, favoriteItem.taskId, fragmentManager)
            }

            is FavoriteItem.LibraryFile -> {
                FragmentUtils.openFragment(LibraryFileFragment.newInstance(accountKey, favoriteItem.fileId, favoriteItem.title), fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.Invite -> {
                // The current user is read from the cache, and the invite screen opens only if
                // Person.canAddPersons allows it; otherwise the tap is logged and dropped.
                val fileInfo = cc().getPerson(accountKey.userId)
                if (Person.canAddPersons(fileInfo, accountKey).not()) {
                    _L.w(TAG, "Invite is displayed when person can't add persons to current organization")
                    return
                }

                // A null person gives false for canInviteToOwnOrg, and this screen fades in rather
                // than sliding like the others.
                FragmentUtils.openFragment(AddPeopleParentFragment.newInstance(accountKey, fileInfo?.canInviteToOwnOrg()
                        ?: false), fragmentManager, R.animator.nd_fade_in, R.animator.nd_fade_out)
            }

            is FavoriteItem.Announcements -> {
                FragmentUtils.openFragment(AnnouncementsFragment.newInstance(accountKey, true), fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.Forms ->
                FragmentUtils.openFormListFragment(accountKey, parentFragmentManager)

            is FavoriteItem.FillForm ->
                FragmentUtils.openCreateFormFragment(accountKey, favoriteItem.formId, fragmentManager, cc(), userComponent().formDataCalculatorFactory(), context)

            is FavoriteItem.PrivateList -> {
                // Private lists open in the search-result screen by list id, carrying the item's
                // showOnlyActive flag.
                val fragment = SearchResultFragmentNd.newInstance(accountKey, favoriteItem.listId, true, favoriteItem.showOnlyActive)
                FragmentUtils.openFragment(fragment, fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }

            is FavoriteItem.FormGroup -> {
                val fragment = TaskListFragment.newFormListInstance(accountKey, favoriteItem.formId, favoriteItem.formName, 0, favoriteItem.step, null, false)
                FragmentUtils.openFragment(fragment, fragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }
        }
    }

    companion object {
        private const val TAG = "FavoritesFragment"

        @JvmStatic
        fun newInstance(accountKey: AccountKey): FavoritesFragment {
            val fragment = FavoritesFragment()
            // accountKey is set on the instance here rather than passed in arguments, and onCreate
            // reads it to build the presenter factory.
            fragment.accountKey = accountKey

            return fragment
        }
    }
}

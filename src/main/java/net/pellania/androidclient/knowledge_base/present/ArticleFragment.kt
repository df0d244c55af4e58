/*
 * Shows one knowledge-base article through an ArticleFeature store. View events become Messages
 * sent with dispatch, debounced states reach render, and Effects reach handleEffect, which opens
 * menus, sheets and other screens. Result listeners on the parent fragment's parent
 * FragmentManager turn answers from those sheets back into Messages. The store comes from the
 * instance keeper, built by a lambda that reads the arguments written by newInstance or
 * newHistoryInstance. onCreateView must set binding before onViewCreated builds the adapters, and
 * render needs both.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.debounce
import net.pellania.androidclient.ZenvirenTeaFragment
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentArticleBinding
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeature
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeature.State
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.knowledge_base.present.content.ContentAdapter
import net.pellania.androidclient.knowledge_base.present.menu.MenuBottomSheet
import net.pellania.androidclient.knowledge_base.present.menu.versions.KbVersionsBottomSheet
import net.pellania.androidclient.knowledge_base.present.path.KbPathFragment
import net.pellania.androidclient.knowledge_base.present.search.KbSearchFragment
import net.pellania.androidclient.knowledge_base.present.toolbar.KbToolbar
import net.pellania.androidclient.knowledge_base.present.toolbar.KbToolbarListener
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.LinkUtils
import net.pellania.common.core.KBQueries
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.resources.R
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class ArticleFragment : ZenvirenTeaFragment<State, ArticleFeature.Message, ArticleFeature.Effect>() {

    /**
     * Each sheet opened from here gets its own result key, made from the inherited uid plus a
     * digit suffix, and the matching listener below waits on that key. If uid were "abc", menu
     * results would arrive under "abc0".
     */
    private val menuUID = uid + "0"
    private val versionsUID = uid + "1"
    private val pathUID = uid + "2"

    /**
     * Built in onViewCreated and nullable until then, so render reaches it only through safe
     * calls.
     */
    private var contentAdapter: ContentAdapter? = null

    private lateinit var binding: FragmentArticleBinding

    /**
     * Toolbar button adapter, set in onViewCreated. setupToolbar throws
     * UninitializedPropertyAccessException if it runs before that.
     */
    private lateinit var adapter: PayloadListAdapter<KbToolbar.Button>

    companion object {

        private const val KEY_ARTICLE_ID = "KEY_ARTICLE_ID"
        private const val KEY_QUERIES = "KEY_QUERIES"
        private const val KEY_VERSION = "KEY_VERSION"
        private val TAG = "ArticleFragment"

        @JvmStatic
        fun newInstance(key: AccountKey, articleId: String, queries: KBQueries?): ArticleFragment {
            val fragment = ArticleFragment()
            fragment.accountKey = key
            fragment.requireArguments().putString(KEY_ARTICLE_ID, articleId)

            queries?.let {
                fragment.requireArguments().putParcelable(KEY_QUERIES, it)
            }

            return fragment
        }

        @JvmStatic
        fun newHistoryInstance(key: AccountKey, articleId: String, version: Int): ArticleFragment {
            val fragment = ArticleFragment()
            fragment.accountKey = key
            fragment.requireArguments().putString(KEY_ARTICLE_ID, articleId)
            fragment.requireArguments().putInt(KEY_VERSION, version)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentArticleBinding.inflate(inflater, container, false)
        // Starts the loading animation on the two images of the loading view, which render shows
        // only in the Loading state.
        LoadingUtils.cookAnimation(
            binding.loadingView.loadingImage,
            binding.loadingView.loadingImage1
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A result with no index yields 0 from getInt, which scrolls to the first header.
        requireParentFragment().parentFragmentManager.setFragmentResultListener("KEY_CONTENTS_TABLE_RESULT", viewLifecycleOwner) { _, bundle ->
            val index = bundle.getInt("KEY_INDEX_RESULT")
            dispatch(ArticleFeature.Message.ScrollToHeader(index))
        }

        requireParentFragment().parentFragmentManager.setFragmentResultListener(versionsUID, viewLifecycleOwner) { uid, bundle ->
            if (uid != versionsUID) return@setFragmentResultListener

            if (KbVersionsBottomSheet.isSuccess(bundle)) {
                // Read only when the versions sheet reports success; any other result from that
                // sheet is ignored.
                val version = bundle.getInt("KEY")
                dispatch(ArticleFeature.Message.OpenArticleVersion(version))
            }
        }

        requireParentFragment().parentFragmentManager.setFragmentResultListener(pathUID, this) { uid, result ->
            if (uid != pathUID) return@setFragmentResultListener
            // A missing topic id becomes an empty string, and the empty string is still dispatched
            // as a TopicClick.
            val id = result.getString("TOPIC_FROM_PATH_KEY", "")
            dispatch(ArticleFeature.Message.TopicClick(id))
        }

        requireParentFragment().parentFragmentManager.setFragmentResultListener(menuUID, viewLifecycleOwner) { uid, bundle ->
            if (uid != menuUID) return@setFragmentResultListener

            // The first matching check wins, in the order written; a bundle that matches none of
            // them dispatches nothing.
            when {
                MenuBottomSheet.isOpenVersions(bundle) -> {
                    dispatch(ArticleFeature.Message.OpenVersionsList)
                }
                MenuBottomSheet.isShare(bundle) -> {
                    dispatch(ArticleFeature.Message.ShareClick)
                }
                MenuBottomSheet.isPermissions(bundle) -> {
                    dispatch(ArticleFeature.Message.PermissionsClick)
                }
                MenuBottomSheet.isPath(bundle) -> {
                    dispatch(ArticleFeature.Message.PathClick)
                }
            }
        }

        // fileGalleryIntent opens the fragment it is given in the parent fragment's parent
        // manager, the same manager the sheets use.
        contentAdapter = ContentAdapter(
            accountKey,
            appComponent().ac(),
            Glide.with(this),
            appComponent().cookieStore(),
            LinkUtils.LinkHandler(
                requireContext(),
                accountKey,
                userComponent().cc()
            ),
            fileGalleryIntent = {
                FragmentUtils.openFragment(it, requireParentFragment().parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right)
            }
        )

        // Search opens in the knowledge_root container of this fragment's own
        // parentFragmentManager, which is not the manager the sheets are opened in.
        val listener = KbToolbarListener(
            onMore = { dispatch(ArticleFeature.Message.OpenMenu) },
            onShare = { dispatch(ArticleFeature.Message.ShareClick) },
            onSearch = {

                val fragment = KbSearchFragment.newInstance(accountKey)

                FragmentUtils.openFragment(
                    fragment,
                    net.pellania.androidclient.R.id.knowledge_root,
                    parentFragmentManager,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )
            }
        )

        adapter = KbToolbar.setupRecyclerView(binding.toolbarButtons, listener)

        binding.contentRecyclerView.adapter = contentAdapter
        binding.contentRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The !! cannot fail here, because contentAdapter was assigned a few lines above.
        binding.contentRecyclerView.setRecycledViewPool(contentAdapter!!.ContentViewPool())

        binding.toolbarBackButton.setOnClickListener { FragmentUtils.pop(this) }
        binding.swipeView.setOnRefreshListener { dispatch(ArticleFeature.Message.Update) }

        binding.errorView.tryAgainButton.setOnClickListener { dispatch(ArticleFeature.Message.Update) }

        binding.fabScrollUp.setOnClickListener {
            binding.contentRecyclerView.smoothScrollToPosition(0)
        }

        binding.fabOpenContentsTable.setOnClickListener {
            dispatch(ArticleFeature.Message.OpenContentsTableClick)
        }

        val store =
            instanceKeeper().
            getStore(ArticleFeature::class) {
                // An absent KEY_VERSION makes getInt return 0, and 0 is passed on as null.
                // newInstance therefore gives null, while newHistoryInstance with 3 gives 3. A
                // missing article id makes the !! throw.
                val queries = requireArguments().getParcelable<Parcelable>(KEY_QUERIES) as? KBQueries
                val version = requireArguments().getInt(KEY_VERSION)
                val factory = userComponent().articleFeatureFactory()
                factory.create(
                    requireArguments().getString(KEY_ARTICLE_ID)!!,
                    queries,
                    if (version != 0) version else null
                )
            }

        // Messages go to the store under CREATE_DESTROY. States and effects are bound in the
        // second block, which uses the default mode.
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }

        bind {
            // With debounce(200), states that arrive less than 200 ms apart are dropped except the
            // last, so during a burst only the final state is rendered. Effects are not debounced.
            bindTo(
                store.states().debounce(200),
                this@ArticleFragment
            )
            bindTo(
                store.effects(),
                this@ArticleFragment
            )
        }
    }

    override fun handleEffect(effect: ArticleFeature.Effect) {

        when (effect) {

            is ArticleFeature.Effect.ScrollToPosition -> {

                // The lambda is invoked straight away. It scrolls only when the layout manager is
                // a LinearLayoutManager, and offset 0 puts the header row at the top of the list.
                val scrollIfPossible = {

                    val layoutManager = binding.contentRecyclerView.layoutManager

                    (layoutManager as? LinearLayoutManager)?.let {
                        it.scrollToPositionWithOffset(effect.headerIndex, 0)
                    }
                }

                scrollIfPossible.invoke()
            }

            ArticleFeature.Effect.ShowLoadErrorToast -> {
                Toast.makeText(requireContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show()
            }

            is ArticleFeature.Effect.OpenContentsTable -> {

                // The contents table is added on top of the article instead of replacing it, and
                // its back-stack entry lets Back remove it. The four fade animations cover enter,
                // exit, pop enter and pop exit.
                requireParentFragment().parentFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.fade_out
                    )
                    .add(FragmentUtils.specifyContainerViewId(), ContentsTableFragment.newInstance(accountKey, effect.contentsTable), "ContentsTableFragment")
                    .addToBackStack("ContentsTableFragment")
                    .commit()
            }

            is ArticleFeature.Effect.ShowMenu -> {

                // Using menuUID lets the sheet's result reach the menu listener registered in
                // onViewCreated; the hide flags come straight from the effect.
                FragmentUtils.openFragment(
                    MenuBottomSheet.newInstance(
                        menuUID,
                        effect.hideVersions,
                        effect.hidePermissions,
                        effect.hidePath
                    ),
                    requireParentFragment().parentFragmentManager,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            }

            is ArticleFeature.Effect.ShowVersions -> {

                // The current version comes from the arguments, so it is 0 when this fragment was
                // not made by newHistoryInstance.
                FragmentUtils.openFragment(
                    KbVersionsBottomSheet.newInstance(versionsUID, requireArguments().getInt(KEY_VERSION), effect.list),
                    requireParentFragment().parentFragmentManager,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            }

            is ArticleFeature.Effect.ShowArticleVersion -> {

                // Because of the elvis operator, 0.also runs only when effect.version is null. It
                // logs and yields 0, and the store of the new fragment then maps 0 to null. An
                // absent article id becomes "NO_ID".
                FragmentUtils.openFragment(
                    newHistoryInstance(accountKey, requireArguments().getString(KEY_ARTICLE_ID, "NO_ID"), effect.version ?: 0.also { _L.d(TAG, "handleEffect: version is zero") }),
                    net.pellania.androidclient.R.id.knowledge_root,
                    parentFragmentManager,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )
            }

            is ArticleFeature.Effect.ShowPath -> {

                // Using pathUID lets the selected topic come back to the path listener, which
                // dispatches TopicClick.
                FragmentUtils.openFragment(
                    KbPathFragment.newInstance(accountKey, effect.id, pathUID, effect.path),
                    requireParentFragment().parentFragmentManager,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            }

            is ArticleFeature.Effect.OpenTopicScreen -> {

                // Like search, the topic screen goes into knowledge_root of this fragment's own
                // parentFragmentManager.
                FragmentUtils.openFragment(
                    TopicFragment.newInstance(accountKey, effect.id, null),
                    net.pellania.androidclient.R.id.knowledge_root,
                    parentFragmentManager,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )
            }

            is ArticleFeature.Effect.ShowPermissionsScreen -> {

                // The permissions screen opens in the parent fragment's parent manager, like the
                // sheets.
                FragmentUtils.openFragment(
                    AccessFragment.newInstance(accountKey, effect.id, true),
                    requireParentFragment().parentFragmentManager,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            }
        }
    }

    override fun render(model: State) {

        // Each view is tied to one state type, so at most one group is visible at a time. An Error
        // whose type is neither NetworkError nor AccessDenied shows none of them;
        // Error(AccessDenied), for example, shows only the access-denied view.
        binding.swipeView.isVisible = model is State.Loaded
        binding.fabScrollUp.isVisible = model is State.Loaded
        binding.fabOpenContentsTable.isVisible = model is State.Loaded

        binding.loadingView.root.isVisible = model is State.Loading

        binding.errorView.root.isVisible = model is State.Error && model.type == ErrorType.NetworkError
        binding.accessDeniedView.root.isVisible = model is State.Error && model.type == ErrorType.AccessDenied

        if (model is State.Loaded) {
            setupToolbar(model)
            binding.swipeView.isRefreshing = model.isRefreshing
            // Scrolling runs in the commit callback, after the new list is applied, so the target
            // row exists. Every Loaded render with a non-null scrollIndex scrolls again. The !! is
            // needed because the property cannot be smart-cast.
            contentAdapter?.submitList(model.content) {
                if (model.scrollIndex != null) {
                    binding.contentRecyclerView.scrollToPosition(model.scrollIndex!!)
                }
            }
        }
    }

    /**
     * The same two buttons, More and Search, are submitted on every Loaded render; only the title
     * changes with the article.
     */
    private fun setupToolbar(model: State.Loaded) {
        binding.toolbarTitle.setText(model.article.title)
        val buttons = listOf<KbToolbar.Button>(
            KbToolbar.More,
            KbToolbar.Search
        )

        adapter.submitList(buttons)
    }
}

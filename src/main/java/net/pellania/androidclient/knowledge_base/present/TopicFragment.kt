/*
 * Shows one knowledge-base topic: a content block followed by a divider and the topic's articles
 * and sub-topic entries, plus a toolbar, pull-to-refresh, loading, error and access-denied views.
 * Clicks, refreshes and results from menu, path and version sheets become TopicFeature messages
 * sent to a store built from the fragment arguments. The store's states come back to render, which
 * swaps views and lists, and its effects come back to handleEffect, which opens screens and
 * sheets. Sheets opened on the parent fragment's manager get a request key made from uid, and
 * onCreate listens for results under the same key on that same manager.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.debounce
import net.pellania.androidclient.ZenvirenTeaFragment
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentTopicBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbContentEntry
import net.pellania.androidclient.knowledge_base.domain.model.KbDividerEntry
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature
import net.pellania.androidclient.knowledge_base.present.content.ContentAdapter
import net.pellania.androidclient.knowledge_base.present.menu.MenuBottomSheet
import net.pellania.androidclient.knowledge_base.present.menu.versions.KbVersionsBottomSheet
import net.pellania.androidclient.knowledge_base.present.path.KbPathFragment
import net.pellania.androidclient.knowledge_base.present.search.KbSearchFragment
import net.pellania.androidclient.knowledge_base.present.toolbar.KbToolbar
import net.pellania.androidclient.knowledge_base.present.toolbar.KbToolbarListener
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.LinkUtils
import net.pellania.common.core.KBQueries
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class TopicFragment :
    ZenvirenTeaFragment<TopicFeature.State, TopicFeature.Message, TopicFeature.Effect>() {

    /**
     * Request keys for the menu, versions and path sheets are uid with 0, 1 or 2 appended, so each
     * key is unique per fragment instance and matches the key handed to the sheet in handleEffect.
     */
    private val menuUID = uid + 0.toString()
    private val versionsUID = uid + 1.toString()
    private val pathUID = uid + 2.toString()

    /**
     * Set in onCreateView, so render and setupToolbar must not run before the view exists.
     */
    private lateinit var binding: FragmentTopicBinding
    private var contentAdapter: ContentAdapter? = null
    private var kbItemAdapter: PayloadListAdapter<KbContentEntry>? = null
    private lateinit var adapter: PayloadListAdapter<KbToolbar.Button>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered on the fragment's own manager with this as lifecycle owner, so the listener
        // stops when this fragment is destroyed; a missing TOPIC value gives an empty id.
        parentFragmentManager.setFragmentResultListener(
            "TOPIC",
            this
        ) { _, bundle ->
            val result = bundle.getString("TOPIC", "")
            dispatch(TopicFeature.Message.TopicClick(result))
        }

        parentFragmentManager.setFragmentResultListener(
            "ARTICLE",
            this
        ) { _, bundle ->
            val result = bundle.getString("TOPIC", "")
            dispatch(TopicFeature.Message.TopicClick(result))
        }

        // The path, versions and menu sheets are opened on the parent's manager in handleEffect,
        // so their results are listened for on that same manager.
        requireParentFragment().parentFragmentManager.setFragmentResultListener(
            pathUID,
            this
        ) { requestKey, result ->
            if (requestKey != pathUID)
                return@setFragmentResultListener

            val topicId = result.getString("TOPIC_FROM_PATH_KEY", "")
            dispatch(TopicFeature.Message.TopicClick(topicId))
        }

        requireParentFragment().parentFragmentManager.setFragmentResultListener(
            versionsUID,
            this
        ) { requestKey, result ->
            if (requestKey != versionsUID)
                return@setFragmentResultListener

            // A version is dispatched only when the sheet reports success; otherwise the result is
            // ignored.
            if (KbVersionsBottomSheet.isSuccess(result)) {
                // getInt returns 0 when KEY is absent.
                val version = result.getInt("KEY")
                dispatch(TopicFeature.Message.TopicVersionClick(version))
            }
        }

        requireParentFragment().parentFragmentManager.setFragmentResultListener(
            menuUID,
            this
        ) { requestKey, result ->
            if (requestKey != menuUID)
                return@setFragmentResultListener

            // The first matching check wins; a result that matches none dispatches nothing.
            when {
                MenuBottomSheet.isOpenVersions(result) -> {
                    dispatch(TopicFeature.Message.OpenVersionList)
                }

                MenuBottomSheet.isShare(result) -> {
                    dispatch(TopicFeature.Message.ShareClick)
                }

                MenuBottomSheet.isPermissions(result) -> {
                    dispatch(TopicFeature.Message.PermissionsClick)
                }

                MenuBottomSheet.isPath(result) -> {
                    dispatch(TopicFeature.Message.PathClick)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTopicBinding.inflate(inflater, container, false)
        // Called right after inflation, while the loading image views exist and before any state
        // arrives.
        LoadingUtils.cookAnimation(
            binding.loadingView.loadingImage,
            binding.loadingView.loadingImage1
        )

        val listener = KbToolbarListener(
            onMore = {
                dispatch(TopicFeature.Message.OpenMenu)
            },
            onShare = {
                dispatch(TopicFeature.Message.ShareClick)
            },
            onSearch = {
                FragmentUtils.openFragment(
                    KbSearchFragment.newInstance(accountKey),
                    R.id.knowledge_root,
                    parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }
        )

        // Keeps the toolbar button adapter so setupToolbar can submit the button list on each
        // Loaded state.
        adapter = KbToolbar.setupRecyclerView(binding.toolbarButtons, listener)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ac = appComponent().ac()
        val glideRequestManager = Glide.with(this)
        val cookieStore = appComponent().cookieStore()
        val context = requireContext()
        val linkHandler = LinkUtils.LinkHandler(context, accountKey, userComponent().cc())

        // Gallery screens from content go to the parent's manager, while article and topic screens
        // go to knowledge_root in this fragment's parent manager.
        contentAdapter = ContentAdapter(
            accountKey, ac,
            glideRequestManager, cookieStore, linkHandler,
            fileGalleryIntent = {
                FragmentUtils.openFragment(
                    it,
                    this.requireParentFragment().parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }
        )

        val onTopicClick = Consumer<String> { id ->
            dispatch(TopicFeature.Message.TopicClick(id))
        }

        val onExpandClick = Consumer<String> { id ->
            dispatch(TopicFeature.Message.ExpandButtonClick(id))
        }

        val onArticleClick = Consumer<String> { id ->
            dispatch(TopicFeature.Message.ArticleClick(id))
        }

        // One list adapter draws topic, article and divider entries, each kind through its own
        // fingerprint.
        kbItemAdapter = PayloadListAdapter(
            TopicFingerprint(onTopicClick, onExpandClick),
            ArticleFingerprint(onArticleClick),
            ContentDividerFingerprint()
        )

        binding.topicRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // ConcatAdapter puts all content items first and the kb entries after them in one
            // scrolling list.
            adapter = ConcatAdapter(contentAdapter, kbItemAdapter)
            // Both adapters share the content adapter's view pool.
            setRecycledViewPool(contentAdapter!!.ContentViewPool())
        }

        // The root topic shows a menu button that opens the structure; other topics go back
        val rootId = "FAKE_ROOT_TOPIC_ID"
        // Only when the KEY_TOPIC_ID argument equals this exact string is the fragment treated as
        // the root topic.
        val isRootTopic = rootId == requireArguments().getString(KEY_TOPIC_ID)

        binding.toolbarLeftButton.setImageResource(
            if (isRootTopic) net.pellania.resources.R.drawable.ic_baseline_menu_24
            else net.pellania.resources.R.drawable.ic_baseline_arrow_back_24
        )

        binding.toolbarLeftButton.setOnClickListener {
            // isRootTopic is computed once per view, so the icon and the click action always
            // agree.
            if (isRootTopic)
                FragmentUtils.openFragment(
                    StructureFragment.newInstance(accountKey),
                    R.id.knowledge_root,
                    parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_left,
                    net.pellania.resources.R.anim.slide_out_left
                )
            else
                FragmentUtils.pop(this)
        }

        // Pull-to-refresh and the error view's retry button send the same Update message.
        binding.swipeView.setOnRefreshListener {
            dispatch(TopicFeature.Message.Update)
        }

        binding.errorView.tryAgainButton.setOnClickListener {
            dispatch(TopicFeature.Message.Update)
        }

        // The factory reads the arguments when it builds the store; without a KEY_TOPIC_ID
        // argument the !! throws.
        val store = instanceKeeper().getStore {
            val queries = requireArguments().getParcelable<Parcelable>(KEY_QUERIES)
                    as? KBQueries

            val topicId = requireArguments().getString(KEY_TOPIC_ID)!!
            // Fragments made by newInstance never set KEY_VERSION, so version is 0 for them.
            val version = requireArguments().getInt(KEY_VERSION)
            userComponent().topicFeatureFactory().create(
                topicId, queries, version
            )
        }

        // Messages dispatched from this fragment go to the store for the create to destroy span.
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }

        bind {
            // States arriving within 200 ms of each other collapse into the last one, so a burst
            // of updates causes one render.
            bindTo(store.states().debounce(200), this@TopicFragment)
            bindTo(store.effects(), this@TopicFragment)
        }
    }


    /**
     * Article and topic screens replace knowledge_root content; menu, path, versions and
     * permissions open on the parent's manager with fade animations.
     */
    override fun handleEffect(effect: TopicFeature.Effect) {
        when (effect) {
            is TopicFeature.Effect.ShowLoadErrorToast -> {
                Toast.makeText(
                    requireContext(),
                    net.pellania.resources.R.string.error_no_connection,
                    Toast.LENGTH_SHORT
                ).show()
            }

            is TopicFeature.Effect.OpenArticleScreen -> {
                FragmentUtils.openFragment(
                    ArticleFragment.newInstance(accountKey, effect.id, null),
                    R.id.knowledge_root,
                    parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }

            is TopicFeature.Effect.OpenTopicScreen -> {
                FragmentUtils.openFragment(
                    newInstance(accountKey, effect.id, null),
                    R.id.knowledge_root,
                    parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }

            is TopicFeature.Effect.ShowTopicVersion -> {
                // Falls back to an empty id when the argument is missing, and opens the same topic
                // at effect.version.
                val topicId = requireArguments().getString(KEY_TOPIC_ID, "")
                FragmentUtils.openFragment(
                    newHistoryVersion(accountKey, topicId, effect.version),
                    R.id.knowledge_root,
                    parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }

            is TopicFeature.Effect.ShowMenu -> {
                FragmentUtils.openFragment(
                    MenuBottomSheet.newInstance(
                        menuUID, effect.hideVersions,
                        effect.hidePermissions, effect.hidePath
                    ),
                    requireParentFragment().parentFragmentManager,
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out
                )
            }

            is TopicFeature.Effect.ShowPath -> {
                FragmentUtils.openFragment(
                    KbPathFragment.newInstance(
                        accountKey, effect.id, pathUID, effect.pathLp
                    ),
                    requireParentFragment().parentFragmentManager,
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out
                )
            }

            is TopicFeature.Effect.ShowVersions -> {
                FragmentUtils.openFragment(
                    KbVersionsBottomSheet.newInstance(
                        versionsUID,
                        requireArguments().getInt(KEY_VERSION),
                        effect.versionsLp
                    ),
                    requireParentFragment().parentFragmentManager,
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out
                )
            }

            is TopicFeature.Effect.ShowPermissionsScreen -> {
                FragmentUtils.openFragment(
                    AccessFragment.newInstance(accountKey, effect.id, false),
                    requireParentFragment().parentFragmentManager,
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out
                )
            }
        }
    }


    /**
     * Exactly one of the swipe, loading, error and access-denied views is visible for Loading,
     * Loaded and the two known error types; an Error with any other type hides all four.
     */
    override fun render(model: TopicFeature.State) {
        binding.swipeView.isVisible = model is TopicFeature.State.Loaded
        binding.loadingView.root.isVisible = model is TopicFeature.State.Loading

        binding.errorView.root.isVisible =
            model is TopicFeature.State.Error && model.type == ErrorType.NetworkError

        binding.accessDeniedView.root.isVisible =
            model is TopicFeature.State.Error && model.type == ErrorType.AccessDenied

        // Lists and toolbar change only on Loaded; other states keep the last submitted lists
        // behind hidden views.
        if (model is TopicFeature.State.Loaded) {
            binding.swipeView.isRefreshing = model.isRefreshing
            setupToolbar(model)

            contentAdapter?.submitList(model.contentLp)

            // Articles come before structure entries, and the divider goes in front of them both.
            kbItemAdapter?.submitList(
                addContentDivider(model.articlesLp + model.structureLp.presentEntries)
            )
        }
    }


    /**
     * The title comes from the model, but the button list is always More then Search whatever the
     * state holds.
     */
    private fun setupToolbar(model: TopicFeature.State.Loaded) {
        binding.toolbarTitle.setText(model.title)
        val list = listOf(KbToolbar.More, KbToolbar.Search)
        adapter.submitList(list)
    }


    /**
     * Returns an empty list unchanged, so no divider shows with nothing below it; for three
     * entries the result has four items with the divider at index 0. The input list is copied, not
     * modified.
     */
    private fun addContentDivider(entries: List<KbContentEntry>): List<KbContentEntry> {
        if (entries.isEmpty())
            return entries
        return entries.toMutableList().also {
            it.add(0, KbDividerEntry)
        }
    }


    companion object {

        private const val KEY_TOPIC_ID = "KEY_TOPIC_ID"
        private const val KEY_QUERIES = "KEY_QUERIES"
        private const val KEY_VERSION = "KEY_VERSION"

        /**
         * Opens the current topic. The queries argument is stored only when it is not null, and no
         * version is stored.
         */
        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            topicId: String,
            queries: KBQueries?
        ) = TopicFragment().apply {
            this.accountKey = accountKey
            requireArguments().putString(KEY_TOPIC_ID, topicId)
            queries?.let {
                requireArguments().putParcelable(KEY_QUERIES, it)
            }
        }


        /**
         * Opens a topic at a given version. The version is stored, and queries stay absent so the
         * store receives null.
         */
        @JvmStatic
        fun newHistoryVersion(
            accountKey: AccountKey,
            topicId: String,
            version: Int
        ) = TopicFragment().apply {
            this.accountKey = accountKey
            requireArguments().putString(KEY_TOPIC_ID, topicId)
            requireArguments().putInt(KEY_VERSION, version)
        }
    }
}

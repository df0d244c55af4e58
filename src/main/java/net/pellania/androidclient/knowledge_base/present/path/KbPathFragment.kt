/*
 * Shows a bottom sheet listing a knowledge-base topic path and lets the user open one entry or
 * close the sheet. newInstance packs the account key and a parcelable argument object into the
 * fragment; the private getters read that object back, with fallbacks. onViewCreated wires the
 * close button and the list clicks to dispatch messages into a store taken from an instance
 * keeper. The store's states come back through render and its effects through handleEffect.
 * Picking an entry closes the sheet and posts a fragment result, holding the topic id, under the
 * caller's request key.
 */
package net.pellania.androidclient.knowledge_base.present.path

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.JvmStatic
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.BottomSheetKbPathBinding
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.knowledge_base.domain.path.KbPathFeature.Effect
import net.pellania.androidclient.knowledge_base.domain.path.KbPathFeature.Message
import net.pellania.androidclient.knowledge_base.domain.path.KbPathFeature.State
import net.pellania.androidclient.knowledge_base.present.TopicFingerprint
import net.pellania.androidclient.ui.bottom_sheet.ZenvirenTeaBottomSheetFragment
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.setMaxWidthForBottomSheetDialog
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class KbPathFragment : ZenvirenTeaBottomSheetFragment<State, Message, Effect>() {

    companion object {
        private const val ARGS_KB_PATH_FRAGMENT = "ARGS_KB_PATH_FRAGMENT"
        const val TOPIC_FROM_PATH_KEY = "TOPIC_FROM_PATH_KEY"
        const val DEFAULT_REQUEST_KEY = "KB_PATH_FRAGMENT_REQUEST_KEY"

        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            entityUid: String,
            requestKey: String,
            path: List<TopicEntry>
        ): KbPathFragment {
            // requireArguments throws when no arguments bundle is set, so a bundle must already
            // exist once setAccountKey has run.
            return KbPathFragment().apply {
                setAccountKey(accountKey)
                requireArguments().putParcelable(
                    ARGS_KB_PATH_FRAGMENT,
                    KbPathFragmentArgs(entityUid, requestKey, path)
                )
            }
        }

        @Parcelize
        data class KbPathFragmentArgs(
            val entityUid: String,
            val requestKey: String,
            val path: List<TopicEntry>
        ) : Parcelable
    }

    private lateinit var binding: BottomSheetKbPathBinding
    /**
     * Lazy, so the adapter is first built in onViewCreated. Root clicks become EntityInPathClick
     * messages carrying the topic uid, and expand clicks are ignored.
     */
    private val pathAdapter by lazy {
        PayloadListAdapter(
            TopicFingerprint(
                rootClickListener = { topicUid ->
                    dispatch(Message.EntityInPathClick(topicUid))
                },
                expandClickListener = { }
            )
        )
    }

    /**
     * Each getter parses the parcelable again on every access. If it is absent, the sheet falls
     * back to DEFAULT_REQUEST_KEY, an empty uid or an empty path.
     */
    private val requestKey: String
        get() {
            return requireArguments().getParcelable<KbPathFragmentArgs>(
                ARGS_KB_PATH_FRAGMENT
            )?.requestKey ?: DEFAULT_REQUEST_KEY
        }

    private val entityUid: String
        get() {
            return requireArguments().getParcelable<KbPathFragmentArgs>(
                ARGS_KB_PATH_FRAGMENT
            )?.entityUid ?: ""
        }

    private val path: List<TopicEntry>
        get() {
            return requireArguments().getParcelable<KbPathFragmentArgs>(
                ARGS_KB_PATH_FRAGMENT
            )?.path ?: emptyList()
        }

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetKbPathBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val root = binding.root as View

        // The cast only succeeds when the sheet's root sits directly in a CoordinatorLayout; any
        // other parent throws ClassCastException here.
        val layoutParams = root.layoutParams as CoordinatorLayout.LayoutParams

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL

        setMaxWidthForBottomSheetDialog(root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.btnClose.setOnClickListener {
            dispatch(Message.CloseClick)
        }

        binding.content.rvPath.layoutManager = LinearLayoutManager(requireContext())
        binding.content.rvPath.adapter = pathAdapter

        // create runs only when the keeper holds no store yet, so the argument values seed the
        // store once.
        val store = getStore(
            keeper = instanceKeeper(),
            create = {
                userComponent().kbPathFeatureFactory().create(entityUid, path)
            }
        )

        // Messages are bound from create to destroy, so clicks reach the store for the whole view
        // lifetime. States and effects use the bind call's default mode.
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }

        bind {
            bindTo(store.states(), this@KbPathFragment)
            bindTo(store.effects(), this@KbPathFragment)
        }
    }

    override fun render(model: State) {
        // Any state other than Loaded is ignored, and the list keeps whatever it showed last.
        if (model is State.Loaded) {
            // The submitList callback runs after the new list is committed. post then defers the
            // scroll until layout, so the child's height already includes the new rows and the
            // last entry comes into view.
            pathAdapter.submitList(model.path) {
                binding.content.nestedScrollView.post { scrollToBottom(binding.content.nestedScrollView) }
            }
        }
    }

    private fun scrollToBottom(nestedScrollView: NestedScrollView) {
        // A target past the scroll range is clamped by NestedScrollView.scrollTo, so the child's
        // full height safely means the bottom.
        val bottom = nestedScrollView.getChildAt(0).height
        nestedScrollView.scrollTo(0, bottom)
    }

    override fun handleEffect(effect: Effect) {
        when (effect) {
            Effect.Close -> {
                closeFragment()
            }
            is Effect.OpenTopicFromPath -> {
                sendAndExit(effect.topicId)
            }
        }
    }

    /**
     * The result is stored in the parent fragment manager under requestKey. A listener registered
     * there for that key receives it, with the topic id under TOPIC_FROM_PATH_KEY.
     */
    private fun sendAndExit(topicId: String) {
        closeFragment()
        parentFragmentManager.setFragmentResult(
            requestKey,
            bundleOf(TOPIC_FROM_PATH_KEY to topicId)
        )
    }
}

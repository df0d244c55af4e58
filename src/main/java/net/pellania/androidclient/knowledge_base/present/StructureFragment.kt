/*
 * Shows the knowledge-base structure as a list of topic rows driven by a StructureFeature store,
 * switching between the list, a loading view, a network-error view and an access-denied view by
 * state. onViewCreated builds the adapter and toolbar, gets the store from the instance keeper,
 * sends UI messages into it, and binds its states to render and its effects to handleEffect. Row
 * taps, expand taps and pull-to-refresh become store messages. The search button, and the
 * topic-screen effect, open new fragments in the knowledge_root container.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.coroutines.flow.debounce

import net.pellania.androidclient.ZenvirenTeaFragment
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.FragmentStructureBinding
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.knowledge_base.domain.structure.StructureFeature
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.knowledge_base.present.search.KbSearchFragment
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class StructureFragment : ZenvirenTeaFragment<StructureFeature.State, StructureFeature.Message, StructureFeature.Effect>() {

    /**
     * Set in onCreateView, so render and every listener rely on the view having been inflated
     * first.
     */
    private lateinit var binding: FragmentStructureBinding
    /**
     * Created in onViewCreated; render goes through a safe call, so a null adapter just skips the
     * list update.
     */
    private var topicAdapter: PayloadListAdapter<TopicEntry>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentStructureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each row reports its topic id string, and both kinds of tap are forwarded unchanged as
        // store messages.
        topicAdapter = PayloadListAdapter(
            TopicFingerprint(
                rootClickListener = Consumer { dispatch(StructureFeature.Message.TopicClick(it)) },
                expandClickListener = Consumer { dispatch(StructureFeature.Message.ExpandButtonClick(it)) }
            )
        )

        binding.structureRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.structureRecyclerView.adapter = topicAdapter
        // Close removes this fragment from the back stack through FragmentUtils.pop.
        binding.toolbarCloseButton.setOnClickListener { FragmentUtils.pop(this) }

        binding.toolbarSearchButton.setOnClickListener {
            // Search opens in the same knowledge_root container with the account key, sliding in
            // from the right.
            FragmentUtils.openFragment(
                KbSearchFragment.newInstance(accountKey),
                R.id.knowledge_root,
                parentFragmentManager,
                net.pellania.resources.R.anim.slide_in_right,
                net.pellania.resources.R.anim.slide_out_right
            )
        }

        binding.toolbarTitle.text = ResourceUtils.string(net.pellania.resources.R.string.structure)

        // Pull-to-refresh only sends Update; the spinner stops when a Loaded state arrives with
        // isRefreshing false.
        binding.swipeView.setOnRefreshListener { dispatch(StructureFeature.Message.Update) }

        // The store is kept per StructureFeature class, so a recreated view reuses the existing
        // store and the factory lambda runs only when none is kept.
        val store = instanceKeeper().getStore(StructureFeature::class) {
            userComponent()
                .structureFeatureFactory()
                .create()
        }

        // Messages are bound in CREATE_DESTROY mode, while the states and effects below use bind's
        // default mode.
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }

        bind {
            // Debounce renders only the last state of a burst: states at 0, 50 and 120 ms produce
            // one render of the 120 ms state at about 320 ms.
            bindTo(store.states().debounce(200L), this@StructureFragment)
            bindTo(store.effects(), this@StructureFragment)
        }
    }

    /**
     * Loading, Loaded and the two known error types each show one view; an Error of any other type
     * hides all four.
     */
    override fun render(model: StructureFeature.State) {
        binding.structureRecyclerView.isVisible = model is StructureFeature.State.Loaded
        binding.loadingView.root.isVisible = model is StructureFeature.State.Loading
        binding.errorView.root.isVisible = model is StructureFeature.State.Error && model.type == ErrorType.NetworkError
        binding.accessDeniedView.root.isVisible = model is StructureFeature.State.Error && model.type == ErrorType.AccessDenied

        // The refresh flag and list are updated only on Loaded; in other states the list keeps its
        // old rows but is hidden.
        if (model is StructureFeature.State.Loaded) {
            binding.swipeView.isRefreshing = model.isRefreshing
            topicAdapter?.submitList(model.structureLp.presentEntries)
        }
    }

    override fun handleEffect(effect: StructureFeature.Effect) {
        when (effect) {
            StructureFeature.Effect.ShowLoadErrorToast -> {
                Toast.makeText(
                    requireContext(),
                    net.pellania.resources.R.string.error_no_connection,
                    Toast.LENGTH_SHORT
                ).show()
            }

            is StructureFeature.Effect.OpenTopicScreen -> {
                // Opens the topic screen for the effect's topic id with the same account key and a
                // null third argument.
                FragmentUtils.openFragment(
                    TopicFragment.newInstance(accountKey, effect.id, null),
                    R.id.knowledge_root,
                    parentFragmentManager,
                    net.pellania.resources.R.anim.slide_in_right,
                    net.pellania.resources.R.anim.slide_out_right
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(accountKey: AccountKey): StructureFragment {
            // The account key set here is later passed to the search and topic screens.
            return StructureFragment().apply {
                this.accountKey = accountKey
            }
        }
    }
}

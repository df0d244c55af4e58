/*
 * The fragment builds its list adapter and listeners in onViewCreated, then obtains the search
 * store from the instance keeper and binds it two ways: view messages flow into the store, and
 * store states flow back into render. render switches between a result list, an empty-state title
 * and a bare screen. The progress bar depends only on isLoading. The account key is set by
 * newInstance and is read later by the click consumers to open the chosen entity.
 */
package net.pellania.androidclient.knowledge_base.present.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.ZenvirenTeaFragment
import net.pellania.androidclient.databinding.FragmentKbSearchBinding
import net.pellania.androidclient.knowledge_base.present.ArticleFragment
import net.pellania.androidclient.knowledge_base.present.TopicFragment
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer
import net.pellania.common.core.account.AccountKey
import net.pellania.common.payload_adapter.PayloadListAdapter
import net.pellania.whitetea.androidutils.bind
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

/**
 * Knowledge base search: every change of the query text is sent to the store as Find, and the
 * store applies only the answer to the latest query. A found article or topic opens in the
 * knowledge base container, over this screen.
 */
class KbSearchFragment : ZenvirenTeaFragment<SearchFeature.State, SearchFeature.Message, Unit>() {

    private lateinit var binding: FragmentKbSearchBinding
    private var resultAdapter: PayloadListAdapter<ArticleSearchEntry>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentKbSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Article hits and topic hits get separate consumers; both take the clicked id, build the
        // matching fragment with this screen's accountKey, and open it through openEntity.
        resultAdapter = PayloadListAdapter(
            EntityFingerprint(
                articleConsumer = Consumer { id ->
                    openEntity(ArticleFragment.newInstance(accountKey, id, null))
                },
                topicConsumer = Consumer { id ->
                    openEntity(TopicFragment.newInstance(accountKey, id, null))
                }
            )
        )
        binding.searchResult.layoutManager = LinearLayoutManager(requireContext())
        binding.searchResult.adapter = resultAdapter

        binding.toolbarCloseButton.setOnClickListener { FragmentUtils.pop(this) }
        // This fires on every edit, including clearing the field, so an empty query is also sent
        // as Find(""); a null text becomes "".
        binding.searchView.doAfterTextChanged { text ->
            dispatch(SearchFeature.Message.Find(text?.toString().orEmpty()))
        }
        binding.searchView.requestFocus()

        // The store is fetched from the instance keeper under the SearchFeature class key, and the
        // lambda supplies a store built by the user component's factory.
        val store = instanceKeeper().getStore(SearchFeature::class) {
            userComponent().searchKbFeatureFactory().create()
        }

        // Messages dispatched from the view reach the store only while this binding is active.
        bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(messages, store)
        }

        // Each new state from the store is passed to render on this fragment.
        bind {
            bindTo(store.states(), this@KbSearchFragment)
        }
    }

    /**
     * The progress bar follows isLoading in every state, so a Result can still show loading while
     * its list is visible.
     */
    override fun render(model: SearchFeature.State) {
        binding.linearProgressIndicator.isVisible = model.isLoading

        when (model) {
            is SearchFeature.State.Result -> {
                val entries = model.listLp.map { mapToEntry(it) }
                resultAdapter?.submitList(entries)
                binding.searchResult.isVisible = entries.isNotEmpty()
                // An answer without hits shows the empty-state view instead of a blank list.
                binding.title.isVisible = entries.isEmpty()
                // For example, a Result with an empty listLp hides the list and shows the title
                // with the no-results text and two empty strings, while a non-empty one does the
                // reverse.
                if (entries.isEmpty()) {
                    binding.title.fill(
                        arrayOf(ResourceUtils.string(net.pellania.resources.R.string.no_results), "", ""),
                        null
                    )
                }
            }
            else -> {
                // Nothing has been searched yet.
                resultAdapter?.submitList(emptyList())
                binding.searchResult.isVisible = false
                binding.title.isVisible = false
            }
        }
    }

    /**
     * The entity fragment is added through the parent fragment manager, so it shares this screen's
     * container and manager, with slide-in and slide-out animations.
     */
    private fun openEntity(fragment: BaseFragmentNd) {
        FragmentUtils.openFragment(
            fragment,
            R.id.knowledge_root,
            parentFragmentManager,
            net.pellania.resources.R.anim.slide_in_right,
            net.pellania.resources.R.anim.slide_out_right
        )
    }

    companion object {
        /**
         * accountKey is set before the fragment is attached, so it is available when the result
         * consumers open an article or topic.
         */
        @JvmStatic
        fun newInstance(accountKey: AccountKey) = KbSearchFragment().apply {
            this.accountKey = accountKey
        }
    }
}

/*
 * Hosts the knowledge-base screens as child fragments in `R.id.knowledge_root`. The factory
 * methods put the account key and an optional article id, topic id, queries or structure flag on
 * the instance. On first creation, `onCreateView` turns those arguments into the first child. The
 * public `open*` methods then place further children with slide animations. Back presses go to the
 * child fragments before the parent handles them.
 */
package net.pellania.androidclient.knowledge_base.present

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.ZenvirenTeaFragment
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.FragmentKnowledgeBaseBinding
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.KBQueries
import net.pellania.common.core.account.AccountKey

class KnowledgeBaseFragment : BaseFragmentNd() {

    /**
     * Assigned in `onCreateView`. Reading it earlier throws because it is `lateinit`.
     */
    lateinit var binding: FragmentKnowledgeBaseBinding

    companion object{
        @JvmStatic
        fun generateKnowledgeTagStatic(): String = FragmentUtils.generateTag(KnowledgeBaseFragment::class.java)

        @JvmStatic
        fun newInstance(accountKey: AccountKey): KnowledgeBaseFragment {
            val instance = KnowledgeBaseFragment()
            instance.accountKey = accountKey
            return instance
        }

        @JvmStatic
        fun newInstance(accountKey: AccountKey, queries: KBQueries?): KnowledgeBaseFragment{
            // Queries are stored only when non-null. Otherwise `KEY_QUERIES` is absent and
            // `onCreateView` reads null.
            val instance = newInstance(accountKey)
            queries?.let { instance.requireArguments().putParcelable(KEY_QUERIES, queries) }
            return instance
        }

        @JvmStatic
        fun newInstanceForArticle(accountKey: AccountKey, articleId: String, queries: KBQueries?): KnowledgeBaseFragment {
            val instance = newInstance(accountKey, queries)
            instance.requireArguments().putString(KEY_ARTICLE_ID, articleId)
            return instance
        }

        @JvmStatic
        fun newInstanceForTopic(accountKey: AccountKey, topicId: String, queries: KBQueries?): KnowledgeBaseFragment {
            val instance = newInstance(accountKey, queries)
            instance.requireArguments().putString(KEY_TOPIC_ID, topicId)
            return instance
        }

        @JvmStatic
        fun newInstanceForUnsorted(accountKey: AccountKey): KnowledgeBaseFragment {
            // The unsorted view is a topic screen with the fixed id "UNSORTED_TOPIC_ID" and no
            // queries.
            return newInstanceForTopic(accountKey, "UNSORTED_TOPIC_ID", null)
        }

        @JvmStatic
        fun newInstanceForStructure(accountKey: AccountKey): KnowledgeBaseFragment {
            val instance = newInstance(accountKey, null)
            // This flag makes `onCreateView` open a root topic plus the structure view and ignore
            // any article or topic id.
            instance.requireArguments().putBoolean(KEY_OPEN_STRUCTURE, true)
            return instance
        }

        private const val KEY_QUERIES = "KEY_QUERIES"
        private const val KEY_ARTICLE_ID = "KEY_ARTICLE_ID"
        private const val KEY_TOPIC_ID = "KEY_TOPIC_ID"
        private const val KEY_OPEN_STRUCTURE = "KEY_OPEN_STRUCTURE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentKnowledgeBaseBinding.inflate(inflater, container, false)
        // Runs only on first creation. After a recreation the child fragment manager brings back
        // its own fragments, and opening new ones here would add a second set.
        if (savedInstanceState == null) {

            val isStructure = requireArguments().getBoolean(KEY_OPEN_STRUCTURE, false)
            if (isStructure) {

                // The root topic is opened first. The structure fragment is then opened after it
                // with no enter animation (0) and a slide-out-left exit.
                FragmentUtils.openFragment(
                    TopicFragment.newInstance(accountKey, "FAKE_ROOT_TOPIC_ID", null),
                    R.id.knowledge_root,
                    childFragmentManager
                )

                FragmentUtils.openFragment(
                    StructureFragment.newInstance(accountKey = accountKey),
                    R.id.knowledge_root,
                    childFragmentManager,
                    0,
                    net.pellania.resources.R.anim.slide_out_left
                )
            } else {
                val articleId = requireArguments().getString(KEY_ARTICLE_ID)
                val topicId = requireArguments().getString(KEY_TOPIC_ID)
                val queries = requireArguments().getParcelable<KBQueries>(KEY_QUERIES)

                // Precedence is article id, then topic id, then the root topic. For example,
                // arguments holding both ids open an ArticleFragment. The queries read above,
                // possibly null, are passed to whichever screen is chosen.
                val instance: BaseFragmentNd = when {

                    articleId != null -> ArticleFragment.newInstance(accountKey, articleId, queries)

                    topicId != null -> TopicFragment.newInstance(accountKey, topicId, queries)

                    else -> TopicFragment.newInstance(accountKey, "FAKE_ROOT_TOPIC_ID", queries)
                }

                FragmentUtils.openFragment(
                    instance,

                    R.id.knowledge_root,
                    childFragmentManager,

                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out
                )
            }
        }
        return binding.root
    }

    /**
     * Returns true when the press was handled here or by a child, and false to let the caller
     * handle it.
     */
    override fun onBackPressed(): Boolean {

        //no back stack entry but children fragment
        if (childFragmentManager.fragments.size == 1) {
            return (childFragmentManager.fragments[0] as BaseFragmentNd).onBackPressed()
        }

        return when (val entryCount = childFragmentManager.backStackEntryCount) {

            // Nothing is on the child back stack. On a tablet whose parent back stack holds
            // exactly one entry, the activity is finished and the press counts as handled. In
            // every other case the press is not consumed.
            0 -> {
                when {
                    (ResourceUtils.isTablet()
                            && parentFragmentManager.backStackEntryCount == 1) -> {
                        requireActivity().finish()
                        true
                    }

                    else -> false
                }
            }

            else -> {
                // The name of the top back-stack entry is used as a fragment tag. If no fragment
                // has that tag, the press is reported as unhandled. Otherwise the top fragment
                // handles the press first, and one entry is popped only if that fragment did not.
                // The press is then reported as handled either way.
                childFragmentManager
                    .getBackStackEntryAt(entryCount - 1)
                    .name.let {
                        val fragmentByTag = childFragmentManager.findFragmentByTag(it)
                            ?: return false

                        if (!(fragmentByTag as BaseFragmentNd).onBackPressed()) {
                            childFragmentManager.popBackStack()
                        }

                        return true
                    }
            }
        }
    }

    /**
     * Opens the same "UNSORTED_TOPIC_ID" screen as `newInstanceForUnsorted`, but with
     * caller-supplied queries and the slide-right animation.
     */
    fun openUnsortedTab(queries: KBQueries?) {
        openFragmentWithAnimation(
            TopicFragment.newInstance(accountKey, "UNSORTED_TOPIC_ID", queries)
        )
    }

    /**
     * Unlike the other `open*` methods, this uses left-side slide animations rather than
     * `openFragmentWithAnimation`.
     */
    fun openStructure() {
        FragmentUtils.openFragment(
            StructureFragment.newInstance(accountKey),

            R.id.knowledge_root,
            childFragmentManager,

            net.pellania.resources.R.anim.slide_in_left,
            net.pellania.resources.R.anim.slide_out_left
        )
    }

    /**
     * "FAKE_ROOT_TOPIC_ID" is the same id `onCreateView` uses when neither an article nor a topic
     * id was given.
     */
    fun openRoot(queries: KBQueries?) {
        openFragmentWithAnimation(
            TopicFragment.newInstance(accountKey, "FAKE_ROOT_TOPIC_ID", queries)
        )
    }

    fun openTopic(topicId: String, queries: KBQueries?) {
        openFragmentWithAnimation(TopicFragment.newInstance(accountKey, topicId, queries))
    }

    fun openArticle(articleId: String, queries: KBQueries?) {
        openFragmentWithAnimation(ArticleFragment.newInstance(accountKey, articleId, queries))
    }

    /**
     * Shared by `openUnsortedTab`, `openRoot`, `openTopic` and `openArticle`. Each places the
     * fragment in `knowledge_root` of the child manager with slide-in-right and slide-out-right
     * animations.
     */
    private fun openFragmentWithAnimation(fragment: BaseFragmentNd) {
        FragmentUtils.openFragment(fragment, R.id.knowledge_root, childFragmentManager,
            net.pellania.resources.R.anim.slide_in_right, net.pellania.resources.R.anim.slide_out_right)
    }
}

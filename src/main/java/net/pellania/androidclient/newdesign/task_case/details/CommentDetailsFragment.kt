/*
 * Shows one note of a task as a list of comment and attachment rows. onCreate obtains the
 * presenter, and onViewCreated sets up the toolbar and list before handing this view to the
 * presenter with the task and note ids. The presenter then drives the screen through the
 * CommentDetailsView callbacks: it pushes rows to showChanges and asks for navigation through
 * openGallery, showPersonInfo and showTask. onDestroyView detaches the adapter and tells the
 * presenter the view is gone.
 */
package net.pellania.androidclient.newdesign.task_case.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexboxLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.IAttachment
import net.pellania.androidclient.databinding.FragmentCommentDetailsBinding
import net.pellania.androidclient.delegates.LinkHandler
import net.pellania.androidclient.helpers.TaskHelper
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd
import net.pellania.androidclient.newdesign.arch.PresenterFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class CommentDetailsFragment : BaseFragmentNd(), CommentDetailsView {
    private lateinit var binding: FragmentCommentDetailsBinding

    /**
     * Read lazily from the arguments, so the first access must come after the arguments exist;
     * requireArguments throws if they are null.
     */
    private val taskId: Long by lazy { requireArguments().getLong(TASK_ID_KEY) }
    private val noteId: Long by lazy { requireArguments().getLong(NOTE_ID_KEY) }
    /**
     * Built on first use, in onViewCreated. It captures presenter, which onCreate must have set
     * first, or the lateinit access throws.
     */
    private val adapter: CommentDetailsAdapter by lazy {
        CommentDetailsAdapter(
            accountKey = accountKey,
            presenter = presenter,
            canSeeRemovedAttachmentInTask = TaskHelper.canSeeRemovedAttachmentInTask(
                appComponent().ac().getUserProfile(accountKey),
                taskId,
                cc(),
                userComponent().taskCalculatorFactory().create()
            ),
            imageProvider = userComponent().imageProvider(),
            avatarLoader = userComponent().avatarLoader(),
            downloadHelper = userComponent().downloadHelper()
        )
    }

    private lateinit var presenter: CommentDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory receives every dependency the presenter may need, because ViewModelProvider
        // creates the presenter only through this factory.
        val providerFactory = PresenterFactory(
            mAccountKey = accountKey,
            cc = cc(),
            cm = appComponent().cm(),
            organisationRepository = userComponent().organisationRepository(),
            dirManagerTemp = appComponent().dirManagerTemp(),
            ac = appComponent().ac(),
            audioPlayerController = appComponent().audioPlayer(),
            copyToClipboardUseCase = appComponent().copyToClipboardUseCase(),
            schedulerProvider = appComponent().schedulerProvider,
            broadcaster = appComponent().broadcaster(),
            downloadHelper = userComponent().downloadHelper(),
            commentDetailsUseCase = userComponent().commentDetailsUseCase(),
            logger = appComponent().logger()
        )

        // Going through ViewModelProvider ties the presenter to this fragment's ViewModelStore, so
        // the same instance is returned while that store lives rather than a new one on each
        // onCreate.
        presenter = ViewModelProvider(this, providerFactory)
            .get(CommentDetailsPresenter::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null skips inflation and leaves binding unset. Android then does not call
        // onViewCreated, and onDestroyView guards its binding access with the isInitialized check.
        if (!CacheController.isInitialized(cc())) {
            _L.e(TAG, "onCreateView cache not initialized")
            return null
        }

        binding = FragmentCommentDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.comment_details_toolbar)
            .setTitleText(view.resources.getString(R.string.comment_details))
            .setBackClickListener { requireActivity().onBackPressed() }
            .setSearchIvVisible(false)
            .setMoreVisible(false)

        binding.toolbarContent.ndToolbarRootBtnSearchFl.visibility = View.GONE

        // FlexboxLayoutManager wraps rows onto new lines, so small items such as attachments can
        // sit side by side.
        binding.commentDetailsRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = FlexboxLayoutManager(binding.commentDetailsRecyclerView.context)
            this.adapter = this@CommentDetailsFragment.adapter
        }

        // Starts the presenter only after the adapter and toolbar exist, so any showChanges it
        // sends can reach a ready list.
        presenter.onViewReady(this, taskId, noteId)
    }

    /**
     * Clearing the adapter drops the list's link to it. onViewCleared pairs with onViewReady so
     * the presenter stops addressing a view that is going away.
     */
    override fun onDestroyView() {
        if (::binding.isInitialized) {
            binding.commentDetailsRecyclerView.adapter = null
        }
        presenter.onViewCleared()
        super.onDestroyView()
    }

    // Override

    override fun showChanges(changes: List<CommentDetailsItem>) {
        adapter.setItems(changes)
        // The decoration is added on the first update only. Every later showChanges call would
        // otherwise stack another copy, repeating its offsets or drawing.
        if (binding.commentDetailsRecyclerView.itemDecorationCount == 0) {
            binding.commentDetailsRecyclerView.addItemDecoration(
                CommentDetailsItemDecoration(binding.commentDetailsRecyclerView.context)
            )
        }
    }

    override fun openGallery(startUid: String, attachments: List<IAttachment>) {
        FragmentUtils.openFragment(
            FileGalleryFragmentNd.newInstance(accountKey, startUid, attachments),
            parentFragmentManager,
            0,
            0
        )
    }

    override fun showPersonInfo(personId: Int) {
        FragmentUtils.openFragment(
            PersonInfoFragmentNd.newInstance(accountKey, personId),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    /**
     * A new LinkHandler is built for each click, and the URL is routed through its task link
     * listener.
     */
    override fun showTask(url: String) {
        requireContext().LinkHandler(
            accountKey = accountKey,
            cc = cc()
        ).taskLinkClickListener.onLinkClicked(url)
    }

    // Companion

    companion object {
        private const val TAG = "CommentDetailsFragment"
        private const val TASK_ID_KEY = "TASK_ID_KEY"
        private const val NOTE_ID_KEY = "NOTE_ID_KEY"

        @JvmStatic
        fun newInstance(key: AccountKey, taskId: Long, noteId: Long): CommentDetailsFragment {
            return CommentDetailsFragment().also {
                it.accountKey = key
                it.arguments?.putLong(TASK_ID_KEY, taskId)
                it.arguments?.putLong(NOTE_ID_KEY, noteId)
            }
        }
    }
}

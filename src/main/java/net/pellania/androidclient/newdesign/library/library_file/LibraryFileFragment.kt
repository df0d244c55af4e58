/*
 * Shows one library file: its name, extension, description, linked projects and either an inline
 * image preview or a file button. The fragment is a passive view for a presenter from a
 * ViewModelProvider, built with the account key and the file id. The presenter is attached in
 * onViewCreated and detached in onDestroyView, and it pushes data back through updateFile, the
 * refresh calls and the navigation methods. Each updateFile rebuilds an attachment object from the
 * entry before rebinding the views. Clicks and the three file broadcast actions are forwarded to
 * the presenter, while the toolbar and menu open other fragments directly.
 */
package net.pellania.androidclient.newdesign.library.library_file

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentLibraryFileBinding
import net.pellania.androidclient.newdesign.SearchResultFragmentNd
import net.pellania.androidclient.newdesign.library.LibraryFileAttachment
import net.pellania.androidclient.newdesign.library.LibraryHelper
import net.pellania.androidclient.newdesign.library.library_file_menu.LibraryFileMenuFragment
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh
import net.pellania.androidclient.ui.view.swiperefresh.RefreshLayoutDirection
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.Consumer
import net.pellania.common.cookie.toHeaderValue
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * Needs the FILE_ID_KEY and FILE_TITLE_KEY arguments and an account key, which the public
 * newInstance in the companion sets up.
 */
class LibraryFileFragment(
) : BaseFragmentNd(), LibraryFileView, Toolbar.OnMenuItemClickListener, DirectedSwipeRefresh.OnRefreshListener {

    private lateinit var binding: FragmentLibraryFileBinding
    private lateinit var filePresenter: LibraryFilePresenter
    private lateinit var layoutManager: FlexboxLayoutManager
    private lateinit var projectAdapter: LibraryProjectListAdapter
    /**
     * Stays null until the first updateFile, so the click handlers that check it do nothing before
     * data arrives.
     */
    private var fileAttachment: LibraryFileAttachment? = null
    private var fileId: Long = 0
    private var fileName: String = ""
    /**
     * Set only by updateFile. Handlers that read it go through fileAttachment first, and both are
     * set on the same path.
     */
    private lateinit var fileEntry: LibraryFileWithNotesEntry

    private var mToolbar: SimpleToolbar? = null

    /**
     * Holds the project count of the latest entry and starts at 1 before any entry arrives.
     */
    private var projectsSize = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id argument falls back to 0.
        fileId = requireArguments().getLong(FILE_ID_KEY, 0)
        fileName = requireArguments().getString(FILE_TITLE_KEY, "")
        // The provider returns the same presenter when the fragment is recreated, so the factory,
        // and the fileId it captures, is used only the first time.
        filePresenter = ViewModelProvider(
            this,
            LibraryFilePresenterFactory(getAccountKey(), fileId, appComponent(this).cm())
        ).get(LibraryFilePresenter::class.java)
        // Created in onCreate so the adapter outlives view recreation. A project click goes to the
        // presenter, which may call back into openSearchResultFragmentForProject.
        projectAdapter = LibraryProjectListAdapter(Consumer { projectId: Int ->
            filePresenter.onProjectClicked(projectId)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is already inflated by onCreateView at this point, so the presenter may call
        // view methods right away.
        filePresenter.onViewReady(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling into views that are being torn
        // down.
        filePresenter.onViewCleared()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the cache is not initialized, no view is created and the fragment only logs an
        // error.
        if (!CacheController.isInitialized(cc())) {
            _L.e(TAG, "onCreateView cache not initialized")
            return null
        }

        binding = FragmentLibraryFileBinding.inflate(inflater, container, false)

        // A row Flexbox with FLEX_START wraps the project items onto new lines, left-aligned.
        layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        binding.projectListRv.layoutManager = layoutManager
        binding.projectListRv.adapter = projectAdapter
        mToolbar = initSimpleToolbar(binding.root)
        // The preview image and the file button both send the current attachment to the same
        // presenter call.
        binding.previewImageView.setOnClickListener { view: View? ->
            fileAttachment?.let { attachment ->
                filePresenter.onPreviewClicked(attachment)
            }
        }
        binding.fileImageButton.setOnClickListener {
            fileAttachment?.let { attachment ->
                filePresenter.onPreviewClicked(attachment)
            }
        }
        binding.fileSwipeRefresh.setOnRefreshListener(this)
        return binding.root
    }

    override fun showToastText(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    override fun closeFragment() {
        FragmentUtils.pop(this)
    }

    override fun dismissRefreshing() {
        binding.fileSwipeRefresh.isRefreshing = false
    }

    override fun showRefreshing() {
        // Posting queues the change on the view's message queue, so it takes effect even if the
        // layout has not been laid out yet. Dismissing sets the flag directly.
        binding.fileSwipeRefresh.post { binding.fileSwipeRefresh.isRefreshing = true }
    }

    /**
     * The swipe direction is ignored: any direction triggers the same presenter refresh.
     */
    override fun onRefresh(direction: RefreshLayoutDirection) {
        filePresenter.onRefresh()
    }

    override fun updateFile(newFileEntry: LibraryFileWithNotesEntry) {
        fileEntry = newFileEntry
        updateData()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the actions menu item opens the file menu. The method returns false in every case,
        // so the click is not reported as consumed.
        if (item.itemId == R.id.nd_task_actions_menu) {
            fileAttachment?.let { attachment ->
                val menuFragment =
                    LibraryFileMenuFragment.newInstance(getAccountKey()!!, attachment, fileEntry)
                FragmentUtils.openFragment(
                    menuFragment, parentFragmentManager, R.anim.fade_in, R.anim.fade_out
                )
            }
        }
        return false
    }

    override fun addFilterActions(filter: IntentFilter) {
        super.addFilterActions(filter)
        // Intents with these actions reach onIntentReceived below and are handed to the presenter.
        filter.addAction("FILE_RECEIVED")
        filter.addAction("FILE_CREATED_CHANGED")
        filter.addAction("FILE_NEW_VERSION")
    }

    override fun onIntentReceived(intent: Intent) {
        super.onIntentReceived(intent)
        filePresenter.onIntentReceive(intent)
    }

    @SuppressLint("CheckResult")
    private fun updateData() {
        // Must run first, because the clickability and preview code below read the newly built
        // attachment.
        updateAttachment()
        binding.descriptionTextView.text = fileEntry.description
        binding.fileNameTextView.text = fileEntry.name
        binding.filePostfixTextView.text = fileEntry.postFix
        binding.projectSizeTextView.text = fileEntry.projectList.size.toString()
        // For example, a file that has no preview, no PDF preview and no reference URL gets a
        // button that cannot be clicked.
        binding.fileImageButton.isClickable =
            fileAttachment != null && (fileEntry.hasPreview || fileAttachment!!.hasPreviewPdf || fileAttachment!!.isReference)
        projectsSize = fileEntry.projectList.size
        projectAdapter.submitList(fileEntry.projectList)
        if (fileAttachment != null) {
            if (fileEntry.hasPreview) {
                // The inline image path runs only when the entry has a preview and its postfix
                // passes the image check. Every other case falls through to the final two lines,
                // which hide the image and show the button.
                if (LibraryHelper.checkPostFixForImage(fileEntry.postFix)) {
                    binding.fileImageButton.visibility = View.GONE
                    binding.previewImageView.visibility = View.VISIBLE

                    // Appending the version gives each file version its own URL, for example
                    // version 3 ends in "/3". Glide keys its cache on the URL string by default,
                    // so a new version is not served from the old cache entry.
                    val url = fileAttachment!!.getRemoteUrl(getAccountKey()) +
                            "/" + fileAttachment!!.version
                    // the preview request has to carry the account's session cookies
                    val glideUrl = GlideUrl(
                        url,
                        LazyHeaders.Builder().addHeader(
                            "Cookie",
                            appComponent(this)
                                .cookieStore()[getAccountKey()]
                                .toHeaderValue()
                        ).build()
                    )
                    // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on
                    // disk, and centerInside scales the image down to fit without cropping.
                    Glide.with(requireContext())
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerInside()
                        .into(binding.previewImageView)
                    // The early return keeps the image visible and the button hidden.
                    return
                }
            }
        }
        binding.previewImageView.visibility = View.GONE
        binding.fileImageButton.visibility = View.VISIBLE
    }

    private fun updateAttachment() {
        // Uses the version of the first element of versionList, or 0 when the list is empty.
        val versionNumber = fileEntry.versionList.firstOrNull()?.version ?: 0
        // A fresh attachment is created on every update rather than changing the previous one.
        fileAttachment = LibraryFileAttachment()
        fileAttachment?.run {
            id = fileEntry.id
            version = versionNumber
            // Joins name and postfix, for example "report" and ".pdf" become "report.pdf".
            name = fileEntry.name + fileEntry.postFix
            size = fileEntry.size
            // A non-empty entry URL marks the attachment as a reference and keeps the URL as it
            // is; the PDF flags are left at their defaults. Otherwise the URL is the file id as
            // text.
            if (fileEntry.url.isNotEmpty()) {
                isReference = true
                url = fileEntry.url
            } else {
                url = fileEntry.id.toString()
                hasPreviewPdf = fileEntry.hasPreview && LibraryHelper.checkPostfixForPdfPreview(fileEntry.postFix)
                // An exact string comparison, so letter case in the postfix matters.
                isPdf = fileEntry.postFix == ".pdf"
            }
        }
    }

    private fun initSimpleToolbar(view: View): SimpleToolbar {
        return SimpleToolbar
            .createToolbar(view, net.pellania.androidclient.R.id.library_file_toolbar)
            .setBackVisibility(true)
            .setBackClickListener {
                // Back goes through the activity's back handling rather than popping this fragment
                // directly.
                activity?.onBackPressed()
            }.setVisible(true)
            .setSearchIvVisible(false)
            .setMoreVisible(true)
            .setMoreClickListener {
                // Opens the same file menu as onMenuItemClick, and does nothing until an
                // attachment exists.
                fileAttachment?.let { attachment ->
                    val accountKey = getAccountKey()
                    val menuFragment =
                        LibraryFileMenuFragment.newInstance(accountKey, attachment, fileEntry)
                    FragmentUtils.openFragment(
                        menuFragment, parentFragmentManager,
                        R.anim.fade_in, R.anim.fade_out
                    )
                }
            }
            .setTitleText(fileName)
    }

    override fun openSearchResultFragmentForProject(projectId: Int) {
        _L.d(TAG, "open TaskListFragment for projectId = $projectId")
        // Opens the search result list for the clicked project with a slide-in animation.
        FragmentUtils.openFragment(
            SearchResultFragmentNd.newInstance(getAccountKey(), projectId, true, false),
            parentFragmentManager,
            R.anim.slide_in_right, R.anim.slide_out_right
        )
    }

    override fun openFileGalleryFragment() {
        // Files without a preview never open the gallery.
        if (!fileEntry!!.hasPreview) return

        if (fileAttachment != null) {
            // The gallery receives a one-element list holding this attachment, with its uid passed
            // alongside it.
            FragmentUtils.openFragment(
                FileGalleryFragmentNd.newInstance(
                    getAccountKey(),
                    fileAttachment!!.uid,
                    listOf(fileAttachment!!)
                ),
                parentFragmentManager,
                R.anim.slide_in_right, R.anim.slide_out_right
            )
        }
    }

    override fun openPreviewUrl(url: String) {
        // If no installed app can handle ACTION_VIEW for the URL, the ActivityNotFoundException is
        // caught and an OK dialog is shown instead.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        _L.d(TAG, "Opening link")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DialogUtils.showOkDialog(activity, R.string.nd_no_application,
                R.string.nd_no_app_to_complete_action, R.string.ok,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface, _ -> dialogInterface.dismiss() }
            )
        }
    }

    companion object {
        private const val TAG = "LibraryFileFragment"

        private const val FILE_ID_KEY = "FILE_ID_KEY"
        private const val FILE_TITLE_KEY = "FILE_TITLE_KEY"

        /**
         * The private overloads build on one another: this one sets an empty bundle and the
         * account key, the next adds the file id, and the public one adds the title.
         */
        private fun newInstance(accountKey: AccountKey?): LibraryFileFragment {
            val fragment = LibraryFileFragment()
            fragment.arguments = Bundle()
            fragment.setAccountKey(accountKey)
            return fragment
        }

        private fun newInstance(accountKey: AccountKey?, fileId: Long): LibraryFileFragment {
            val fragment = newInstance(accountKey)
            fragment.requireArguments().putLong(FILE_ID_KEY, fileId)
            return fragment
        }

        /**
         * The only public entry point, and the only one that takes a non-null account key.
         */
        fun newInstance(accountKey: AccountKey, fileId: Long, title: String): LibraryFileFragment {
            val fragment = newInstance(accountKey, fileId)
            fragment.requireArguments().putString(FILE_TITLE_KEY, title)
            return fragment
        }
    }
}

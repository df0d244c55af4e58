/*
 * Shows a bottom-sheet menu for one library file, built from a file entry and an attachment passed
 * in as parcelable arguments. onCreate reads those arguments and creates the presenter and the
 * version-list adapter. onCreateView builds the sheet and wires its buttons to the presenter. The
 * fragment implements LibraryFileMenuView and hands itself to the presenter in onViewCreated and
 * detaches in onDestroyView; its overrides fill the version list and open other screens. Reference
 * attachments are opened as external URLs instead of in-app screens, and collapsing or hiding the
 * sheet pops the fragment.
 */
package net.pellania.androidclient.newdesign.library.library_file_menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentLibraryMenuBinding
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd
import net.pellania.androidclient.newdesign.library.LibraryFileAttachment
import net.pellania.androidclient.newdesign.library.LibraryHelper
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileVersionEntry
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileWithNotesEntry
import net.pellania.androidclient.newdesign.library.library_new_file.LibraryNewFileFragment
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class LibraryFileMenuFragment : BaseFragmentNd(), LibraryFileMenuView {

    companion object {
        private const val TAG = "LibraryFileMenuFragment"
        /**
         * Keys under which the public newInstance stores the parcelables that onCreate reads back.
         */
        private const val FILE_ENTRY_KEY = "VERSION_LIST_TAG"
        private const val FILE_ATTACHMENT_KEY = "FILE_ATTACHMENT_TAG"

        /**
         * Gives the fragment an empty arguments Bundle before the account key is set, so the
         * public overload's requireArguments() calls find a Bundle to write into.
         */
        private fun newInstance(accountKey: AccountKey) = LibraryFileMenuFragment().apply {
            arguments = Bundle()
            setAccountKey(accountKey)
        }

        fun newInstance(
            accountKey: AccountKey,
            attachment: LibraryFileAttachment,
            fileEntry: LibraryFileWithNotesEntry
        ): LibraryFileMenuFragment = newInstance(accountKey)
            .apply {
                requireArguments().putParcelable(FILE_ENTRY_KEY, fileEntry)
                requireArguments().putParcelable(FILE_ATTACHMENT_KEY, attachment)
            }
    }

    /**
     * The entry, attachment, adapter and presenter are set in onCreate; binding and
     * bottomSheetBehavior are set in onCreateView.
     */
    private lateinit var fileEntry: LibraryFileWithNotesEntry
    private lateinit var fileAttachment: LibraryFileAttachment
    private lateinit var versionAdapter: LibraryFileVersionAdapter
    private lateinit var binding: FragmentLibraryMenuBinding
    private lateinit var menuPresenter: LibraryFileMenuPresenter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun closeFragment() {
        FragmentUtils.pop(this)
    }

    override fun setVersionList(list: List<LibraryFileVersionEntry>) {
        versionAdapter.submitList(list)
    }

    override fun openNewFileVersionFragment() {
        FragmentUtils.openFragment(
            LibraryNewFileFragment.newInstanceNewVersion(
                accountKey,
                fileEntry
            ), parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right
        )
    }

    override fun openEditFileFragment() {
        // A reference attachment is opened by its remote URL in an external app rather than in the
        // edit screen.
        if (fileAttachment.isReference) {
            openPreviewUrl(fileAttachment.getRemoteUrl(accountKey))
        } else {
            FragmentUtils.openFragment(
                LibraryNewFileFragment.newInstanceEdit(
                    accountKey,
                    fileEntry
                ), parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right
            )

        }
    }

    override fun openGalleryFragment() {
        // As in editing, a reference attachment goes to its remote URL instead of the in-app
        // gallery, which otherwise receives only this one attachment.
        if (fileAttachment.isReference) {
            openPreviewUrl(fileAttachment.getRemoteUrl(accountKey))
        } else {
            FragmentUtils.openFragment(
                FileGalleryFragmentNd.newInstance(
                    accountKey,
                    fileAttachment.getUID(),
                    listOf(fileAttachment)
                ), parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right
            )
        }
    }

    override fun openGalleryForVersion(version: Int) {
        // For three versions, attachments are built for versions 1, 2 and 3 and reversed to 3, 2,
        // 1; the gallery then starts at the UID of the version that was tapped.
        val versionAttachment = LibraryHelper.getFileAttachmentForVersion(version, fileEntry)
        if (versionAttachment.isReference) {
            openPreviewUrl(versionAttachment.getRemoteUrl(accountKey))
        } else {
            // Versions are numbered from 1; the gallery shows the newest first
            val attachments = fileEntry.versionList.mapIndexed { index, _ ->
                LibraryHelper.getFileAttachmentForVersion(index + 1, fileEntry)
            }.reversed()

            FragmentUtils.openFragment(
                FileGalleryFragmentNd.newInstance(
                    accountKey,
                    versionAttachment.getUID(),
                    attachments
                ), parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right
            )
        }

    }

    override fun openPersonFragment(person: Person) {
        FragmentUtils.openFragment(
            PersonInfoFragmentNd.newInstance(accountKey, person),
            parentFragmentManager, R.anim.slide_in_right, R.anim.slide_out_right
        )
    }

    /**
     * Shares the same link text that onCreateView shows in shareTextView.
     */
    override fun shareFile() {
        IntentHelper.sendTextIntent(
            activity,
            createLinkToFile(fileAttachment),
            ResourceUtils.string(R.string.file)
        )
    }

    /**
     * PDFs are linked through their remote PDF preview URL; any other file uses its plain remote
     * URL.
     */
    private fun createLinkToFile(fileAttachment: LibraryFileAttachment) =
        if (fileAttachment.isPdf) {
            fileAttachment.getRemotePdfPreviewUrl(accountKey)
        } else {
            fileAttachment.getRemoteUrl(accountKey)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // If either argument is absent, onCreate returns before the presenter and adapter are
        // created.
        fileEntry =
            requireArguments().getParcelable(FILE_ENTRY_KEY) as LibraryFileWithNotesEntry? ?: return
        fileAttachment =
            requireArguments().getParcelable(FILE_ATTACHMENT_KEY) as LibraryFileAttachment?
                ?: return

        // ViewModelProvider returns the same presenter for this fragment across configuration
        // changes; the factory is only used the first time, with the entry's version list.
        menuPresenter =
            ViewModelProvider(
                this,
                LibraryFileMenuPresenterFactory(fileEntry.versionList)
            ).get(LibraryFileMenuPresenter::class.java)

        versionAdapter = LibraryFileVersionAdapter(
            accountKey,
            appComponent().ac(),
            userComponent().avatarLoader(),
            object : DiffUtil.ItemCallback<LibraryFileVersionEntry>() {
                // Both checks use equality, so an entry with any changed field counts as a
                // different item and is replaced rather than updated in place.
                override fun areItemsTheSame(
                    oldItem: LibraryFileVersionEntry,
                    newItem: LibraryFileVersionEntry
                ) = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: LibraryFileVersionEntry,
                    newItem: LibraryFileVersionEntry
                ) = oldItem == newItem
            },
            { menuPresenter.onOpenVersion(it) },
            { menuPresenter.onOpenPersonProfile(it) }
        )


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // With no initialized cache no view is created, so onViewCreated is not called and the
        // presenter never receives this view.
        if (!CacheController.isInitialized(cc())) {
            _L.e(TAG, "onCreateView cache not initialized")
            return null
        }

        binding = FragmentLibraryMenuBinding.inflate(inflater, container, false)

        bottomSheetBehavior =
            BottomSheetBuilder<View>(binding.content.root).build()
        // Expanding is posted to the root's message queue so it runs after the current pass rather
        // than during inflation.
        binding.root.post {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Releases any postponed enter transition now that the view hierarchy exists.
        startPostponedEnterTransition()

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            // Dragging the sheet down to collapsed or hidden dismisses the whole menu.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    closeFragment()
                }
            }
        })


        // A tap on the background view pops the fragment at once.
        binding.backgroundView.setOnClickListener { closeFragment() }

        // A tap on the root hides the sheet; the state callback then sees STATE_HIDDEN and closes
        // the fragment.
        binding.root.setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Edit is shown only when the entry allows editing; download and new version are hidden
        // for reference attachments.
        binding.content.editButton.isVisible = fileEntry.canEdit
        binding.content.downloadButton.isVisible = !fileAttachment.isReference
        binding.content.versionButton.isGone = fileAttachment.isReference
        // The download label shows the attachment size, and the share label shows the link that
        // shareFile sends.
        binding.content.downloadTextView.text = fileAttachment.getSize()
        binding.content.shareTextView.text = createLinkToFile(fileAttachment)

        // Buttons report only to the presenter, which calls back into the view methods above.
        binding.content.downloadButton.setOnClickListener { menuPresenter.onDownloadClick() }
        binding.content.shareButton.setOnClickListener { menuPresenter.onShareButtonClick() }
        binding.content.versionButton.setOnClickListener { menuPresenter.onCreateNewVersion() }
        binding.content.editButton.setOnClickListener { menuPresenter.onEditFile() }

        binding.content.libraryVersionRv.layoutManager = LinearLayoutManager(context)
        binding.content.libraryVersionRv.adapter = versionAdapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter receives this fragment as its view once the view hierarchy exists.
        menuPresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Detaches the view before the base class tears it down, so the presenter does not call
        // back into a destroyed view.
        menuPresenter.onViewCleared()
        super.onDestroyView()
    }

    /**
     * Opens the URL with ACTION_VIEW; if no installed app can handle it, an OK dialog explains
     * that no app can complete the action.
     */
    private fun openPreviewUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        _L.d(TAG, "Opening link")

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DialogUtils.showOkDialog(
                activity,
                R.string.nd_no_application,
                R.string.nd_no_app_to_complete_action,
                R.string.ok
            ) { dialog, _ -> dialog.dismiss() }
        }
    }


}

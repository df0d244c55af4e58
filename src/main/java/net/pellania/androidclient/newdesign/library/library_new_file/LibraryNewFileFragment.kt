/*
 * Shows one form for three jobs on a library file: creating it, editing it, or uploading a new
 * version, chosen by the state inside a LibraryNewFileEntry. The companion factories build that
 * entry through LibraryNewFileMapper and parcel it into the arguments, and onCreate reads it back
 * and hands it to a presenter together with the account key and app services. The fragment acts as
 * the presenter's LibraryNewFileView. The presenter is attached once the view exists and cleared
 * when the view is destroyed, and it calls back to refresh fields, swap the upload indicator, open
 * pickers or close. Button clicks, the upload menu item and attached-file results all go to the
 * presenter.
 */
package net.pellania.androidclient.newdesign.library.library_new_file

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.databinding.FragmentLibraryNewFileBinding
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileWithNotesEntry
import net.pellania.androidclient.newdesign.library.library_file.LibraryProjectListAdapter
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class LibraryNewFileFragment : BaseFragmentNd(), LibraryNewFileView, Toolbar.OnMenuItemClickListener {

    companion object {
        private const val TAG = "LibraryNewFileFragment"

        private const val NEW_FILE_ENTRY = "NEW_FILE_ENTRY"

        /**
         * These codes are stored in fileEntry.state. onCreateView uses them to pick the toolbar
         * title and updateViews uses them to pick which fields show; any other value makes
         * onCreateView close the fragment.
         */
        const val STATE_CREATE = 0
        const val STATE_EDIT = 1
        const val STATE_NEW_VERSION = 2

        /**
         * Creates an empty arguments Bundle before setting accountKey, because the two-argument
         * overload calls requireArguments, which throws when no arguments are set.
         */
        private fun newInstance(accountKey: AccountKey): LibraryNewFileFragment {
            val fragment = LibraryNewFileFragment()
            fragment.arguments = Bundle()
            fragment.accountKey = accountKey

            return fragment
        }

        private fun newInstance(
            accountKey: AccountKey,
            newFileEntry: LibraryNewFileEntry
        ): LibraryNewFileFragment {
            val fragment = newInstance(accountKey)
            // Parcelling the entry into the arguments lets onCreate read it back under the same
            // key, including when the fragment is recreated.
            fragment.requireArguments().putParcelable(NEW_FILE_ENTRY, newFileEntry)

            return fragment
        }

        /**
         * The public factories differ only in which mapper call builds the entry, and so in which
         * state the form opens.
         */
        fun newInstanceCreateFile(accountKey: AccountKey): LibraryNewFileFragment {
            val emptyAddFileEntry = LibraryNewFileMapper.createEmptyAddFileEntry()

            return newInstance(accountKey, emptyAddFileEntry)
        }

        fun newInstanceNewVersion(
            accountKey: AccountKey,
            fileWithNotes: LibraryFileWithNotesEntry
        ): LibraryNewFileFragment {
            val newVersionFileEntry =
                LibraryNewFileMapper.createNewVersionFileEntry(fileWithNotes)

            return newInstance(accountKey, newVersionFileEntry)
        }

        fun newInstanceEdit(
            accountKey: AccountKey,
            fileWithNotes: LibraryFileWithNotesEntry
        ): LibraryNewFileFragment {
            val newVersionFileEntry = LibraryNewFileMapper.createEditFileEntry(fileWithNotes)

            return newInstance(accountKey, newVersionFileEntry)
        }
    }

    private lateinit var binding: FragmentLibraryNewFileBinding
    private lateinit var filePresenter: LibraryNewFilePresenter
    private lateinit var projectAdapter: LibraryProjectListAdapter
    private lateinit var layoutManager: FlexboxLayoutManager

    /**
     * Holds the entry the form is filled from in updateViews and written back into by updateEntry.
     */
    private lateinit var fileEntry: LibraryNewFileEntry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = requireArguments()
        val fileEntry = arguments.getParcelable<LibraryNewFileEntry>(NEW_FILE_ENTRY)

        // Precondition: the fragment must come from one of the factories. Without the entry this
        // returns early, and fileEntry, filePresenter and projectAdapter stay uninitialised.
        fileEntry ?: return
        this.fileEntry = fileEntry

        val controller = cc()
        val cm = appComponent().cm()
        val broadcaster = appComponent().broadcaster()

        // ViewModelProvider scoped to this fragment returns the existing presenter if one is
        // already stored. The factory is used only when none exists, so the presenter outlives
        // view recreation.
        filePresenter = ViewModelProvider(
            this,
            LibraryNewFilePresenterFactory(accountKey, fileEntry, controller, cm, broadcaster)
        )[LibraryNewFilePresenter::class.java]
        projectAdapter = LibraryProjectListAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLibraryNewFileBinding.inflate(inflater, container, false)

        binding.toolbar.inflateMenu(R.menu.upload_file_menu)
        val uploadingMenuItem = binding.toolbar.menu.findItem(R.id.library_action_uploading)
        // The spinner icon is started rotating once here. showUploading and dismissUploading only
        // swap the visibility of the upload and uploading items.
        ViewUtils.rotateDrawableInfinite(uploadingMenuItem.icon)
        binding.toolbar.setOnMenuItemClickListener(this)
        val toolbarTitle = binding.toolbar.findViewById<TextView>(
            net.pellania.androidclient.R.id.toolbar_library_title
        )
        // For example, STATE_EDIT shows the current file name as the title. An unknown state pops
        // the fragment and leaves the title empty.
        toolbarTitle.text = when (fileEntry.state) {
            STATE_CREATE -> getString(R.string.create_library_file)
            STATE_EDIT -> fileEntry.fileName
            STATE_NEW_VERSION -> getString(R.string.create_library_file_version)
            else -> {
                closeFragment()
                ""
            }
        }

        val libraryBckButton = binding.toolbar.findViewById<ImageButton>(
            net.pellania.androidclient.R.id.toolbar_library_button_bck
        )
        libraryBckButton.setOnClickListener { closeFragment() }

        // Lays out selected projects in rows packed towards the start.
        layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
        layoutManager.justifyContent = JustifyContent.FLEX_START
        binding.projectListRv.layoutManager = layoutManager
        binding.projectListRv.adapter = projectAdapter

        binding.fileImageButton.setOnClickListener { filePresenter.onFileClick() }
        binding.fileListButton.setOnClickListener { filePresenter.onProjectListClicked() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached only after the view exists, since the presenter's callbacks write into binding.
        filePresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the view so the presenter, which survives the view, stops calling into a
        // binding that no longer has a live view.
        filePresenter.onViewCleared()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores results that arrive while the fragment is not attached to an activity.
        activity ?: return
        IntentHelper.handleAttachFileIntent(
            requestCode, resultCode, data,
            null,
            context
        ) { fileName: String, fileUri: String, _ ->
            _L.d(TAG, "Received $fileName + $fileUri")
            // The helper's callback provides the picked file's name and URI as strings, and its
            // third argument is ignored.
            filePresenter.onFileAttached(fileName, fileUri)
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only the upload item is handled. Every other item, including the spinning uploading
        // item, returns false as unhandled.
        return if (item?.itemId == R.id.library_action_upload) {
            filePresenter.onUploadClick()

            true
        } else {
            false
        }
    }

    /**
     * Copies the typed text back into the entry. fullFileName is rebuilt only when the name
     * changed: name "report" with postFix ".pdf" gives "report.pdf".
     */
    override fun updateEntry() {
        fileEntry.description = binding.descriptionEditText.text.toString()
        val filename = binding.fileNameEditText.text.toString()
        if (fileEntry.fileName != filename) {
            fileEntry.fileName = filename
            fileEntry.fullFileName = fileEntry.fileName + fileEntry.postFix
        }
    }

    /**
     * Hides the keyboard before popping, while the fragment is still attached.
     */
    override fun closeFragment() {
        this.hideKeyboard()
        FragmentUtils.pop(this)
    }

    override fun hideKeyboard() {
        ViewUtils.hideKeyboard(this)
    }

    override fun showUploading() {
        binding.toolbar.menu.findItem(R.id.library_action_upload).isVisible = false
        binding.toolbar.menu.findItem(R.id.library_action_uploading).isVisible = true
    }

    override fun dismissUploading() {
        binding.toolbar.menu.findItem(R.id.library_action_upload).isVisible = true
        binding.toolbar.menu.findItem(R.id.library_action_uploading).isVisible = false
    }

    override fun setEmptyProjectListView(isVisible: Boolean) {
        _L.d(TAG, "Project list is not selected")
        // Visibility follows isVisible, but the debug log is written either way.
        binding.emptyListTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setFileNotSelectedView(isVisible: Boolean) {
        _L.d(TAG, "File is not selected")
    }

    override fun showToastText(toastText: String) {
        _L.d(TAG, "showToastText - $toastText")
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show()
    }

    override fun openFileProvider() {
        val pm = appComponent().pm()
        IntentHelper.sendShowFilesProviderIntent(this, pm)
    }

    override fun openProjectSelectionFragment(
        selectedProjectList: ArrayList<Int>,
        uId: String
    ) {
        // Passes the selected project ids and uId to the selection screen, which slides in from
        // the right over this fragment's parent manager.
        FragmentUtils.openFragment(
            ProjectSelectionFragmentNd.newInstance(
                accountKey,
                selectedProjectList,
                uId
            ),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    /**
     * Fills every field from the entry. The name goes into both the editable field and the
     * read-only text, and the state decides which one is visible.
     */
    override fun updateViews() {
        binding.fileNameEditText.setText(fileEntry.fileName)
        binding.fileNameTextView.setText(fileEntry.fileName)
        binding.postfixTextView.setText(fileEntry.postFix)
        binding.descriptionEditText.setText(fileEntry.description)
        binding.projectSizeTextView.text = fileEntry.selectedProjects.size.toString()

        when (fileEntry.state) {
            // Create and new version show the read-only name layout, while edit shows the editable
            // name field.
            STATE_CREATE -> {
                binding.fileNameEditText.visibility = View.GONE
                binding.fileNameLayout.visibility = View.VISIBLE
                projectAdapter.submitList(fileEntry.selectedProjects)
            }

            STATE_EDIT -> {
                binding.fileNameEditText.visibility = View.VISIBLE
                binding.fileNameLayout.visibility = View.GONE
                projectAdapter.submitList(fileEntry.selectedProjects)
            }

            // A new version hides the project list and its button, and submits no project list to
            // the adapter.
            STATE_NEW_VERSION -> {
                binding.fileNameEditText.visibility = View.GONE
                binding.fileNameLayout.visibility = View.VISIBLE
                binding.projectListRv.visibility = View.GONE
                binding.fileListButton.visibility = View.GONE
            }
        }
    }

    override fun updateProjectList(selectedProjectList: ArrayList<Project>) {
        // An empty selection shows the placeholder and a count of 0. The adapter receives the list
        // in every case.
        setEmptyProjectListView(selectedProjectList.isEmpty())
        binding.projectSizeTextView.text = selectedProjectList.size.toString()

        projectAdapter.submitList(selectedProjectList)
    }
}

/*
 * Shows a searchable list of tasks that the user picks a form link from, while
 * SelectFormLinkPresenter holds the logic and drives this view through SelectFormLinkView.
 * newInstance packs the ids and field info into the arguments, and onViewCreated reads them into a
 * FormTaskListPresenterFactory to obtain the presenter. Search text and item clicks go to the
 * presenter, which answers through setTasks, the visibility setters, showToast and closeFragment.
 * If the cache is not ready, no view is created, and the lifecycle callbacks guard against the
 * presenter being absent.
 */
package net.pellania.androidclient.newdesign.select_form_link

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentNdSearchFormLinkBinding
import net.pellania.androidclient.newdesign.task_case.edit_form.EditedFieldInfo
import net.pellania.androidclient.ui.task_list.TaskListAdapter
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.androidclient.ui.task_list.TaskListItemDecoration
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey

class SelectFormLinkFragment : BaseFragmentNd(), SelectFormLinkView {
    /**
     * Assigned in onCreateView; adapter and presenter are assigned in onViewCreated. Reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentNdSearchFormLinkBinding
    lateinit var presenter: SelectFormLinkPresenter
    lateinit var adapter: TaskListAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // When the cache is not ready, returning null creates no view. onViewCreated is then not
        // called, so binding and presenter stay uninitialised. onDestroyView and onBackPressed
        // check that the presenter is initialised before using it.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping")
            return null
        }

        // Runs only after the cache check, so an early null return also skips the base class's
        // onCreateView.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentNdSearchFormLinkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These listeners reach presenter only when the user acts, which is after it is assigned
        // further down in this method.
        SimpleToolbar.createToolbar(view, R.id.toolbar)
            .setBackVisibility(true)
            .setBackClickListener { presenter.onBackPressed() }
            .setMoreVisible(false)
            .setSearchEtVisible(true)
            .setTitleVisible(false)
            .setSearchIvVisible(false)
            .setSearchTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Each edit sends the whole current text, not the change, so the presenter gets
                // one call per keystroke.
                override fun afterTextChanged(s: Editable?) {
                    presenter.onSearchTextChanged(s.toString())
                }
            })

        val taskCalculatorFactory = userComponent().taskCalculatorFactory()
        val interactor = userComponent().syncInteractor()
        // The adapter reports the clicked task's Long id, which is passed straight to the
        // presenter.
        val listener = ItemClickListener<Long> { taskId ->
            presenter.onFormLinkItemClick(taskId)
        }
        val manager = appComponent().pm()

        // Only the click listener is supplied among the callback slots; the remaining slots get
        // null and the boolean gets false.
        adapter = TaskListAdapter(
            accountKey, cc(), taskCalculatorFactory, interactor,
            listener, null, null, null, null,
            null, null, null, false, manager
        )

        binding.formLinksRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.formLinksRecyclerView.adapter = adapter
        // TaskListAdapter implements StickyHeaderInterface. The decoration needs it to draw sticky
        // headers.
        val decoration = TaskListItemDecoration(requireContext(), adapter).apply {
            setDrawable(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.divider_task_list))
        }
        binding.formLinksRecyclerView.addItemDecoration(decoration)

        // A missing FIELD_INFO_KEY makes the !! throw here, so the fragment must be built through
        // newInstance. The other arguments fall back to 0 or an empty string.
        val factory = FormTaskListPresenterFactory(
            accountKey,
            appComponent().ac(),
            requireArguments().getParcelable("FIELD_INFO_KEY")!!,
            cc(),
            requireArguments().getInt(FORM_ID_KEY, 0),
            requireArguments().getString(RECIPIENT_UID_KEY, ""),
            requireArguments().getInt(FILL_FIELD_ID_KEY, 0),
            requireArguments().getInt(FILL_FORM_ID_KEY, 0),
            userComponent().formsRepository(),
            userComponent().taskListCalculatorFactory(),
            userComponent().taskCalculatorFactory(),
            appComponent().broadcaster(),
            appComponent().pm()
        )

        // The provider is scoped to this fragment, so a presenter retained from before reuses its
        // old values and ignores this factory. onViewReady then attaches this view, and
        // onDestroyView detaches it again.
        presenter = ViewModelProvider(this, factory).get(SelectFormLinkPresenter::class.java)
        presenter.onViewReady(this)
    }

    override fun onDestroyView() {
        if (::presenter.isInitialized) presenter.onViewCleared()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // With no presenter, false is returned, meaning the back press is not consumed here.
        if (!::presenter.isInitialized) return false
        return presenter.onBackPressed()
    }

    override fun closeFragment() {
        FragmentUtils.pop(this)
    }

    override fun showToast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()
    }

    /**
     * The list instance is passed to submitList as is.
     */
    override fun setTasks(entries: ArrayList<TaskListEntry.DueDateEntry.Task>) {
        // The list instance is handed over as is.
        adapter.submitList(entries)
    }

    override fun setEmptyViewHolderVisibility(isVisible: Boolean) {
        // The empty message and the list are never visible together; one is shown exactly when the
        // other is hidden.
        binding.emptyListTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.formLinksRecyclerView.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    override fun setProgressBarVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.progressBar.show()
        } else {
            binding.progressBar.hide()
        }
    }

    companion object {
        private const val TAG = "SelectFormLinkFragment"

        /**
         * FIELD_INFO_KEY has no constant and is written literally in newInstance and
         * onViewCreated, so both strings must stay identical.
         */
        private const val FORM_ID_KEY = "FORM_ID_KEY"
        private const val FILL_FIELD_ID_KEY = "FILL_FIELD_ID_KEY"
        private const val FILL_FORM_ID_KEY = "FILL_FORM_ID_KEY"
        private const val RECIPIENT_UID_KEY = "RECIPIENT_UID_KEY"

        @JvmStatic
        fun newInstance(
            accountKey: AccountKey,
            fieldInfo: EditedFieldInfo,
            formId: Int,
            recipientUid: String,
            fillFieldId: Int,
            fillFormId: Int,
        ): SelectFormLinkFragment {
            // The ids and field info go into the arguments bundle, while accountKey is assigned
            // straight on the new instance.
            return SelectFormLinkFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("FIELD_INFO_KEY", fieldInfo)
                    it.putInt(FORM_ID_KEY, formId)
                    it.putInt(FILL_FIELD_ID_KEY, fillFieldId)
                    it.putInt(FILL_FORM_ID_KEY, fillFormId)
                    it.putString(RECIPIENT_UID_KEY, recipientUid)
                }

                this.accountKey = accountKey
            }
        }
    }
}

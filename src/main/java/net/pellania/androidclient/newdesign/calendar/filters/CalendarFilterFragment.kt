/*
 * Shows a searchable list of projects of one type (forms when the type argument is 1, lists
 * otherwise) and lets the user change which of them the calendar's project filter selects. The
 * presenter is built from the fragment arguments and talks back through the FormCalendarFilterView
 * methods. It is attached in onStart and detached in onStop. Selection changes from the tracker
 * and search text go to the presenter, which pushes entries and selection state back. The chosen
 * filter is returned to the caller as a fragment result.
 */
package net.pellania.androidclient.newdesign.calendar.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.databinding.FragmentCalendarFilterBinding
import net.pellania.androidclient.newdesign.calendar.CalendarFilter
import net.pellania.androidclient.newdesign.edit_tasks.SmallTextWatcher
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class CalendarFilterFragment : BaseFragmentNd(), FormCalendarFilterView {

    companion object {
        const val CALENDAR_FILTER_PROJECTS_RESULT_KEY = "CALENDAR_FILTER_PROJECTS_RESULT_KEY"
        private const val PROJECT_TYPE_KEY = "PROJECT_TYPE_KEY"
        private const val PROJECT_FILTER_KEY = "PROJECT_FILTER_KEY"

        /**
         * Stores the type and current filter in the arguments bundle; the safe calls put nothing
         * if setAccountKey has not created that bundle, and the presenter factory then fails when
         * it reads them.
         */
        fun newInstance(
            key: AccountKey,
            type: Int,
            projectFilter: CalendarFilter.ProjectFilter
        ): CalendarFilterFragment {
            val fragment = CalendarFilterFragment()
            fragment.setAccountKey(key)
            fragment.arguments?.putInt(PROJECT_TYPE_KEY, type)
            fragment.arguments?.putSerializable(PROJECT_FILTER_KEY, projectFilter)
            return fragment
        }
    }

    private lateinit var binding: FragmentCalendarFilterBinding
    /**
     * Created lazily by viewModels, so the factory reads the arguments only on first access and
     * the presenter outlives configuration changes; a missing or wrongly typed filter argument
     * makes the cast throw.
     */
    private val presenter: CalendarFilterPresenter by viewModels {
        val type: Int = requireArguments().getInt(PROJECT_TYPE_KEY)
        val filter: CalendarFilter.ProjectFilter =
            requireArguments().getSerializable(PROJECT_FILTER_KEY) as CalendarFilter.ProjectFilter
        CalendarFilterPresenter.Factory(userComponent().projectSuggestionsApiUseCase, type, filter)
    }

    lateinit var adapter: CalendarFilterAdapter
    lateinit var selectionTracker: SelectionTracker<CommonSelectionState>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCalendarFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.filterRv.layoutManager = LinearLayoutManager(requireContext())
        // The tracker is shared with the adapter, and any item it has no explicit state for starts
        // as UNSELECTED.
        selectionTracker = SelectionTracker(binding.filterRv, CommonSelectionState.UNSELECTED)
        adapter = CalendarFilterAdapter(selectionTracker)
        binding.filterRv.adapter = adapter

        binding.filterRv.addItemDecoration(
            DividerDecoration(
                dividerHeight = ResourceUtils.dimension(R.dimen.dp_16),
                toPosition = 2
            )
        )

        binding.filterRv.addItemDecoration(
            DividerDecoration(
                dividerHeight = ResourceUtils.dimension(R.dimen.nd_tli_height),
                toPosition = 1
            )
        )

        binding.filterRv.addItemDecoration(
            DividerDecoration(
                dividerHeight = ResourceUtils.dimension(R.dimen.nd_tli_height),
                toPosition = 0
            )
        )

        // Each selection change goes to the presenter, which may answer through setSelectionState.
        selectionTracker.setSelectionStateListener {
            presenter.onSelectionChanged(it)
        }

        // Swaps the title for the search field and opens the keyboard; the clear button below
        // reverses every one of these visibility changes.
        binding.ndSearchBtn.setOnClickListener {
            binding.ndSearchTextEt.visibility = View.VISIBLE
            binding.ndSearchBtnClear.visibility = View.VISIBLE
            binding.titleTextView.visibility = View.GONE
            binding.ndSearchBtn.visibility = View.GONE
            ViewUtils.showKeyboard2(binding.ndSearchTextEt)
        }

        binding.ndSearchBtnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Runs on every edit, so the presenter receives each intermediate query; a whitespace-only
        // query such as "  " hides the clear button but is still sent.
        binding.ndSearchTextEt.addTextChangedListener(SmallTextWatcher {
            val query: String = it.toString()
            binding.ndSearchBtnClear.visibility =
                if (query.isBlank()) View.GONE else View.VISIBLE
            presenter.onSearchChanged(query)
        })

        binding.ndSearchBtnClear.visibility = View.GONE
        // Setting the text to "" fires the watcher first, so the presenter gets an empty query
        // before the field is hidden.
        binding.ndSearchBtnClear.setOnClickListener {
            binding.ndSearchTextEt.setText("")
            binding.ndSearchTextEt.visibility = View.GONE
            binding.ndSearchBtnClear.visibility = View.GONE
            binding.titleTextView.visibility = View.VISIBLE
            binding.ndSearchBtn.visibility = View.VISIBLE
        }

        // Type 1 shows forms, anything else shows lists
        val type: Int = requireArguments().getInt(PROJECT_TYPE_KEY)
        binding.titleTextView.text = ResourceUtils.string(
            if (type == 1) R.string.forms else R.string.lists
        )
    }

    /**
     * The presenter is told first, then the base class decides whether the back press is consumed.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackClicked()
        return super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        presenter.onViewReady(this)
    }

    override fun onStop() {
        // Detaching before super.onStop keeps the presenter from calling into the view after it
        // has stopped.
        presenter.onViewCleared()
        super.onStop()
    }

    override fun setFilterEntries(projects: List<FilterEntry>) {
        adapter.submitList(projects)
    }

    override fun setLoadingState(isLoading: Boolean) {

    }

    /**
     * Ids missing from the map take defaultState, so a full reset can be sent as an empty map plus
     * a default.
     */
    override fun setSelectionState(
        selectionState: Map<Long, CommonSelectionState>,
        defaultState: CommonSelectionState
    ) {
        selectionTracker.setSelectionState(selectionState, defaultState)
    }

    override fun sendResult(filter: CalendarFilter.ProjectFilter) {
        // The bundle key equals the request key, so a listener registered for
        // CALENDAR_FILTER_PROJECTS_RESULT_KEY reads the serializable filter under that same key.
        setFragmentResult(
            CALENDAR_FILTER_PROJECTS_RESULT_KEY,
            bundleOf(CALENDAR_FILTER_PROJECTS_RESULT_KEY to filter)
        )
    }
}

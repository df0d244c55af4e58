/*
 * Loads project suggestions from the API and turns them into filter rows, either list or form
 * type. It also converts between the stored ProjectFilter and the view's per-row selection map.
 * The first request starts in init, possibly before any view is attached. Results are kept in
 * currentEntries so onViewReady can push them later. The rows for a blank search are cached in
 * emptySearchEntries, and clearing the search restores them without a new request. Each selection
 * change rewrites the filter, and onBackClicked hands the latest copy back to the view.
 */
package net.pellania.androidclient.newdesign.calendar.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsApiUseCase
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsRequest
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.calendar.CalendarFilter
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class CalendarFilterPresenter(
    private val getProjectSuggestionsApiUseCase: GetProjectSuggestionsApiUseCase,
    private val filterType: Int,
    private var filter: CalendarFilter.ProjectFilter
) : PresenterBase<FormCalendarFilterView>() {

    companion object {
        /**
         * The two negative ids key the special "select all" and "without" rows in the same
         * Long-keyed map that holds project ids.
         */
        private const val SELECT_ALL_ID = -1L
        private const val WITHOUT_ID = -2L

        /**
         * Only FILTER_TYPE_LIST is checked explicitly; any other filterType value, not just
         * FILTER_TYPE_FORM, falls into the form branches.
         */
        const val FILTER_TYPE_LIST = 2
        const val FILTER_TYPE_FORM = 1
    }

    /**
     * Holds the one in-flight suggestions request, so a newer search or onDestroy can cancel it.
     */
    private var searchDisposable: Disposable? = null
    private var currentEntries: List<FilterEntry> = emptyList()
    /**
     * Entries from the last blank-search response, including the two special rows; empty until
     * that response arrives.
     */
    private var emptySearchEntries: List<FilterEntry> = emptyList()
    /**
     * Last search text seen by onSearchChanged, used to ignore repeated identical text; it starts
     * blank, matching the init request.
     */
    private var searchRequest: String = ""

    init {
        requestProjects()
    }

    private fun requestProjects(searchText: String = "") {
        // Cancelling the previous subscription keeps a slower, older response from overwriting the
        // rows of a newer search.
        searchDisposable?.dispose()
        searchDisposable = getProjectSuggestionsApiUseCase
            .getProjectSuggestions(
                searchText = searchText,
                maxItemCount = 100,
                type = if (filterType == FILTER_TYPE_LIST) {
                    GetProjectSuggestionsRequest.Type.List
                } else {
                    GetProjectSuggestionsRequest.Type.Form
                }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Loading switches the spinner on, and both Success and Error switch it off;
                    // only Success replaces the rows, so an Error keeps the rows already shown.
                    when(it) {
                        is RestCallback.Success -> {
                            mView?.setLoadingState(false)
                            applyProjects(
                                projects = it.data?.projects ?: emptyList(),
                                isEmptySearch = searchText.isBlank()
                            )
                        }
                        is RestCallback.Error -> {
                            mView?.setLoadingState(false)
                        }
                        is RestCallback.Loading -> {
                            mView?.setLoadingState(true)
                        }
                    }
                },
                {

                }
            )
    }

    private fun applyProjects(
        projects: List<Project>,
        isEmptySearch: Boolean
    ) {
        val selectionState = mutableListOf<FilterEntry>()
        val withoutProjectString = ResourceUtils.string(
            if (filterType == FILTER_TYPE_LIST) R.string.without_list else R.string.without_form
        )
        val selectAllString = ResourceUtils.string(R.string.select_all)

        // The special rows appear only for a blank search, so a search result lists matching
        // projects alone.
        if (isEmptySearch) {
            selectionState += FilterEntry(
                id = SELECT_ALL_ID,
                title = selectAllString,
                type = FilterEntry.SELECT_ALL_TYPE
            )
            selectionState += FilterEntry(
                id = WITHOUT_ID,
                title = withoutProjectString,
                type = FilterEntry.WITHOUT_PROJECT_TYPE
            )
        }

        // Sorting uses the lowercased name, so "alpha" comes before "Beta"; ids widen to Long to
        // match the selection map keys.
        selectionState += projects.sortedBy { it.name.lowercase() }.map {
            FilterEntry(
                id = it.id.toLong(),
                title = it.name,
                type = FilterEntry.FILTER_TYPE
            )
        }
        currentEntries = selectionState
        if (isEmptySearch) {
            emptySearchEntries = selectionState
        }

        mView?.setFilterEntries(selectionState)
    }

    override fun onViewReady(view: FormCalendarFilterView) {
        super.onViewReady(view)

        // Pushes whatever entries are already loaded, which is an empty list if the init request
        // has not answered yet.
        view.setFilterEntries(currentEntries)

        val selectionState = hashMapOf<Long, CommonSelectionState>()
        // The default state applies to every row missing from the map, so in select-all mode
        // unlisted projects show as selected.
        val defaultState = if (filter.selectAllMode) {
            CommonSelectionState.SELECTED
        } else {
            CommonSelectionState.UNSELECTED
        }

        selectionState[SELECT_ALL_ID] = defaultState
        selectionState[WITHOUT_ID] = if (filter.withoutProjectMode) {
            CommonSelectionState.SELECTED
        } else {
            CommonSelectionState.UNSELECTED
        }
        // In "select all" mode the stored ids are the excluded ones
        for (projectId in filter.filterIdsSet) {
            // Example: selectAllMode true and ids {5, 7} give {-1: SELECTED, 5: UNSELECTED, 7:
            // UNSELECTED}, plus -2 from withoutProjectMode, with default SELECTED.
            selectionState[projectId.toLong()] = if (filter.selectAllMode) {
                CommonSelectionState.UNSELECTED
            } else {
                CommonSelectionState.SELECTED
            }
        }

        view.setSelectionState(
            defaultState = defaultState,
            selectionState = selectionState
        )
    }

    fun onSearchChanged(searchText: String) {
        if (searchText == searchRequest) return

        searchRequest = searchText

        // Clears the spinner first; a new request switches it back on through its Loading
        // emission.
        mView?.setLoadingState(false)
        // A blank search before the first blank result is cached falls through to a fresh request.
        if (searchText.isBlank() && emptySearchEntries.isNotEmpty()) {
            searchDisposable?.dispose()
            currentEntries = emptySearchEntries
            mView?.setFilterEntries(emptySearchEntries)
        } else {
            requestProjects(searchText)
        }
    }

    fun onSelectionChanged(selectionState: Map<Long, CommonSelectionState>) {
        // A missing key means the row was not reported, so the current filter value is kept.
        val isSelectAll = when (selectionState[SELECT_ALL_ID]) {
            CommonSelectionState.SELECTED -> true
            CommonSelectionState.UNSELECTED -> false
            null -> filter.selectAllMode
        }
        val isWithoutProjects = when (selectionState[WITHOUT_ID]) {
            CommonSelectionState.SELECTED -> true
            CommonSelectionState.UNSELECTED -> false
            null -> filter.selectAllMode
        }
        filter = filter.copy(withoutProjectMode = isWithoutProjects)

        // Toggling "select all" drops the individual selections
        if (isSelectAll != filter.selectAllMode) {
            // Example: selectAllMode false and the map reports -1 as SELECTED, so the filter
            // becomes select-all with no ids and withoutProjectMode true, and the view is reset to
            // default SELECTED.
            filter = filter.copy(
                selectAllMode = isSelectAll,
                filterIdsSet = emptySet(),
                withoutProjectMode = isSelectAll
            )
            val defaultState = if (isSelectAll) {
                CommonSelectionState.SELECTED
            } else {
                CommonSelectionState.UNSELECTED
            }
            val updateMap = hashMapOf<Long, CommonSelectionState>()
            updateMap[SELECT_ALL_ID] = defaultState
            updateMap[WITHOUT_ID] = defaultState

            mView?.setSelectionState(
                defaultState = defaultState,
                selectionState = updateMap
            )
        } else {
            filter = filter.copy(
                filterIdsSet = selectionState.keys.toHashSet().apply {
                    remove(SELECT_ALL_ID)
                    remove(WITHOUT_ID)
                }
            )
        }
    }

    fun onBackClicked() {
        mView?.sendResult(filter)
    }

    override fun onDestroy() {
        searchDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Builds the presenter through ViewModelProvider so it keeps its filter and loaded rows across
     * view recreation.
     */
    class Factory(
        private val getProjectSuggestionsApiUseCase: GetProjectSuggestionsApiUseCase,
        private val filterType: Int,
        private val filter: CalendarFilter.ProjectFilter
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that CalendarFilterPresenter cannot be assigned to is rejected
            // with an exception.
            if (modelClass.isAssignableFrom(CalendarFilterPresenter::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return CalendarFilterPresenter(
                    getProjectSuggestionsApiUseCase = getProjectSuggestionsApiUseCase,
                    filterType = filterType,
                    filter = filter
                ) as T
            }
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }


    }
}

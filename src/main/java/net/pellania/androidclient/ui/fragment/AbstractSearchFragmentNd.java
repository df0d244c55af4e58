/*
 * Provides suggestion lists for persons, projects and catalog items to subclasses that own the
 * input views. A subclass passes a RecyclerView with its adapter already set to the matching init
 * method, then calls an update method on each query: results from the local cache are shown at
 * once and, for persons and projects, a server request is sent. That request's id is stored so
 * that only the matching broadcast reply is appended. Person and catalog lists also page from the
 * local cache while scrolling. The paging state OFFSET, noMoreData and the last search text is
 * shared by all lists and reset on every text change. onCreate must run before any init method
 * because it creates the listeners and the watcher.
 */
package net.pellania.androidclient.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.BaseData;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsRequest;
import net.pellania.androidclient.newdesign.CatalogItemSelection.CatalogItemsAdapterBaseNd;
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd;
import net.pellania.androidclient.newdesign.PersonListAdapterAbstractNd;
import net.pellania.androidclient.newdesign.ProjectsAdapterNd;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.common.Utils;

public abstract class AbstractSearchFragmentNd extends BaseFragmentNd {

    /**
     * Both listener instances reset the same outer fields, so resetting through either one resets
     * paging for every list.
     */
    private class MentionsScrollListener extends RecyclerView.OnScrollListener {
        private void dropLoadingStamp() {
            OFFSET = 0;
            noMoreData = false;
        }
    }

    public interface EmptyListHintProvider {
        String getHint(String filter);
    }

    private static final String TAG = "AbstractSearchFragmentNd";

    /**
     * Bundle key for mServerCompletionRequestId; the project request id is not saved.
     */
    private static final String REQUEST_ID_KEY = "REQUEST_ID_KEY";

    /**
     * Page size for local and server queries. OFFSET is the start of the last page loaded while
     * scrolling, so 0 means only the first page is shown.
     */
    public static final int SEARCH_TOP = 30;
    private int OFFSET = 0;
    private final int REMAIN_ITEMS_TO_EXTEND_LIST = 3;
    private boolean noMoreData;
    /**
     * Shared by person and catalog searches; loadMoreSuggestions reuses the most recent text from
     * either one.
     */
    private String mSearchText = "";

    /**
     * Ids of the latest person and project server requests; broadcast replies carrying any other
     * id are ignored.
     */
    private int mServerCompletionRequestId, mServerProjectsCompletionRequestId;

    protected MentionsScrollListener mPersonMentionsScrollListener;
    protected MentionsScrollListener mCatalogMentionsScrollListener;

    protected TextWatcher mDropSearchStateTextWatcher;

    protected RecyclerView mPersonSearchResultsRv, mCatalogItemSearchResultsRv;

    protected PersonListAdapterAbstractNd mPersonSearchAdapterNd;
    protected ProjectsAdapterNd mProjectSearchAdapterNd;
    protected CatalogItemsAdapterBaseNd mCatalogItemSearchAdapterNd;


    /**
     * Expects rv to already have a PersonListAdapterAbstractNd; any other adapter type fails the
     * cast.
     */
    protected void initPersonSuggestions(RecyclerView rv, EditText editText) {

        mPersonSearchResultsRv = rv;
        mPersonSearchAdapterNd = (PersonListAdapterAbstractNd) rv.getAdapter();

        mPersonSearchResultsRv.addOnScrollListener(mPersonMentionsScrollListener);

        addDropSearchStateTextWatcher(editText);
    }

    /**
     * Only stores the adapter; no scroll listener is attached, so project lists do not page on
     * scroll.
     */
    protected void initProjectSuggestions(RecyclerView rv, EditText editText) {

        mProjectSearchAdapterNd = (ProjectsAdapterNd) rv.getAdapter();

        addDropSearchStateTextWatcher(editText);
    }

    protected void initCatalogItemSuggestions(RecyclerView rv, EditText editText) {

        mCatalogItemSearchResultsRv = rv;
        mCatalogItemSearchAdapterNd = (CatalogItemsAdapterBaseNd) rv.getAdapter();

        mCatalogItemSearchResultsRv.addOnScrollListener(mCatalogMentionsScrollListener);

        addDropSearchStateTextWatcher(editText);
    }

    /**
     * Removing first keeps a single registration of the shared watcher when several init methods
     * receive the same EditText.
     */
    private void addDropSearchStateTextWatcher(EditText editText) {

        editText.removeTextChangedListener(mDropSearchStateTextWatcher);
        editText.addTextChangedListener(mDropSearchStateTextWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On early return, the listeners and the text watcher stay null.
        if (cacheIsNotInitialized()) {

            _L.w(TAG, "CacheController is not initialized, skipping");
            return;
        }

        mPersonMentionsScrollListener = new MentionsScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadMoreSuggestions(mPersonSearchResultsRv);
            }
        };

        // Catalog paging runs only when the adapter reports lazy-load support.
        mCatalogMentionsScrollListener = new MentionsScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(mCatalogItemSearchAdapterNd.supportsLazyLoad())
                    loadMoreSuggestions(mCatalogItemSearchResultsRv);
            }
        };

        // Any edit resets paging, so the new query starts again from its first page.
        mDropSearchStateTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPersonMentionsScrollListener.dropLoadingStamp();
                mCatalogMentionsScrollListener.dropLoadingStamp();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };


        // Restores the pending person request id so a reply that arrives after recreation still
        // matches.
        if (savedInstanceState != null) {
            mServerCompletionRequestId = savedInstanceState.getInt(REQUEST_ID_KEY, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(REQUEST_ID_KEY, mServerCompletionRequestId);
    }


    /**
     * Pages from the local cache by asking for a longer prefix and appending only the new tail.
     * First call: OFFSET goes from 0 to 30, top = 60, prevTop = 30, and items 30 through 59 are
     * appended.
     */
    private void loadMoreSuggestions(RecyclerView rv) {

        if (!needMoreSuggestions(rv) || noMoreData)
            return;

        _L.d(TAG, "loadMoreSuggestions, loading more suggestions");

        // OFFSET is advanced inside this log call's argument, so dropping the log line would stop
        // paging from advancing.
        _L.d(TAG, "loadMoreSuggestions, OFFSET: %s", OFFSET += SEARCH_TOP);

        // The query always starts at item 0 and asks for top items in total, so prevTop marks
        // where the new items begin.
        int top = OFFSET + SEARCH_TOP;
        int prevTop = OFFSET;

        RecyclerView.Adapter adapter = rv.getAdapter();

        List<?> data = null;

        if (adapter instanceof PersonListAdapterAbstractNd) {
            data = new PersonListInteractor(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac()).getPersons(top, mSearchText, getIncludePersonIds(), getExcludePersonIds());
        } else if (adapter instanceof ProjectsAdapterNd) {
            data = ListSearcher.getProjects(top, getIncludeProjectIds(), getExcludeProjectIds(), ((ProjectsAdapterNd)adapter).getNameToCreate(),
                    ((ProjectsAdapterNd)adapter).isSearchByFormsAndDescendantsEnabled(), cc());
        } else if (adapter instanceof CatalogItemsAdapterBaseNd) {
            data = ListSearcher.getCatalogItems(top, getIncludeCatalogItems(), mSearchText);
        }

        // Reached when the adapter is none of the three handled types.
        if (data == null) {
            _L.w(TAG, "loadModeSuggestions, unable to get data: adapter of type %s is not supported", adapter.getClass().getSimpleName());
            return;
        }

        addItems(data, top, prevTop, adapter);
    }

    /**
     * If 45 items come back for top = 60, noMoreData is set and items 30 through 44 are appended.
     * Only person and catalog adapters are appended to, and only once their init method has run.
     */
    private void addItems(List<?> data, int top, int prevTop, RecyclerView.Adapter adapter) {

        if (data.size() < top)
            noMoreData = true;

        if (!data.isEmpty()){
            int start = prevTop;
            int end = data.size();

            _L.d(TAG, "addItems, start: %s, end: %s", start, end);

            // Guards against a result shorter than what is already shown, where subList would
            // throw.
            if (start < end) {
                if (adapter instanceof PersonListAdapterAbstractNd && isPersonSuggestionsInitialized()) {
                    mPersonSearchAdapterNd.addItems((List<? extends BaseData>) data.subList(start, end));
                }
                else if (adapter instanceof CatalogItemsAdapterBaseNd && isCatalogSuggestionsInitialized()) {
                    mCatalogItemSearchAdapterNd.addItems((List<CatalogItem>) data.subList(start, end));
                }
            }
        }
    }

    protected void updatePersonSuggestionList(String searchString, EmptyListHintProvider provider) {
        updatePersonSuggestionListImpl(searchString, provider);
    }

    protected void updatePersonSuggestionListWithoutHint(String searchString) {
        updatePersonSuggestionListImpl(searchString, null);
    }


    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);

        intentFilter.addAction("SUGGESTIONS_LOADED");
        intentFilter.addAction("PERSON_SUGGESTIONS_LOADED");
    }

    /**
     * Each reply is dropped unless its request id equals the latest stored id, so replies to
     * superseded queries never reach the list.
     */
    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);

        String action = intent.getAction();

        if (action == null)
            return;

        switch (action) {
            case "SUGGESTIONS_LOADED": {
                IRequestCallback.SbiCallbackArgsWithPersons args = (IRequestCallback.SbiCallbackArgsWithPersons) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);

                // The cast assumes this action always carries person arguments; a different
                // subtype would throw ClassCastException.
                if (args == null || args.getRequestId() != mServerCompletionRequestId)
                    return;

                setServerSuggestionsLoading(false);
                List<Person> data = args.getPersons();
                List<Person> itemsAfterFilters = new ArrayList<>();
                Set<Integer> toExclude = getExcludePersonIds();

                // Excluded ids are filtered here because the server reply is not filtered by them;
                // getExcludePersonIds must not return null.
                if (data != null && !data.isEmpty()) {
                    for (Person p : data) {
                        if (!toExclude.contains(p.id))
                            itemsAfterFilters.add(p);
                    }

                    mPersonSearchAdapterNd.addItems(itemsAfterFilters);
                }

                // Visibility depends on the whole adapter, including the local items shown before
                // the request.
                setSuggestionVisibility(mPersonSearchAdapterNd.getItemCount() > 0);

                break;
            }
            // This action carries project arguments and is matched against the project request id.
            case "PERSON_SUGGESTIONS_LOADED": {
                IRequestCallback.SbiCallbackArgsWithProjects args = (IRequestCallback.SbiCallbackArgsWithProjects) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);

                if (args == null || args.getRequestId() != mServerProjectsCompletionRequestId)
                    return;

                setServerSuggestionsLoading(false);

                List<Project> data = args.getProjects();
                if (!Utils.Collections.isEmpty(data)) {
                    mProjectSearchAdapterNd.addItems(data);
                }

                setSuggestionVisibility(mProjectSearchAdapterNd.getItemCount() > 0);

                break;
            }
        }
    }

    protected abstract List<Integer> getIncludeProjectIds();

    protected abstract Set<Integer> getExcludeProjectIds();


    /**
     * searchString must be non-null. With "ab" and five local hits, only the local list is shown
     * and visibility is set now; with "abcd", or with no local hits, a server request is sent and
     * visibility waits for its broadcast.
     */
    protected void updateProjectSuggestionListImpl(String searchString, ArrayList<Integer> searchProjectsIds, boolean isFormsAndDescendantsInSearchEnabled) {

        final List<Project> list = ListSearcher.getProjects(SEARCH_TOP, searchProjectsIds, null, searchString, isFormsAndDescendantsInSearchEnabled, cc());

        mProjectSearchAdapterNd.setProjects(list, searchString);

        if (searchString.length() > 3 || mProjectSearchAdapterNd.getItemCount() == 0){

            mServerProjectsCompletionRequestId = DiExtensionsKt.appComponent(this).cm().getProjectSuggestions(
                    getAccountKey(), GetProjectSuggestionsRequest.Type.List, searchString, SEARCH_TOP,
                    mProjectSearchAdapterNd.getRootId(), false, false);

            setServerSuggestionsLoading(true);
        }
        else
            setSuggestionVisibility(!Utils.Collections.isEmpty(list));
    }

    /**
     * Does nothing until initPersonSuggestions has run. Local results are shown first, then a
     * server request is sent every time, and its new id supersedes any pending one.
     */
    private void updatePersonSuggestionListImpl(String searchString, EmptyListHintProvider provider) {

        if (!isPersonSuggestionsInitialized()){
            _L.d(TAG, "Person suggestions are not yet initialized");
            return;
        }

        _L.d(TAG, "updateSuggestionList, search by: %s", searchString);

        // Stored before querying so later scroll paging continues the same search.
        mSearchText = searchString;
        List<Person> suggestions = new PersonListInteractor(getAccountKey(), cc(),
                DiExtensionsKt.appComponent(this).ac())
                .getPersons(SEARCH_TOP, searchString, getIncludePersonIds(), getExcludePersonIds());

        // The extra items are added only when a hint provider is given; the list from getPersons
        // must therefore accept insertion.
        if (provider != null) {
            Person person = cc().getPerson(getAccountKey().getUserId());

            if (Person.canAddPersons(person, getAccountKey())) {
                // Evaluated before the extra item is inserted, so it sees only real persons.
                boolean shouldShowAddTeammateTip = shouldShowAddTeammateTip(suggestions, getAccountKey().getUserId());
                suggestions.add(0, ParticipantsAdapterNd.makeAddPersonItem(shouldShowAddTeammateTip));
            }

            // Adds the hint when there are no suggestions at all or when the only item has id -2.
            if (Utils.Collections.isEmpty(suggestions) || suggestions.size() == 1 && (suggestions.get(0)).id == -2) {
                suggestions.add(mPersonSearchAdapterNd.makeHintItem(provider.getHint(searchString)));
            }
        }

        mPersonSearchAdapterNd.setItems(suggestions);
        mPersonSearchAdapterNd.notifyDataSetChanged();

        mServerCompletionRequestId = DiExtensionsKt.appComponent(this).cm().getFamiliarV3Completion(getAccountKey(), searchString);
        setServerSuggestionsLoading(true);
    }

    /**
     * True only when the tip has not been seen and the list is empty or holds just the current
     * user.
     */
    private boolean shouldShowAddTeammateTip(List<Person> suggestions, int userId) {
        return !DiExtensionsKt.appComponent(this).pm().hasSeenAddPersonTip() && (suggestions.isEmpty() || suggestions.size() == 1 && suggestions.get(0).id == userId);
    }

    protected abstract Set<Integer> getIncludePersonIds();
    protected abstract Set<Integer> getExcludePersonIds();

    /**
     * Unlike persons, this fills the list from the local cache only and sends no server request.
     */
    protected void updateCatalogSuggestionList(String searchString) {

        if (!isCatalogSuggestionsInitialized()){
            _L.d(TAG, "Catalog suggestions are not yet initialized");
            return;
        }

        mSearchText = searchString;
        // With lazy loading, the first page of SEARCH_TOP items is fetched; otherwise -1 is passed
        // instead of a page size.
        int size = mCatalogItemSearchAdapterNd.supportsLazyLoad() ? SEARCH_TOP : -1;
        mCatalogItemSearchAdapterNd.setItems(ListSearcher.getCatalogItems(size, getIncludeCatalogItems(), searchString), searchString == null || searchString.isEmpty());
    }

    /**
     * Requires a LinearLayoutManager. With 30 items, lastItem is 29; if item 26 is the last fully
     * visible one, 29 − 26 = 3 ≤ 3, so more are loaded.
     */
    private boolean needMoreSuggestions(RecyclerView rv) {
        int lastCompletelyVisible = ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int lastItem = rv.getAdapter().getItemCount()-1;
        _L.d(TAG, "needMoreSuggestions, last compl-ly visible: %s", lastCompletelyVisible);
        _L.d(TAG, "needMoreSuggestions, last item: %s", lastItem);

        // When nothing is fully visible, the position is -1, which makes the difference larger and
        // delays loading.
        return (lastItem - lastCompletelyVisible) <= REMAIN_ITEMS_TO_EXTEND_LIST;
    }

    protected abstract List<CatalogItem> getIncludeCatalogItems();

    private boolean isCatalogSuggestionsInitialized() {
        return mCatalogItemSearchAdapterNd != null;
    }

    private boolean isPersonSuggestionsInitialized() {
        return mPersonSearchAdapterNd != null;
    }

    protected abstract void setServerSuggestionsLoading(boolean isLoading);
    protected abstract void setSuggestionVisibility(boolean visibility);
}

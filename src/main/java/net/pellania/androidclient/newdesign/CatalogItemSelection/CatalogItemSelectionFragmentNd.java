/*
 * Shows one catalog's items so the user can pick one, with a search box narrowing the list. Items
 * come from the cache when they are already loaded; otherwise a catalog request is sent, and the
 * "SBT_CATALOG_FETCHED" broadcast carrying the matching request id builds the list. The list is
 * hierarchical or flat depending on the catalog's first settings entry. The fields mRequestId,
 * mLoaded, mCatalogItems and mAdapter feed calculateState, which picks which of the content,
 * progress, error and no-results views are shown. A click broadcasts a
 * "CATALOG_ITEM_SELECTION_FINISHED" intent to the recipient packed in the arguments and pops the
 * back stack; getCatalogItem reads that intent back.
 */
package net.pellania.androidclient.newdesign.CatalogItemSelection;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.AdditionalCatalogData;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.hierarchical_catalog.HierarchicalCatalogHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class CatalogItemSelectionFragmentNd extends AbstractSearchFragmentNd implements NonHierarchicalCatalogItemsAdapter.OnRowScrollListener, CatalogItemsAdapterBaseNd.OnCatalogItemClickListener
{
    /**
     * Argument holding catalog item ids to leave out of the list; getCatalogItems drops any item
     * whose id it contains.
     */
    private static final String FILTER_CATALOG_ITEM_IDS_ARG_KEY = "FILTER_CATALOG_ITEM_IDS_ARG_KEY";

    /**
     * Represents string values of filter to select in catalog
     * E.g. Subtraction of full set of catalogItems and catalogItems with values equals to {"room1", "room2"}, if CATALOG_ITEMS_FILTER_ARG_KEY is set to {"room3", "room4"}
     */
    private static final String CATALOG_ITEMS_FILTER_ARG_KEY = "CATALOG_ITEMS_FILTER_ARG_KEY";
    private static final String CATALOG_ID_ARG_KEY = "CATALOG_ID_ARG_KEY";
    private static final String CATALOG_HEADER_ARG_KEY = "CATALOG_HEADER_ARG_KEY";
    private static final String ALL_SELECTED_CATALOG_ITEMS_ARG_KEY = "ALL_SELECTED_CATALOG_ITEMS_ARG_KEY";

    /**
     * Extras of the result intent; onCatalogItemClicked writes them and getCatalogItem reads them
     * with the same keys.
     */
    private static final String CATALOG_ITEM_ID_FINISH_ARG_KEY = "CATALOG_ITEM_ID_FINISH_ARG_KEY";
    private static final String CATALOG_ITEM_TEXT_FINISH_ARG_KEY = "CATALOG_ITEM_TEXT_FINISH_ARG_KEY";
    private static final String CATALOG_ITEM_CATALOG_ID_FINISH_ARG_KEY = "CATALOG_ITEM_CATALOG_ID_FINISH_ARG_KEY";

    private static final String TAG = "CatalogItemSelectionFragmentNd";


    /**
     * View states produced by calculateState; they are only compared for equality.
     */
    private static final int LOADED = 0;
    private static final int LOADED_NO_ITEMS_SATISFY_FILTER = 1;
    private static final int LOADING = 3;
    private static final int NO_CONNECTION = 4;
    private static final int LOADED_NO_ITEMS_IN_CATALOG = 5;

    private CatalogItemsAdapterBaseNd mAdapter;
    private RecyclerView mCatalogRv;

    private View mNoResultsTv, mContentRl, mProgressPb, mErrorLl;
    private EditText mSearchEt;
    private View mClearIv;

    /**
     * Zero means no request is pending, a positive value is the id of the outstanding catalog
     * request, and -1 marks a failed request, which shows NO_CONNECTION and allows a retry.
     */
    private int mRequestId = 0;
    private List<CatalogItem> mCatalogItems;
    private List<CatalogItem> mAllSelectedCatalogItems;
    private List<Integer> mFilterCatalogItemsIds;
    private int mCatalogId = -1;
    private boolean mLoaded;

    /**
     * Starts at 0, equal to LOADED, so a first computed LOADED state returns early in updateView
     * and the layout's own visibilities stay as inflated.
     */
    private int mCurrentState;

    private FormDataCalculator formDataCalculator;

    /**
     * Re-filters the list on each edit of the search box; onResume and processRawIntent also call
     * afterTextChanged directly to reapply the current text.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchInput = s.toString();
            mClearIv.setVisibility(searchInput.isEmpty() ? View.GONE : View.VISIBLE);

            updateCatalogSuggestionList(searchInput);

            // Filtering can empty or refill the adapter, which moves the view between LOADED and
            // LOADED_NO_ITEMS_SATISFY_FILTER.
            updateView();
        }
    };

    /**
     * Decodes a result sent by onCatalogItemClicked; any other intent or null gives null, and
     * missing id extras default to 0.
     */
    public static CatalogItem getCatalogItem(Intent data)
    {
        if(data == null || !"CATALOG_ITEM_SELECTION_FINISHED".equals(data.getAction()))
            return null;

        int catalogItemId = data.getIntExtra(CATALOG_ITEM_ID_FINISH_ARG_KEY, 0);
        String catalogItemText = data.getStringExtra(CATALOG_ITEM_TEXT_FINISH_ARG_KEY);
        int catalogId = data.getIntExtra(CATALOG_ITEM_CATALOG_ID_FINISH_ARG_KEY, 0);

        return new CatalogItem(catalogItemId, catalogItemText, catalogId);
    }

    /**
     * No selected items, no excluded ids and a null value filter, so every cached item of the
     * catalog is offered.
     */
    public static CatalogItemSelectionFragmentNd newInstance(AccountKey accountKey, int catalogId, String headerText, String recipientUid)
    {
        return newInstance(accountKey, catalogId, headerText, recipientUid, new ArrayList<>(), new ArrayList<>(), null);
    }

    public static CatalogItemSelectionFragmentNd newInstance(AccountKey accountKey, int catalogId, String headerText, String recipientUid
            , ArrayList<CatalogItem> allSelectedCatalogItems, ArrayList<Integer> filterCatalogItemIds, String[] filteredValues)
    {
        Bundle args = new Bundle();

        args.putInt(CATALOG_ID_ARG_KEY, catalogId);
        args.putString(CATALOG_HEADER_ARG_KEY, headerText);

        args.putSerializable(ALL_SELECTED_CATALOG_ITEMS_ARG_KEY, allSelectedCatalogItems);
        args.putIntegerArrayList(FILTER_CATALOG_ITEM_IDS_ARG_KEY, filterCatalogItemIds);
        args.putStringArray(CATALOG_ITEMS_FILTER_ARG_KEY, filteredValues);

        Broadcaster.packRecipientUid(args, recipientUid);

        CatalogItemSelectionFragmentNd fragment = new CatalogItemSelectionFragmentNd();
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _L.d(TAG, "onCreateView, start. savedInstanceState = %s", savedInstanceState);
        // When the cache is not ready, no view is created and all fields stay unset.
        if(cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        mCatalogId = requireArguments().getInt(CATALOG_ID_ARG_KEY);

        mLoaded = cc().catalogItemsAreLoadedfor(mCatalogId);

        View view = inflater.inflate(net.pellania.androidclient.R.layout.fragment_nd_selection, container, false);

        TextView titleTv = view.findViewById(net.pellania.androidclient.R.id.nd_toolbar_selection_title);
        String headerText = requireArguments().getString(CATALOG_HEADER_ARG_KEY);
        titleTv.setText(headerText);

        View btnApply = view.findViewById(net.pellania.androidclient.R.id.nd_toolbar_selection_btn_apply);
        btnApply.setVisibility(View.GONE);

        view.findViewById(net.pellania.androidclient.R.id.nd_toolbar_selection_btn_close).setOnClickListener(v ->
        {
            getActivity().onBackPressed();
        });

        mAllSelectedCatalogItems = (ArrayList<CatalogItem>) requireArguments().getSerializable(ALL_SELECTED_CATALOG_ITEMS_ARG_KEY);
        mFilterCatalogItemsIds = requireArguments().getIntegerArrayList(FILTER_CATALOG_ITEM_IDS_ARG_KEY);

        mContentRl = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_content_rl);

        mSearchEt = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_search_et);
        mSearchEt.addTextChangedListener(mTextWatcher);

        mClearIv = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_btn_clear);
        mClearIv.setOnClickListener(v ->
        {
            // Clearing the text fires the watcher, which hides this button and restores the
            // unfiltered list.
            mSearchEt.setText("");
            mCatalogRv.scrollToPosition(0);
            ViewUtils.showKeyboard(mSearchEt);
        });

        mNoResultsTv = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_no_results_tv);

        mProgressPb = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_pb);
        mErrorLl = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_error_ll);
        // Retry sends a new request and redraws; if the new request id is not -1, the view shows
        // LOADING again.
        view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_error_btn).setOnClickListener(v ->
        {
            requestCatalogItems();
            updateView();
        });

        mCatalogRv = view.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_items_rv);

        // With cached items, the adapter is built at once and any saved adapter state is restored;
        // otherwise the build waits for processRawIntent.
        if(mLoaded)
        {
            setupCatalogListView(savedInstanceState);

            mCatalogItems = getCatalogItems();

            // request the items again if the cache still reports them as not loaded
            if(!cc().catalogItemsAreLoadedfor(mCatalogId))
                requestCatalogItems();
        }
        else
        {
            requestCatalogItems();
        }

        updateView();
        _L.d(TAG, "onCreateView, finished");
        return view;
    }

    @Override
    protected List<CatalogItem> getIncludeCatalogItems() {
        return mCatalogItems;
    }

    @Override
    protected List<Integer> getIncludeProjectIds() {
        return null;
    }

    @Override
    protected Set<Integer> getIncludePersonIds() {
        return null;
    }

    @Override
    protected Set<Integer> getExcludeProjectIds() {
        return null;
    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        return null;
    }

    @Override
    protected void setServerSuggestionsLoading(boolean loading) {
        // actions are not needed
    }

    @Override
    protected void setSuggestionVisibility(boolean visible) {
        // actions are not needed
    }

    /**
     * Builds the item list from the cache using three inputs: the catalog-id to item-id map of
     * already selected items (a later item with the same catalog id overwrites an earlier one),
     * the allowed first values, and the excluded ids. An item passes when it has no values or its
     * first value is allowed, and its id is not excluded. Example: with allowed {"room3","room4"},
     * an item whose first value is "room1" is dropped, while one with "room3" passes unless its id
     * is in mFilterCatalogItemsIds.
     */
    private List<CatalogItem> getCatalogItems()
    {
        final Set<String> allowedValues;

        String[] catalogItemsFilter = requireArguments().getStringArray(CATALOG_ITEMS_FILTER_ARG_KEY);
        if(catalogItemsFilter != null)
        {
            allowedValues = new HashSet<>();
            Collections.addAll(allowedValues, catalogItemsFilter);
        }
        else
            allowedValues = null;

        HashMap<Integer, Integer> filters = new HashMap<>();
        if(mAllSelectedCatalogItems != null)
            for(CatalogItem item : mAllSelectedCatalogItems)
                filters.put(item.catalogId, item.id);

        return cc().getCatalogItems(mCatalogId, filters, item ->
        {
            if(allowedValues != null)
            {
                String[] values = item.getValues();
                if(values.length > 0 && !allowedValues.contains(values[0]))
                    return false;
            }

            if(mFilterCatalogItemsIds == null)
                return true;

            return !mFilterCatalogItemsIds.contains(item.id);
        });
    }

    private void setupCatalogListView(@Nullable Bundle savedInstanceState)
    {
        Catalog catalog = cc().getCatalog(mCatalogId);
        // Without the catalog, mAdapter stays null, and calculateState reports
        // LOADED_NO_ITEMS_SATISFY_FILTER when items exist.
        if(catalog == null)
        {
            _L.e(TAG, "setupCatalogListView, catalog %s must already exist in cache. Check if catalog was requested", mCatalogId);
            requestCatalogItems();
            return;
        }

        // The catalog counts as hierarchical only when its settings list is non-empty and the
        // first entry has groupBy set.
        boolean catalogIsHierarchical = !Utils.Collections.isEmpty(catalog.getSettings()) && ((AdditionalCatalogData.Settings) catalog.getSettings().get(0)).groupBy;
        if (catalogIsHierarchical)
        {
            boolean isDepartmentCatalog = cc().getDepartmentsCatalogId() == catalog.id;
            mAdapter = new HierarchicalCatalogItemsAdapter(catalog.getSettings(), this, catalog.workflowColumnIds, new HierarchicalCatalogHelper(isDepartmentCatalog));
        }
        else
        {
            mAdapter = new NonHierarchicalCatalogItemsAdapter(getActivity(), catalog.columns, catalog.getSettings(), catalog.workflowColumnIds, this, this, mRowCellLongClickListener);
            mCatalogRv.addItemDecoration(new DividerItemDecoration(mCatalogRv.getContext(), DividerItemDecoration.VERTICAL));
        }

        // State is restored before the adapter is attached, so the first layout already uses it; a
        // null bundle is passed after a network load.
        mAdapter.restoreState(savedInstanceState);

        if (!catalogIsHierarchical)
        {
            // Flat rows get stable ids and no item animator; the scroll listener below then keeps
            // every row's horizontal position fixed.
            mAdapter.setHasStableIds(true);
            mCatalogRv.setItemAnimator(null);

            mCatalogRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // ignore scroll events without vertical movement
                    if (dy == 0) {
                        return;
                    }

                    for (int i = 0; i < mCatalogRv.getChildCount(); i++) {
                        // The cast assumes every child of the flat list is a
                        // CatalogItemViewHolder.
                        NonHierarchicalCatalogItemsAdapter.CatalogItemViewHolder holder = (NonHierarchicalCatalogItemsAdapter.CatalogItemViewHolder) mCatalogRv.getChildViewHolder(mCatalogRv.getChildAt(i));
                        holder.fixScroll();
                    }
                }
            });
        }

        mCatalogRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCatalogRv.setAdapter(mAdapter);

        initCatalogItemSuggestions(mCatalogRv, mSearchEt);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the adapter has not been built yet.
        if(mAdapter != null)
            mAdapter.saveState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(getView() == null)
            return;

        if(mLoaded)
        {
            // Reapplies the search text present on return, so the list matches it.
            mTextWatcher.afterTextChanged(mSearchEt.getText());
        }
        if(mSearchEt.hasFocus())
            ViewUtils.showKeyboardOnLayout(mSearchEt);
    }

    private void updateView()
    {
        // Redraws only when the state changes; every view outside the chosen state's set is set to
        // GONE.
        int state = calculateState();
        _L.d(TAG, "updateView, state = %s, current state = %s", state, mCurrentState);

        if(mCurrentState == state)
            return;

        mCurrentState = state;

        List<View> visibleViews = new ArrayList<>(2);
        switch (mCurrentState)
        {
            case LOADED:
                visibleViews.add(mContentRl);
                visibleViews.add(mCatalogRv);
                visibleViews.add((View)mSearchEt.getParent());
                break;

            case LOADED_NO_ITEMS_SATISFY_FILTER:
                visibleViews.add(mNoResultsTv);
                visibleViews.add(mContentRl);
                visibleViews.add((View)mSearchEt.getParent());
                break;

            case LOADED_NO_ITEMS_IN_CATALOG:
                visibleViews.add(mNoResultsTv);
                visibleViews.add(mContentRl);
                break;

            case LOADING:
                visibleViews.add(mProgressPb);
                break;

            case NO_CONNECTION:
                visibleViews.add(mErrorLl);
                break;

        }

        View[] allViews = new View[] {mContentRl, mProgressPb, mCatalogRv, mErrorLl, mNoResultsTv, (View)mSearchEt.getParent()};
        for(View view : allViews)
        {
            view.setVisibility(visibleViews.contains(view) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Before loading, a pending or idle request (mRequestId 0 or positive) shows LOADING, and -1
     * shows NO_CONNECTION. After loading, an empty item list wins over an empty adapter. Example:
     * 12 cached items and a search that matches none give LOADED_NO_ITEMS_SATISFY_FILTER, while 0
     * cached items give LOADED_NO_ITEMS_IN_CATALOG.
     */
    private int calculateState()
    {
        if(!mLoaded)
            return mRequestId > -1 ? LOADING : NO_CONNECTION;

        int result = LOADED;
        if(mCatalogItems.isEmpty())
        {
            result = LOADED_NO_ITEMS_IN_CATALOG;
        }
        else if(mAdapter == null || mAdapter.isEmpty())
            result = LOADED_NO_ITEMS_SATISFY_FILTER;

        return result;
    }

    @Override
    protected void addFilterActions(@NonNull IntentFilter ifilter)
    {
        ifilter.addAction("SBT_CATALOG_FETCHED");
    }

    @Override
    protected void processRawIntent(@NonNull Intent intent)
    {
        Bundle extras = intent.getExtras();
        if(extras == null)
            return;

        IRequestCallback.SbiCallbackArgs callbackArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
        if(callbackArgs == null)
            return;

        // Results for other requests are ignored; only our own successful request loads data, and
        // a failure of our request marks it as failed so that Retry can send again.
        if(callbackArgs.getRequestId() != mRequestId)
            return;

        // On success the pending id is cleared, and the list is built only when it was not built
        // before, so a second success for an already shown list only redraws.
        if(callbackArgs.getResultType() == RequestQueueItem.Status.Ok)
        {
            mRequestId = 0;
            if(!mLoaded || mAdapter == null)
            {
                mCatalogItems = getCatalogItems();
                mLoaded = true;
                setupCatalogListView(null);
                mTextWatcher.afterTextChanged(mSearchEt.getText());
            }
        }
        else
            mRequestId = -1;
        updateView();
    }

    @Override
    public void onDestroyView() {
        _L.d(TAG, "onDestroyView");
        // The keyboard is hidden only when the fragment is being removed, not when its view is
        // destroyed for other reasons.
        if(isRemoving())
            ViewUtils.hideKeyboard(this);

        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Tells the recipient that editing was cancelled before the default back handling runs.
        EditFormFragmentNd.sendFormFieldEditingCancelled(Broadcaster.unpackRecipientUid(getArguments()), DiExtensionsKt.appComponent(this).broadcaster());
        return super.onBackPressed();
    }

    private void requestCatalogItems()
    {
        // At most one request is outstanding: a positive id blocks a new one, while 0 or -1 allows
        // it.
        if(mRequestId <= 0)
            mRequestId = DiExtensionsKt.appComponent(this).cm().getCatalogs(new HashSet<>(Collections.singletonList(mCatalogId)), getAccountKey());
    }

    /**
     * Shows the full text of a long-pressed TextView cell in an info dialog; the event is consumed
     * for any view.
     */
    private final View.OnLongClickListener mRowCellLongClickListener = view ->
    {
        if (view instanceof TextView)
        {
            DialogUtils.showInfoDialog(getParentFragmentManager(), "", ((TextView) view).getText().toString(), R.string.ok);
        }
        return true;
    };


    @Override
    public void onRowScrolled(View rowFooter, MotionEvent motionEvent)
    {
        // forward the touch event to the other visible rows
        for (int i = 0; i < mCatalogRv.getChildCount(); i++) {
            View view = mCatalogRv.getChildAt(i);
            // Tags are compared by reference; the row whose tag matches the footer's is skipped
            // because it already received this event.
            if (view.getTag() != rowFooter.getTag())
                view.onTouchEvent(motionEvent);
        }
    }

    @Override
    public void onCatalogItemClicked(int id, String text)
    {
        // The extras mirror what getCatalogItem reads; the catalog id comes from this fragment,
        // not from the clicked row.
        Intent intent = new Intent("CATALOG_ITEM_SELECTION_FINISHED");
        intent.putExtra(CATALOG_ITEM_ID_FINISH_ARG_KEY, id);
        intent.putExtra(CATALOG_ITEM_TEXT_FINISH_ARG_KEY, text);
        intent.putExtra(CATALOG_ITEM_CATALOG_ID_FINISH_ARG_KEY, mCatalogId);
        DiExtensionsKt.appComponent(this).broadcaster().send(intent, Broadcaster.unpackRecipientUid(getArguments()));

        ViewUtils.hideKeyboard(this);
        // The keyboard is hidden before the pop, so it does not stay open over the screen
        // underneath.
        getParentFragmentManager().popBackStack();
    }
}

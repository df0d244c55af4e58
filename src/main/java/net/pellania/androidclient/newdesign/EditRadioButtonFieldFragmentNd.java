/*
 * Lets the user pick one or several EnumValue options for a form field and broadcasts the chosen
 * ids to the receiver whose uid is packed in the arguments. onCreateView hides search and apply,
 * and passes the non-removed values among the first 300 to EditRadioButtonAdapterNd. It checks the
 * current choice in multi-choice mode only. In single-choice mode a checkbox change that leaves a
 * selection sends one id and pops, and back sends a cancellation. In multi-choice mode the whole
 * selection is sent only on back. onSaveInstanceState stores the selection under the
 * current-choice key so that a recreated view restores it.
 */
package net.pellania.androidclient.newdesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class EditRadioButtonFieldFragmentNd extends BaseFragmentNd
{
    private static final String TAG = "EditRadioButtonFieldFragmentNd";

    /**
     * CURRENT_CHOICE_ARG_KEY is also used as the key in the saved instance state.
     */
    private static final String HEADER_ARG_KEY = "HEADER_ARG_KEY";
    private static final String VALUES_ARG_KEY = "VALUES_ARG_KEY";
    private static final String MULTI_VALUE_ARG_KEY = "MULTI_VALUE_ARG_KEY";
    private static final String CURRENT_CHOICE_ARG_KEY = "CURRENT_CHOICE_ARG_KEY";

    private RecyclerView mSelectionRv;
    private EditRadioButtonAdapterNd mAdapter;

    /**
     * Extra holding the id list; getRadioButtonResult reads it.
     */
    private static final String RADIO_BUTTON_SELECTION_RESULT = "RADIO_BUTTON_SELECTION_RESULT";

    public static EditRadioButtonFieldFragmentNd newInstance(@NonNull final AccountKey key,
                                                             @NonNull final String header,
                                                             @Nullable final List<EnumValue> values,
                                                             @Nullable final Set<Integer> currentChoice,
                                                             boolean isMultiChoice,
                                                             @Nullable final String recipientUid)
    {
        Bundle args = new Bundle();
        args.putString(HEADER_ARG_KEY, header);
        args.putBoolean(MULTI_VALUE_ARG_KEY, isMultiChoice);
        // The set is copied into an ArrayList because a Bundle stores integer lists, not sets.
        args.putIntegerArrayList(CURRENT_CHOICE_ARG_KEY, currentChoice == null ? null : new ArrayList<Integer>(currentChoice));
        Broadcaster.packRecipientUid(args, recipientUid);
        args.putParcelableArray(VALUES_ARG_KEY, values != null ? values.toArray(new EnumValue[0]) : null);

        EditRadioButtonFieldFragmentNd itemDetailsFragment = new EditRadioButtonFieldFragmentNd();
        itemDetailsFragment.setArguments(args);
        itemDetailsFragment.setAccountKey(key);
        return itemDetailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState)
    {
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // Read once; the listener lambda below captures it.
        final boolean isMultiChoice = getArguments().getBoolean(MULTI_VALUE_ARG_KEY);

        final View selectionView = inflater.inflate(R.layout.fragment_nd_selection, container, false);
        ((TextView) selectionView.findViewById(R.id.nd_toolbar_selection_title)).setText(getArguments().getString(HEADER_ARG_KEY));
        selectionView.findViewById(R.id.nd_toolbar_selection_btn_apply).setVisibility(View.GONE);

        // The close icon is swapped for a back arrow and routed through the activity's back
        // handling.
        ImageView icon = selectionView.findViewById(R.id.nd_toolbar_selection_btn_close);
        icon.setImageResource(net.pellania.resources.R.drawable.ic_arrow_back_t);
        icon.setOnClickListener((v) -> getActivity().onBackPressed());

        // The search row is hidden; this list is fixed.
        selectionView.findViewById(R.id.nd_selection_fragment_search_rl).setVisibility(View.GONE);

        mSelectionRv = selectionView.findViewById(R.id.nd_selection_fragment_items_rv);
        mAdapter = new EditRadioButtonAdapterNd((enumValue) ->
        {
            // In single choice the last id from the selection is sent. An empty selection is
            // skipped, since subList(-1, 0) would throw.
            final List<Integer> selectedIds = mAdapter.getSelectedItemIds();
            if (!isMultiChoice && !selectedIds.isEmpty())
            {
                final int size = selectedIds.size();
                sendResult(selectedIds.subList(size - 1, size));
                // Popping after sending does not go through onBackPressed, so no cancellation
                // follows the result.
                getFragmentManager().popBackStack();
            }
        }, isMultiChoice);

        mSelectionRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSelectionRv.setAdapter(mAdapter);

        // Only multi-choice mode starts with checks, so in single choice the first tap gives a
        // one-element selection. Saved state wins over the arguments: with {1, 2} in the arguments
        // and 2 unchecked before recreation, {1} is restored.
        Set<Integer> selected = null;
        if (isMultiChoice)
        {
            final Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
            List<Integer> selectedIds = source.getIntegerArrayList(CURRENT_CHOICE_ARG_KEY);
            selected = selectedIds == null ? null : new HashSet<>(selectedIds);
        }

        Set<EnumValue> selectedValues = new HashSet<>();
        final EnumValue[] values = Utils.Parcelables.extractParcelableArray(
                getArguments().getParcelableArray(VALUES_ARG_KEY), EnumValue[].class);

        List<EnumValue> items = new ArrayList<>();
        // At most 300 entries are examined, and removed ones among them are dropped: with 310
        // values, the last 10 are never looked at, and the list can hold fewer than 300.
        final int controlCount = Math.min(300, values.length);
        for (int i = 0; i < controlCount; i++)
        {
            EnumValue value = values[i];
            if (!value.isRemoved)
            {
                items.add(value);
                // Matching is by value.value, so chosen ids that are absent, removed or past the
                // cap are ignored.
                if (selected != null && selected.contains(value.value))
                    selectedValues.add(value);
            }
        }

        // An empty selectedValues leaves the adapter's own empty set in place.
        mAdapter.setItems(items, selectedValues);

        return selectionView;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState)
    {
        // The selection is saved in both modes, though onCreateView reads it back only in
        // multi-choice mode.
        ArrayList<Integer> list = new ArrayList<>(mAdapter.getSelectedItemIds());
        outState.putIntegerArrayList(CURRENT_CHOICE_ARG_KEY, list);
    }

    @Override
    public boolean onBackPressed()
    {
        // In multi-choice mode back means done and sends the whole selection, which may be an
        // empty list; in single choice it cancels.
        if (getArguments().getBoolean(MULTI_VALUE_ARG_KEY))
            sendResult(mAdapter.getSelectedItemIds());
        else
            EditFormFragmentNd.sendFormFieldEditingCancelled(Broadcaster.unpackRecipientUid(getArguments()),
                    DiExtensionsKt.appComponent(this).broadcaster());

        return super.onBackPressed();
    }

    @Nullable
    public static List<Integer> getRadioButtonResult(@Nullable final Intent data)
    {
        // Returns null for a null intent or when the extra is missing.
        return data == null ? null : data.getIntegerArrayListExtra(RADIO_BUTTON_SELECTION_RESULT);
    }

    private void sendResult(@NonNull List<Integer> selectedIds)
    {
        Intent data = new Intent("RADIO_BUTTON_SELECTION_FINISHED");
        // Copied into a new ArrayList because the extra needs an ArrayList, and the single-choice
        // caller passes a subList view.
        data.putIntegerArrayListExtra(RADIO_BUTTON_SELECTION_RESULT, new ArrayList<>(selectedIds));
        DiExtensionsKt.appComponent(this).broadcaster().send(data, Broadcaster.unpackRecipientUid(getArguments()));
    }
}

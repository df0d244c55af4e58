/*
 * RecyclerView adapter that lists EnumValue options by name, each with a checkbox, and keeps the
 * checked values in a set. A row tap toggles the checkbox. The checkbox listener updates the set
 * and then calls the item click listener, so the listener already sees the new selection through
 * getSelectedItemIds. setItems must run before the list is laid out, because getItemCount reads
 * mItems. In single-choice mode the checkbox is hidden, but a tap still toggles it and fires the
 * same path.
 */
package net.pellania.androidclient.newdesign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;
import net.pellania.common.Utils;

public class EditRadioButtonAdapterNd extends RecyclerView.Adapter<BaseViewHolder>
{
    private final boolean mIsMultipleChoice;
    /**
     * Null until setItems is called.
     */
    private List<EnumValue> mItems;
    /**
     * Set membership depends on EnumValue equality. setItems can replace this with the caller's
     * set, which the adapter then shares and changes.
     */
    private Set<EnumValue> mSelectedItems = new HashSet<>();
    private final ItemClickListener<EnumValue> mItemClickListener;

    public EditRadioButtonAdapterNd(ItemClickListener<EnumValue> itemClickListener, boolean isMultipleChoice)
    {
        mItemClickListener = itemClickListener;
        mIsMultipleChoice = isMultipleChoice;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MultipleChoiceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nd_edit_radio_button, parent, false));
    }

    /**
     * Returns the value ids in HashSet iteration order, which is not the order of the list.
     */
    @NonNull
    public List<Integer> getSelectedItemIds()
    {
        List<Integer> result = new ArrayList<>(mSelectedItems.size());
        Utils.Collections.forEach(mSelectedItems, (item) -> result.add(item.value));
        return result;
    }

    private class MultipleChoiceViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener
    {
        private final TextView mTitle;
        private CheckBox mMark;

        public MultipleChoiceViewHolder(View itemView)
        {
            super(itemView);

            // A tap toggles the checkbox even when it is hidden, so single-choice rows still reach
            // onCheckedChanged.
            itemView.setOnClickListener((v) ->
            {
                mMark.setChecked(!mMark.isChecked());
            });

            mTitle = itemView.findViewById(R.id.item_row_cell_text);
            mMark = itemView.findViewById(R.id.item_edit_radio_button_checkbox);
            mMark.setVisibility(mIsMultipleChoice ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindViewHolder(final int position)
        {
            mTitle.setText(mItems.get(position).name);
            // The listener is detached while the stored check state is applied, so binding a
            // recycled row neither changes the selection set nor calls the click listener.
            mMark.setOnCheckedChangeListener(null);
            mMark.setChecked(mSelectedItems.contains(mItems.get(position)));
            mMark.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
        {
            // Uses the holder's current adapter position to find the value this row shows now.
            final EnumValue value = mItems.get(this.getAdapterPosition());
            if (isChecked)
                mSelectedItems.add(value);
            else
                mSelectedItems.remove(value);

            // The listener runs after the set is updated, so it sees the new state.
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(value);
        }
    }

    public void setItems(@NonNull final List<EnumValue> items,
                         @Nullable final Set<EnumValue> selectedValues)
    {
        mItems = items;
        // A null or empty selectedValues keeps the current set rather than clearing it:
        // setItems(items, an empty set) after a selection leaves that selection in place.
        if (!Utils.Collections.isEmpty(selectedValues))
            mSelectedItems = selectedValues;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position)
    {
        holder.bindViewHolder(position);
    }

    @Override
    public int getItemCount()
    {
        // Throws if called before setItems has assigned mItems.
        return mItems.size();
    }
}

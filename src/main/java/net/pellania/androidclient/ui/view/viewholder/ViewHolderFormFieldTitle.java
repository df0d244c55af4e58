/*
 * Shows a group caption in the form that can expand or collapse the fields under it. The entry is
 * cast to FormFieldTitleEntry, which holds the expanded state. When the group has sub-entries, a
 * tap reports the position and the state before the toggle to the sub-field listener, flips the
 * stored state, and animates the arrow. The caption's tooltip is shown as a description below the
 * title, or hidden when it is empty.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.ui.entry.form.FormFieldTitleEntry;

public class ViewHolderFormFieldTitle extends ViewHolderFormFieldBase
{
    private static final String TAG = "ViewHolderFormFieldTitle";

    private final FormFieldHelper.SubFieldsVisibilityListener mSubFieldsVisibilityListener;
    private final ImageView mArrow;
    private final TextView mDescriptionTv;

    public ViewHolderFormFieldTitle(ViewGroup parent, FormFieldHelper.SubFieldsVisibilityListener subFieldsVisibilityListener)
    {
        super(parent, R.layout.item_nd_form_field_caption);
        mArrow = itemView.findViewById(R.id.ff_expandable_group_arrow);
        mDescriptionTv = itemView.findViewById(R.id.ff_expandable_group_description_tv);
        mTitleTv = itemView.findViewById(R.id.ff_expandable_group_title);

        mSubFieldsVisibilityListener = subFieldsVisibilityListener;
    }

    @Override
    public void bind(Object entry)
    {
        super.bind(entry);

        _L.d(TAG, "bind, entry: %s", mEntry);

        // Shadows the field with the title-specific type so the click lambda can read and change
        // the expanded flag.
        FormFieldTitleEntry mEntry = (FormFieldTitleEntry) this.mEntry;

        boolean hasSubEntries = FormFieldHelper.hasSubEntries(mEntry);

        // An arrow rotated 180 degrees marks an expanded group and 0 a collapsed one.
        mArrow.setRotation(mEntry.isExpanded() ? 180 : 0);
        mArrow.setVisibility(hasSubEntries ? View.VISIBLE : View.GONE);

        if (hasSubEntries)
        {
            itemView.setOnClickListener(v ->
            {
                // Skips taps that arrive after the holder has been detached from the adapter, when
                // there is no valid position to report.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    return;
                }

                boolean isExpanded = mEntry.isExpanded();
                // The listener gets the state before the toggle, so true means the group is now
                // collapsing.
                mSubFieldsVisibilityListener.onSubFieldsVisibilityChanged(getAdapterPosition(), isExpanded);
                mEntry.setExpanded(!isExpanded);

                // Rotates to 0 when collapsing and to 180 when expanding, matching the rotation
                // that bind applies later.
                mArrow.animate()
                        .rotation(isExpanded ? 0 : 180)
                        .setDuration(300)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .start();
            });
        }
        else
        {
            // Clears any listener left from an earlier binding so a recycled holder does not
            // toggle a group that has no sub-entries.
            itemView.setOnClickListener(null);
        }

        mDescriptionTv.setText(mEntry.formField.tooltip);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing tooltip hides the
        // description.
        mDescriptionTv.setVisibility(TextUtils.isEmpty(mEntry.formField.tooltip) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setAlphaForContent(float alpha)
    {
        super.setAlphaForContent(alpha);
        mArrow.setAlpha(alpha);
        mDescriptionTv.setAlpha(alpha);
    }
}

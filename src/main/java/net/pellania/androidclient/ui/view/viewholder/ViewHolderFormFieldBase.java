/*
 * Base view holder for one form field row. bind stores the entry as a FormFieldEntryBase and
 * refreshes the error line. A click on the row becomes an edit action, sent to the entry's adapter
 * with the field id and row id. onViewHolderBound dims the content while the adapter is picking
 * files or a note. Subclasses set mTitleTv in their constructors, can add views to dim, can move
 * the error background and can suppress error styling through canShowErrorUi.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ViewUtils;

public abstract class ViewHolderFormFieldBase<Entry> extends BaseViewHolder<Entry> implements EditFormContract.FormFieldView {
    private static final String TAG = "ViewHolderFormFieldBase";

    /**
     * The error line may be absent from a layout, so updateErrorUi checks it for null before each
     * use.
     */
    private final TextView mEmptyErrorTv;

    /**
     * Subclass constructors set this after the base constructor returns, so it can still be null;
     * setAlphaForContent checks for that.
     */
    protected TextView mTitleTv;

    protected FormFieldEntryBase mEntry;

    public ViewHolderFormFieldBase(View view) {
        super(view);

        // The whole row forwards clicks to onClick, which starts editing once an entry is bound.
        itemView.setOnClickListener(this);
        mEmptyErrorTv = itemView.findViewById(R.id.ff_empty_error);
    }

    public ViewHolderFormFieldBase(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void bind(Entry entry) {
        super.bind(entry);

        // This must be assigned before updateErrorUi, which reads mEntry. Any entry bound here
        // must be a FormFieldEntryBase, or the cast throws.
        mEntry = (FormFieldEntryBase) entry;
        updateErrorUi();
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before any bind finds mEntry null, so it is logged and dropped.
        if (mEntry == null) {
            _L.e(TAG, "onClick, invalid state: form entry is null. Class: %s", this.getClass().getSimpleName());
            return;
        }
        onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_START_EDIT); //all clicks start edit by default
    }

    protected void onFieldContentClicked(EditFormActionType actionType) {
        // Without a form field there is no id to report, so the click is ignored.
        if (mEntry.formField == null) {
            _L.d(TAG, "onFieldContentClicked, formField == null");
            return;
        }

        // The row id is null when the entry has no field data, and this holder is passed along as
        // the FormFieldView.
        onFieldContentClicked(
                mEntry.formField.id,
                mEntry.fieldData != null ? mEntry.fieldData.rowId : null,
                actionType
        );
    }

    final void onFieldContentClicked(final int fieldId,
                                     @Nullable final Integer rowId,
                                     EditFormActionType actionType) {
        mEntry.getAdapter().onFormContentClicked(fieldId, rowId, this, actionType);
    }

    @Override
    public void onViewHolderBound() {
        // The same dimmed alpha applies while the adapter is selecting either files or a note.
        final float dimmedAlpha = ViewUtils.getIsSelectingFilesAlpha(mEntry.getAdapter().isSelectingFiles() || mEntry.getAdapter().isSelectingNote());
        setAlphaForContent(dimmedAlpha);
    }

    protected void setAlphaForContent(float alpha) {
        if (mTitleTv != null) {
            mTitleTv.setAlpha(alpha);
        }
        itemView.setAlpha(alpha);
    }

    @Override
    public final void updateErrorUi() {
        // When the helper reports the required-field state as handled, the error line gets the
        // entry's error text. If the subclass refuses error UI, the background turns transparent
        // and the error line is hidden. Script errors are not checked on this path.
        if (FormFieldHelper.setUIForRequiredFormField(mEntry, mTitleTv, mEmptyErrorTv, getBackgroundView())) {
            if (mEmptyErrorTv != null) {
                mEmptyErrorTv.setText(mEntry.getErrorText());
            }

            if (!canShowErrorUi()) {
                getBackgroundView().setBackgroundResource(net.pellania.resources.R.drawable.bg_transparent);
                if (mEmptyErrorTv != null) {
                    mEmptyErrorTv.setVisibility(View.GONE);
                }
            }
            return;
        }

        if (mEmptyErrorTv == null) {
            return;
        }

        //script error
        if (mEntry.hasErrorByScript()) {
            mEmptyErrorTv.setVisibility(View.VISIBLE);
            final ScriptFieldValidity invalidity = mEntry.getErrorByScript();
            // If the script error flag is set but there is no validity object, the line stays
            // visible with empty text.
            final String errorText = invalidity == null ? null : invalidity.getErrorText();
            mEmptyErrorTv.setText(errorText);
        } else {
            mEmptyErrorTv.setVisibility(View.GONE);
        }
    }

    /**
     * A subclass can return an inner view so the error background goes there instead of on the
     * whole row.
     */
    protected View getBackgroundView() {
        return itemView;
    }

    @Override
    public final void clearErrorUi() {
        itemView.setBackgroundResource(net.pellania.resources.R.drawable.bg_transparent);
        mEmptyErrorTv.setVisibility(View.GONE);
    }

    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    @Override
    public View getView() {
        return itemView;
    }

    protected boolean canShowErrorUi() {
        return true;
    }
}

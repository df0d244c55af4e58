/*
 * Base class for form fields shown as a list of radio buttons, or as checkbox-styled buttons for
 * multivalue fields. Subclasses supply the items through getItems, state which ones are checked
 * through mustBeChecked, and decide in onCheckedChanged what a user's toggle does. bind discards
 * and rebuilds every button on each call. A shared listener reverts each user toggle immediately
 * and passes the requested state to the subclass. The clear action is offered when at least one
 * button is checked and the form is editable.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public abstract class ViewHolderFormFieldRadioButtonBase<T> extends ViewHolderFormFieldBase {
    private static final String TAG = "ViewHolderFormFieldRadioButtonBase";

    private final ViewGroup mRadioGroup;
    private final View mClearBtn;


    /**
     * Shared by every button. It removes itself before reverting the toggle so that the setChecked
     * call does not fire it again, then reattaches itself. The button's tag holds the item data
     * and is handed to the subclass as T.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //we should not change radio buttons state immediately
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);

            //then the subclass decides whether the checked state change is applied
            ViewHolderFormFieldRadioButtonBase.this.onCheckedChanged((T) buttonView.getTag(), isChecked);
        }
    };
    private final TextView mDescriptionTv;

    ViewHolderFormFieldRadioButtonBase(ViewGroup parent) {
        super(parent, R.layout.item_nd_form_field_radio_button);

        mRadioGroup = itemView.findViewById(R.id.nd_form_field_radio_button_radio_group);
        mClearBtn = itemView.findViewById(R.id.nd_form_field_radio_button_clear_tv);
        mClearBtn.setOnClickListener(this);

        mTitleTv = itemView.findViewById(R.id.nd_form_field_radio_button_title_tv);
        mDescriptionTv = itemView.findViewById(R.id.nd_form_field_radio_button_description_tv);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);

        mDescriptionTv.setText(mEntry.formField.tooltip);
        mDescriptionTv.setVisibility(TextUtils.isEmpty(mEntry.formField.tooltip) ? View.GONE : View.VISIBLE);

        // Buttons from the previous binding are removed first, so a recycled holder never mixes
        // items from two entries.
        mRadioGroup.removeAllViews();
        boolean isChecked = false;

        for(RadioButtonViewData<T> radioButtonViewData : getItems()) {
            RtlRadioButton radio = addButton(radioButtonViewData);
            // Accumulates whether any button starts checked. For example, with three items where
            // only the second is checked, the clear button is shown if the form is editable.
            isChecked |= radio.isChecked();
        }

        mClearBtn.setVisibility((isChecked && mEntry.getAdapter().userCanEditForm())? View.VISIBLE: View.GONE);
    }

    protected abstract void onCheckedChanged(T tag, boolean isChecked);

    /**
     * Clears the listener before setting the initial checked state, so binding does not report a
     * change to the subclass, and attaches the shared listener afterwards. A button is enabled
     * only when its item is enabled and the form is editable. Each button is added using the radio
     * group's own layout params.
     */
    private RtlRadioButton addButton(RadioButtonViewData<T> radioButtonViewData) {
        RtlRadioButton radio = new RtlRadioButton(itemView.getContext());
        radio.setText(radioButtonViewData.getName());
        radio.setTag(radioButtonViewData.getData());
        radio.setCheckboxStyle(FormFieldHelper.isMultivalueRadioButton(mEntry.formField));
        radio.setOnCheckedChangeListener(null);
        radio.setChecked(mustBeChecked(radioButtonViewData.getData()));
        radio.setOnCheckedChangeListener(mCheckedChangeListener);
        radio.setEnabled(radioButtonViewData.isEnabled() && mEntry.getAdapter().userCanEditForm());
        mRadioGroup.addView(radio, mRadioGroup.getLayoutParams());

        return radio;
    }

    @Override
    public void onClick(View v) {
        // The clear button reports a clear action; every other click is ignored.
        if (v.getId() == mClearBtn.getId())
            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_CLEAR);
    }

    /**
     * Decides each button's initial checked state while bind builds the list.
     */
    abstract boolean mustBeChecked(T t);

    protected abstract List<RadioButtonViewData<T>> getItems();


    /**
     * One button's data: the value stored as its tag, the text shown next to it, and whether it
     * may be enabled (true unless overridden).
     */
    protected interface RadioButtonViewData<T> {
        T getData();
        String getName();

        default boolean isEnabled() {
            return true;
        }
    }

    /**
     * A FrameLayout that wraps a title and a RadioButton inflated from a layout. Only the
     * one-argument constructor inflates the children and sets the click handler.
     */
    private static class RtlRadioButton extends FrameLayout {
        private TextView mTitle;
        private RadioButton mRadioBtn;

        public RtlRadioButton(Context context) {
            super(context);
            init(context);
        }

        public RtlRadioButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RtlRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public RtlRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        private void init(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.nd_layout_rtl_radio_button, this);
            mTitle = v.findViewById(R.id.rtl_radio_title);
            mRadioBtn = v.findViewById(R.id.rtl_radio_radioBtn);

            // Tapping anywhere on the row toggles the inner button, which fires the shared
            // listener and is reverted there.
            setOnClickListener(v2 -> setChecked(!isChecked()));
        }

        /**
         * True switches the inner button to the checkbox drawable; false keeps the default radio
         * drawable.
         */
        void setCheckboxStyle(boolean isChecked) {
            if (isChecked) mRadioBtn.setButtonDrawable(androidx.appcompat.R.drawable.abc_btn_check_material);
        }

        void setText(CharSequence text) {
            mTitle.setText(text);
        }

        void setChecked(boolean checked) {
            mRadioBtn.setChecked(checked);
        }

        boolean isChecked() {
            return mRadioBtn.isChecked();
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Enables or disables the frame, the title and the inner button together, so a
            // disabled row ignores taps on any part of it.
            super.setEnabled(enabled);
            mTitle.setEnabled(enabled);
            mRadioBtn.setEnabled(enabled);
        }

        @Override
        public void setTag(Object tag) {
            // Stores the tag on the inner RadioButton, the view the checked-change listener
            // receives, so the listener reads the item data from buttonView.getTag().
            mRadioBtn.setTag(tag);
        }

        void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            mRadioBtn.setOnCheckedChangeListener(listener);
        }
    }
}

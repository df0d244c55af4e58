/*
 * Runs a form field's input in two modes on one DeleteButtonEditText: a shown mode, where the text
 * comes from the Config's TextProvider and taps go to the input click listener, and an editing
 * mode entered by startEdit and left by finishEdit. Settings are gathered in the inner Config and
 * take effect only when Config.apply() runs applyConfig, which re-attaches watchers, filters and
 * input type and then redraws the current mode. While editing, a watcher refreshes the length
 * counter and checks validity on each change, telling the validity listener only when the result
 * flips. saveState and startEdit carry typed text across a restore through a Bundle.
 */
package net.pellania.androidclient.ui.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.controls.DeleteButtonEditText;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.databinding.NdTextInputLayoutBinding;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Constant;
import net.pellania.resources.R;

/**
 * Text input of a form field. Outside editing it shows the field's value (the "shown" text of its
 * TextProvider), with an optional prefix, description and clear button; a tap goes to the input
 * click listener. Between startEdit and finishEdit the raw value (the "editable" text) is edited,
 * checked against the validation type, the mask and the length limit, and the validity is reported
 * to the validity listener whenever it changes.
 */
public class FormTextInputLayout extends LinearLayout
{
    /**
     * Codes kept in Config.mValidationType; each picks both the check in isValid and the keyboard
     * in inputTypeFor.
     */
    public static final int VALIDATION_TYPE_NONE = 0;
    public static final int VALIDATION_TYPE_NUMBER = 1;
    public static final int VALIDATION_TYPE_EMAIL = 2;
    public static final int VALIDATION_TYPE_PHONE = 3;

    /**
     * Bundle key under which saveState stores the typed text and startEdit looks for it.
     */
    private static final String STATE_INPUT_TEXT = "FormTextInputLayout.STATE_INPUT_TEXT";

    private final NdTextInputLayoutBinding mBinding;
    private final DeleteButtonEditText mEditText;
    private final Config mConfig = new Config();
    /**
     * Number formatter watcher; it is attached to the edit text only while the validation type is
     * number, and mNumberWatcherAdded tracks whether it is attached.
     */
    private final NumberValidationListener mNumberWatcher = new NumberValidationListener();

    /**
     * True between startEdit and finishEdit; gates the validation watcher and saveState.
     */
    private boolean mIsBeingEdited = false;
    @Nullable
    private FormTextInputLayoutContext mEditContext;
    @Nullable
    private TextWatcher mAppliedAdditionalWatcher;
    private boolean mNumberWatcherAdded = false;
    @Nullable
    private Boolean mLastValidity;

    /**
     * Added once in the constructor and never removed, so it also hears the setText calls of shown
     * mode.
     */
    private final TextWatcher mValidationWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Shown-mode text changes pass through here too; the flag keeps them from drawing a
            // counter or reporting validity.
            if (mIsBeingEdited)
            {
                updateCounter();
                reportValidity(false);
            }
        }
    };

    public FormTextInputLayout(Context context)
    {
        this(context, null);
    }

    public FormTextInputLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FormTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates the layout and attaches it to this vertical layout, so the binding's views
        // become its children.
        mBinding = NdTextInputLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        mEditText = mBinding.ndTextInputLayoutEt;
        mEditText.addTextChangedListener(mValidationWatcher);
        // The prefix label takes neither focus nor input.
        mBinding.ndTextInputLayoutPrefixTv.setFocusable(false);
        mBinding.ndTextInputLayoutPrefixTv.setEnabled(false);
        // Starts in shown mode; with no TextProvider yet the text is null and the field shows
        // empty.
        setShownState();
    }

    /**
     * Maps a form field type to the check its text gets: numbers and money as numbers, e-mail and
     * phone fields by their formats, every other type none.
     */
    public static int getValidationTypeFromFormFieldType(int formFieldTypeId)
    {
        switch (formFieldTypeId)
        {
            case FormField.FT_NUMBER:
            case FormField.FT_MONEY:
                return VALIDATION_TYPE_NUMBER;
            case FormField.FT_EMAIL:
                return VALIDATION_TYPE_EMAIL;
            case FormField.FT_PHONE:
                return VALIDATION_TYPE_PHONE;
            default:
                return VALIDATION_TYPE_NONE;
        }
    }

    public Config getConfig()
    {
        return mConfig;
    }

    /**
     * The text in the input, without the prefix.
     */
    public String getInputText()
    {
        // Null text reads as empty, so isValid and saveState always get a string.
        Editable text = mEditText.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Starts editing: the input shows the editable text (or the text saved in savedState), takes
     * the focus and reports its changes, focus and editor actions to context.
     */
    public void startEdit(@Nullable Bundle savedState, FormTextInputLayoutContext context)
    {
        // A second startEdit closes the running edit first, so the earlier owner's watcher is
        // removed before the new one is added.
        if (mIsBeingEdited)
        {
            finishEdit();
        }
        mIsBeingEdited = true;
        mEditContext = context;

        // Saved text wins over the provider's editable text, and with neither the edit starts
        // empty. Example: after a rotation the Bundle holds "12" although the provider still holds
        // "10", so editing resumes from "12".
        CharSequence text = savedState != null && savedState.containsKey(STATE_INPUT_TEXT)
                ? savedState.getCharSequence(STATE_INPUT_TEXT)
                : mConfig.mTextProvider != null ? mConfig.mTextProvider.getEditableText() : "";
        // The editing state is set, and mIsBeingEdited is already true, before setText, so the new
        // text passes through the validation watcher (and the number watcher, if attached).
        setEditingState();
        mEditText.setText(text);
        mEditText.setSelection(mEditText.length());

        // The owner is added after setText, so it does not hear the starting text, only later
        // changes.
        mEditText.addTextChangedListener(context);
        mEditText.setOnFocusChangeListener(context);
        mEditText.setOnEditorActionListener(context);
        // Focus can be taken only because setEditingState made the input focusable in touch mode.
        mEditText.requestFocus();

        updateCounter();
        // The watcher already checked during setText; without force, reportValidity notifies only
        // when the result differs from mLastValidity, so no second report follows.
        reportValidity(false);
        if (mConfig.mEditingStateListener != null)
        {
            mConfig.mEditingStateListener.onEditingStateChanged(true);
        }
    }

    /**
     * Ends editing and shows the field's shown text again.
     */
    public void finishEdit()
    {
        // Does nothing outside an edit, so owners may call it at any time.
        if (!mIsBeingEdited)
        {
            return;
        }
        mIsBeingEdited = false;
        // The owner is removed as a watcher by reference; focus and editor action listeners are
        // cleared by setting null.
        if (mEditContext != null)
        {
            mEditText.removeTextChangedListener(mEditContext);
            mEditContext = null;
        }
        mEditText.setOnFocusChangeListener(null);
        mEditText.setOnEditorActionListener(null);
        // Focus is dropped before setShownState makes the input unfocusable.
        mEditText.clearFocus();
        // The typed text is replaced by the provider's shown text; it appears afterwards only if
        // the owner stored it in the provider.
        setShownState();
        if (mConfig.mEditingStateListener != null)
        {
            mConfig.mEditingStateListener.onEditingStateChanged(false);
        }
    }

    public boolean isBeingEdited(View view)
    {
        // Lets a caller holding a view from a focus or action callback check that it is this
        // layout's input in an edit.
        return mIsBeingEdited && view == mEditText;
    }

    public void saveState(Bundle outState)
    {
        // Outside an edit nothing is stored, so a later startEdit starts from the provider's
        // editable text.
        if (mIsBeingEdited)
        {
            outState.putCharSequence(STATE_INPUT_TEXT, getInputText());
        }
    }

    /**
     * Checks the current text now and reports the result even when it did not change.
     */
    public void forceValidation()
    {
        // Also runs outside an edit, then checking the shown text the input currently holds.
        reportValidity(true);
    }

    private void applyConfig()
    {
        // The fraction size reaches the watcher on every apply, attached or not.
        mNumberWatcher.setFractionalPartSize(mConfig.mFractionalPartSize);
        // The flag keeps the number watcher attached at most once however often apply() runs;
        // leaving the number type removes it.
        if (mConfig.mValidationType == VALIDATION_TYPE_NUMBER && !mNumberWatcherAdded)
        {
            mEditText.addTextChangedListener(mNumberWatcher);
            mNumberWatcherAdded = true;
        }
        else if (mConfig.mValidationType != VALIDATION_TYPE_NUMBER && mNumberWatcherAdded)
        {
            mEditText.removeTextChangedListener(mNumberWatcher);
            mNumberWatcherAdded = false;
        }

        // Compared by reference: applying the same watcher again leaves it attached; a different
        // or null one replaces the old.
        if (mAppliedAdditionalWatcher != mConfig.mAdditionalTextWatcher)
        {
            if (mAppliedAdditionalWatcher != null)
            {
                mEditText.removeTextChangedListener(mAppliedAdditionalWatcher);
            }
            mAppliedAdditionalWatcher = mConfig.mAdditionalTextWatcher;
            if (mAppliedAdditionalWatcher != null)
            {
                mEditText.addTextChangedListener(mAppliedAdditionalWatcher);
            }
        }

        // The field's own limit takes precedence over the available length, and neither above 0
        // means no filter. Example: max 0 with available 500 filters at 500; max 40 with available
        // 500 filters at 40.
        int maxLength = mConfig.mMaxLength > 0 ? mConfig.mMaxLength : mConfig.mMaxAvailableLength;
        // Replaces every filter on the input, including any set elsewhere.
        mEditText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        mEditText.setInputType(inputTypeFor(mConfig.mValidationType, mConfig.mIsMultiline));
        // Single-line fields ask for Done, which reaches the edit owner's OnEditorActionListener;
        // multi-line ones ask for no action.
        mEditText.setImeOptions(mConfig.mIsMultiline ? EditorInfo.IME_ACTION_NONE : EditorInfo.IME_ACTION_DONE);

        boolean hasPrefix = !TextUtils.isEmpty(mConfig.mPrefix);
        mBinding.ndTextInputLayoutPrefixTv.setVisibility(hasPrefix ? VISIBLE : GONE);
        mBinding.ndTextInputLayoutPrefixTv.setText(hasPrefix ? mConfig.mPrefix : null);

        boolean hasDescription = !TextUtils.isEmpty(mConfig.mDescription);
        mBinding.ndTextInputLayoutDescriptionTv.setVisibility(hasDescription ? VISIBLE : GONE);
        mBinding.ndTextInputLayoutDescriptionTv.setText(hasDescription ? mConfig.mDescription : null);

        // The clear button shows only in shown mode and only when this listener is set, see
        // setShownState.
        mEditText.setOnDeleteListener(mConfig.mClearButtonClickListener);
        // The same listener goes on the whole layout here and on the edit text in setShownState.
        setOnClickListener(mConfig.mInputClickListener);

        // Redraws the current mode so new settings show at once; while editing, the typed text is
        // kept.
        if (mIsBeingEdited)
        {
            setEditingState();
            updateCounter();
        }
        else
        {
            setShownState();
        }
    }

    private void setShownState()
    {
        // Null when no provider is set; setText then empties the input and the field counts as
        // empty below.
        CharSequence shown = mConfig.mTextProvider != null ? mConfig.mTextProvider.getShownText() : null;
        // The shown text is already formatted ("1,480"): the number watcher is for typing only.
        mEditText.removeTextChangedListener(mNumberWatcher);
        mEditText.setText(shown);
        // Re-added only if applyConfig had attached it, keeping the attach-once rule.
        if (mNumberWatcherAdded)
        {
            mEditText.addTextChangedListener(mNumberWatcher);
        }
        // Shown mode takes no focus and shows no cursor, so a tap cannot open the keyboard; typing
        // needs startEdit.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setCursorVisible(false);
        mEditText.setDeleteBtnEnabled(mConfig.mClearButtonClickListener != null);
        // A tap on the shown value starts the edit through the owner.
        mEditText.setOnClickListener(mConfig.mInputClickListener);
        // Clickable only when a listener is set.
        mEditText.setClickable(mConfig.mInputClickListener != null);
        // Enabled when shown as editable or tappable; otherwise the input is a disabled display.
        mEditText.setEnabled(mConfig.mShowAsEditable || mConfig.mInputClickListener != null);
        applyLines(false);

        boolean isEmpty = TextUtils.isEmpty(shown);
        // The no-content decoration appears only for an empty shown text, and only when Config
        // enables it.
        mBinding.ndTextInputLayoutNoContentFl.setVisibility(isEmpty && mConfig.mEmptyInputDecorationEnabled ? VISIBLE : GONE);
        mBinding.ndTextInputLayoutArrowIv.setVisibility(mConfig.mShowAsEditable ? VISIBLE : GONE);
        mBinding.ndTextInputLayoutCounterTv.setVisibility(GONE);
        // Editable-looking fields use text_primary, others text_h2.
        mEditText.setTextColor(ResourceUtils.getColor(mConfig.mShowAsEditable ? R.color.text_primary : R.color.text_h2));
    }

    private void setEditingState()
    {
        // Undoes each shown-mode restriction; the clear button is off for the whole edit.
        mEditText.setEnabled(true);
        mEditText.setOnClickListener(null);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.setCursorVisible(true);
        mEditText.setDeleteBtnEnabled(false);
        applyLines(true);
        mBinding.ndTextInputLayoutNoContentFl.setVisibility(GONE);
        mBinding.ndTextInputLayoutArrowIv.setVisibility(GONE);
        mEditText.setTextColor(ResourceUtils.getColor(R.color.text_primary));
    }

    /**
     * The two-line clamp (two lines, ellipsis at the end) holds only outside editing. Example: a
     * single-line two-line field in shown mode gets setSingleLine(false), maxLines 2 and an end
     * ellipsis; while editing it is set back to a single line.
     */
    private void applyLines(boolean editing)
    {
        if (mConfig.mIsMultiline)
        {
            mEditText.setSingleLine(false);
            mEditText.setMaxLines(!editing && mConfig.mIsTwoLine ? 2 : Integer.MAX_VALUE);
            mEditText.setEllipsize(!editing && mConfig.mIsTwoLine ? TextUtils.TruncateAt.END : null);
        }
        else
        {
            mEditText.setSingleLine(!mConfig.mIsTwoLine || editing);
            if (mConfig.mIsTwoLine && !editing)
            {
                mEditText.setMaxLines(2);
                mEditText.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    private void updateCounter()
    {
        // Only the field's own limit feeds the counter, so a limit that comes from the available
        // length shows none. Example: limit 40 with 12 characters typed shows "12/40".
        int limit = mConfig.mMaxLength;
        if (limit <= 0)
        {
            mBinding.ndTextInputLayoutCounterTv.setVisibility(GONE);
            return;
        }
        mBinding.ndTextInputLayoutCounterTv.setVisibility(VISIBLE);
        mBinding.ndTextInputLayoutCounterTv.setText(mEditText.length() + "/" + limit);
    }

    private void reportValidity(boolean force)
    {
        // The text color changes on each call, even when the listener is not told.
        boolean isValid = isValid(getInputText());
        mEditText.setTextColor(ResourceUtils.getColor(isValid ? R.color.text_primary : R.color.error));
        // Unchanged results are told only when forced.
        if (!force && mLastValidity != null && mLastValidity == isValid)
        {
            return;
        }
        mLastValidity = isValid;
        if (mConfig.mValidityChangedListener != null)
        {
            mConfig.mValidityChangedListener.onFormFieldValidityChangedByInput(isValid);
        }
    }

    private boolean isValid(String text)
    {
        // Empty text counts as valid for every type.
        if (text.isEmpty())
        {
            return true;
        }
        // Only mMaxLength is checked here, not the available length.
        if (mConfig.mMaxLength > 0 && text.length() > mConfig.mMaxLength)
        {
            return false;
        }
        if (!TextUtils.isEmpty(mConfig.mMask) && !FormField.isMaskMatch(text, mConfig.mMask))
        {
            return false;
        }
        switch (mConfig.mValidationType)
        {
            case VALIDATION_TYPE_NUMBER:
                // Valid if the formatter returns the text unchanged, or if it is a plain decimal:
                // optional minus, digits, then a dot or comma and any digits. Example: "12." and
                // "-3,50" pass the pattern; "1.2.3" fails it and passes only if the formatter
                // returns it as it is.
                return text.equals(mNumberWatcher.formatNumberText(text, mConfig.mFractionalPartSize, false, false))
                        || text.matches("-?[0-9]+([.,][0-9]*)?");
            case VALIDATION_TYPE_EMAIL:
                // Spaces around an e-mail address are ignored.
                return Constant.emailPattern.matcher(text.trim()).matches();
            case VALIDATION_TYPE_PHONE:
                // Optional leading plus, then digits, spaces, brackets and hyphens with at least
                // one digit. Example: "(12) 3-4" passes; "()" fails for want of a digit.
                return text.matches("[+]?[0-9 ()\\-]*[0-9][0-9 ()\\-]*");
            default:
                return true;
        }
    }

    /**
     * A multi-line flag is added only to the default text type; number, e-mail and phone inputs
     * ignore it.
     */
    private static int inputTypeFor(int validationType, boolean multiline)
    {
        switch (validationType)
        {
            case VALIDATION_TYPE_NUMBER:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
            case VALIDATION_TYPE_EMAIL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case VALIDATION_TYPE_PHONE:
                return InputType.TYPE_CLASS_PHONE;
            default:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0);
        }
    }

    /**
     * Settings of the input; the setters chain, and apply() puts them into effect.
     */
    public class Config
    {
        /**
         * Defaults: no validation, no length limits, single line, shown read-only with no
         * listeners.
         */
        private int mValidationType = VALIDATION_TYPE_NONE;
        private int mFractionalPartSize = 0;
        @Nullable
        private String mPrefix;
        private int mMaxLength = 0;
        /**
         * Used only by the length filter, and only when mMaxLength is 0 or less.
         */
        private int mMaxAvailableLength = 0;
        private boolean mIsMultiline = false;
        /**
         * Two lines with an ellipsis in shown mode; ignored while editing.
         */
        private boolean mIsTwoLine = false;
        @Nullable
        private String mMask;
        @Nullable
        private TextProvider mTextProvider;
        @Nullable
        private String mDescription;
        /**
         * In shown mode: enables the input, shows the arrow and uses the primary text color.
         */
        private boolean mShowAsEditable = false;
        private boolean mEmptyInputDecorationEnabled = false;
        @Nullable
        private View.OnClickListener mInputClickListener;
        @Nullable
        private DeleteButtonEditText.OnDeleteClickListener mClearButtonClickListener;
        @Nullable
        private TaskAdapterNd.OnFormFieldValidityChangedListener mValidityChangedListener;
        @Nullable
        private TaskAdapterNd.EditingStateListener mEditingStateListener;
        @Nullable
        private TextWatcher mAdditionalTextWatcher;

        public Config setValidationType(int validationType)
        {
            mValidationType = validationType;
            return this;
        }

        public Config setFractionalPartSize(int fractionalPartSize)
        {
            mFractionalPartSize = fractionalPartSize;
            return this;
        }

        public Config setPrefix(@Nullable String prefix)
        {
            mPrefix = prefix;
            return this;
        }

        /**
         * Null or 0: no limit of the field's own (the available length still applies).
         */
        public Config setMaxLength(@Nullable Integer maxLength)
        {
            // A negative value is stored as given; every use checks for a value above 0, so it
            // also means no limit.
            mMaxLength = maxLength == null ? 0 : maxLength;
            return this;
        }

        public Config setMaxAvailableLength(int maxAvailableLength)
        {
            mMaxAvailableLength = maxAvailableLength;
            return this;
        }

        public Config setIsMultiline(boolean isMultiline)
        {
            mIsMultiline = isMultiline;
            return this;
        }

        public Config setIsTwoLine(boolean isTwoLine)
        {
            mIsTwoLine = isTwoLine;
            return this;
        }

        public Config setMask(@Nullable String mask)
        {
            mMask = mask;
            return this;
        }

        public Config setTextProvider(@Nullable TextProvider textProvider)
        {
            mTextProvider = textProvider;
            return this;
        }

        public Config setDescription(@Nullable String description)
        {
            mDescription = description;
            return this;
        }

        public Config showAsEditable(boolean showAsEditable)
        {
            mShowAsEditable = showAsEditable;
            return this;
        }

        public Config setEmptyInputDecorationEnabled(boolean enabled)
        {
            mEmptyInputDecorationEnabled = enabled;
            return this;
        }

        public Config setInputClickListener(@Nullable View.OnClickListener listener)
        {
            mInputClickListener = listener;
            return this;
        }

        public Config setClearButtonClickListener(@Nullable DeleteButtonEditText.OnDeleteClickListener listener)
        {
            mClearButtonClickListener = listener;
            return this;
        }

        public Config setValidityChangedListener(@Nullable TaskAdapterNd.OnFormFieldValidityChangedListener listener)
        {
            mValidityChangedListener = listener;
            return this;
        }

        public Config setEditingStateListener(@Nullable TaskAdapterNd.EditingStateListener listener)
        {
            mEditingStateListener = listener;
            return this;
        }

        public Config setAdditionalTextWatcher(@Nullable TextWatcher watcher)
        {
            mAdditionalTextWatcher = watcher;
            return this;
        }

        public void apply()
        {
            // Setters alone change nothing on screen; this pushes every setting into the views.
            applyConfig();
        }
    }

    /**
     * Texts of the field: the value shown outside editing and the value that editing starts from.
     */
    public interface TextProvider
    {
        /**
         * Text of shown mode; null or empty counts as no content.
         */
        Editable getShownText();

        /**
         * Starting text of startEdit when the Bundle holds no saved text.
         */
        Editable getEditableText();
    }

    /**
     * The owner of an edit: gets the text changes, focus changes and editor actions of the input.
     */
    public interface FormTextInputLayoutContext extends TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener
    {
    }
}

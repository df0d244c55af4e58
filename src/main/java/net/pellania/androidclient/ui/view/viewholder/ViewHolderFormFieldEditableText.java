/*
 * Binds text-like form fields such as plain text, phone, email, contact, catalog, date and time to
 * a FormTextInputLayout. bind builds one configuration from the field type and adapter state and
 * applies it, then updates a phone or email action icon and a contact avatar. The layout pulls its
 * text through mTextProvider, which gives a colored display string from the entry and the raw data
 * string for editing. Clicks on the action icon open a call or email intent with the shown text;
 * other clicks fall through to the base start-edit path.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.DeleteButtonEditText;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.view.form.FormTextInputLayout;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.resources.R;

public class ViewHolderFormFieldEditableText extends ViewHolderFormFieldBase<FormFieldEntryBase> {
    private static final String TAG = "ViewHolderFormFieldEditableText";

    /**
     * The call or email icon is shown only for phone and email fields that have text while the
     * form is not being edited.
     */
    private final ImageView mActionIcon;
    private final FormTextInputLayout mInputFtil;
    private final ImageView mContactAvatarIcon;
    private final PersonClickListener mPersonClickedListener;
    /**
     * Sends the clear action; bind hands this listener to the input only in the cases listed
     * there, and passes null otherwise.
     */
    private final DeleteButtonEditText.OnDeleteClickListener mClearClickListener = view -> onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_CLEAR);
    private final FormTextInputLayout.TextProvider mTextProvider = new FormTextInputLayout.TextProvider() {
        @Override
        public Editable getShownText() {
            // The display text is the entry's content string. Empty content gives an empty builder
            // with no span, and non-empty text is colored text_primary from end to end.
            final String text = !TextUtils.isEmpty(mEntry.getContentAsString()) ? mEntry.getContentAsString() : "";
            final SpannableStringBuilder result = new SpannableStringBuilder(text);
            if (!text.isEmpty()) {
                result.setSpan(
                        new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_primary)),
                        0,
                        text.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
            }
            return result;
        }

        @Override
        public Editable getEditableText() {
            // The editing text is built from the raw field data, with the adapter's account key,
            // task and calculators as context; a null or empty result becomes an empty builder.
            final String dataStr = FormFieldHelper.getDataString(
                    mEntry.getAdapter().getAccountKey(),
                    mEntry.getAdapter().getFormDataCalculator().getTaskId(),
                    mEntry.getAdapter().cc(),
                    mEntry.getAdapter().ac(),
                    mEntry.getAdapter().getTaskCalculator(),
                    mEntry.formField,
                    mEntry.fieldData,
                    false
            );
            return new SpannableStringBuilder(TextUtils.isEmpty(dataStr) ? "" : dataStr);
        }
    };

    public ViewHolderFormFieldEditableText(ViewGroup parent, PersonClickListener listener) {
        super(parent, net.pellania.androidclient.R.layout.item_nd_form_field_text);

        mTitleTv = itemView.findViewById(net.pellania.androidclient.R.id.ff_text_title_tv);
        mInputFtil = itemView.findViewById(net.pellania.androidclient.R.id.ff_text_input_ftil);
        mActionIcon = itemView.findViewById(net.pellania.androidclient.R.id.ff_phone_icon_iv);
        // The icon shares this holder's onClick, which tells it apart from row clicks by view id.
        mActionIcon.setOnClickListener(this);

        mContactAvatarIcon = itemView.findViewById(net.pellania.androidclient.R.id.ff_text_input_avatar_iv);

        mPersonClickedListener = listener;
    }

    @Override
    protected boolean canShowErrorUi() {
        // While the input has focus, the base updateErrorUi replaces a required-field error with a
        // transparent background and a hidden error line.
        return !mInputFtil.hasFocus();
    }

    @Override
    public void bind(FormFieldEntryBase entryBase) {
        super.bind(entryBase);

        // Editability on the current step decides whether plain text is multiline and whether the
        // tooltip is shown as a description.
        final boolean isEnabled = mEntry.getAdapter().isEditableFieldOnCurrentStep(mEntry.formField);

        // Example: a contact field outside form editing is multiline and two-line, and has no
        // prefix, since only phone fields get one. It gets a clear button only when it has a value
        // and the user can edit. The max available length uses max_text_length_10000 only when the
        // field's multiline flag is set, not for catalog or radio button fields. A due date field
        // gets no clear button when the form has SLA policies.
        mInputFtil.getConfig()
                .setValidationType(
                        FormTextInputLayout.getValidationTypeFromFormFieldType(mEntry.formField.typeId)
                )
                .setFractionalPartSize(
                        FormFieldHelper.getFractionalPartSize(mEntry.formField)
                )
                .setPrefix(
                        mEntry.formField.typeId == FormField.FT_PHONE ? mEntry.formField.getFormattedPrefix() : null
                )
                .setMaxLength(
                        mEntry.formField.maxLength
                )
                .setIsMultiline(
                        isMultilineField()
                                || (mEntry.formField.typeId == FormField.FT_CONTACT) && !mEntry.getAdapter().isEditingForm()
                                || (mEntry.formField.typeId == FormField.FT_TEXT) && !isEnabled
                )
                .setIsTwoLine(
                        mEntry.formField.typeId == FormField.FT_CONTACT
                )
                .setMask(
                        mEntry.formField.mask
                )
                .setTextProvider(
                        mTextProvider
                )
                .setDescription(
                        isEnabled && !TextUtils.isEmpty(mEntry.formField.tooltip) ? mEntry.formField.tooltip : null
                )
                .showAsEditable(
                        mEntry.getAdapter().isEditingForm()
                )
                .setEmptyInputDecorationEnabled(
                        isMultilineField()
                )
                .setMaxAvailableLength(
                        ResourceUtils.getInteger(mEntry.formField.multiline ? R.integer.max_text_length_10000 : R.integer.max_text_length_1000)
                )
                .setInputClickListener(
                        this
                )
                .setClearButtonClickListener(
                        (mEntry.formField.typeId == FormField.FT_CATALOG ||
                                mEntry.formField.typeId == FormField.FT_RADIO_BUTTON ||
                                mEntry.formField.typeId == FormField.FT_DATE ||
                                (mEntry.formField.typeId == FormField.FT_DUE_DATE && mEntry.getForm().slaPolicies == null) ||
                                mEntry.formField.typeId == FormField.FT_CONTACT ||
                                mEntry.formField.typeId == FormField.FT_SUBPROJECT ||
                                mEntry.formField.typeId == FormField.FT_TIME) && !FormFieldHelper.isFieldEmpty(mEntry.fieldData, mEntry.formField.typeId) && mEntry.getAdapter().userCanEditForm() ? mClearClickListener : null
                )
                .setValidityChangedListener(
                        mEntry.getAdapter().getFormFieldValidityChangedListener(mEntry.formField.id, -1)
                )
                .apply();

        // This runs after apply(), so the icon check reads the input text of the newly configured
        // field.
        setActionButton();
        setPersonAvatar();
    }

    private void setPersonAvatar() {
        if (mEntry.formField.typeId == FormField.FT_CONTACT) {
            mContactAvatarIcon.setVisibility(View.VISIBLE);
            // The person id is the integer part of the field value. Missing data or a null lookup
            // result counts as no selection.
            final Person person = mEntry.fieldData != null && mEntry.fieldData.value != null ? mEntry.getAdapter().cc().getPerson(mEntry.fieldData.value.intValue()) : null;
            if (person == null) {
                _L.d(TAG, "setPersonAvatar, person has not been selected yet, applying default avatar");
                mContactAvatarIcon.setImageResource(R.drawable.ic_account_box);
                mContactAvatarIcon.setOnClickListener(null);
            } else {
                // Outside form editing, tapping the avatar reports the person's id to the
                // listener; while editing, the avatar has no listener.
                mContactAvatarIcon.setOnClickListener(mEntry.getAdapter().isEditingForm() ? null : v -> mPersonClickedListener.onPersonClick(person.id));
                mEntry.getAdapter().getAvatarLoader().loadPersonAvatar(mContactAvatarIcon, person, ResourceUtils.dimension(R.dimen.corner_2_5));
            }
        } else {
            // The avatar is hidden for every other type, so a holder previously bound to a contact
            // field does not keep it.
            mContactAvatarIcon.setVisibility(View.GONE);
        }
    }

    private void setActionButton() {
        if (!mEntry.getAdapter().isEditingForm() &&
                (mEntry.formField.typeId == FormField.FT_PHONE || mEntry.formField.typeId == FormField.FT_EMAIL) &&
                !TextUtils.isEmpty(mInputFtil.getInputText())) {
            mActionIcon.setVisibility(View.VISIBLE);
            mActionIcon.setImageResource(
                    mEntry.formField.typeId == FormField.FT_PHONE ? R.drawable.ic_phone_primary : R.drawable.ic_email_primary
            );
        } else {
            mActionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mActionIcon.getId()) {
            // The same selection states that dim the row also block the action.
            if (mEntry.getAdapter().isSelectingFiles() || mEntry.getAdapter().isSelectingNote()) {
                return;
            }

            // The display text, not the raw data string, is what goes to the intent.
            final String value = mTextProvider.getShownText().toString();
            if (TextUtils.isEmpty(value)) {
                return;
            }

            if (mEntry.formField.typeId == FormField.FT_PHONE) {
                IntentHelper.sendPhoneCallIntent(itemView.getContext(), value);
            } else if (mEntry.formField.typeId == FormField.FT_EMAIL) {
                IntentHelper.sendEmailIntent(itemView.getContext(), value);
            }
            // Returns here so an icon tap never also starts editing.
            return;
        }

        super.onClick(v);
    }

    /**
     * This decides both multiline layout and the empty-input decoration. Catalog, radio button and
     * subproject fields count as multiline even without the field's multiline flag.
     */
    private boolean isMultilineField() {
        return mEntry.formField.multiline || mEntry.formField.typeId == FormField.FT_CATALOG || mEntry.formField.typeId == FormField.FT_RADIO_BUTTON || mEntry.formField.typeId == FormField.FT_SUBPROJECT;
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the keyboard if the input still has focus when the holder leaves the window.
        if (mInputFtil.hasFocus()) {
            ViewUtils.hideKeyboard(mInputFtil);
        }
    }
}

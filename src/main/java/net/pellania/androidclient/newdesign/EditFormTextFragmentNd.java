/*
 * Full-screen editor for a single text form field: it shows a title, a description and a multiline
 * FormTextInputLayout prefilled with the initial text and limited to the given max length. The
 * toolbar apply button broadcasts "EDIT_FORM_TEXT_FINISHED" with the entered text, which getResult
 * reads back. The toolbar back button and system back each send a cancellation through
 * EditFormFragmentNd, to the recipient uid packed by newInstance. finishEditing hides the keyboard
 * and pops the fragment, and onResume shows the keyboard again on the focused input. The
 * FormTextInputLayoutContext callbacks do nothing, because the text is read only when apply is
 * tapped.
 */
package net.pellania.androidclient.newdesign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.ui.view.form.FormTextInputLayout;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

public class EditFormTextFragmentNd extends BaseFragmentNd implements FormTextInputLayout.FormTextInputLayoutContext
{
    private static final String TAG = "EditFormTextFragmentNd";

    /**
     * Argument keys written by newInstance and read once in onCreateView.
     */
    private static final String TITLE_ARG_KEY = "TITLE_ARG_KEY";
    private static final String DESCRIPTION_ARG_KEY = "DESCRIPTION_ARG_KEY";
    private static final String MAX_LENGTH_ARG_KEY = "MAX_LENGTH_ARG_KEY";
    private static final String INITIAL_TEXT_ARG_KEY = "INITIAL_TEXT_ARG_KEY";

    /**
     * Set in onCreateView; it stays null when the cache guard skips view creation, which is why
     * onResume checks it.
     */
    private FormTextInputLayout mInputFtil;

    private static final String EDIT_FORM_TEXT_RESULT = "EDIT_FORM_TEXT_RESULT";

    /**
     * Returns null for a null intent or when the extra is missing.
     */
    @Nullable
    public static String getResult(@Nullable final Intent args)
    {
        return args == null ? null : args.getStringExtra(EDIT_FORM_TEXT_RESULT);
    }

    /**
     * maxLength reaches the input config unchanged, and a null or empty initialText is shown as
     * empty text.
     */
    public static EditFormTextFragmentNd newInstance(@NonNull final AccountKey key,
                                                     @NonNull final String title,
                                                     @NonNull final String description,
                                                     int maxLength,
                                                     @Nullable final String initialText,
                                                     @Nullable final String recipientUid)
    {
        Bundle args = new Bundle();
        args.putString(TITLE_ARG_KEY, title);
        args.putString(DESCRIPTION_ARG_KEY, description);
        args.putInt(MAX_LENGTH_ARG_KEY, maxLength);
        args.putString(INITIAL_TEXT_ARG_KEY, initialText);
        Broadcaster.packRecipientUid(args, recipientUid);

        EditFormTextFragmentNd fragment = new EditFormTextFragmentNd();
        fragment.setArguments(args);
        fragment.setAccountKey(key);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState)
    {
        // Skipping here leaves mInputFtil null; onDestroyView repeats the same guard.
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        final String title = requireArguments().getString(TITLE_ARG_KEY);
        final String description = requireArguments().getString(DESCRIPTION_ARG_KEY);
        final int maxLength = requireArguments().getInt(MAX_LENGTH_ARG_KEY);
        final String initialText = requireArguments().getString(INITIAL_TEXT_ARG_KEY);

        final View fragment = inflater.inflate(R.layout.fragment_nd_edit_form_text, container, false);
        // Both toolbar buttons go through finishEditing: back cancels and apply sends the text,
        // and either one also pops the fragment.
        fragment.findViewById(R.id.nd_toolbar_text_edit_btn_back).setOnClickListener(
                (v) -> finishEditing(false));
        fragment.findViewById(R.id.nd_toolbar_text_edit_btn_apply).setOnClickListener(
                (v) -> finishEditing(true));

        ((TextView) fragment.findViewById(R.id.nd_toolbar_text_edit_tv)).setText(title);
        mInputFtil = fragment.findViewById(R.id.nd_edit_task_subject_fragment_input_ftil);
        // The builder-style config only takes effect with the final apply(). Both providers build
        // a new SpannableStringBuilder from the same initial text, so the shown and editable text
        // start out equal.
        mInputFtil.getConfig()
                .setValidationType(0)
                .setDescription(description)
                .setTextProvider(new FormTextInputLayout.TextProvider()
                {
                    @Override
                    public Editable getShownText()
                    {
                        return new SpannableStringBuilder((TextUtils.isEmpty(initialText) ? "" : initialText));
                    }

                    @Override
                    public Editable getEditableText()
                    {
                        return new SpannableStringBuilder((TextUtils.isEmpty(initialText) ? "" : initialText));
                    }
                })
                .setMaxLength(maxLength)
                .setIsMultiline(true)
                .showAsEditable(true)
                .apply();

        // The saved state and this fragment, as the layout's context, are handed to the input when
        // editing starts.
        mInputFtil.startEdit(savedInstanceState, this);

        return fragment;
    }

    /**
     * Each call sends exactly one broadcast, either the text or a cancellation, then hides the
     * keyboard and pops.
     */
    private void finishEditing(boolean isSuccessful)
    {
        if (isSuccessful)
        {
            Intent data = new Intent("EDIT_FORM_TEXT_FINISHED");
            // The text is read from the input at the moment apply is tapped.
            data.putExtra(EDIT_FORM_TEXT_RESULT, mInputFtil.getInputText());
            DiExtensionsKt.appComponent(this).broadcaster().send(data, Broadcaster.unpackRecipientUid(getArguments()));
        }
        else
            EditFormFragmentNd.sendFormFieldEditingCancelled(Broadcaster.unpackRecipientUid(getArguments()),
                    DiExtensionsKt.appComponent(this).broadcaster());

        // The keyboard is hidden before the pop so that it does not linger over the previous
        // screen.
        ViewUtils.hideKeyboard(this);
        FragmentUtils.pop(this);
    }

    @Override
    public boolean onBackPressed()
    {
        // System back sends the same cancellation message as the toolbar back button.
        EditFormFragmentNd.sendFormFieldEditingCancelled(Broadcaster.unpackRecipientUid(getArguments()),
                DiExtensionsKt.appComponent(this).broadcaster());

        return super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The keyboard is shown again only when a view inside the input holds focus, for example
        // on returning to this screen.
        if (mInputFtil != null && mInputFtil.findFocus() != null)
            ViewUtils.showKeyboard2(mInputFtil.findFocus());
    }

    @Override
    public void onDestroyView()
    {
        // Mirrors the guard in onCreateView: super.onDestroyView still runs, but the keyboard is
        // left alone.
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        ViewUtils.hideKeyboard(this);

        super.onDestroyView();
    }

    /**
     * Text changes are not tracked while typing; getInputText is read only in finishEditing.
     */
    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Returning false leaves editor actions to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {

    }
}

/*
 * Declares the MVP contract for a rich text editor. The presenter receives text, selection and
 * formatting-button events. The view exposes calls to update the formatting state, show a link
 * dialog, and show or hide the editing controls.
 */
package net.pellania.androidclient.newdesign.rich_text_editing;

import android.text.Editable;

import java.util.List;

import net.pellania.androidclient.newdesign.arch.MvpContract;

/**
 * Rich text editing interaction contract.
 *
 */
public interface RichTextEditingContract {

    public interface View extends MvpContract.View {

        void updateUiState(List<Object> spans);

        void showLinkDialog(String initialLink);

        void showEditingUi();

        void hideEditingUi();

        void expandParagraphSelection();

        void setEditableText(Editable editable);
    }

    public interface Presenter extends MvpContract.Presenter<View> {

        /**
         * The parameters follow TextWatcher.onTextChanged, with the text as it was before the
         * change added last.
         */
        void onTextChanged(CharSequence charSequence, int start, int before, int count, CharSequence oldText);

        void onSelectionChanged(Editable editable, int selStart, int selEnd);

        void onBoldPressed();

        void onItalicPressed();

        void onStrikeThroughPressed();

        void onLinkPressed();

        void addLink(String link);

        void onUnorderedListPressed();

        void onOrderedListPressed();

        void onColorPressed(int color);

        void onCodePressed();

        void onQuotePressed();

        void onHeaderPressed();
    }
}

/*
 * Wraps a rich-text formatting toolbar in typed fields: ten CheckBox toggles, for styles such as
 * bold, italic, code, quote and list types, plus one ImageButton for closing. Both inflate
 * overloads inflate the layout and pass its root to bind, which requires all eleven children. bind
 * checks them in a fixed order and throws on the first one it cannot find, so a returned binding
 * never has a null field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Only bind creates instances, through the private constructor, so each binding matches exactly
 * one inflated or supplied view tree.
 */
public final class NdToolbarRichTextEditingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox ndRichTextBoldCheckbox;

    /**
     * This is the one control that is not a CheckBox. A view of any other class under this id
     * fails the cast implied by the lookup in bind, with ClassCastException.
     */
    @NonNull
    public final ImageButton ndRichTextClose;

    @NonNull
    public final CheckBox ndRichTextCodeCheckbox;

    @NonNull
    public final CheckBox ndRichTextColorCheckbox;

    @NonNull
    public final CheckBox ndRichTextHeaderCheckbox;

    @NonNull
    public final CheckBox ndRichTextItalicCheckbox;

    @NonNull
    public final CheckBox ndRichTextLinkCheckbox;

    @NonNull
    public final CheckBox ndRichTextOrderedListCheckbox;

    @NonNull
    public final CheckBox ndRichTextQuoteCheckbox;

    @NonNull
    public final CheckBox ndRichTextStrikethroughCheckbox;

    @NonNull
    public final CheckBox ndRichTextUnorderedListCheckbox;

    private NdToolbarRichTextEditingLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull CheckBox ndRichTextBoldCheckbox, @NonNull ImageButton ndRichTextClose,
            @NonNull CheckBox ndRichTextCodeCheckbox, @NonNull CheckBox ndRichTextColorCheckbox,
            @NonNull CheckBox ndRichTextHeaderCheckbox, @NonNull CheckBox ndRichTextItalicCheckbox,
            @NonNull CheckBox ndRichTextLinkCheckbox,
            @NonNull CheckBox ndRichTextOrderedListCheckbox,
            @NonNull CheckBox ndRichTextQuoteCheckbox,
            @NonNull CheckBox ndRichTextStrikethroughCheckbox,
            @NonNull CheckBox ndRichTextUnorderedListCheckbox) {
        this.rootView = rootView;
        this.ndRichTextBoldCheckbox = ndRichTextBoldCheckbox;
        this.ndRichTextClose = ndRichTextClose;
        this.ndRichTextCodeCheckbox = ndRichTextCodeCheckbox;
        this.ndRichTextColorCheckbox = ndRichTextColorCheckbox;
        this.ndRichTextHeaderCheckbox = ndRichTextHeaderCheckbox;
        this.ndRichTextItalicCheckbox = ndRichTextItalicCheckbox;
        this.ndRichTextLinkCheckbox = ndRichTextLinkCheckbox;
        this.ndRichTextOrderedListCheckbox = ndRichTextOrderedListCheckbox;
        this.ndRichTextQuoteCheckbox = ndRichTextQuoteCheckbox;
        this.ndRichTextStrikethroughCheckbox = ndRichTextStrikethroughCheckbox;
        this.ndRichTextUnorderedListCheckbox = ndRichTextUnorderedListCheckbox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same object that was passed to bind, typed as LinearLayout.
        return rootView;
    }

    @NonNull
    public static NdToolbarRichTextEditingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's own layout attributes yield no layout params until it is
        // added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NdToolbarRichTextEditingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the return value as the layout root. The parent, when
        // given, only supplies the type of layout params.
        View root = inflater.inflate(R.layout.nd_toolbar_rich_text_editing_layout, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent set to true throws NullPointerException
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NdToolbarRichTextEditingLayoutBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id held in 'id'.
        int id;
        missingId: {
            id = R.id.nd_rich_text_bold_checkbox;
            // ViewBindings.findChildViewById searches the children of rootView and their
            // descendants, not rootView itself. It returns null when rootView is not a ViewGroup,
            // so a bare view fails at this first lookup. When two descendants share an id, the one
            // under the earliest child wins.
            CheckBox ndRichTextBoldCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextBoldCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_close;
            // The lookups follow the order of the fields, so the close button is checked second,
            // between bold and code.
            ImageButton ndRichTextClose = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextClose == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_code_checkbox;
            CheckBox ndRichTextCodeCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextCodeCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_color_checkbox;
            CheckBox ndRichTextColorCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextColorCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_header_checkbox;
            CheckBox ndRichTextHeaderCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextHeaderCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_italic_checkbox;
            CheckBox ndRichTextItalicCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextItalicCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_link_checkbox;
            CheckBox ndRichTextLinkCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextLinkCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_ordered_list_checkbox;
            CheckBox ndRichTextOrderedListCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextOrderedListCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_quote_checkbox;
            CheckBox ndRichTextQuoteCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextQuoteCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_strikethrough_checkbox;
            CheckBox ndRichTextStrikethroughCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextStrikethroughCheckbox == null) {
                break missingId;
            }

            id = R.id.nd_rich_text_unordered_list_checkbox;
            CheckBox ndRichTextUnorderedListCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ndRichTextUnorderedListCheckbox == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root type throws ClassCastException
            // even after all eleven lookups have succeeded.
            return new NdToolbarRichTextEditingLayoutBinding((LinearLayout) rootView,
                    ndRichTextBoldCheckbox, ndRichTextClose, ndRichTextCodeCheckbox,
                    ndRichTextColorCheckbox, ndRichTextHeaderCheckbox, ndRichTextItalicCheckbox,
                    ndRichTextLinkCheckbox, ndRichTextOrderedListCheckbox, ndRichTextQuoteCheckbox,
                    ndRichTextStrikethroughCheckbox, ndRichTextUnorderedListCheckbox);
        }
        // Example: if rootView is an empty LinearLayout, the bold checkbox is the first lookup to
        // fail, so its name alone is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

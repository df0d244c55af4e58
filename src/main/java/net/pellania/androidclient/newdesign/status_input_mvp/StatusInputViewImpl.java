/*
 * Connects the widgets of the status editing screen to a presenter. Typing, emoji picks, emoji
 * backspace, the delete action, emoji focus changes and cancel or apply clicks are each passed to
 * the presenter, which drives the view back through the setter methods. An emoji popup built over
 * the root view of the emoji EditText shows the emoji keyboard, and its keyboard callbacks keep
 * mIsKeyboardOpen in step. When the soft keyboard closes, the popup is hidden as well. The emoji
 * label mirrors the emoji field and shows a smile drawable when the field is empty. A request to
 * show the popup while the lifecycle is not resumed is retried every 50 ms until it is.
 */
package net.pellania.androidclient.newdesign.status_input_mvp;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;

import java.util.List;

import net.pellania.androidclient.controls.DeleteButtonEditText;
import net.pellania.androidclient.newdesign.settings.AppSettings;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.AbstractDefaultStatusEntry;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.DefaultStatusEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.resources.R;

public class StatusInputViewImpl implements StatusInputContract.View, ItemClickListener<AbstractDefaultStatusEntry>, LifecycleObserver {

    private final StatusInputContract.Presenter mPresenter;
    private final Lifecycle mLifecycle;
    private final EditText mStatusEmojiEt;
    private final TextView mStatusEmojiTv;
    private final DeleteButtonEditText mStatusEt;
    private final DefaultStatusAdapter mDefaultStatusAdapter;
    private final RecyclerView mDefaultStatusSuggestionRv;
    private final EmojiPopup mEmojiPopup;

    /**
     * Pending retry of setStatusEmojiInputViewShown(true), posted on mStatusEmojiEt while the
     * lifecycle is not resumed.
     */
    private Runnable mDelayedEmojiPopupOpenEvent;
    /**
     * Set by the keyboard-open callback and reset on close, so the outside close listener only
     * hears a close that follows a seen open.
     */
    private boolean mIsKeyboardOpen = false;

    public StatusInputViewImpl(
            @NonNull StatusInputContract.Presenter presenter,
            @NonNull Lifecycle lifecycle,
            @NonNull RecyclerView defaultStatusesRv,
            @NonNull EditText statusEmojiEt,
            @NonNull TextView statusEmojiTv,
            @NonNull View statusEmojiSelectionView,
            @NonNull DeleteButtonEditText statusEt,
            @NonNull View cancelButton,
            @NonNull View applyButton,
            @Nullable OnSoftKeyboardCloseListener onSoftKeyboardCloseListener,
            @NonNull AppSettings appSettings) {

        mPresenter = presenter;
        mLifecycle = lifecycle;
        mStatusEmojiEt = statusEmojiEt;
        mStatusEmojiTv = statusEmojiTv;
        mStatusEt = statusEt;
        // The adapter reports row clicks back to onItemClicked of this view.
        mDefaultStatusAdapter = new DefaultStatusAdapter(this);
        mDefaultStatusSuggestionRv = defaultStatusesRv;
        mDefaultStatusSuggestionRv.setAdapter(mDefaultStatusAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(defaultStatusesRv.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDefaultStatusSuggestionRv.setLayoutManager(linearLayoutManager);

        // The popup is tied to statusEmojiEt, and its height comes from the stored default
        // keyboard height.
        mEmojiPopup = EmojiPopup.Builder.fromRootView(statusEmojiEt.getRootView())
                .setIconColor(ResourceUtils.getColor(R.color.project_gray))
                .setBackgroundColor(ResourceUtils.getColor(R.color.bg_2))
                .setKeyboardAnimationStyle(R.style.nd_person_edit_emoji_keyboard_animation)
                .setPopupWindowHeight(appSettings.getKeyboardInfo().getDefaultKeyboardHeight())
                .setOnSoftKeyboardOpenListener(keyBoardHeight -> mIsKeyboardOpen = true)
                .setOnSoftKeyboardCloseListener(() -> {
                    // A close callback with no open seen before it is not passed to the optional
                    // outside listener, though the popup is still hidden.
                    if (mIsKeyboardOpen && onSoftKeyboardCloseListener != null) {
                        onSoftKeyboardCloseListener.onKeyboardClose();
                    }
                    // Hides the popup and clears focus from the emoji field, which reaches the
                    // presenter as a focus change.
                    setStatusEmojiInputViewShown(false);
                    mIsKeyboardOpen = false;
                })
                .setOnEmojiClickListener((imageView, emoji) -> {
                    // Each pick replaces the whole field, so the status holds only the latest
                    // emoji; the field, the label and the presenter are updated together.
                    String emojiUnicode = emoji.getUnicode();
                    mStatusEmojiEt.setText(emojiUnicode);
                    setStatusEmojiText(emojiUnicode);
                    mPresenter.onStatusEmojiChanged(emojiUnicode);
                })
                .setOnEmojiBackspaceClickListener(view -> {
                    // Backspace clears the emoji entirely rather than deleting one character.
                    mStatusEmojiEt.setText("");
                    setStatusEmojiText("");
                    mPresenter.onStatusEmojiChanged("");
                })
                .build(statusEmojiEt);

        statusEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for setText calls made in code, such as in setStatusText or the
                // delete listener, so the presenter sees those changes too.
                mPresenter.onStatusTextChanged(String.valueOf(s));
            }
        });
        // The emoji is cleared by direct calls, while the cleared text reaches the presenter
        // through the TextWatcher above.
        statusEt.setOnDeleteListener(view -> {
            mStatusEmojiEt.setText("");
            setStatusEmojiText("");
            mPresenter.onStatusEmojiChanged("");
            mStatusEt.setText("");
        });

        // Both the selection area and the label open emoji input by focusing the emoji field.
        View.OnClickListener focusEmojiInputListener = view -> focusEmojiInput();
        statusEmojiSelectionView.setOnClickListener(focusEmojiInputListener);
        statusEmojiTv.setOnClickListener(focusEmojiInputListener);
        statusEmojiEt.setOnFocusChangeListener((view, hasFocus) -> mPresenter.onStatusEmojiFocusChanged(hasFocus));

        cancelButton.setOnClickListener(view -> mPresenter.onCancelTriggered());
        applyButton.setOnClickListener(view -> mPresenter.onApplyTriggered());
    }

    @Override
    public void setStatusText(@NonNull String statusText) {
        // setText fires the TextWatcher, so the presenter gets onStatusTextChanged with this same
        // text; the cursor is then moved to the end.
        mStatusEt.setText(statusText);
        if (mStatusEt.getText() != null) {
            mStatusEt.setSelection(mStatusEt.getText().length());
        }
    }

    @Override
    public void setStatusEmoji(@NonNull String statusEmojiUnicode) {
        // The presenter is not told here, since the emoji field has no text watcher.
        mStatusEmojiEt.setText(statusEmojiUnicode);
        setStatusEmojiText(statusEmojiUnicode);
    }

    @Override
    public void setDefaultStatuses(@NonNull List<AbstractDefaultStatusEntry> statusEntries) {
        mDefaultStatusAdapter.setItems(statusEntries);

        // An empty list uses GONE, which frees the space, unlike setDefaultStatusesViewShown,
        // which uses INVISIBLE.
        if (statusEntries.isEmpty()) {
            mDefaultStatusSuggestionRv.setVisibility(View.GONE);
        } else {
            mDefaultStatusSuggestionRv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStatusEmojiInputViewShown(boolean shown) {
        // If not resumed, any pending retry is cancelled, and a show request posts a new one that
        // re-enters this method 50 ms later. For example, a show request while STARTED retries at
        // 50 ms, 100 ms and so on, until RESUMED opens the popup. A hide request here only cancels
        // the retry.
        if (mLifecycle.getCurrentState() != Lifecycle.State.RESUMED) {
            if (!shown || mDelayedEmojiPopupOpenEvent != null) {
                mStatusEmojiEt.removeCallbacks(mDelayedEmojiPopupOpenEvent);
                mDelayedEmojiPopupOpenEvent = null;
            }
            if (shown) {
                mDelayedEmojiPopupOpenEvent = () -> setStatusEmojiInputViewShown(true);
                mStatusEmojiEt.postDelayed(mDelayedEmojiPopupOpenEvent, 50);
            }
        } else {
            if (mDelayedEmojiPopupOpenEvent != null) {
                mStatusEmojiEt.removeCallbacks(mDelayedEmojiPopupOpenEvent);
            }
            // toggle is used only when the popup is not showing, because on a shown popup it would
            // close it.
            if (shown && !mEmojiPopup.isShowing()) {
                mEmojiPopup.toggle();
            } else if (!shown) {
                // Clearing focus makes the presenter receive onStatusEmojiFocusChanged(false).
                mEmojiPopup.dismiss();
                mStatusEmojiEt.clearFocus();
            }
        }
    }

    @Override
    public void setDefaultStatusesViewShown(boolean shown) {
        if (shown) {
            mDefaultStatusSuggestionRv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the list's layout space.
            mDefaultStatusSuggestionRv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void startEditingStatusText() {
        mStatusEt.requestFocus();
    }

    @Override
    public void close() {
    }

    /**
     * Returns true to consume back while the popup shows; it only clears emoji focus, which the
     * presenter receives as a focus change.
     */
    public boolean onBackPressed() {
        if (mEmojiPopup.isShowing()) {
            mStatusEmojiEt.clearFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Focuses on status emoji input EditText and sets the cursor to the end of the status emoji text
     */
    private void focusEmojiInput() {
        mStatusEmojiEt.requestFocus();
        mStatusEmojiEt.setSelection(mStatusEmojiEt.getText().length());
    }

    /**
     * Sets the emoji text of the status emoji label.
     * If the emojiText is empty, the default status emoji resource is shown.
     *
     * @param emojiText The emoji text for the status emoji label
     */
    private void setStatusEmojiText(String emojiText) {
        if (TextUtils.isEmpty(emojiText)) {
            mStatusEmojiTv.setText("");
            mStatusEmojiTv.setBackground(ResourceUtils.getDrawable(R.drawable.ic_smile));
        } else {
            mStatusEmojiTv.setText(emojiText);
            // Removes the smile drawable so it does not show behind a real emoji.
            mStatusEmojiTv.setBackground(null);
        }
    }

    @Override
    public void onItemClicked(AbstractDefaultStatusEntry item) {
        // Clicks on progress rows, or on any entry that is not a DefaultStatusEntry, are ignored.
        if (!(item instanceof DefaultStatusEntry)) {
            return;
        }
        mPresenter.onDefaultStatusClicked((DefaultStatusEntry) item);
    }
}

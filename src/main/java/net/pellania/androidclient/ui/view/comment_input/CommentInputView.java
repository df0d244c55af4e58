/*
 * Comment entry bar that inflates its own layout, wires the text field, send button, files button
 * and horizontal attachment list to a presenter, and applies the presenter's display commands.
 * Every listener except the text watcher calls mPresenter without a null check, so setPresenter
 * must run before the user interacts or the view is resized. setPresenter hands this view to the
 * presenter through onViewReady, and the presenter then pushes state back through the View
 * methods. Starting to edit is retried on a 50 ms delay until the field is ready.
 */
package net.pellania.androidclient.ui.view.comment_input;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.ui.view.HideCursorEditText;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

public class CommentInputView extends FrameLayout implements CommentInputContract.View {

    private CommentInputContract.Presenter mPresenter;

    private HideCursorEditText mInput;
    private ImageView mSend;
    private ImageView mFilesButton;
    private RecyclerView mUnsentFiles;

    private AttachedFilesAdapterNd mUnsentFilesAdapter;

    /**
     * Only afterTextChanged does work; it reports the whole current text, including changes made
     * through setCommentText.
     */
    private final TextWatcher mInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes can arrive before setPresenter has run, so they are dropped until a
            // presenter exists.
            if (mPresenter != null)
                mPresenter.onTextInputChanged(s);
        }
    };

    public CommentInputView(Context context) {
        super(context);
        init();
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; the layout is inflated into this FrameLayout, so the ids
     * below are found among its children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_input, this);

        mInput = findViewById(R.id.input);
        mSend = findViewById(R.id.send);
        mFilesButton = findViewById(R.id.filesButton);
        mUnsentFiles = findViewById(R.id.unsentFiles);

        // The recorder button in the inflated layout is always hidden for this widget.
        findViewById(R.id.recorderButton).setVisibility(GONE);

        mInput.setOnFocusChangeListener((v, hasFocus) -> mPresenter.onTextInputFocusChanged(hasFocus));
        mInput.addTextChangedListener(mInputWatcher);
        mSend.setOnClickListener(v -> mPresenter.onSendClicked());
        mFilesButton.setOnClickListener(v -> {
            // Focus is cleared first so the presenter hears about the lost focus before it handles
            // the files click.
            mInput.clearFocus();
            mPresenter.onFilesButtonClicked();
        });

        // All three adapter dependencies come from the application component reached through the
        // context.
        mUnsentFilesAdapter = new AttachedFilesAdapterNd(DiExtensionsKt.appComponent(getContext()).broadcaster(),
                DiExtensionsKt.appComponent(getContext()).dirManagerTemp(), DiExtensionsKt.appComponent(getContext()).audioPlayer());
        mUnsentFiles.setAdapter(mUnsentFilesAdapter);
        mUnsentFiles.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adapter callbacks become presenter events: a removal carries the file path, and a click
        // carries the entry.
        mUnsentFilesAdapter.setOnFileRemovedListener(path -> mPresenter.onAttachRemoved(path));
        mUnsentFilesAdapter.setOnAttachEntryClickListener(entry -> mPresenter.onAttachClicked(entry));

        mInput.setPreImeBackListener(v -> mPresenter.onBackOnActiveInputPressed());
    }

    @Override
    public void startEditingText() {
        // Retry until the input is laid out and has become the input method target
        if(!ViewCompat.isLaidOut(mInput)){
            postDelayed(this::startEditingText, 50);
            return;
        }

        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput, 0);

        if (!mInput.isInputMethodTarget()) {
            // Requesting focus and the keyboard does not always make the field the input method
            // target at once, so the whole sequence is repeated until it does.
            postDelayed(this::startEditingText, 50);
            return;
        }

        // Puts the cursor after the existing text; for example, with 12 characters the selection
        // becomes 12.
        mInput.setSelection(mInput.length());
    }

    @Override
    public void stopEditingText() {
        mInput.clearFocus();
    }

    @Override
    public void setSendButtonEnabled(boolean enabled) {
        mSend.setEnabled(enabled);
    }

    @Override
    public void setCommentText(CharSequence text) {
        // Replacing the text fires mInputWatcher, so the presenter also gets onTextInputChanged
        // for text it set itself.
        mInput.setText(text);
    }

    @Override
    public void setImageProvider(ImageProvider provider) {
        mUnsentFilesAdapter.setImageProvider(provider);
    }

    @Override
    public void setAccountKey(AccountKey key) {
        mUnsentFilesAdapter.setCurrentAccountKey(key);
    }

    @Override
    public void setAttachEntries(List<MediaHelper.AttachEntry> unsentFiles) {
        mUnsentFilesAdapter.setItems(unsentFiles);
        // Scrolls to the last item so the newest attachment is visible; with 3 entries this is
        // position 2.
        mUnsentFiles.scrollToPosition(mUnsentFilesAdapter.getItemCount() - 1);
    }

    @Override
    public void setAttachesShown(boolean show) {
        mUnsentFiles.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setFilesButtonSelected(boolean option) { mFilesButton.setSelected(option); }

    public void setPresenter(CommentInputContract.Presenter presenter) {
        mPresenter = presenter;
        // onViewReady is called at once, letting the presenter push its initial state into this
        // view.
        mPresenter.onViewReady(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One scratch rect is reused for both hit tests.
        Rect tempRect = new Rect();

        // A touch inside a child's bounds counts as consumed; otherwise the child gets the event
        final boolean consumedByInput = ViewUtils.isPointInsideViewRect(mInput, tempRect, (int)event.getRawX(), (int)event.getRawY())
                || mInput.onTouchEvent(event);

        // This is a separate statement, so the attachment list is always tested, even when the
        // input already consumed the touch.
        final boolean consumedByUnsentFiles = ViewUtils.isPointInsideViewRect(mUnsentFiles, tempRect, (int)event.getRawX(), (int)event.getRawY())
                || mUnsentFiles.onTouchEvent(event);

        return consumedByInput || consumedByUnsentFiles;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes size deltas rather than absolute sizes. For example, growing from 100 to 160 px
        // tall reports a height change of 60, and the first layout from 0 reports the full size.
        mPresenter.onViewSizeChanged(w - oldw, h - oldh);
    }
}

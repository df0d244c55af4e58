package net.pellania.androidclient.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.List;

import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Consumer;

/**
 * Input of the task participants: each chosen participant is a token (a TokenSpan) in the text,
 * and the text typed after the tokens is the search for the next one. A tap on a token selects it
 * as the assignee, its remove area (or deleting it with the keyboard) removes it. The view reports
 * the selected and removed token ids and the typed search text to its listeners; the tokens
 * themselves are given by the owner.
 */
public class TaskParticipantsEditText extends FixedKeyboardEditText
{
    @Nullable
    private Consumer<Integer> mOnSelectTokenListener;
    @Nullable
    private Consumer<Integer> mOnDeleteTokenListener;
    @Nullable
    private Consumer<String> mIncompleteTextChangeListener;

    /**
     * True while the tokens are rebuilt from the owner's list, so that the removals and selections
     * made by the rebuild are not reported back to the owner.
     */
    private boolean mIsRebuilding = false;
    /**
     * Tokens are as wide as the view allows, so they are added only once the view has a width.
     */
    @Nullable
    private Runnable mPendingTokenAction;

    private final TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            MentionHelper.onTextChanged(getText(), start, before, count, MentionHelper.Mode.StartWithChars, true);
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            MentionHelper.attachSpanWatcherTo(editable, mSpanWatcher);

            // MentionHelper edits the text here; those edits must not come back into this watcher.
            removeTextChangedListener(this);
            // A token's normative text is its own name, so no account data is needed.
            MentionHelper.afterTextChanged(editable, null, null, null);
            if (!mIsRebuilding)
            {
                MentionHelper.fixTokenSpanSelection(editable);
            }
            addTextChangedListener(this);

            if (!mIsRebuilding && mIncompleteTextChangeListener != null)
            {
                mIncompleteTextChangeListener.accept(MentionHelper.getIncompleteMentionText(editable));
            }
        }
    };

    private final SpanWatcher mSpanWatcher = new SpanWatcher()
    {
        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end)
        {
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end)
        {
            if (what instanceof TokenSpan && !mIsRebuilding && mOnDeleteTokenListener != null)
            {
                mOnDeleteTokenListener.accept(((TokenSpan) what).getId());
            }
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend)
        {
            // Typing always happens after the tokens: a caret put before the end of the last token
            // is moved behind it.
            if (what != Selection.SELECTION_START)
            {
                return;
            }
            int lastEnd = MentionHelper.getLastSpanEndPosition(text, TokenSpan.class);
            if (lastEnd >= 0 && nstart < lastEnd && lastEnd <= length())
            {
                setSelection(lastEnd);
            }
        }
    };

    public TaskParticipantsEditText(Context context)
    {
        super(context);
        init();
    }

    public TaskParticipantsEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TaskParticipantsEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        addTextChangedListener(mTextWatcher);
    }

    public void setOnSelectTokenListener(@Nullable Consumer<Integer> listener)
    {
        mOnSelectTokenListener = listener;
    }

    public void setOnDeleteTokenListener(@Nullable Consumer<Integer> listener)
    {
        mOnDeleteTokenListener = listener;
    }

    public void setIncompleteTextChangeListener(@Nullable Consumer<String> listener)
    {
        mIncompleteTextChangeListener = listener;
    }

    /**
     * Turns the text typed so far into the given token.
     */
    public void appendToken(TokenViewModel token)
    {
        runWhenLaidOut(() -> {
            // The token's name is not typed text: the watcher is off while it goes in.
            removeTextChangedListener(mTextWatcher);
            MentionHelper.completeMention(getText(), tokenSpanFactory(token));
            addTextChangedListener(mTextWatcher);
            MentionHelper.attachSpanWatcherTo(getText(), mSpanWatcher);
            setSelection(length());
        });
    }

    /**
     * Replaces the typed text with the given tokens and then types incompleteText after them.
     */
    public void appendEmailTokens(List<TokenViewModel> tokens, String incompleteText)
    {
        runWhenLaidOut(() -> {
            // The tokens' names are not typed text: the watcher is off while they go in.
            removeTextChangedListener(mTextWatcher);
            for (TokenViewModel token : tokens)
            {
                MentionHelper.completeMention(getText(), tokenSpanFactory(token));
            }
            addTextChangedListener(mTextWatcher);
            MentionHelper.attachSpanWatcherTo(getText(), mSpanWatcher);
            if (incompleteText != null && !incompleteText.isEmpty())
            {
                getText().append(incompleteText);
            }
            setSelection(length());
        });
    }

    /**
     * Shows exactly the given tokens, with the assignee's token selected, followed by the typed
     * incompleteText. The owner is not told about this change, since it comes from the owner.
     */
    public void initTokens(List<TokenViewModel> tokens, int assigneeId, String incompleteText)
    {
        runWhenLaidOut(() -> {
            mIsRebuilding = true;
            try
            {
                setText("");
                for (TokenViewModel token : tokens)
                {
                    MentionHelper.completeMention(getText(), tokenSpanFactory(token));
                }
                MentionHelper.attachSpanWatcherTo(getText(), mSpanWatcher);
                MentionHelper.setTokenSelected(getText(), assigneeId);
                if (incompleteText != null && !incompleteText.isEmpty())
                {
                    getText().append(incompleteText);
                }
                setSelection(length());
            }
            finally
            {
                mIsRebuilding = false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && hasFocus()
                && ViewUtils.handleClickOnToken(this, event.getRawX(), event.getRawY()))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && mPendingTokenAction != null)
        {
            Runnable action = mPendingTokenAction;
            mPendingTokenAction = null;
            post(action);
        }
    }

    private void runWhenLaidOut(Runnable action)
    {
        if (getWidth() > 0)
        {
            action.run();
        }
        else if (mPendingTokenAction == null)
        {
            mPendingTokenAction = action;
        }
        else
        {
            // Keep the order of the calls made before the first layout.
            Runnable previous = mPendingTokenAction;
            mPendingTokenAction = () -> {
                previous.run();
                action.run();
            };
        }
    }

    private MentionHelper.SpanFactory tokenSpanFactory(TokenViewModel token)
    {
        return new MentionHelper.TokenSpanFactory(token, this,
                span -> {
                    MentionHelper.setTokenHighlighted(getText(), span);
                    if (!mIsRebuilding && mOnSelectTokenListener != null)
                    {
                        mOnSelectTokenListener.accept(span.getId());
                    }
                },
                span -> MentionHelper.removeCompleteSpan(getText(), span));
    }
}

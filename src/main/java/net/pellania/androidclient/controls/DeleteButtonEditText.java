/*
 * Text field with a clear icon in its right compound-drawable slot. The icon is hidden by
 * shrinking its bounds to zero width rather than removing it, and the touch listener treats a
 * zero-width icon as absent. A release over the icon's area calls the delete listener or, without
 * one, empties the text. A text watcher hides the icon when the field is emptied and shows it
 * again when text is typed into an empty field.
 */
package net.pellania.androidclient.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.pellania.androidclient.ui.view.HideCursorEditText;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public class DeleteButtonEditText extends HideCursorEditText
{
    private OnDeleteClickListener mOnDeleteListener;

    final int DRAWABLE_LEFT = 0,
            DRAWABLE_TOP = 1,
            DRAWABLE_RIGHT = 2,
            DRAWABLE_BOTTOM = 3;
    private final int mDeleteButtonWidth;
    private boolean mShowDeleteBtn = true;
    private boolean mHideDeleteButtonInitially = false;
    /**
     * Initialized right after the superclass constructor, before the width below is read from it.
     */
    private final Drawable imgX = ResourceUtils.getDrawable(R.drawable.ic_clearfield);

    public DeleteButtonEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Must be set before init, because showClearButton sizes the icon with it.
        mDeleteButtonWidth = imgX.getIntrinsicWidth();

        init();
    }

    public DeleteButtonEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mDeleteButtonWidth = imgX.getIntrinsicWidth();

        init();
    }

    public DeleteButtonEditText(final Context context) {
        super(context);

        mDeleteButtonWidth = imgX.getIntrinsicWidth();

        init();
    }

    public interface OnDeleteClickListener
    {
        void onDelete(View v);
    };

    public void setOnDeleteListener(OnDeleteClickListener listener)
    {
        mOnDeleteListener = listener;
    }

    /**
     * Once called, emptying the text no longer hides the icon.
     */
    public void hideDeleteButtonInitially()
    {
        mHideDeleteButtonInitially = true;
    }

    public void setDeleteBtnEnabled(boolean show)
    {
        mShowDeleteBtn = show;

        if (mShowDeleteBtn)
        {
            showClearButton();
        }
        else
        {
            hideClearButton();
        }
    }

    /**
     * Starts with the icon shown, then hides it if the field is empty.
     */
    void init(){

        showClearButton();

        if (getText().toString().equals("")){
            hideClearButton();
        }

        this.setOnTouchListener((v, event) -> {

            // A zero-width icon still occupies this slot, so its width decides whether taps at
            // the right edge are handled.
            Drawable right = getCompoundDrawables()[DRAWABLE_RIGHT];
            if (right == null || right.getBounds().width() == 0) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            // The hit area is the icon's intrinsic width, measured leftward from the right
            // padding.
            if (event.getX() > this.getWidth() - this.getPaddingRight() - imgX.getIntrinsicWidth()) {
                if (mOnDeleteListener != null)
                {
                    mOnDeleteListener.onDelete(DeleteButtonEditText.this);

                    //mOnDeleteListener is responsible for hiding/clearing of the field
                    return true;
                }
                else
                {
                    // Without a listener the field clears itself, and the watcher may then hide
                    // the icon. Returning false still lets the field handle the release normally.
                    this.setText("");
                }
            }
            return false;
        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {

                // With the button disabled, text changes leave the icon as setDeleteBtnEnabled set
                // it.
                if (!mShowDeleteBtn)
                {
                    return;
                }

                // Typing the first character into an empty field gives start 0 and before 0, which
                // shows the icon. Deleting the last character gives an empty s with before above
                // 0, which hides it.
                if (!mHideDeleteButtonInitially && s.length() == 0 && before > 0) {
                    hideClearButton();
                } else if (s.length() > 0 && start == 0 && before == 0) {
                    showClearButton();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
                // ignore this
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // ignore this
            }
        });
    }

    void showClearButton() {
        imgX.setBounds(0, 0, mDeleteButtonWidth, imgX.getIntrinsicHeight());
        setCompoundDrawables(null, null, imgX, null);
    }

    void hideClearButton() {
        imgX.setBounds(0, 0, 0, imgX.getIntrinsicHeight());
        setCompoundDrawables(null, null, imgX, null);
    }
}

/*
 * Sets an image button's activated state and picks its icon from an approve type.
 */
package net.pellania.androidclient.ui.view.reaction_bar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import net.pellania.resources.R;

/** Заменяет изображение в кнопке реакции отзыва */
public class ReactionImageButton extends AppCompatImageButton {

    /**
     * Type value meaning no reaction has been picked; it shows the close icon rather than the
     * check used for other unknown types.
     */
    public static final int APPROVE_TYPE_NOT_CHOSEN = -1;

    public ReactionImageButton(Context context) {
        super(context);
    }

    public ReactionImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactionImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the same type codes as ReactionBar: 1 approve, 2 reject, 4 acknowledge and 5
     * unsubscribe. Activation is set before the image is replaced, and any other code except -1,
     * such as 0 or 3, shows the check icon.
     */
    public void setCurrentApproveType(int approveType, boolean isActivated) {
        this.setActivated(isActivated);
        int resId;
        switch (approveType) {
            case 1:
                resId = R.drawable.selector_reaction_approve_nd;
                break;
            case 2:
                resId = R.drawable.selector_reaction_reject_nd;
                break;
            case 4:
                resId = R.drawable.selector_reaction_acknowledge_nd;
                break;
            case 5:
                resId = R.drawable.ic_unsubscribe_normal;
                break;
            default:
                if (approveType == APPROVE_TYPE_NOT_CHOSEN) {
                    resId = R.drawable.ic_close;
                }
                else {
                    resId = R.drawable.ic_check;
                }
        }
        setImageResource(resId);
    }
}

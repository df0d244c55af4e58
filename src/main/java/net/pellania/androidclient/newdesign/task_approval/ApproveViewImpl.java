/*
 * Drives an approve button and a pop-up reaction bar for choosing an approve type. A tap steps the
 * button through a fixed cycle of types. A long press slides the bar in, and releasing the finger
 * applies the bar's current type and slides the bar out. Both paths end in presenter calls, and
 * the presenter answers through setApproveTypeSelected, which stores the shown type for the next
 * tap.
 */
package net.pellania.androidclient.newdesign.task_approval;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionBar;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionImageButton;

public class ApproveViewImpl implements ApproveContract.View, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
    private static final int POP_UP_ANIMATION_DURATION_MS = 200;
    private static final int REACTION_BAR_TRANSLATION = 300;

    private static final int ALPHA_DISABLE = 127;
    private static final int ALPHA_ENABLE = 255;

    private final ReactionBar mReactionBar;
    private final ReactionImageButton mReactionBtn;

    private final ApproveContract.Presenter mApprovalPresenter;

    /**
     * This is the type last shown on the button; onClick uses it as the start point of the tap
     * cycle.
     */
    private int mReactionButtonCurrentApproveType;

    private final View.OnTouchListener mTouchListenerDelegate; //For retransmitting touch events.

    public ApproveViewImpl(ReactionBar reactionBar,
                              ReactionImageButton reactionButton,
                              ApproveContract.Presenter approvalPresenter,
                              View.OnTouchListener touchEventsDelegate)
    {
        mApprovalPresenter = approvalPresenter;

        mReactionBar = reactionBar;
        mTouchListenerDelegate = touchEventsDelegate;
        mReactionBar.setVisibility(View.INVISIBLE);

        mReactionBtn = reactionButton;

        reactionButton.setOnClickListener(this);
        reactionButton.setOnLongClickListener(this);
        reactionButton.setOnTouchListener(this);
    }

    @Override
    public void setApproveUiVisible(boolean isVisible)
    {
        mReactionBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setApproveTypeSelected(int selectedType, int actuallySelectedType)
    {
        // The button counts as selected only when the shown type matches the applied one and is
        // not 3; shown 4 with applied 4 marks it, while 4 with 1 does not.
        final boolean isSelected = selectedType != 3 && selectedType == actuallySelectedType;
        mReactionBtn.setCurrentApproveType(selectedType, isSelected);
        mReactionButtonCurrentApproveType = selectedType;
        mReactionBar.activateView(actuallySelectedType);
    }

    @Override
    public void onClick(View view)
    {
        // An activated button resends its current type; otherwise the tap advances the cycle 1, 4,
        // 2, 5, 3 and back to 1.
        int approveToSet = mReactionBtn.isActivated() ? mReactionButtonCurrentApproveType : getNextApproveType(mReactionButtonCurrentApproveType);
        RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_APPROVE));
        mApprovalPresenter.onApproveTypeSelected(approveToSet);
    }

    @Override
    public boolean onLongClick(View v)
    {
        animateReactionPopUp(REACTION_BAR_TRANSLATION);
        // Returning true consumes the long press, so the release fires no click. The following
        // touch events still go to onTouch.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // When the delegate handles the event, the bar never sees it; returning false here and
        // below keeps the button's own click and long-click detection running.
        if(mTouchListenerDelegate.onTouch(view, event)) return false; //Retransmit this event.
        // Only a bar closed by animateReactionPopUp is GONE; the initial INVISIBLE bar still
        // receives events.
        if(mReactionBar.getVisibility() == View.GONE) return false;

        // On release, a non-zero bar type goes to the presenter, then a visible bar slides out;
        // the release event is still forwarded to the bar afterwards.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if (mReactionBar.getCurrentApproveType() != 0)
                mApprovalPresenter.onLongPressedApproveTypeSelected(mReactionBar.getCurrentApproveType());

            if(mReactionBar.getVisibility() != View.GONE)
                animateReactionPopUp(-REACTION_BAR_TRANSLATION);
        }

        mReactionBar.onTouchEvent(event);
        return false;
    }

    @Override
    public void setApproveButtonEnabled(boolean isEnabled)
    {
        mReactionBtn.setEnabled(isEnabled);
        mReactionBtn.setImageAlpha(isEnabled ? ALPHA_ENABLE : ALPHA_DISABLE);
    }

    private void animateReactionPopUp(int translationY)
    {
        // A positive translation shows the bar, moves it up from that offset and fades it in; a
        // negative one sets it GONE at once while the animation moves it down by the same amount
        // and fades it out. For example, 300 runs from Y+300 to Y, and -300 runs from Y to Y+300.
        mReactionBar.setVisibility(translationY > 0 ? View.VISIBLE : View.GONE);

        AnimationSet s = new AnimationSet(true);

        final float translationX = mReactionBar.getTranslationX();
        TranslateAnimation translate = new TranslateAnimation(
                translationX,
                translationX,
                mReactionBar.getTranslationY() + Math.max(translationY, 0),
                mReactionBar.getTranslationY() + (translationY > 0 ? 0 : -translationY)
        );
        s.addAnimation(translate);

        //Alpha Animation
        AlphaAnimation alphaAnimation = new AlphaAnimation(translationY > 0 ? 0 : 1, translationY > 0 ? 1 : 0);
        s.addAnimation(alphaAnimation);

        s.setDuration(POP_UP_ANIMATION_DURATION_MS);
        mReactionBar.startAnimation(s);
    }

    private int getNextApproveType(int currentType)
    {
        switch (currentType)
        {
            case 1:
                return 4;
            case 2:
                return 5;
            case 4:
                return 2;
            case 5:
                return 3;
            // Any other type, including 3 and 0, restarts the cycle at 1.
            default :
                return 1;
        }
    }
}

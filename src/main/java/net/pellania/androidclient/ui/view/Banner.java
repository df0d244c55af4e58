/*
 * A banner that slides down from above its own top edge, showing a title, a cancel control and an
 * optional action. After attaching to a window it measures itself at the banner_height dimension
 * and moves up by that height to start hidden. show() and hide() animate translationY and keep
 * isShown in step with the animations. The setters return the banner, so calls can be chained
 * before show().
 */
package net.pellania.androidclient.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import net.pellania.androidclient.R;

public class Banner extends FrameLayout {
    public interface OnActionClickCallback {
        void onActionClicked();
    }

    /**
     * Set once in init from the inflated banner layout.
     */
    private TextView mTitle;
    private TextView mAction;
    /**
     * Changes only inside the animation listeners: it becomes true when the show animation starts
     * and false when the hide animation ends.
     */
    private boolean isShown;

    public Banner(@NonNull Context context) {
        super(context);
        init();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The layout is inflated directly into this FrameLayout, so its views become this view's
        // children.
        inflater.inflate(R.layout.banner, this, true);

        mTitle = findViewById(R.id.title);
        TextView cancel = findViewById(R.id.cancel);
        mAction = findViewById(R.id.action);

        setFocusable(true);
        cancel.setOnClickListener(v -> hide());
        // A tap anywhere on the banner runs the action when the action is visible, and otherwise
        // cancels; mAction.isShown() is the standard View check on the TextView, not this class's
        // override.
        setOnClickListener(v -> {
            if (mAction.isShown()) {
                mAction.callOnClick();
            }
            else {
                cancel.callOnClick();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Height is fixed to banner_height and width is unconstrained, so getMeasuredHeight is
        // known before any layout and can be used as the hide offset.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.banner_height), MeasureSpec.EXACTLY));

        // Starts fully above its own top edge, which is the hidden position.
        setTranslationY(-getMeasuredHeight());
    }

    @Override
    public boolean isShown() {
        // Reports the animation-driven state rather than View visibility.
        return isShown;
    }

    public Banner setTitle(@StringRes int titleResId) {
        mTitle.setText(titleResId);

        return this;
    }

    public Banner setAction(@StringRes int actionTitle, OnActionClickCallback actionClickCallback) {
        mAction.setText(actionTitle);

        // The action first hides the banner and then runs the callback.
        mAction.setOnClickListener(v -> {
            hide();

            actionClickCallback.onActionClicked();
        });

        mAction.setVisibility(VISIBLE);

        return this;
    }

    public void show() {
        // show() does not check isShown, so calling it again restarts the slide-in animation.
        animate()
                .translationY(0f)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isShown = true;
                        // A 24dp elevation is applied while the banner is shown, so it renders
                        // above neighbouring views.
                        ViewCompat.setElevation(Banner.this, getContext().getResources()
                                .getDimensionPixelSize(net.pellania.resources.R.dimen.dp_24));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    public void hide() {
        // Nothing happens until a show animation has started.
        if (!isShown) {
            return;
        }

        // Slides back up by the measured height and drops the elevation to 0 once the animation
        // ends.
        animate()
                .translationY(-getMeasuredHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isShown = false;
                        ViewCompat.setElevation(Banner.this, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                })
                .start();
    }
}

/*
 * Shows a two-page rating dialog: a star page and a feedback page, toggled by switchView. A
 * five-star rating stores the current app code, logs the event and opens the store page, trying
 * the market URI, then the web URL, then an OK dialog. Any lower rating flips to the feedback
 * page, where sending logs the rating with the typed text and also stores the app code.
 * isTimeToRate decides when to offer the dialog from the rating time, mark and app code kept in
 * PreferencesManager. onCreate keeps the saved bundle so onResume can reopen the feedback page
 * after recreation.
 */
package net.pellania.androidclient.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.P;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.RemoteLogEvent.LogRatingEvent;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

@LogUserOnScreen(screenName = "Rate App")
public class RateTheAppDialogNd extends BaseDialogFragmentNd
{
    private static final String TAG = "RateTheAppDialogNd";
    /**
     * 60 days in milliseconds (60*24*60*60*1000 = 5,184,000,000); the first factor is cast to long
     * so the product does not overflow int.
     */
    private static final long RATING_APP_OFFER_TIMEOUT = (long)60 * 24 * 60 * 60 * 1000;
    /**
     * Upper bound of the random extra wait, 10 days, so the effective offer delay falls between 60
     * and 70 days.
     */
    private static final long RATING_APP_TIMEOUT_SPREAD = (long)10 * 24 * 60 * 60 * 1000;

    private static final int MAX_RATING_STARS = 5;

    private EditText mFeedbackEt;
    private View mRatingView;
    private RatingBar mRating;
    private View mFeedbackView;
    private Button mRateBtn;
    private ImageView mSendIv;
    private Bundle mSavedState;
    /**
     * Bundle key for mCurrentViewIsRating; onSaveInstanceState writes it and onResume reads it
     * back.
     */
    private final String CURRENT_VIEW_IS_RATING_STATE_VALUE ="CURRENT_VIEW_IS_RATING_STATE_VALUE";

    public RateTheAppDialogNd()
    {
        // Each instantiation, including the framework rebuilding the fragment after a
        // configuration change, restamps the rating time, so isTimeToRate measures the wait from
        // the latest showing.
        P.getAppComponentStatic().pm().setRecentRatingTime(System.currentTimeMillis());
    }

    /**
     * <p>Creates a new instance of the dialog that allows user to rate the application</p>
     *
     * @param accountKey the key of the account
     * @return the dialog instance
     */
    public static RateTheAppDialogNd newInstance(@NonNull AccountKey accountKey)
    {
        RateTheAppDialogNd frag = new RateTheAppDialogNd();
        frag.setAccountKey(accountKey);
        return frag;
    }


    public static boolean isTimeToRate(PreferencesManager pm, SystemInfo sysInfo)
    {
        boolean isTime = false;
        // A stored mark of 5 means full marks were already given, so the dialog is not offered
        // again.
        if (pm.getRecentRatingMark() == MAX_RATING_STARS)
            return isTime; //The app is marked as rated
        // The first call only starts the clock and returns false.
        if(pm.getRecentRatingTime() == 0)
            pm.setRecentRatingTime(System.currentTimeMillis());//We have to wait a little to propose user to rate the app
        else{
            // The version counts as rated when the stored code equals the current one; both the
            // five-star path and the feedback send store it.
            boolean isVersionRated = pm.getRecentRatingAppCode() == sysInfo.getAppCode();
            //offer rating app at randomized wait times
            boolean timeoutExpired = (System.currentTimeMillis() - pm.getRecentRatingTime() >= (Math.random() * RATING_APP_TIMEOUT_SPREAD + RATING_APP_OFFER_TIMEOUT));
            // The threshold is drawn again on each call: with Math.random() at 0.5 it is 65 days,
            // so 66 elapsed days gives true, yet another call could draw 69 days and give false.
            isTime = timeoutExpired && !isVersionRated;
            _L.d(TAG, "isTimeToRate, isTime: %s. isVersionRated: %s, timeoutExpired: %s", isTime, isVersionRated, timeoutExpired);
        }
        return isTime;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept until onResume, because switchView needs the views that onCreateDialog builds
        // later.
        mSavedState = savedInstanceState;
        _L.d(TAG, "onCreate, saved state: %s", savedInstanceState);
    }



    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        View view = initView();
        return new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog)
                .setView(view)
                .create();
    }

    private View initView()
    {
        final View view = LayoutInflater.from(getActivity()).inflate(net.pellania.androidclient.R.layout.dialog_nd_rate_the_app, null);
        mRatingView = view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_rating_fl);
        // Tapping the chooser area resets the rating to 0, which through the listener below
        // disables the Rate button.
        view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_rating_chooser_ll).setOnClickListener(v -> mRating.setRating(0));
        mRating = (RatingBar) view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_rating_bar);
        mRating.setNumStars(MAX_RATING_STARS);
        mRating.setStepSize(1);
        mRating.setOnRatingBarChangeListener((ratingBar,rating, fromUser) -> {
            _L.d(TAG, "onRatingChanged, rating: %s", rating);
            // mRateBtn is assigned only after this listener is attached, so a rating change before
            // then finds it null.
            if (mRateBtn == null)
            {
                _L.w(TAG, "onRatingChanged, unable to update RATE button due to reference is null");
                return;
            }
            // With step size 1 the rating is a whole number from 0 to 5; Rate is enabled for any
            // nonzero value.
            mRateBtn.setEnabled(rating > 0);
        });

        mRateBtn = (Button) view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_btn_rate);
        mRateBtn.setOnClickListener(v->
        {
            _L.d(TAG, "RATE button onCLick , rating: %s", mRating.getRating());
            // The mark is saved for every rating, but only 5 stops isTimeToRate for good.
            P.getAppComponentStatic().pm().setRecentRatingMark((int)mRating.getRating());
            if(mRating.getRating() == MAX_RATING_STARS)
            {
                //Set application is rated and will not rated anymore
                P.getAppComponentStatic().pm().setRecentRatingAppCode(P.getAppComponentStatic().systemInfo().getAppCode());
                RemoteLoggingHelper.logRemoteEvent(new LogRatingEvent(5, null));
                //Handle google market redirection
                Uri uri = Uri.parse(ResourceUtils.string(R.string.rate_this_app_url_market));
                Intent googlePlayPage = new Intent(Intent.ACTION_VIEW, uri);
                // The market URI needs an app that handles it; without one the web URL is tried
                // next.
                try
                {
                    startActivity(googlePlayPage);
                }
                catch (ActivityNotFoundException ex) // in case there is no google play
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceUtils.string(R.string.rate_this_app_url))));
                    }
                    catch (ActivityNotFoundException anfe)//Google Market is not available
                    {
                        // When neither URL can be opened, an OK dialog is shown whose button
                        // dismisses this fragment.
                        DialogUtils.showOkDialog(getActivity(), R.string.nd_no_google_play_title, R.string.nd_no_google_play_app, R.string.ok, (dialog, which) -> FragmentsHelper.dismissDialogFragment(this));
                    }

                }
                // Runs after all three branches, so the dialog closes even while the OK dialog is
                // still showing.
                dismiss();
            }
            else
                switchView();
        });

        view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_btn_cancel).setOnClickListener(v->
                FragmentsHelper.dismissDialogFragment(this));


        mFeedbackView = view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_feedback_parent_slr);
        View toolbar = mFeedbackView.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_feedback_toolbar);
        TextView title = ((TextView)toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_new_title_tv));
        title.setText(R.string.nd_feedback);
        mSendIv  = ((ImageView)toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_edit_subject_btn_apply));
        // Send starts disabled; the text watcher enables it once the feedback text is non-empty.
        mSendIv.setEnabled(false);
        mSendIv.setOnClickListener(v -> {
                // Storing the app code makes isTimeToRate skip this version, while the mark below
                // 5 lets a later version prompt again.
                P.getAppComponentStatic().pm().setRecentRatingAppCode(P.getAppComponentStatic().systemInfo().getAppCode());
                RemoteLoggingHelper.logRemoteEvent(new LogRatingEvent((int)mRating.getRating(), mFeedbackEt.getText().toString()));
                FragmentsHelper.dismissDialogFragment(this);
                // The toast uses the application context because this fragment is being dismissed.
                Toast.makeText(P.getApp(), R.string.nd_dialog_rate_the_app_thanks_text, Toast.LENGTH_SHORT).show();
        });

        toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_new_btn_back).setOnClickListener(v -> {
            switchView();
            // Clearing the text fires the watcher, which disables Send again before the rating
            // page returns.
            mFeedbackEt.setText("");
            ViewUtils.hideKeyboard(mFeedbackEt);
        });

        mFeedbackEt = (EditText) view.findViewById(net.pellania.androidclient.R.id.nd_dialog_rate_feedback_et);
        mFeedbackEt.addTextChangedListener(
                new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                        //not needed
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        //not needed
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        //apply is available
                        mSendIv.setEnabled(s.length() > 0);
                    }
                }
        );

        // Back on the feedback page clears the text and returns to the rating page instead of
        // closing the dialog.
        mFeedbackView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mFeedbackEt.setText("");
                switchView();
                return  true;
            }
            return false;
        });
        // Back inside the edit text only moves focus to the feedback container, so the next Back
        // reaches the container's listener.
        mFeedbackEt.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mFeedbackEt.setSelected(false);
                mFeedbackEt.clearFocus();
                mFeedbackView.requestFocus();
                return true;
            }
            return false;
        });
        mFeedbackEt.setOnTouchListener((v, event) ->
                //consume the touch only if the edit text could not take focus
                !mFeedbackEt.requestFocus());
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        _L.d(TAG, "onResume");
        // Syncs the Rate button with the current rating on every resume, including a rating
        // restored after recreation.
        mRateBtn.setEnabled(mRating.getRating() > 0);
        // mCurrentViewIsRating starts true, so a single switch restores the feedback page when the
        // saved flag was false; clearing mSavedState stops later resumes from flipping again.
        if(mSavedState!= null && !mSavedState.getBoolean(CURRENT_VIEW_IS_RATING_STATE_VALUE))
            switchView();
        mSavedState = null;
    }

    /**
     * True while the rating page is shown; only switchView flips it, and onSaveInstanceState saves
     * it.
     */
    boolean mCurrentViewIsRating = true;
    private void switchView()
    {
        // Visibility is computed from the value before the flip: true shows feedback and hides
        // rating.
        mFeedbackView.setVisibility(mCurrentViewIsRating?View.VISIBLE:View.GONE);
        mRatingView.setVisibility(mCurrentViewIsRating?View.GONE:View.VISIBLE);
        mCurrentViewIsRating = !mCurrentViewIsRating;
        // The keyboard opens only when the feedback page becomes visible.
        if (!mCurrentViewIsRating)
            ViewUtils.showKeyboard(mFeedbackEt);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

         // Stores which page is showing so onResume can restore it after recreation.
         outState.putBoolean(CURRENT_VIEW_IS_RATING_STATE_VALUE, mCurrentViewIsRating);
         super.onSaveInstanceState(outState);
    }
}

/*
 * Displays a 0 to 100 progress bar during post-login loading, and offers static helpers that map
 * one stage's own 0 to 1 progress onto a shared overall scale. Cache initialisation starts at 1%
 * and ends at 20% when a first sync is needed, or at 100% otherwise. General parsing then runs
 * from 20% to 100%.
 */
package net.pellania.androidclient.loginflow.ui.pages.loading;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.utils.ViewUtils;

public class Loading extends LoginFlowFragment<LoadingPageContract.Presenter> implements LoadingPageContract.View {
    private static final String TAG = "Loading";
    public static final float PROGRESS_PERCENT_MAX = 1.0f;
    /**
     * This is the bar's integer scale, while the float helpers return fractions of 1.0.
     */
    private static final int PROGRESS_VALUE_MAX = 100;

    // we should calculate loading progress on parsing/saving stage:
    private static final float PROGRESS_PERCENT_CACHE_INIT = 0.01f;
    private static final float PROGRESS_PERCENT_PARSE_GENERAL = 0.20f;


    private ProgressBar mProgressBar;

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.Loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _L.d(TAG, "onCreateView, begin, state: %s", savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_lf_page_loading, container, false);

        mProgressBar = view.findViewById(R.id.al_progress_bar);
        mProgressBar.setMax(PROGRESS_VALUE_MAX);

        return view;
    }

    @Override
    public void setLoadingProgress(int progress) {
        // Animated setProgress exists only from API 24 (N); older versions jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(progress,true);
        } else {
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void showNavigationPanelDecoration() {
        // Skipped when the fragment has no view, either not yet or no longer.
        if (getView() == null) return;
        ViewUtils.assignStartAnimation(getView());
    }

    public static float getCacheInitLoadingProgress(float currentProgress, int currentUserId, AccountController accountController, PreferencesManager prefs) {
        boolean syncRequired = AccountController.needFirstSync(accountController.getFirstAccount(currentUserId).getAccountKey(), accountController);
        // Example: progress 0.5 gives 0.01 + 0.5 × 0.19 = 0.105 with a first sync pending, or 0.01
        // + 0.5 × 0.99 = 0.505 without one.
        final float globalProgressScopePercent =
                (syncRequired ? (PROGRESS_PERCENT_PARSE_GENERAL - PROGRESS_PERCENT_CACHE_INIT) : (PROGRESS_PERCENT_MAX - PROGRESS_PERCENT_CACHE_INIT));
        // The min caps the result at the stage's upper bound when currentProgress exceeds 1.
        return Math.min(PROGRESS_PERCENT_CACHE_INIT + currentProgress * globalProgressScopePercent,
                        syncRequired ? PROGRESS_PERCENT_PARSE_GENERAL : PROGRESS_PERCENT_MAX);
    }

    public static float getParseGeneralLoadingProgress(float currentProgress) {
        // Example: 0.5 gives 0.20 + 0.5 × 0.80 = 0.60, and any input above 1 is capped at 1.0.
        return Math.min(PROGRESS_PERCENT_PARSE_GENERAL + currentProgress * (PROGRESS_PERCENT_MAX - PROGRESS_PERCENT_PARSE_GENERAL), PROGRESS_PERCENT_MAX);
    }
}

package net.pellania.androidclient.loginflow.ui.pages;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPresenter;

/**
 * A page of the login flow. Its presenter comes from the activity's LoginFlowPresenter, which
 * keeps one per page, so it outlives the fragment's view; the view is attached in onViewCreated
 * and detached in onDestroyView.
 */
public abstract class LoginFlowFragment<P extends LoginFlowPageContract.Presenter> extends Fragment
        implements LoginFlowPageContract.View {

    protected P mPresenter;

    private static final String KEY_ERROR = "KEY_ERROR";

    private AlertDialog mErrorDialog;
    private Bundle mErrorArgs;

    protected abstract LoginFlowNavigationContract.Page getPageType();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity made the flow presenter in its onCreate, so the provider returns that one.
        LoginFlowPresenter flow = new ViewModelProvider(requireActivity()).get(LoginFlowPresenter.class);
        mPresenter = (P) flow.getPresenterForPage(getPageType(), getArguments());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.onViewReady(this);
        Bundle error = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_ERROR);
        if (error != null) {
            showErrorWithVariants(error.getString("tag"), error.getCharSequence("text"),
                    error.getString("positive"), error.getString("negative"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            outState.putBundle(KEY_ERROR, mErrorArgs);
        }
    }

    @Override
    public void onDestroyView() {
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        mPresenter.onViewCleared();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a page that leaves the flow ends its presenter, not one recreated with the activity.
        if (isRemoving() || requireActivity().isFinishing()) {
            mPresenter.onDestroy();
        }
    }

    /**
     * @return true when the page consumed the back press
     */
    public boolean onBackPressed() {
        return mPresenter != null && mPresenter.onBackPressed();
    }

    /**
     * Called by the activity when its enter animation has ended.
     */
    public void onActivityEnterAnimationComplete() {
    }

    @Override
    public void hideActivity() {
        if (getActivity() != null) {
            getActivity().moveTaskToBack(true);
        }
    }

    @Override
    public void showErrorWithVariants(String tag, CharSequence errorText, String positiveBtnText, String negativeBtnText) {
        if (getContext() == null) return;
        mErrorArgs = new Bundle();
        mErrorArgs.putString("tag", tag);
        mErrorArgs.putCharSequence("text", errorText);
        mErrorArgs.putString("positive", positiveBtnText);
        mErrorArgs.putString("negative", negativeBtnText);
        mErrorDialog = new AlertDialog.Builder(requireContext())
                .setTitle(tag)
                .setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(positiveBtnText, (dialog, which) -> mPresenter.onErrorPositiveButtonClicked())
                .setNegativeButton(negativeBtnText, (dialog, which) -> mPresenter.onErrorNegativeButtonClicked())
                .show();
    }
}

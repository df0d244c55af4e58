/*
 * Fragment that shows a login error title and message, with a start-over button that triggers the
 * activity's back handling. The presenter fills in the text through the View setters.
 */
package net.pellania.androidclient.loginflow.ui.pages.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;

public class LoginError extends LoginFlowFragment<LoginErrorContract.Presenter>
        implements LoginErrorContract.View {

    private TextView mTitle;
    private TextView mMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lf_page_show_error, container, false);

        // These TextViews are assigned only here, so the setters below need onCreateView to have
        // run first.
        mTitle = view.findViewById(R.id.al_show_error_title);
        mMessage = view.findViewById(R.id.al_show_error_text);

        view.findViewById(R.id.al_start_over).setOnClickListener(v -> {
            // The activity is null once the fragment is detached, so the click is ignored then.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.Error;
    }

    @Override
    public void setErrorTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setErrorMessage(String message) {
        mMessage.setText(message);
    }
}

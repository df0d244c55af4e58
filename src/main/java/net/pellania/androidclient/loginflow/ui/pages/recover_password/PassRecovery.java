/*
 * Shows the address the recovery letter was sent to, which the presenter sets through setEmail. It
 * also offers a button that opens the device's mail app and a back button that defers to the
 * activity.
 */
package net.pellania.androidclient.loginflow.ui.pages.recover_password;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;

/**
 * Tells the user where the recovery letter went and opens the mail app.
 */
public class PassRecovery extends LoginFlowFragment<PasswordRecoveryContract.Presenter> implements PasswordRecoveryContract.View {

    private TextView mEmail;

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.RecoverPassword;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lf_page_pass_recovery, container, false);
        mEmail = root.findViewById(R.id.lf_pr_text_email);
        root.findViewById(R.id.al_back).setOnClickListener(v -> requireActivity().onBackPressed());
        root.findViewById(R.id.lf_pr_open_mailapp).setOnClickListener(v -> {
            // ACTION_MAIN with CATEGORY_APP_EMAIL opens the mail app's main screen rather than a
            // compose screen, so the user can look for the letter. FLAG_ACTIVITY_NEW_TASK starts
            // that app in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no mail app on the device: the page stays as it is
            }
        });
        return root;
    }

    /**
     * mEmail is assigned in onCreateView, so this works only after the view has been created.
     */
    @Override
    public void setEmail(String email) {
        mEmail.setText(email);
    }
}

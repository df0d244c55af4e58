/*
 * A view-only page that inflates the sign-out layout and wires no listeners, since the contract's
 * view declares no methods. The presenter runs the sign-out and the navigation after it.
 */
package net.pellania.androidclient.loginflow.ui.pages.signout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;

/**
 * A progress page while the account is signed out.
 */
public class SignOutFragment extends LoginFlowFragment<SignOutContract.Presenter> implements SignOutContract.View {

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.SignOut;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lf_page_signout, container, false);
    }
}

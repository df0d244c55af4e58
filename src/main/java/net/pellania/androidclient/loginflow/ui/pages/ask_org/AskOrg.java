/*
 * Builds the organisation sign-up form and forwards each edit to the presenter, which judges the
 * input and answers through the view methods. The presenter turns Next on with
 * setNextButtonEnabled, disables the inputs and shows progress while it works, and flags a bad
 * name with showNotValidNameError. Back hides the keyboard before handing over to the activity.
 */
package net.pellania.androidclient.loginflow.ui.pages.ask_org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.newdesign.edit_tasks.SmallTextWatcher;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

/**
 * Sign-up page for the organisation's name and phone; the phone goes to the presenter with its
 * country code in front.
 */
public class AskOrg extends LoginFlowFragment<AskOrgContract.Presenter> implements AskOrgContract.View {

    private View mProgress;
    private View mNext;
    private EditText mOrg;
    private TextInputLayout mOrgInput;
    private EditText mCountryCode;
    private EditText mPhone;

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.OrgName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lf_page_ask_org, container, false);
        mProgress = root.findViewById(R.id.al_progress);
        mNext = root.findViewById(R.id.al_next);
        mOrg = root.findViewById(R.id.lf_ao_org);
        mOrgInput = root.findViewById(R.id.lf_ao_org_til);
        mCountryCode = root.findViewById(R.id.lf_ao_phone_country_et);
        mPhone = root.findViewById(R.id.lf_ao_phone_et);

        root.findViewById(R.id.al_back).setOnClickListener(v -> {
            ViewUtils.hideKeyboard2(this);
            requireActivity().onBackPressed();
        });
        mNext.setOnClickListener(v -> mPresenter.onNextClicked());
        // Clearing the error on each edit removes a name warning as soon as the user types again.
        // The presenter may set it anew after checking the text.
        mOrg.addTextChangedListener(new SmallTextWatcher(editable -> {
            mOrgInput.setError(null);
            mPresenter.onOrgInputChanged(editable.toString());
        }));
        // One watcher serves both phone fields, so editing either sends the joined number. For
        // example, code "+44" and phone "7700900" give "+447700900". An empty phone field sends an
        // empty string even when a country code is present.
        SmallTextWatcher phoneWatcher = new SmallTextWatcher(editable ->
                mPresenter.onPhoneInputChanged(mPhone.getText().length() > 0 ? mCountryCode.getText().toString() + mPhone.getText() : ""));
        mCountryCode.addTextChangedListener(phoneWatcher);
        mPhone.addTextChangedListener(phoneWatcher);

        // Next starts disabled and only the presenter turns it on. Progress is INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        mNext.setEnabled(false);
        mProgress.setVisibility(View.INVISIBLE);
        mOrg.requestFocus();
        return root;
    }

    @Override
    public void showNotValidNameError() {
        mOrgInput.setError(ResourceUtils.string(net.pellania.resources.R.string.invalid_characters_warn));
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        mNext.setEnabled(enabled);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        mOrg.setEnabled(enabled);
        mCountryCode.setEnabled(enabled);
        mPhone.setEnabled(enabled);
    }

    @Override
    public void setProgressShown(boolean shown) {
        mProgress.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}

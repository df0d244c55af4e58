/*
 * Widgets are looked up once in onCreateView, and clicks and text changes are forwarded to the
 * presenter that the base class obtained in onCreate. After that, the presenter drives the page
 * only through the View methods below. It toggles visibility, input state, hints, errors and the
 * keyboard. Optional elements start hidden and appear only when the presenter asks for them.
 */
package net.pellania.androidclient.loginflow.ui.pages.access_code;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.newdesign.edit_tasks.SmallTextWatcher;
import net.pellania.androidclient.utils.ViewUtils;

/**
 * Page for the 6-digit code; used for both AccessCode and SecondFactor, which share a presenter.
 */
public class AccessCode extends LoginFlowFragment<AccessCodeContract.Presenter> implements AccessCodeContract.View {

    private View mProgress;
    private EditText mCode;
    private TextInputLayout mCodeInput;
    private TextView mTitle;
    private TextView mCodeSent;
    private TextView mLoginLimit;
    private View mResend;
    private View mAnotherWayHint;
    private TextView mOnPhone;
    private TextView mOnTable;
    private TextView mCodeWillBeSentTo;

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        // The second factor is shown on the same page; its arguments carry the secret.
        return LoginFlowNavigationContract.Page.AccessCode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A single layout serves both the access code and the second-factor use of this page.
        View root = inflater.inflate(R.layout.fragment_lf_page_request_code, container, false);
        mProgress = root.findViewById(R.id.al_progress);
        mCode = root.findViewById(R.id.lf_rc_code);
        mCodeInput = root.findViewById(R.id.lf_rc_code_til);
        mTitle = root.findViewById(R.id.lf_rc_title);
        mCodeSent = root.findViewById(R.id.lf_rc_code_sent);
        mLoginLimit = root.findViewById(R.id.lf_rc_login_limit);
        mResend = root.findViewById(R.id.lf_rc_resend_code);
        mAnotherWayHint = root.findViewById(R.id.request_code_another_way_hint_container);
        mOnPhone = root.findViewById(R.id.request_code_page_btn_on_phone_tv);
        mOnTable = root.findViewById(R.id.request_code_page_btn_on_table_tv);
        mCodeWillBeSentTo = root.findViewById(R.id.request_code_page_code_will_sent_to);

        // The keyboard is hidden before the back press is handed to the activity, so it does not
        // stay open over the previous page.
        root.findViewById(R.id.al_back).setOnClickListener(v -> {
            ViewUtils.hideKeyboard2(this);
            requireActivity().onBackPressed();
        });
        mResend.setOnClickListener(v -> mPresenter.onResendClicked());
        mOnPhone.setOnClickListener(v -> mPresenter.onPhoneHintClick());
        mOnTable.setOnClickListener(v -> mPresenter.onTableHintClick());
        // Each callback passes the whole current text of the field, not just the change, so the
        // presenter sees the full code as it is typed.
        mCode.addTextChangedListener(new SmallTextWatcher(editable -> mPresenter.onCodeEntered(editable.toString())));

        // The resend button, limit notice and alternative-way hint start GONE and take no space
        // until the presenter shows them.
        mResend.setVisibility(View.GONE);
        mLoginLimit.setVisibility(View.GONE);
        mAnotherWayHint.setVisibility(View.GONE);
        // The progress view uses INVISIBLE rather than GONE, so its space is kept and the layout
        // does not shift when setProgressVisible toggles it.
        mProgress.setVisibility(View.INVISIBLE);
        mCode.requestFocus();
        return root;
    }

    @Override
    public void showInputHint(CharSequence hint) {
        mTitle.setText(hint);
    }

    @Override
    public void showInputError(String error) {
        // The error appears on the TextInputLayout around the field; passing null clears it.
        mCodeInput.setError(error);
    }

    @Override
    public void resetInput() {
        // This empties the field, and the change also goes through the text listener to
        // onCodeEntered.
        mCode.setText("");
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        mCode.setEnabled(enabled);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // INVISIBLE is used here for the same reason as in onCreateView: the space stays reserved.
        mProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCodeSentHintText(CharSequence text) {
        mCodeSent.setText(text);
    }

    @Override
    public void setCodeSentHintVisible(boolean visible) {
        // This hint and the two views below use GONE, so hiding them closes up the layout.
        mCodeSent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setResendButtonVisible(boolean visible) {
        mResend.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRetriesLimitReachedVisible(boolean visible) {
        mLoginLimit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAnotherWayHint(boolean onPhone, String email) {
        // The chosen tab is the selected one; the address the code goes to is shown under both.
        mAnotherWayHint.setVisibility(View.VISIBLE);
        // Exactly one of the two options is selected, so onPhone = false selects the table option.
        mOnPhone.setSelected(onPhone);
        mOnTable.setSelected(!onPhone);
        mCodeWillBeSentTo.setText(email);
    }

    @Override
    public void showKeyboard() {
        // The keyboard opens for the code field, the only input on this page.
        ViewUtils.showKeyboard2(mCode);
    }

    @Override
    public void hideKeyboard() {
        ViewUtils.hideKeyboard2(mCode);
    }
}

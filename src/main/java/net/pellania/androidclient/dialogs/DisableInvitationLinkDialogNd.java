/*
 * Asks the user to confirm disabling the organization's invitation link. The organization name in
 * the text comes from the current account's user profile. The outcome is published as an
 * INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED broadcast with a boolean argument and no recipient
 * key. The flag is true for the disable button and false for the cancel button or a cancelled
 * dialog.
 */
package net.pellania.androidclient.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

public class DisableInvitationLinkDialogNd extends BaseDialogFragmentNd {
    private static final String TAG = "DisableInvitationLinkDialogNd";

    public static DisableInvitationLinkDialogNd newInstance(AccountKey accountKey) {
        DisableInvitationLinkDialogNd dialogFragment = new DisableInvitationLinkDialogNd();
        dialogFragment.setAccountKey(accountKey);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is null, skipping");
            return super.onCreateDialog(savedInstanceState);
        }

        // The layout supplies both buttons itself, so the AlertDialog gets no builder buttons and
        // none of its automatic dismissal.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_nd_disable_the_link, null);
        TextView textText = v.findViewById(R.id.nd_dialog_disable_the_link_textView);

        textText.setText(String.format(ResourceUtils.string(net.pellania.resources.R.string.nd_dialog_disable_the_link_text),
                DiExtensionsKt.appComponent(this).ac().getUserProfile(getAccountKey()).organizationName));

        Button disableTheLink = v.findViewById(R.id.nd_dialog_action_double_btn_action);
        disableTheLink.setText(getResources().getString(net.pellania.resources.R.string.nd_dialog_disable_disable_btn_text));
        // The disable button uses the error color to mark it as the destructive choice.
        disableTheLink.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.error));
        disableTheLink.setOnClickListener((disableBtn) -> finishDisabling(true));

        Button btnCancel = v.findViewById(R.id.nd_dialog_action_double_btn_cancel);
        btnCancel.setOnClickListener((dismissBtn) -> finishDisabling(false));

        return new AlertDialog.Builder(getActivity(), net.pellania.resources.R.style.CommonAlertDialog)
                .setView(v)
                .create();
    }

    /**
     * Broadcasts before dismissing, so the flag is sent even though the fragment is about to
     * leave.
     */
    private void finishDisabling(boolean disablingConfirmed) {
        _L.d(TAG, "finishDisabling, disablingConfirmed = %s", disablingConfirmed);
        DiExtensionsKt.appComponent(this).broadcaster().sendBooleanArg("INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED", disablingConfirmed);
        FragmentsHelper.dismissDialogFragment(DisableInvitationLinkDialogNd.this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or outside taps count as not confirmed, so listeners get a false flag for every way
        // of closing other than the disable button.
        DiExtensionsKt.appComponent(this).broadcaster().sendBooleanArg("INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED", false);
    }
}

/*
 * Shows a confirmation dialog listing invitation emails one per line inside a scroll view, with
 * the organization name in the title. The factory stores the emails, organization name and caller
 * key in the fragment arguments, and the view and caller key are rebuilt from them. Send, Cancel
 * and cancelling the dialog go through the base class's notifyFinished, which dismisses the dialog
 * and broadcasts the result to the caller key. The caller decodes that broadcast with
 * getResultCode. A one-shot layout listener decides after the first layout whether the list needs
 * dividers and extra padding.
 */
package net.pellania.androidclient.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.resources.R;

/**
 * Диалог, используется, когда приглашений с валидными адресами много - чтобы их всех отобразить
 * он поддерживает прокрутку. Результат см. {@link #getResultCode(String, Intent)}
 */
public class ApproveInvitationDialogNd extends ActionResultDialogFragmentBaseNd {
    private static final String ORGANIZATION_NAME_KEY = "ORGANIZATION_NAME_KEY";
    private static final String EMAILS_KEY = "EMAILS_KEY";
    private static final String CALLER_KEY = "CALLER_KEY";

    /**
     * Returns result code, prepared via {@link ActionResultDialogFragmentBaseNd#notifyFinished}
     *
     * @param callerKey recipient caller key, see {@link ActionResultDialogFragmentBaseNd#getCallerKey()}
     * @param intent    intent with broadcast
     * @return result code
     */
    public static int getResultCode(final String callerKey, final Intent intent) {
        // Passing this class means a finish broadcast from a different
        // ActionResultDialogFragmentBaseNd subclass sent to the same caller key yields
        // RESULT_NOT_APPLICABLE instead of being taken as this dialog's answer.
        return ActionResultDialogFragmentBaseNd.getResultCode(ApproveInvitationDialogNd.class, callerKey, intent);
    }

    /**
     * Dialog unique identifier, which should be used to obtain or save it in a FragmentManager
     *
     * @return {@code String} unique tag
     */
    public static String generateTag(String callerUid) {
        // The tag includes the caller uid, so callers with uids "a" and "b" get
        // "ApproveInvitationDialogNd_a" and "ApproveInvitationDialogNd_b" and can each find their
        // own instance in the FragmentManager.
        return "ApproveInvitationDialogNd_" + callerUid;
    }

    /**
     * Instantiates a new dialog
     *
     * @param validEmails      to notify user, who will receive an invitation
     * @param organizationName to fill the title with organization name
     * @param callerKey        receiver of broadcast with result
     * @return a newly-created {@code ApproveInvitationDialogNd} instance
     */
    public static ApproveInvitationDialogNd newInstance(List<String> validEmails,
                                                        String organizationName,
                                                        String callerKey) {
        Bundle arguments = new Bundle();
        // Bundle only accepts an ArrayList here, so any List is copied into one; a null list
        // throws from the ArrayList constructor.
        arguments.putStringArrayList(EMAILS_KEY, new ArrayList<>(validEmails));
        arguments.putString(ORGANIZATION_NAME_KEY, organizationName);
        arguments.putString(CALLER_KEY, callerKey);

        ApproveInvitationDialogNd dialog = new ApproveInvitationDialogNd();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog);
        builder.setView(makeView());
        // The Send button reports RESULT_POSITIVE and the Cancel button RESULT_NEGATIVE; back or
        // outside taps reach onCancel in the base class and report RESULT_CANCELLED.
        builder.setPositiveButton(ResourceUtils.string(R.string.send), (dialog, which) -> notifyFinished(RESULT_POSITIVE));
        builder.setNegativeButton(ResourceUtils.string(R.string.cancel), (dialog, which) -> notifyFinished(RESULT_NEGATIVE));

        return builder.create();
    }

    private View makeView() {
        final View view = LayoutInflater.from(getActivity()).inflate(net.pellania.androidclient.R.layout.nd_invitation_dialog, null);

        TextView title = (TextView) view.findViewById(net.pellania.androidclient.R.id.nd_invitation_dialog_title);
        final TextView emails = (TextView) view.findViewById(net.pellania.androidclient.R.id.nd_invitation_dialog_emails);
        final ScrollView scroll = (ScrollView) view.findViewById(net.pellania.androidclient.R.id.nd_invitation_dialog_scroll);

        title.setText(ResourceUtils.string(R.string.nd_invitation_dialog_title, getArguments().getString(ORGANIZATION_NAME_KEY)));

        StringBuilder sb = new StringBuilder();
        // Joins the emails with newlines and no trailing separator, e.g. ["a@x", "b@x"] becomes
        // "a@x\nb@x".
        Utils.Collections.forEach(getArguments().getStringArrayList(EMAILS_KEY), email -> {
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(email);
        });

        emails.setText(sb);

        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the scroll view is laid out would report meaningless scroll
                // state, so the listener waits for a real layout.
                if (!ViewCompat.isLaidOut(scroll)) {
                    return;
                }

                // Removed on the first real layout so the padding is added only once.
                CompatibilityUtils.removeOnGlobalLayoutListener(scroll, this);

                // Right after layout the scroll sits at the top, so being unable to scroll down
                // means the whole list fits and the dividers are hidden; otherwise the content
                // overflows and vertical padding is added.
                if (!scroll.canScrollVertically(1)) {
                    view.findViewById(net.pellania.androidclient.R.id.nd_invitation_dialog_divider_top).setVisibility(View.GONE);
                    view.findViewById(net.pellania.androidclient.R.id.nd_invitation_dialog_divider_bot).setVisibility(View.GONE);
                } else {
                    scroll.setPadding(
                            scroll.getPaddingLeft(),
                            ResourceUtils.dimension(R.dimen.nd_invitation_dialog_scroll_padding),
                            scroll.getPaddingRight(),
                            ResourceUtils.dimension(R.dimen.nd_invitation_dialog_scroll_padding)
                    );
                }
            }
        });

        return view;
    }

    @Override
    protected String getCallerKey() {
        // Read from the arguments so the key survives fragment recreation.
        return getArguments().getString(CALLER_KEY);
    }
}

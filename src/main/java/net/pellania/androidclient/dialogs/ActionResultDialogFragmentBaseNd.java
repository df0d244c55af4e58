package net.pellania.androidclient.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FragmentsHelper;

/**
 * Dialog Fragment, which notifies caller component about exit while finished
 */
public abstract class ActionResultDialogFragmentBaseNd extends DialogFragment {
    private static final String CLASS_EXTRA = "CLASS_EXTRA";

    public static final int RESULT_CANCELLED = 0;
    public static final int RESULT_POSITIVE = 1;
    public static final int RESULT_NEGATIVE = -1;
    public static final int RESULT_NOT_APPLICABLE = 2;

    /**
     * Should be used on a received broadcast to check result
     *
     * @param callerKey see {@link #getCallerKey()}
     * @param intent    intent with broadcast
     */
    protected static int getResultCode(Class<? extends ActionResultDialogFragmentBaseNd> extender, String callerKey, Intent intent) {
        if (intent != null && "ACTION_RESULT_DIALOG_FINISHED".equals(intent.getAction()) && Broadcaster.isIntendedRecipient(intent, callerKey)) {
            // Matching on the concrete class keeps two dialog types that share a caller key from
            // reading each other's results.
            if (extender == intent.getSerializableExtra(CLASS_EXTRA)) {
                return Broadcaster.getIntArg(intent);
            }
        }
        // Returned for unrelated broadcasts too, so callers can test every finished broadcast
        // without pre-filtering.
        return RESULT_NOT_APPLICABLE;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling (back press or touch outside) also reports a result, so the caller always
        // gets exactly one finish broadcast.
        notifyFinished(RESULT_CANCELLED);
    }

    /**
     * @return unique key of current dialogFragment caller, used as the recipient of the result broadcast.
     */
    protected abstract String getCallerKey();

    /**
     * Sends a finish broadcast to the caller and dismisses dialog
     *
     * @param result int result of dialogFragment usage. Must be {@link ActionResultDialogFragmentBaseNd#RESULT_POSITIVE},
     *               {@link ActionResultDialogFragmentBaseNd#RESULT_NEGATIVE} or {@link ActionResultDialogFragmentBaseNd#RESULT_CANCELLED}
     */
    protected void notifyFinished(int result) {
        // The dialog is dismissed before the broadcast is sent, so a receiver that reacts by
        // showing another dialog does not find this one still attached.
        FragmentsHelper.dismissDialogFragment(this);
        Intent intent = new Intent("ACTION_RESULT_DIALOG_FINISHED");
        // The runtime subclass is stored, not this base class, which is what getResultCode
        // compares against.
        intent.putExtra(CLASS_EXTRA, getClass());
        intent.putExtra("ARG_INT", result);
        DiExtensionsKt.appComponent(this).broadcaster().send(intent, getCallerKey());
    }
}

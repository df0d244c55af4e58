package net.pellania.androidclient.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Result codes go back through notifyFinished: 1 for positive, -1 for negative, keyed by the
 * caller key.
 */
public class YesNoDialogNd extends ActionResultDialogFragmentBaseNd
{
    private static final String THEME_KEY = "THEME_KEY";
    private static final String TYPE_KEY = "TYPE_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";
    private static final String POSITIVE_BTN_TEXT_KEY = "POSITIVE_BTN_TEXT_KEY";
    private static final String NEGATIVE_BTN_TEXT_KEY = "NEGATIVE_BTN_TEXT_KEY";
    private static final String CALLER_KEY = "CALLER_KEY";

    public static final int SYSTEM_DIALOG_THEME_ID = R.style.CommonAlertDialog;


    public enum Type
    {
        /**
         * Info can be dismissed by back or an outside tap; Progress cannot and closes only through
         * a button or its caller.
         */
        Info     (true),
        Progress (false);

        boolean isCancellable;
        Type(boolean isCancellable)
        {
            this.isCancellable = isCancellable;
        }
    }


    /**
     * <p>Returns the code of the action.</p>
     *
     * @param callerKey the unique caller key passed during calling of {@link #newInstance(int, Type, String, String, int, int, String)}
     * @param data      the action data
     * @return the action code as an int
     */
    public static int getResultCode(@NonNull String callerKey, Intent data)
    {
        return getResultCode(YesNoDialogNd.class, callerKey, data);
    }

    /**
     * <p>Generates a unique according to class name tag for the dialog.</p>
     *
     * @param callerId unique prefix to append to the tag.
     */
    public static String generateTag(String callerId)
    {
        // Build the fragment tag with the same callerId used for newInstance so each caller's
        // dialog can be found separately.
        return "YesNoDialogNd_" + callerId;
    }

    /**
     * <p>Creates a new instance of the dialog, uses some parameters passed from the parent activity/fragment</p>
     *
     * @param theme transmitted to the dialog theme
     * @param type the dialog type
     *
     * @param title the displayed title for the dialog
     * @param message the displayed message for the dialog
     * @param positiveBtnText the text for positive button
     * @param negativeBtnText the text for negative button
     * @param callerKey the key which is used to distinguish callers of the dialog
     * @return an instance of the dialog
     */
    public static YesNoDialogNd newInstance(int theme, Type type, String title, String message, @StringRes int positiveBtnText, @StringRes int negativeBtnText, @NonNull String callerKey)
    {
        Bundle args = new Bundle();
        args.putInt(THEME_KEY, theme);
        args.putSerializable(TYPE_KEY, type);
        args.putString(TITLE_KEY, title);
        args.putString(CALLER_KEY, callerKey);
        args.putString(MESSAGE_KEY, message);
        // A zero resource id means no button; onCreateDialog adds a button only when the id is
        // non-zero.
        args.putInt(POSITIVE_BTN_TEXT_KEY, positiveBtnText);
        args.putInt(NEGATIVE_BTN_TEXT_KEY, negativeBtnText);

        final YesNoDialogNd newFragment = new YesNoDialogNd();
        newFragment.setArguments(args);
        return newFragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // Calls the super onCreate from inside onCreateDialog with the same bundle.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A null type would throw on the cancellable lookup below, so newInstance must get a
        // non-null type.
        YesNoDialogNd.Type dialogType = (YesNoDialogNd.Type) bundle.getSerializable(TYPE_KEY);
        androidx.appcompat.app.AlertDialog.Builder builder;
        int theme = bundle.getInt(THEME_KEY);
        builder = new AlertDialog.Builder(getActivity(), theme);

        if (dialogType == YesNoDialogNd.Type.Info)
        {
            builder.setTitle(bundle.getString(TITLE_KEY))
                    .setMessage(bundle.getString(MESSAGE_KEY));
        }
        else if (dialogType == Type.Progress)
            builder.setView(getViewForProgressType(bundle.getString(TITLE_KEY), bundle.getString(MESSAGE_KEY)));

        // Set on the fragment, not the builder, so the dialog fragment controls back and outside
        // dismissal.
        setCancelable(dialogType.isCancellable);

        if (bundle.getInt(POSITIVE_BTN_TEXT_KEY) != 0)
            builder.setPositiveButton(ResourceUtils.string(bundle.getInt(POSITIVE_BTN_TEXT_KEY)), (dialog, which) -> notifyFinished(1));

        if (bundle.getInt(NEGATIVE_BTN_TEXT_KEY) != 0)
            builder.setNegativeButton(ResourceUtils.string(bundle.getInt(NEGATIVE_BTN_TEXT_KEY)), (dialog, which) -> notifyFinished(-1));

        return builder.create();
    }

    private View getViewForProgressType(String title, String message)
    {
        final View view = LayoutInflater.from(getActivity()).inflate(net.pellania.androidclient.R.layout.progress_dialog_nd, null);

        final TextView titleTv = (TextView) view.findViewById(net.pellania.androidclient.R.id.nd_progress_dialog_title);
        final TextView messageTv = (TextView) view.findViewById(net.pellania.androidclient.R.id.nd_progress_dialog_message);

        if (TextUtils.isEmpty(title))
            titleTv.setVisibility(View.GONE);
        else
            titleTv.setText(title);

        if (TextUtils.isEmpty(message))
            messageTv.setVisibility(View.GONE);
        else
            messageTv.setText(message);

        return view;
    }

    @Override
    protected String getCallerKey()
    {
        // Must match the key passed to getResultCode so the caller can tell its result apart.
        return getArguments().getString(CALLER_KEY);
    }
}

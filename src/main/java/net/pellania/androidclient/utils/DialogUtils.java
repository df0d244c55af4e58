/*
 * Static helpers that build and show dialogs of two kinds. AlertDialog, DatePickerDialog,
 * TimePickerDialog and ProgressDialog are shown straight from a Context and take their listeners
 * as arguments. YesNoDialogNd and the other DialogFragment subclasses are shown through a
 * FragmentManager under a tag, with a key such as transactionUid or transactionInitUid passed in
 * so the answer can be matched later; findDialog looks such fragments up again by tag. Text ids go
 * through ResourceUtils.string before being set.
 */
package net.pellania.androidclient.utils;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.annotation.StringRes;
import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Locale;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.dialogs.ConfirmCodeDialog;
import net.pellania.androidclient.dialogs.DeleteProjectDialogNd;
import net.pellania.androidclient.dialogs.DisableInvitationLinkDialogNd;
import net.pellania.androidclient.dialogs.DurationPickerDialog;
import net.pellania.androidclient.dialogs.EditProjectDialogNd;
import net.pellania.androidclient.dialogs.RateTheAppDialogNd;
import net.pellania.androidclient.dialogs.RichTimePickerDialog;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.common.core.account.AccountKey;

public class DialogUtils {

    private final static String TAG = "DialogUtils";

    /**
     * Plain OK dialog in the AppCompat light alert theme; the message is set as plain text and
     * there is no cancel listener.
     */
    public static void showOkDialog(Context context, @StringRes int titleId, @StringRes int msgId,
        @StringRes int okBtnTextId, DialogInterface.OnClickListener positiveBtnListener) {
        new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setTitle(ResourceUtils.string(titleId))
            .setMessage(ResourceUtils.string(msgId))
            .setPositiveButton(ResourceUtils.string(okBtnTextId), positiveBtnListener)
            .create().show();
    }


    /**
     * Same as the overload above, but the message string is parsed as legacy HTML so markup in the
     * resource is rendered, and a cancel listener runs when the dialog is cancelled rather than
     * answered.
     */
    public static void showOkDialog(Context context, @StringRes int titleId, @StringRes int msgId,
                                    @StringRes int okBtnTextId, DialogInterface.OnClickListener positiveBtnListener,
                                    DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(ResourceUtils.string(titleId))
                .setMessage(HtmlCompat.fromHtml(ResourceUtils.string(msgId), HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(ResourceUtils.string(okBtnTextId), positiveBtnListener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }

    /**
     * Single-button info dialog: cancelBtnTextId is 0 and the caller key is null.
     */
    public static void showInfoDialog(FragmentManager fragmentManager, String title, String message, int okBtnTextId) {
        showYesNoDialog(fragmentManager,
                YesNoDialogNd.SYSTEM_DIALOG_THEME_ID,
                title,
                message,
                okBtnTextId,
                0,
                null);
    }

    /**
     * As above, with callerKey passed as the transaction uid, which also names the fragment tag.
     */
    public static void showInfoDialog(FragmentManager fragmentManager, String title, String message, int okBtnTextId, String callerKey) {
        showYesNoDialog(fragmentManager,
                YesNoDialogNd.SYSTEM_DIALOG_THEME_ID,
                title,
                message,
                okBtnTextId,
                0,
                callerKey);
    }

    /**
     * Unlike the other Context overloads, this one returns the dialog, so the caller can dismiss
     * it later.
     */
    public static AlertDialog showYesNoDialog(Context context, @StringRes int titleId, @StringRes int msgId,
                                                     @StringRes int positiveBtnTextId, @StringRes int negativeBtnTextId,
                                                     DialogInterface.OnClickListener positiveBtnListener,
                                                     DialogInterface.OnClickListener negativeBtnListener,
                                                     DialogInterface.OnCancelListener cancelListener) {
        // The red positive button comes from wrapping the context in a theme, not from the
        // builder's theme argument.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, net.pellania.resources.R.style.AlertDialogWithRedPositiveButton);
        AlertDialog alert = new AlertDialog.Builder(contextThemeWrapper)
                .setTitle(ResourceUtils.string(titleId))
                .setMessage(ResourceUtils.string(msgId))
                .setPositiveButton(ResourceUtils.string(positiveBtnTextId), positiveBtnListener)
                .setNegativeButton(ResourceUtils.string(negativeBtnTextId), negativeBtnListener)
                .setOnCancelListener(cancelListener)
                .create();
        // The window exists once create() has built the dialog, so the background is set between
        // create() and show().
        alert.getWindow().setBackgroundDrawableResource(net.pellania.resources.R.color.bg_1);
        alert.show();
        return alert;
    }

    /**
     * Public entry that fixes the type to Info; the Progress type is reachable only through
     * showProgressDialog.
     */
    public static void showYesNoDialog(
        FragmentManager fragmentManager,
        int themeId,
        String title,
        String message,
        int okBtnTextId,
        int cancelBtnTextId,
        String transactionUid
    ) {
        showYesNoDialog(fragmentManager, themeId, YesNoDialogNd.Type.Info,
            title, message, okBtnTextId, cancelBtnTextId, transactionUid);
    }

    private static void showYesNoDialog(
        FragmentManager fragmentManager,
        int themeId,
        YesNoDialogNd.Type type,
        String title,
        String message,
        int okBtnTextId,
        int cancelBtnTextId,
        String transactionUid) {

        // A null FragmentManager only logs a warning, so no dialog is shown and nothing is thrown.
        if (fragmentManager == null) {
            _L.w(TAG, "showYesNoDialog, unable to show YesNoDialogNd, FragmentManager is null. Skipping...");
        } else {
            // The tag comes from transactionUid, so findDialog with YesNoDialogNd.generateTag of
            // the same uid finds this dialog again.
            YesNoDialogNd.newInstance(
                themeId, type, title, message,
                okBtnTextId, cancelBtnTextId, transactionUid)
                .show(fragmentManager, YesNoDialogNd.generateTag(transactionUid));
        }
    }

    /**
     * Same YesNoDialogNd in the Progress type, with both button texts supplied.
     */
    public static void showProgressDialog(FragmentManager fragmentManager, String title, String message, int okBtnTextId, int cancelBtnTextId, String transactionInitKey) {
        showYesNoDialog(
                fragmentManager,
                YesNoDialogNd.SYSTEM_DIALOG_THEME_ID,
                YesNoDialogNd.Type.Progress,
                title,
                message,
                okBtnTextId,
                cancelBtnTextId,
                transactionInitKey);
    }

    /**
     * Returns null when no fragment has the tag; a fragment under the tag that is not a
     * DialogFragment makes the cast throw ClassCastException.
     */
    public static DialogFragment findDialog(FragmentManager fragmentManager, String tag) {
        Fragment dialog = fragmentManager.findFragmentByTag(tag);
        return dialog == null ? null : (DialogFragment) dialog;
    }

    /**
     * Uses the CommonAlertDialog style and returns nothing, unlike the red-button overload, which
     * returns its dialog.
     */
    public static void showYesNoDialog(Context context, @StringRes int titleId, @StringRes int msgId,
                                   @StringRes int positiveBtnTextId, @StringRes int negativeBtnTextId,
                                   DialogInterface.OnClickListener positiveBtnListener,
                                   DialogInterface.OnClickListener negativeBtnListener,
                                       int icon) {
        new AlertDialog.Builder(context, net.pellania.resources.R.style.CommonAlertDialog)
            .setTitle(ResourceUtils.string(titleId))
            .setMessage(ResourceUtils.string(msgId))
            .setPositiveButton(ResourceUtils.string(positiveBtnTextId), positiveBtnListener)
            .setNegativeButton(ResourceUtils.string(negativeBtnTextId), negativeBtnListener)
                .setIcon(icon)
            .create().show();
    }


    public static void showYesNoDialog(Context context, @StringRes int titleId, @StringRes int msgId,
                                       @StringRes int positiveBtnTextId, @StringRes int negativeBtnTextId,
                                       DialogInterface.OnClickListener positiveBtnListener,
                                       DialogInterface.OnClickListener negativeBtnListener) {
        showYesNoDialog(context,titleId, msgId, positiveBtnTextId, negativeBtnTextId, positiveBtnListener, negativeBtnListener, 0);
    }

    /**
     * Opens a RichTimePickerDialog at the given time, or now when time is null, moved forward by
     * hoursToAdd when that is positive.
     */
    public static android.app.TimePickerDialog showTimePickerDialog(
        Context context, Calendar time,
        RichTimePickerDialog.OnTimeChangedListener timeChangeListener,
        android.app.TimePickerDialog.OnTimeSetListener timeSetListener,
        DialogInterface.OnDismissListener dismissListener,
        int hoursToAdd
    ) {
        Resources res = P.getApp().getResources();
        // isRus is true when the language of the app's resource locale is Russian; it is handed to
        // the dialog unchanged.
        boolean isRus = res.getConfiguration().locale.getLanguage().equals(new Locale("ru").getLanguage());
        if (time == null) time = Calendar.getInstance();
        int currentHour = time.get(Calendar.HOUR_OF_DAY);
        int currentMinute = time.get(Calendar.MINUTE);

        // With hoursToAdd of zero or less, the time keeps its own hour and minute.
        if (hoursToAdd > 0) {
            // Example: 14:37 plus 2 gives 16:00 with the minutes reset to 0, while 22:10 plus 3
            // reaches 25 and becomes 23:59.
            currentHour += hoursToAdd;
            // clamp to the end of the current day
            if (currentHour >= 24) {
                currentHour = 23;
                currentMinute = 59;
            } else {
                currentMinute = 0;
            }
        }

        RichTimePickerDialog dialog = new RichTimePickerDialog(context, net.pellania.resources.R.style.TimePickerDialogTheme, timeSetListener, timeChangeListener, currentHour, currentMinute, isRus);
        // The change listener hears the starting time before show, so callers that track changes
        // begin with the value the dialog opened on.
        timeChangeListener.onTimeChanged(currentHour, currentMinute);
        dialog.show();
        // The dismiss listener is attached after show, the same order the date picker below uses.
        dialog.setOnDismissListener(dismissListener);

        return dialog;
    }

    /**
     * Shows a date picker on the date (today when null), in the time picker's theme; futureOnly
     * keeps past days from being picked, and a title, when given, replaces the picker's own.
     */
    public static DatePickerDialog showDatePickerDialog(
        Context context, Calendar date, boolean futureOnly,
        DatePickerDialog.OnDateSetListener dateSetListener,
        DialogInterface.OnDismissListener dismissListener,
        String title
    ) {
        if (date == null) date = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, net.pellania.resources.R.style.TimePickerDialogTheme, dateSetListener,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (futureOnly) {
            // The minimum is now less one second, in epoch milliseconds, so any day before today
            // is disabled.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * Builder settings map one to one onto the arguments; transactionInitUid goes into the
     * builder, while the tag comes from DurationPickerDialog.generateTag, which takes no key.
     */
    public static void showDurationPickerDialog(AccountKey accountKey, FragmentManager fm, int initialMinutes, int actionTitleRes,
                                                int minutesInterval, boolean showCancelButton, String transactionInitUid) {
        new DurationPickerDialog.Builder(accountKey, transactionInitUid)
                .setCurrentMinutes(initialMinutes)
                .setMinutesInterval(minutesInterval)
                .setAction(actionTitleRes)
                .setShowCancel(showCancelButton)
                .build()
                .show(fm, DurationPickerDialog.generateTag());
    }

    /**
     * The default message is the log collection progress text.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        return showProgressDialogInner(context, ResourceUtils.string(net.pellania.resources.R.string.nd_log_collection_progress_text));
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        return showProgressDialogInner(context, message);
    }

    /**
     * Indeterminate spinner with an empty title; ProgressDialog.show already displays it, and
     * closing it is left to the caller through the returned dialog.
     */
    private static ProgressDialog showProgressDialogInner(Context context, String message) {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", message, true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * Create, edit and delete each use their dialog class's generateTag; create passes the initial
     * name where edit passes the project id.
     */
    public static void showCreateProjectDialog(AccountKey accountKey, FragmentManager fm, String initialName) {
        EditProjectDialogNd.newInstance(accountKey, EditProjectDialogNd.ACTION_CREATE, initialName).show(fm, EditProjectDialogNd.generateTag());
    }

    public static void showEditProjectDialog(AccountKey accountKey, FragmentManager fm, int id) {
        EditProjectDialogNd.newInstance(accountKey, EditProjectDialogNd.ACTION_EDIT, id).show(fm, EditProjectDialogNd.generateTag());
    }

    public static void showDeleteProjectDialog(AccountKey accountKey, FragmentManager fm, int id) {
        DeleteProjectDialogNd.newInstance(accountKey, id).show(fm, DeleteProjectDialogNd.generateTag());
    }

    /**
     * The rate dialog uses a fixed tag string rather than a generated one.
     */
    public static void showRateTheAppDialog(AccountKey accountKey, FragmentManager fm) {
        RateTheAppDialogNd.newInstance(accountKey).show(fm, "RateTheAppDialogNd");
    }

    /** The sign-in code of a code push: the push's text with its code (its digits) set large. */
    public static void showAuthPushCodeDialog(FragmentManager fm, String text) {
        // Every non-digit is stripped, so the text "Code: 12-34" yields "1234".
        ConfirmCodeDialog.newInstance(text, text.replaceAll("\\D", "")).show(fm, ConfirmCodeDialog.getTAG());
    }

    public static void showDisableInvitationLinkDialog(AccountKey accountKey, FragmentManager fm) {
        // Unlike the project dialogs above, this one logs and skips when the FragmentManager is
        // null.
        if (fm == null) {
            _L.d(TAG, "showDisableInvitationLinkDialog, fragment manager is null, skipping dialog showing");
            return;
        }
        DisableInvitationLinkDialogNd.newInstance(accountKey).show(fm, "DisableInvitationLinkDialogNd");
    }

    /**
     * The OK button has no listener, so pressing it just closes the dialog; builder.show() creates
     * and shows in one step.
     */
    public static void showSimpleAlertDialog(Context context, CharSequence message) {
        new AlertDialog.Builder(context, net.pellania.resources.R.style.AlertDialogNoTitle)
            .setMessage(message)
            .setPositiveButton(net.pellania.resources.R.string.ok, null)
            .show();
    }
}

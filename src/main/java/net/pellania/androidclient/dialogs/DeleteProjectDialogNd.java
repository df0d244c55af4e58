/*
 * Asks the user to confirm deleting a project and runs the deletion as a queued request. Clicking
 * Delete starts the request and stores its id in mLastRequestId, and the progress view replaces
 * the text. The receiver registered in onCreate matches CHANGE_PROJECT callbacks against that id.
 * On success it broadcasts PROJECT_DELETED_FROM_DIALOG with the project id and dismisses. On
 * failure it shows a toast and resets the id, which allows another attempt. The id is saved with
 * the instance state, so a recreated dialog shows progress again and still accepts the pending
 * result.
 */
package net.pellania.androidclient.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

@LogUserOnScreen(screenName = "Delete Project")
public class DeleteProjectDialogNd extends BaseDialogFragmentNd implements DialogWithProgress {
    public static final String DELETE_PROJECT_ID_EXTRA = "DELETE_PROJECT_ID_EXTRA";
    private static final String TAG = "DeleteProjectDialogNd";
    private int mProjectId;
    private View mProgress;
    private TextView mText;
    private BroadcastReceiver mReceiver;
    /**
     * -1 means no delete request is pending; any other value is the id of the request whose
     * callback is awaited.
     */
    private int mLastRequestId = -1;

    public static DeleteProjectDialogNd newInstance(AccountKey accountKey, int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);

        DeleteProjectDialogNd dialog = new DeleteProjectDialogNd();
        dialog.setArguments(bundle);
        dialog.setAccountKey(accountKey);

        return dialog;
    }

    public static String generateTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the cache is not ready the receiver is never created, which is why onDetach checks
        // it for null.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is null, skipping");
            return;
        }

        mProjectId = getArguments().getInt("projectId");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter also admits PROJECT_COLOR_SELECTED, but only CHANGE_PROJECT is
                // handled here.
                if (intent.getAction().equals("CHANGE_PROJECT")) {
                    IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);

                    if (args == null) {
                        return;
                    }

                    // Ignores callbacks for other requests, and any that arrive after the id was
                    // reset to -1.
                    if (args.getRequestId() != mLastRequestId) {
                        return;
                    }

                    if (args.getResultType() == RequestQueueItem.Status.Ok
                            && args.getType() == RequestQueueItem.Type.DeleteProject) {
                        Intent intentToActivity = new Intent("PROJECT_DELETED_FROM_DIALOG");
                        intentToActivity.putExtra(DELETE_PROJECT_ID_EXTRA, mProjectId);
                        DiExtensionsKt.appComponent(DeleteProjectDialogNd.this).broadcaster().send(intentToActivity);
                        FragmentsHelper.dismissDialogFragment(DeleteProjectDialogNd.this);

                    } else if (args.getResultType() == RequestQueueItem.Status.Fail) {
                        Toast.makeText(getActivity(), ResourceUtils.string(R.string.noconnection_title), Toast.LENGTH_LONG)
                                .show();
                        updateProgress(false);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("PROJECT_COLOR_SELECTED");
        intentFilter.addAction("CHANGE_PROJECT");
        DiExtensionsKt.appComponent(this).broadcaster().registerReceiver(mReceiver, intentFilter);

        if (savedInstanceState != null) {
            mLastRequestId = savedInstanceState.getInt("lastRequestId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is null, skipping");
            return super.onCreateDialog(savedInstanceState);
        }

        String fullProjectName = ProjectHelper.getFullNameNd(mProjectId, cc());

        View v = View.inflate(getActivity(), net.pellania.androidclient.R.layout.nd_dialog_delete_project_confirm, null);
        mProgress = v.findViewById(net.pellania.androidclient.R.id.nd_delete_project_progress);
        mText = ((TextView) v.findViewById(net.pellania.androidclient.R.id.nd_delete_project_text));

        // The dialog text contains the literal placeholder "ListName", which is replaced with the
        // project's full name.
        mText.setText(getResources().getString(R.string.nd_delete_project_dialog_text).replace("ListName", fullProjectName));

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog)
                .setView(v)
                .setCancelable(false)
                .setTitle(ResourceUtils.string(R.string.confirm))
                .setPositiveButton(ResourceUtils.string(R.string.buttonDelete), null)
                .setNegativeButton(ResourceUtils.string(R.string.buttonCancel), (dialog1, which) -> dialog1.dismiss())
                .create();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(dialog1 -> {

            // After recreation with a restored pending id, progress is shown again at once.
            if (mLastRequestId != -1) {
                updateProgress(true);
            }

            AlertDialog ad = (AlertDialog) dialog1;

            // Replacing the button's own click listener keeps AlertDialog from dismissing on
            // Delete, so the dialog stays open to show progress and the result.
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                // Blocks a second delete request while one is pending.
                if (mLastRequestId != -1) {
                    return;
                }

                mLastRequestId = DiExtensionsKt.appComponent(this).cm().deleteProject(mProjectId, 1, cc(), getAccountKey());
                updateProgress(true);
            });
        });

        return dialog;
    }

    @Override
    public void updateProgress(boolean inProgress) {
        if (!inProgress) {
            // Leaving progress clears the pending id, re-enabling Delete and making the receiver
            // drop late callbacks.
            mLastRequestId = -1;
        }

        // INVISIBLE rather than GONE keeps both views' space, so the dialog does not resize when
        // switching.
        mText.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
        mProgress.setVisibility(inProgress ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("lastRequestId", mLastRequestId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        // Null when onCreate returned early because the cache was not ready.
        if (mReceiver != null) {
            DiExtensionsKt.appComponent(this).broadcaster().unregisterReceiver(mReceiver);
        }
        super.onDetach();
    }
}

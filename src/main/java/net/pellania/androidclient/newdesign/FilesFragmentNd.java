/*
 * Shows the attached files of one task in a vertical list under a simple toolbar. newInstance
 * stores the task id in the arguments, which onCreate reads back, and sets the account key on the
 * fragment. onCreateView builds a FilesAdapterNd from injected components. It gives the adapter a
 * callback that opens the file gallery in the shared fragment container or requests storage write
 * permission.
 */
package net.pellania.androidclient.newdesign;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.common.core.account.AccountKey;

@LogUserOnScreen(screenName = "Task Info: Files")
public class FilesFragmentNd extends BaseFragmentNd {
    private static final String TAG = "TaskInfoFragmentNd";

    private static final String TASK_ID_KEY = "TASK_ID_KEY";

    private long mTaskId;

    public static FilesFragmentNd newInstance(AccountKey accountKey, long taskId) {
        Bundle args = new Bundle();
        args.putLong(TASK_ID_KEY, taskId);

        FilesFragmentNd fragment = new FilesFragmentNd();
        fragment.setArguments(args);
        // The account key goes through a setter, not the arguments bundle, unlike the task id.
        fragment.setAccountKey(accountKey);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments, so instances have
        // to come from newInstance or otherwise carry arguments.
        mTaskId = requireArguments().getLong(TASK_ID_KEY);

        _L.d(TAG, "onCreate, taskId = %s", mTaskId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _L.d(TAG, "onCreateView, start");

        // Without an initialized cache no view is created and the fragment stays empty.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View fragmentView = inflater.inflate(R.layout.fragment_nd_files, container, false);

        fragmentView.findViewById(R.id.nd_simple_toolbar_back_fl).setOnClickListener(v -> {
            // The toolbar's back button is routed to the hosting activity's back handling.
            getActivity().onBackPressed();
        });

        ((TextView) fragmentView.findViewById(R.id.nd_simple_toolbar_title_tv)).setText(net.pellania.resources.R.string.attached_files);

        RecyclerView attachedFiles = fragmentView.findViewById(R.id.nd_fragment_files_rv);
        attachedFiles.setHasFixedSize(false);
        attachedFiles.setLayoutManager(new LinearLayoutManager(getActivity()));
        attachedFiles.setNestedScrollingEnabled(false);
        attachedFiles.setAdapter(new FilesAdapterNd(mTaskId, getAccountKey(), cc(), new TaskInfoFilesView() {
            @Override
            public void openGallery(String startAtUID, List<? extends IAttachment> allAttachments) {
                // The gallery is opened in the FragmentContainerView container through the parent
                // fragment manager, starting at the clicked file's UID with the whole attachment
                // list.
                FragmentUtils.openFragment(
                        FileGalleryFragmentNd.newInstance(getAccountKey(), startAtUID, allAttachments),
                        R.id.FragmentContainerView,
                        getParentFragmentManager()
                );
            }

            @Override
            public void requestStoragePermission() {
                // Asks for WRITE_EXTERNAL_STORAGE on this fragment's behalf, passing the app
                // component's pm() as the last argument.
                PermissionHelper.requestPermission(
                        FilesFragmentNd.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        3,
                        DiExtensionsKt.appComponent(FilesFragmentNd.this).pm()
                );
            }
        }, DiExtensionsKt.userComponent(this).downloadHelper(), DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.userComponent(this).imageProvider(), DiExtensionsKt.userComponent(this).avatarLoader(),
                DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), DiExtensionsKt.appComponent(this).broadcaster()));

        _L.d(TAG, "onCreateView, finish");
        return fragmentView;
    }

    /**
     * Callbacks the list uses to hand work back to the fragment; FilesAdapterNd calls openGallery
     * when a row is clicked.
     */
    interface TaskInfoFilesView {
        void openGallery(String startAtUID, List<? extends IAttachment> allAttachments);

        void requestStoragePermission();
    }
}

/*
 * Shows the items of one catalog as a single-choice list and hands the tapped item to a caller.
 * When the view is built, cached items are drawn at once and a refresh request is sent if
 * catalogHasFreshData reports false. With nothing cached, a request is sent and a progress panel
 * or a no-connection panel with a retry button is shown instead. A receiver, registered in
 * onCreate and unregistered in onDismiss, waits for the "SBT_CATALOG_FETCHED" broadcast answering
 * the latest request and then fills the list. A tap calls the callback with catalog id, item id
 * and item text, then dismisses.
 */
package net.pellania.androidclient.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import net.pellania.androidclient.MainActivity;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ConnectivityHelper;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.service.IRequestCallback;

/**
 * All configuration is held in plain fields set by newInstance, not in fragment arguments.
 */
public class CatalogItemSelectDialog extends BaseDialogFragment {

    public interface CallBack {
        void onCatalogItemSelect(int catalogId, int itemId, String itemText);
    }

    private View mProgress;
    private View mNoConnectionLl;
    private ListView mListView;
    private ArrayAdapter<CatalogItem> mAdapter;
    private CallBack mItemSelectedCallback;
    private String mTitle;
    private int mCatalogId;
    private BroadcastReceiver mReceiver;
    /**
     * Passed unchanged to getCatalogItems on every list rebuild; this dialog never reads or
     * changes it itself.
     */
    private HashMap<Integer, Integer> mSelectedItems;
    /**
     * Stays -1 until sendRequest gets through; each successful send overwrites it, so the receiver
     * ignores answers to earlier requests.
     */
    private int mLastRequestId = -1;
    /**
     * Set to true only after the cached list was drawn in onCreateView, so a later fetch broadcast
     * does not rebuild a list the user is already looking at.
     */
    boolean alreadyShown;

    public static CatalogItemSelectDialog newInstance(
            int userID,
            CallBack callBack,
            int catalogId,
            String title,
            HashMap<Integer, Integer> selectedItems)
    {
        final CatalogItemSelectDialog res = new CatalogItemSelectDialog();
        res.setUserID(userID);

        res.mItemSelectedCallback = callBack;
        res.mTitle = title;
        res.mCatalogId = catalogId;
        res.mSelectedItems = selectedItems;

        res.setStyle(STYLE_NO_TITLE, res.getTheme());

        return res;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("SBT_CATALOG_FETCHED")) {
                    final Bundle extras = intent.getExtras();
                    // Broadcasts with no extras, or ones Broadcaster does not permit for the
                    // account key of this dialog's user, are dropped.
                    if (extras != null && Broadcaster.isUserPermittedToHandle(intent, P.ac().getFirstAccount(getUserID()).getAccountKey())) {

                        IRequestCallback.SbiCallbackArgs callbackArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);

                        // unpackSelf may yield null; only the answer whose request id equals
                        // mLastRequestId gets through, e.g. after two retries only the second
                        // request's answer counts.
                        if (callbackArgs != null && callbackArgs.getRequestId() == mLastRequestId) {
                            if (!alreadyShown) {
                                updateDialogView();
                            }
                        }
                    }
                }
            }
        };

        // Registered here and unregistered in onDismiss, so the receiver lives as long as the
        // dialog is not dismissed.
        P.getAppComponentStatic().broadcaster().registerReceiver(mReceiver, new IntentFilter("SBT_CATALOG_FETCHED"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_catalog_select, container);

        mProgress = root.findViewById(R.id.dcs_progress);
        mNoConnectionLl = root.findViewById(R.id.dcs_no_connection);
        root.findViewById(R.id.dcs_no_connection_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry re-sends and shows progress on success, or keeps the no-connection panel
                // when there is still no connection.
                updateNoConnectionView(sendRequest());
            }
        });

        TextView titleText = root.findViewById(R.id.dcs_title_text);
        getDialog().setTitle(mTitle);
        titleText.setText(mTitle);

        root.findViewById(R.id.dcs_buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentsHelper.dismissDialogFragment(CatalogItemSelectDialog.this);
            }
        });

        mListView = root.findViewById(R.id.dcs_listView);

        // Cached items are drawn first so the user sees a list at once; a stale cache still
        // triggers a request, but since alreadyShown is set, its answer does not redraw the list.
        if (((MainActivity)getActivity()).cc().catalogItemsAreLoadedfor(mCatalogId)) {
            updateDialogView();
            alreadyShown = true;
            if (!((MainActivity)getActivity()).cc().catalogHasFreshData(mCatalogId)) {
                sendRequest();
            }
        } else {
            // With an empty cache, alreadyShown stays false, so the broadcast answering this
            // request draws the list.
            updateNoConnectionView(sendRequest());
        }

        return root;
    }

    /**
     * Hides both status panels and builds a new adapter from the current catalog items each time
     * it runs, replacing any earlier one.
     */
    private void updateDialogView() {
        mProgress.setVisibility(View.GONE);
        mNoConnectionLl.setVisibility(View.GONE);

        final ArrayList<CatalogItem> catalogItems = ((MainActivity)getActivity()).cc()
                .getCatalogItems(mCatalogId, mSelectedItems);
        final ArrayAdapter<CatalogItem> adapter = new ArrayAdapter<CatalogItem>(
                getActivity(),
                android.R.layout.simple_list_item_single_choice,
                catalogItems)
        {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // New rows are inflated from the checked-item layout and styled once; the
                // CheckedTextView is kept as the tag so reused rows only get new text.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            android.R.layout.simple_list_item_checked,
                            null);
                    final CheckedTextView textView = (CheckedTextView)convertView.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    textView.setTextSize(16f);
                    convertView.setTag(textView);
                }
                ((CheckedTextView)convertView.getTag()).setText(getItem(position)._valuesStr);

                return convertView;
            }
        };
        mAdapter = adapter;
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setItemsCanFocus(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemSelectedCallback != null) {
                    // The position indexes the same list the adapter was built from, so id and
                    // text belong to the tapped row.
                    mItemSelectedCallback.onCatalogItemSelect(mCatalogId, catalogItems.get(position).id, catalogItems.get(position)._valuesStr);
                }
                // The dialog closes even when no callback was given.
                FragmentsHelper.dismissDialogFragment(CatalogItemSelectDialog.this);
            }
        });
    }

    private void updateNoConnectionView(boolean requestSent) {
        mProgress.setVisibility(requestSent ? View.VISIBLE : View.GONE);
        mNoConnectionLl.setVisibility(requestSent ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns false without sending when the connection status is None; otherwise asks for just
     * this one catalog and records the request id.
     */
    private boolean sendRequest() {
        ConnectivityHelper.ConnectionStatus connStatus = ConnectivityHelper.getConnectionStatus();
        if (connStatus == ConnectivityHelper.ConnectionStatus.None) {
            return false;
        }

        mLastRequestId = P.cm()
                .getCatalogs(new HashSet<>(Collections.singletonList(mCatalogId)), getUserID());
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        P.getAppComponentStatic().broadcaster().unregisterReceiver(mReceiver);
        super.onDismiss(dialog);
    }
}

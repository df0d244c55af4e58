/*
 * Drives the add-teammates login page and hands list handling to an AddTeammatesPresenterDelegate.
 * The delegate is created in onViewReady, so the click handlers, onContinueClicked and
 * getTeammatesList need onViewReady to have run first. A broadcast receiver for
 * "TEAMMATE_ADDED_TO_ORG" is registered in the constructor and unregistered in onDestroy; each
 * contact it receives goes to the delegate. Continue either invites the collected contacts through
 * the use case and then moves on to a ShowLoading action, or moves on directly when the list is
 * empty.
 */
package net.pellania.androidclient.loginflow.ui.pages.add_teammate_preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract;
import net.pellania.androidclient.common.add_teammates_list.AddTeammatesPresenterDelegate;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.loginflow.domain.actions.AddTeammatesLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry;
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson;
import net.pellania.androidclient.newdesign.teammate.AddTeammateMapper;
import net.pellania.androidclient.utils.ResourceUtils;

public class AddTeammatesPreviewPresenterImpl
        extends PagesPresenterBase<AddTeammatesView, AddTeammatesLoginFlowAction>
        implements Presenter {
    private static final String TAG = AddTeammatesPreviewPresenterImpl.class.getSimpleName();

    private final Broadcaster broadcaster;
    private final BroadcastReceiver broadcastReceiver;
    /**
     * Null until onViewReady runs; a new delegate is created each time a view becomes ready.
     */
    private AddTeammatesContract.Presenter presenterDelegate;

    public AddTeammatesPreviewPresenterImpl(PageActionHandler actionHandler,
                                            AuthorizationUseCaseProvider authorizationUseCaseProvider,
                                            SchedulerProvider schedulers, Bundle arguments,
                                            Broadcaster broadcaster) {

        super(LoginFlowNavigationContract.Page.AddTeammatesPreview, actionHandler, authorizationUseCaseProvider, schedulers, arguments);

        this.broadcaster = broadcaster;
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onIntentReceived(intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("TEAMMATE_ADDED_TO_ORG");
        // The receiver lives from construction until onDestroy and is not tied to the view, which
        // is why onIntentReceived checks for a missing view.
        broadcaster.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onViewReady(AddTeammatesView view) {
        super.onViewReady(view);

        String currentOrg = mAction.getOrgName();
        // Falls back to the generic "your organization" string when the action carries no org
        // name.
        view.setTitle(ResourceUtils.string(R.string.add_teammates_title_string,
                currentOrg != null ? currentOrg : ResourceUtils.string(R.string.your_organization)));

        // The delegate is bound to this view and to the key of the first account found for the
        // action's user id.
        presenterDelegate = new AddTeammatesPresenterDelegate(view, P.ac().getFirstAccount(mAction.getUserId()).getAccountKey());
    }

    @Override
    public void onDestroy() {
        broadcaster.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press: the activity is hidden instead of going back to
        // an earlier page.
        mView.hideActivity();
        return true;
    }

    @Override
    protected AddTeammatesLoginFlowAction recoverStartAction(Bundle arguments) {
        return AddTeammatesLoginFlowAction.deserialize(arguments);
    }

    @Override
    public void onContinueClicked() {
        // The delegate is told first; the list is read afterwards, and its contents choose the
        // path.
        presenterDelegate.onContinueClicked();
        List<AddTeammatesContract.TeammateEntry> entries = getTeammatesList();
        // An empty list skips the network call and goes straight to the ShowLoading action.
        if (!entries.isEmpty()) {
            inviteTeammates(entries);
        } else {
            onNewAction(ShowLoadingLoginFlowAction.forLoggedInUser(
                    mAction.getUserId(), mAction.isFirstLoginInOrg()));
        }
    }

    @Override
    public void onAddTeammateClicked(int currentAmountOfAddedTeammates) {
        presenterDelegate.onAddTeammateClicked(currentAmountOfAddedTeammates);
    }

    @Override
    public void onEditTeammateClicked(AddTeammatesContract.TeammateEntry teammate) {
        presenterDelegate.onEditTeammateClicked(teammate);
    }

    @Override
    public void onRemoveTeammateClicked(AddTeammatesContract.TeammateEntry teammate) {
        presenterDelegate.onRemoveTeammateClicked(teammate);
    }

    @Override
    public void onTeammateAdded(ContactEntry contact) {
        presenterDelegate.onTeammateAdded(contact);
    }

    @Override
    public void onInvitedPersonsReceived(List<InvitedPerson> invitedPersons) {
        presenterDelegate.onInvitedPersonsReceived(invitedPersons);
    }

    private void onIntentReceived(Intent intent) {
        if ("TEAMMATE_ADDED_TO_ORG".equals(intent.getAction())) {
            ContactEntry teammate = AddTeammateMapper.unpackAddedTeammate(intent);
            // The unpacked contact can be null; that case is logged and the broadcast is dropped.
            if (teammate == null) {
                _L.W(TAG, "OnIntentReceived", "Teammate is null.");
                return;
            }

            // A broadcast can arrive while no view is attached; it is logged and dropped.
            if (mView == null) {
                _L.W(TAG, "OnIntentReceived", "View is null.");
                return;
            }
            onTeammateAdded(teammate);
        }
    }

    private void inviteTeammates(List<AddTeammatesContract.TeammateEntry> entries) {
        List<ContactEntry> contacts = new ArrayList<>();
        for (AddTeammatesContract.TeammateEntry entry : entries) {
            contacts.add(entry.getContact());
        }

        // The subscription is kept in mDisposables together with the presenter's other
        // subscriptions.
        mDisposables.add(mUseCases.inviteTeammates(mAction.getUserId(), contacts)
                .launch()
                .observeOn(mSchedulers.main())
                .doOnSubscribe(disposable -> {
                    if (mView == null) {
                        return;
                    }
                    mView.showLoading();
                })
                .subscribe(action -> {
                    // A ShowLoading result is only logged as a failed invite; the flow then moves
                    // on in either case, and errors go to onError instead.
                    if (action == LoginFlowAction.ShowLoading) {
                        _L.e(TAG, "Invite teammates unsuccessful.");
                    }
                    onNewAction(ShowLoadingLoginFlowAction.forLoggedInUser(
                            mAction.getUserId(), mAction.isFirstLoginInOrg()));
                }, this::onError));
    }

    @Override
    public List<AddTeammatesContract.TeammateEntry> getTeammatesList() {
        // The delegate holds the list, so the invites sent on continue always come from it.
        return presenterDelegate.getTeammatesList();
    }
}

/*
 * A login-flow page that collects teammates to invite and shows them in a list. onCreateView
 * inflates the layout, wires the buttons and the list item callbacks to the presenter, and must
 * run before the presenter calls setTitle, submitList or showLoading, because those read the view
 * fields set there. submitList adds a trailing "add teammate" item when there are teammates, and
 * once the adapter has applied the list it calls updateViewState. That switches between an empty
 * state (add and skip buttons) and a list state (list and create button).
 */
package net.pellania.androidclient.loginflow.ui.pages.add_teammate_preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.common.add_teammates_list.AddTeammateAdapterDiffer;
import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract;
import net.pellania.androidclient.common.add_teammates_list.TeammatesAdapter;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry;
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment;
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.common.core.account.AccountKey;

@LogScreenViewParam(screenView = "Signup - Invite Teammates")
public class AddTeammatesPreview extends LoginFlowFragment<Presenter> implements AddTeammatesView {
    private View mSkipButton;
    private View mCreateAccountButton;
    private View mAddTeammatesButton;
    private RecyclerView mInvitesRv;
    private TeammatesAdapter mAdapter;
    private TextView mTitle;
    private View mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View v = inflater.inflate(R.layout.fragment_add_teammates, container, false);

        mTitle = v.findViewById(R.id.add_teammates_title);
        mAddTeammatesButton = v.findViewById(R.id.add_teammates_add_button);
        mInvitesRv = v.findViewById(R.id.add_teammates_invites_rv);
        mSkipButton = v.findViewById(R.id.add_teammates_skip_button);
        mCreateAccountButton = v.findViewById(R.id.add_teammates_create_button);
        mProgressBar = v.findViewById(R.id.add_teammates_progress_bar);

        // The adapter count includes the trailing "add teammate" item whenever the list is
        // non-empty, so subtracting one passes the number of real teammates; here the list is
        // empty, so the value is floored at zero.
        mAddTeammatesButton.setOnClickListener(button ->
                mPresenter.onAddTeammateClicked(Math.max(0, mAdapter.getItemCount() - 1)));

        mInvitesRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The add button's listener above reads mAdapter only when clicked, so assigning it here,
        // before any click can happen, is enough.
        mAdapter = new TeammatesAdapter(
                new AddTeammateAdapterDiffer(),
                action -> {
                    // The Kotlin callbacks must return Unit, so each lambda forwards to the
                    // presenter and returns Unit.INSTANCE.
                    mPresenter.onRemoveTeammateClicked(action);
                    return Unit.INSTANCE;
                },
                action -> {
                    mPresenter.onEditTeammateClicked(action);
                    return Unit.INSTANCE;
                },
                () -> {
                    // This item only exists when the list holds teammates, so count minus one is
                    // their number: three teammates plus this item give a count of 4, and 3 is
                    // passed.
                    mPresenter.onAddTeammateClicked(mAdapter.getItemCount() - 1);
                    return Unit.INSTANCE;
                });
        mInvitesRv.setAdapter(mAdapter);
        mInvitesRv.setHasFixedSize(true);

        // Both buttons continue; the presenter decides whether to send invites or skip, based on
        // the teammate list.
        mSkipButton.setOnClickListener(v1 -> mPresenter.onContinueClicked());
        mCreateAccountButton.setOnClickListener(v1 -> mPresenter.onContinueClicked());

        // The adapter is still empty here, so the page starts in the empty state: add and skip
        // visible, list and create hidden.
        updateViewState();
        return v;
    }


    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void showAddTeammateFragment(AccountKey userId, ContactEntry contact) {
        // Opens the add-people screen in ADD_PEOPLE_TO_ORG mode, passing the given contact through
        // to it.
        AddPeopleParentFragment fragment = AddPeopleParentFragment
                .newInstance(userId,
                        AddPersonsState.ADD_PEOPLE_TO_ORG,
                        false,
                        contact);

        // The new screen is hosted in the lf_fragment container, with slide animations.
        FragmentUtils.openFragment(fragment,
                R.id.lf_fragment,
                getFragmentManager(),
                R.anim.slide_in_right,
                R.anim.slide_out_right);
    }

    @Override
    public void submitList(List<AddTeammatesContract.TeammateEntry> entries) {
        // Raw list: holds teammate entries plus the trailing "add teammate" item
        List entriesToSubmit = new ArrayList<>(entries);
        // An empty input stays empty, with no lone "add teammate" item, so the item count stays
        // zero and updateViewState shows the empty state.
        if (!entriesToSubmit.isEmpty()) {
            entriesToSubmit.add(new AddTeammatesContract.AddTeammateEntry());
        }
        // The callback runs after the adapter has applied the new list, so updateViewState sees
        // the new item count.
        mAdapter.submitList(entriesToSubmit, this::updateViewState);
    }

    @Override
    public void showLoading() {
        // Only the two continue buttons are hidden; updateViewState later hides the progress bar
        // again.
        mProgressBar.setVisibility(View.VISIBLE);
        mCreateAccountButton.setVisibility(View.GONE);
        mSkipButton.setVisibility(View.GONE);
    }

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.AddTeammatesPreview;
    }

    private void updateViewState() {
        // A count above zero means real teammates, because the trailing add item is only added
        // alongside them.
        boolean teammateEntriesPresent = mInvitesRv.getAdapter() != null && mInvitesRv.getAdapter().getItemCount() > 0;
        mAddTeammatesButton.setVisibility(teammateEntriesPresent
                ? View.GONE   : View.VISIBLE);
        mSkipButton.setVisibility(teammateEntriesPresent
                ? View.GONE   : View.VISIBLE);
        // Every state refresh clears the loading indicator shown by showLoading.
        mProgressBar.setVisibility(View.GONE);
        mInvitesRv.setVisibility(teammateEntriesPresent
                ? View.VISIBLE  : View.GONE);
        mCreateAccountButton.setVisibility(teammateEntriesPresent
                ? View.VISIBLE   : View.GONE);
    }
}

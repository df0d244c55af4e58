/*
 * Shows a searchable list of persons for a task form field and reports the one tapped to the
 * receiver whose uid was packed into the arguments. newInstance stores the title, task id and
 * recipient uid, and onCreateView reads them back and builds a TaskCalculator for that task. It
 * then loads an initial person list through PersonListInteractor, using the same include and
 * exclude id sets that the base class uses for search suggestions. Each edit in the search field
 * goes through mTextWatcher to the base class suggestion update. A row tap broadcasts
 * "CONTACT_SELECTION_FINISHED" with the person id and pops the fragment, while back sends a
 * cancellation through EditFormFragmentNd instead.
 */
package net.pellania.androidclient.newdesign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

@SuppressWarnings("WeakerAccess")
public class ContactSelectionFragmentNd extends AbstractSearchFragmentNd
{
    private static final String TAG = ContactSelectionFragmentNd.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String TITLE_TEXT_ARG = "TITLE_TEXT_ARG";
    private static final String TASK_ID_KEY = "TASK_ID_KEY";

    /**
     * Assigned in onCreateView and toggled by setServerSuggestionsLoading while server suggestions
     * are loading.
     */
    private ContentLoadingProgressBar mServerCompletionPb;

    /**
     * The selected person id travels under this extra; onPersonSelected and
     * getContactSelectionResult must agree on it.
     */
    private static final String CONTACT_SELECTION_RESULT = "CONTACT_SELECTION_RESULT";

    /**
     * Clear button, kept in a field so that mTextWatcher can hide it while the search text is
     * empty.
     */
    private View mClearIv;

    /**
     * Reads the id sent by onPersonSelected, falling back to 0 when the extra is absent.
     */
    public static int getContactSelectionResult(@NonNull final Intent intent)
    {
        return intent.getIntExtra(CONTACT_SELECTION_RESULT, 0);
    }

    /**
     * Task whose persons seed getIncludePersonIds; set in onCreateView before anything there calls
     * that method.
     */
    private long mTaskId;
    private TaskCalculator mTaskCalculator;

    /**
     * The recipient uid is packed so that the result and cancellation broadcasts reach the same
     * receiver later. The account key is set on the fragment rather than put in the bundle.
     */
    public static ContactSelectionFragmentNd newInstance(@NonNull final AccountKey key,
                                                         @NonNull final String titleText,
                                                         final long taskId,
                                                         @Nullable final String recipientUid)
    {
        Bundle args = new Bundle();
        args.putString(TITLE_TEXT_ARG, titleText);
        args.putLong(TASK_ID_KEY, taskId);
        Broadcaster.packRecipientUid(args, recipientUid);

        ContactSelectionFragmentNd fragment = new ContactSelectionFragmentNd();
        fragment.setArguments(args);
        fragment.setAccountKey(key);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState)
    {
        // Without an initialized cache no view is built and the fields below stay unset.
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // The task id and calculator must be ready first, because getPersons and
        // initPersonSuggestions below call getIncludePersonIds, which reads both.
        mTaskId = requireArguments().getLong(TASK_ID_KEY);
        mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create(mTaskId);
        final View selectionView = inflater.inflate(R.layout.fragment_nd_selection, container, false);
        mServerCompletionPb = selectionView.findViewById(R.id.nd_abstract_search_server_completion_pb);
        ((TextView) selectionView.findViewById(R.id.nd_toolbar_selection_title)).setText(requireArguments().getString(TITLE_TEXT_ARG));
        // Close defers to the activity's back handling rather than popping the fragment directly.
        selectionView.findViewById(R.id.nd_toolbar_selection_btn_close).setOnClickListener(v ->
        {
            requireActivity().onBackPressed();
        });

        // There is no apply step: a row tap finishes the selection at once.
        selectionView.findViewById(R.id.nd_toolbar_selection_btn_apply).setVisibility(View.GONE);

        final RecyclerView rvItems = selectionView.findViewById(R.id.nd_selection_fragment_items_rv);
        EditText searchEt = selectionView.findViewById(R.id.nd_selection_fragment_search_et);
        mClearIv = selectionView.findViewById(R.id.nd_selection_fragment_btn_clear);
        searchEt.addTextChangedListener(mTextWatcher);

        // Setting empty text fires afterTextChanged, which refreshes suggestions for an empty
        // query and hides this button.
        mClearIv.setOnClickListener((v) -> searchEt.setText(""));

        // Initial rows come from an empty query limited by the same include and exclude sets that
        // the suggestions use.
        List<Person> personList = new PersonListInteractor(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac()).getPersons(
                30, "", getIncludePersonIds(), getExcludePersonIds());

        // The row click passes model.id to onPersonSelected, the only place that sends a result.
        ParticipantsAdapterNd adapter = new ParticipantsAdapterNd(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.userComponent(this).imageProvider(), personList, DiExtensionsKt.userComponent(this).avatarLoader(), (model) ->
        {
            onPersonSelected(model.id);

        }, DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), DiExtensionsKt.appComponent(this).broadcaster(),
                DiExtensionsKt.userComponent(this).downloadHelper());

        rvItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvItems.setAdapter(adapter);
        // The base class connects the search field to this list; later typing arrives through
        // mTextWatcher.
        initPersonSuggestions(rvItems, searchEt);
        return selectionView;
    }

    @Override
    public boolean onBackPressed()
    {
        // Leaving without a choice tells the form editor that editing was cancelled, addressed to
        // the uid from the arguments.
        EditFormFragmentNd.sendFormFieldEditingCancelled(Broadcaster.unpackRecipientUid(requireArguments()),
                DiExtensionsKt.appComponent(this).broadcaster());

        return super.onBackPressed();
    }

    private void onPersonSelected(Integer personId)
    {
        // Broadcast first, then pop; popping the back stack does not go through onBackPressed, so
        // no cancellation follows a result.
        Intent data = new Intent("CONTACT_SELECTION_FINISHED");
        data.putExtra(CONTACT_SELECTION_RESULT, personId);
        DiExtensionsKt.appComponent(this).broadcaster().send(data, Broadcaster.unpackRecipientUid(requireArguments()));

        getFragmentManager().popBackStack();
    }

    @Override
    protected Set<Integer> getIncludePersonIds()
    {
        // The current user is always included, even when the task lists no one. The task's person
        // ids are added after PersonListInteractor sorts them, and a null result leaves only the
        // user. The HashSet drops a duplicate user id and does not keep the sorted order.
        Set<Integer> crowd = new HashSet<>();
        crowd.add(getAccountKey().getUserId());
        final List<Integer> normalizedParticipants = new PersonListInteractor(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac()).sortPersonIds(
                TaskHelper.getPersonIds(getAccountKey().getUserId(), mTaskId, mTaskCalculator, DiExtensionsKt.userComponent(this).taskCalculatorFactory())
        );
        if (normalizedParticipants != null)
            crowd.addAll(normalizedParticipants);

        return crowd;
    }

    @Override
    protected Set<Integer> getExcludePersonIds()
    {
        return Collections.singleton(1730); // fixed person id never offered for selection
    }

    @Override
    protected void setServerSuggestionsLoading(boolean serverLoading)
    {
        // ContentLoadingProgressBar delays show and holds hide for a minimum time, so short loads
        // do not flicker.
        if (serverLoading)
        {
            mServerCompletionPb.show();
        }
        else
        {
            mServerCompletionPb.hide();
        }
    }

    @Override
    protected List<CatalogItem> getIncludeCatalogItems()
    {
        // Only persons are offered here; catalog items and projects are answered with null.
        return null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The keyboard is hidden on teardown so that it does not stay open over the previous
        // screen.
        ViewUtils.hideKeyboard(this);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are left empty.
     */
    private final TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
        {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
        {

        }

        @Override
        public void afterTextChanged(final Editable s)
        {
            // Each edit reloads suggestions for the whole text, then toggles the clear button:
            // typing "ab" shows it, and deleting back to "" hides it.
            updatePersonSuggestionListWithoutHint(s.toString());
            mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

    @Nullable
    @Override
    protected List<Integer> getIncludeProjectIds()
    {
        return null;
    }

    @Nullable
    @Override
    protected Set<Integer> getExcludeProjectIds()
    {
        return null;
    }

    /**
     * Suggestion visibility requests are ignored, so the list stays shown.
     */
    @Override
    protected void setSuggestionVisibility(boolean isVisible)
    {

    }
}

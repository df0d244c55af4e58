/*
 * Keeps a task's participants as a list of steps, each a list of TaskParticipant, plus a separate
 * assignee. It shows them either as token spans inside an EditText, when there is one step, or as
 * one summary token and a count in an optional layout, when there are several. Typed text goes
 * through a TextWatcher into MentionHelper, which turns finished mentions into TokenSpans. Emails
 * typed by hand become tokens on a trailing space, on Done or on focus loss. A SpanWatcher drops a
 * participant from step 0 when its span leaves the text. Code that edits the text itself detaches
 * the watcher around the edit so the edit is not treated as typing.
 */
package net.pellania.androidclient.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.regex.Matcher;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Constant;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class TaskParticipantsController {
    private static final String TAG = TaskParticipantsController.class.getSimpleName();
    /**
     * Marks, in the id list given to replaceEmailParticipantsByPersons, an email for which no
     * person was found.
     */
    private static final int NO_PERSON_ID = -1;
    /**
     * Returned by getPersonAssigneeId when there is no assignee; addPersonsAsTokensDeferred skips
     * all assignee handling for it.
     */
    private final static int NO_ASSIGNEE_ID = 0;

    /**
     * Bundle keys shared by saveState and restoreState; both must use the same keys.
     */
    private static final String PARTICIPANTS_KEY = "PARTICIPANTS_KEY";
    private static final String INCOMPLETE_MENTION_TEXT_KEY = "INCOMPLETE_MENTION_TEXT_KEY";
    private static final String ASSIGNEE_KEY = "ASSIGNEE_KEY";

    /**
     * Its Editable holds the participant token spans, followed by any incomplete text still being
     * typed.
     */
    private final EditText mTokenContainer;
    private final Owner mOwner;
    private final CacheController mCC;
    private final ImageProvider imageProvider;
    private final AccountKey accountKey;
    private final AccountController ac;
    private final AvatarLoader avatarLoader;

    private CacheController cc() {
        return mCC;
    }

    /**
     * Host callbacks: onFocusChange is forwarded after this controller's own focus handling,
     * canCompleteEmails gates completeEmailAsToken, canHighlightTokens gates making a tapped token
     * the assignee, and onIncompleteTextChanged gets the text after the last token after every
     * edit.
     */
    public interface Owner extends View.OnFocusChangeListener {
        void onParticipantsChanged();

        void onInputTouched();

        boolean canCompleteEmails();

        boolean canHighlightTokens();

        void onIncompleteTextChanged(String incompleteLastMention);
    }

    private final TextWatcher mParticipantsTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            _L.d(TAG, "onTextChanged text: %s, start: %d, before: %d, count: %d", charSequence, start, before, count);
            // Passes the container's live Editable rather than the charSequence snapshot, so
            // MentionHelper works on the text it can change.
            MentionHelper.onTextChanged(mTokenContainer.getText(), start, before, count, MentionHelper.Mode.StartWithChars, true);

            if (count == 1
                    && !TextUtils.isEmpty(charSequence)
                    && start == charSequence.length() - 1
                    && charSequence.charAt(charSequence.length() - 1) == " ".toCharArray()[0]) {

                // пробел в конце текста завершает ввод email'а
                completeEmailAsToken();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            _L.d(TAG, "afterTextChanged, text: %s", editable.toString());
            // Attaches the span watcher to the edited text on every change, so removing a token by
            // editing reaches onParticipantTokenRemoved.
            MentionHelper.attachSpanWatcherTo(editable, mParticipantSpanWatcher);

            // MentionHelper changes the text below; with the listener still attached those changes
            // would re-enter this watcher. It is added back right after.
            mTokenContainer.removeTextChangedListener(this);

            MentionHelper.afterTextChanged(editable, accountKey, cc(), ac);
            MentionHelper.fixTokenSpanSelection(editable);

            mTokenContainer.addTextChangedListener(this);

            // Runs last, so the owner sees the incomplete text after MentionHelper has finished
            // its fixes.
            mOwner.onIncompleteTextChanged(MentionHelper.getIncompleteMentionText(editable));
        }
    };

    private final SpanWatcher mParticipantSpanWatcher = new SpanWatcher() {
        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
            //do nothing
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
            // Only TokenSpans matter; each span's id is the id of a participant.
            if (what instanceof TokenSpan) {
                onParticipantTokenRemoved((TokenSpan) what);
            }
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            // Reacts only to caret moves; changes to other spans are ignored.
            if (what != Selection.SELECTION_START) {
                return;
            }

            // A negative end means no token is present, so the caret may go anywhere.
            int lastEnd = MentionHelper.getLastSpanEndPosition(text, TokenSpan.class);
            if (lastEnd < 0) {
                return;
            }

            // Keeps the caret after the tokens: with tokens ending at 12, a tap at 5 moves the
            // selection to 12, so typing never lands inside or between tokens.
            if (nstart < lastEnd) {
                mTokenContainer.setSelection(lastEnd);
            }
        }
    };

    private final View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus reruns afterTextChanged to refresh mention state and the owner's
            // incomplete text; losing focus turns any typed emails into tokens. The owner is told
            // in both cases.
            if (hasFocus) {
                mParticipantsTextWatcher.afterTextChanged(mTokenContainer.getText());
            } else {
                completeEmailAsToken();
            }
            mOwner.onFocusChange(v, hasFocus);
        }
    };

    /**
     * @param tokenView       Строка ввода, в которой указываются участники.
     * @param interactor      Он позволяет сообщить владельцу о том, тапнул ли юзер по инпуту.
     * @param accountKey      Ключ учетной записи.
     * @param cacheHelper     Кэш данных, из которого берутся персоны.
     * @param ip              Поставщик изображений.
     * @param ac              Контроллер учетных записей.
     * @param avatarLoader    Загрузчик аватаров для токенов.
     * @param multiStepLayout Лейаут многошагового согласования, может быть null.
     */
    public TaskParticipantsController(EditText tokenView, Owner interactor, AccountKey accountKey, CacheController cacheHelper, ImageProvider ip, AccountController ac, AvatarLoader avatarLoader, View multiStepLayout) {
        mTokenContainer = tokenView;
        mOwner = interactor;
        mCC = cacheHelper;
        imageProvider = ip;
        this.accountKey = accountKey;
        this.ac = ac;
        this.avatarLoader = avatarLoader;
        mMultiStepLayout = multiStepLayout;
        // The multi-step layout is optional; without it both of its views stay null, and every
        // later use checks for that.
        if (multiStepLayout != null) {
            mMultiStepToken = new TokenViewModel.TokenView(multiStepLayout.findViewById(R.id.nd_task_new_multistep_token));
            mMultiStepCount = multiStepLayout.findViewById(R.id.nd_task_new_multistep_count);
        } else {
            mMultiStepToken = null;
            mMultiStepCount = null;
        }

        // Creates step 0, so the mTaskParticipants.get(0) calls below have a list to work on;
        // clear() rebuilds the same single empty step.
        mTaskParticipants.add(new ArrayList<>());
        attach();
    }

    private void attach() {

        mTokenContainer.setOnFocusChangeListener(mFocusChangeListener);

        mTokenContainer.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // The insertion menu is rebuilt on create and on prepare so it only ever offers
                // Paste; returning false from onActionItemClicked leaves the paste to the system.
                menu.clear();
                menu.add(0, android.R.id.paste, 0, android.R.string.paste);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                menu.clear();
                menu.add(0, android.R.id.paste, 0, android.R.string.paste);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });

        mTokenContainer.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Returning false from onCreateActionMode stops the selection menu from opening,
                // so copy and cut are not offered over the token text.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });

        mTokenContainer.setOnTouchListener((view, motionEvent) -> {
            mOwner.onInputTouched();

            // Opens the keyboard on every touch, even before the field has focus.
            ViewUtils.showKeyboard(mTokenContainer);

            // клик по токену обрабатывается вручную по координатам касания
            if (mTokenContainer.hasFocus()) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ViewUtils.handleClickOnToken(mTokenContainer, motionEvent.getRawX(), motionEvent.getRawY());
                }
            }

            // Returning false lets the EditText still handle the touch, for focus and caret
            // placement.
            return false;
        });

        /* Задает обработчик события нажатия кнопки Done на клавиатуре. */
        mTokenContainer.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // If an email became a token, focus stays so more can be typed; otherwise Done
                // closes the input.
                if (!completeEmailAsToken()) {
                    /* Ни один email не был добавлен: снимаем фокус и прячем клавиатуру. */
                    mTokenContainer.clearFocus();
                    ViewUtils.hideKeyboard(mTokenContainer);
                }

                // Consumes Done so the default IME action does not run as well.
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Linear search over every step; returns null when no participant has that id. Email
     * participants carry negative local ids, so a span id can be either kind.
     */
    private TaskParticipant getParticipantById(int participantId) {
        for (List<TaskParticipant> step : mTaskParticipants) {
            for (TaskParticipant participant : step) {
                if (participant.id == participantId) {
                    return participant;
                }
            }
        }
        return null;
    }

    private void onParticipantTokenRemoved(TokenSpan span) {
        // The lookup covers all steps, but removal is only from step 0, the step whose
        // participants are rendered as tokens.
        TaskParticipant participant = getParticipantById(span.getId());
        if (participant != null) {
            mTaskParticipants.get(0).remove(participant);
            // If the removed token was the assignee, the assignee is cleared too.
            if (participant.id == getPersonAssigneeId()) {
                MentionHelper.fixTokenSpanSelection(mTokenContainer.getText());

                // Removing the assignee's token drops the assignee.
                mAssignee = null;
            }
        }

        // The owner is told and visibility rechecked even when no participant matched the span.
        mOwner.onParticipantsChanged();
        adjustVisibility();
    }

    /**
     * Outer list is the steps and index 0 is the step rendered as tokens. More than one step
     * switches to multi-step mode (see multiStep()). The reference is replaced outright by
     * restoreState and setParticipantsSplitBySteps.
     */
    private ArrayList<ArrayList<TaskParticipant>> mTaskParticipants = new ArrayList<>();
    /**
     * Kept apart from the step lists; it can be a person or an email participant and is saved into
     * the Bundle on its own.
     */
    private TaskParticipant mAssignee;
    private final View mMultiStepLayout;
    private final TokenViewModel.TokenView mMultiStepToken;
    private final TextView mMultiStepCount;

    void appendPerson(Person person) {
        // Detaching the watcher keeps the inserted token from being treated as typing; it is
        // re-added once the token is in place.
        mTokenContainer.removeTextChangedListener(mParticipantsTextWatcher);

        appendPersonParticipant(person);

        mTokenContainer.addTextChangedListener(mParticipantsTextWatcher);
    }

    /**
     * One set per step, holding person ids only; email participants are left out.
     */
    protected List<Set<Integer>> getPersonMentionIds() {
        return TaskParticipantsController.transformTaskParticipantsToSetOfParticipantIds(mTaskParticipants);
    }

    public List<List<TaskParticipant>> getParticipants() {
        // Each step is copied so callers cannot change the internal lists, but the TaskParticipant
        // objects are the same instances.
        List<List<TaskParticipant>> participants = new ArrayList<>(mTaskParticipants.size());
        for (List<TaskParticipant> step : mTaskParticipants) {
            participants.add(new ArrayList<>(step));
        }
        return participants;
    }

    public TaskParticipant getAssignee() {
        return mAssignee;
    }

    protected int getPersonAssigneeId() {
        return mAssignee == null ? NO_ASSIGNEE_ID : mAssignee.id;
    }

    /**
     * Превращает email'ы, введенные в строке ввода, в токены участников.
     * Вызывается по кнопке Done, после ввода пробела и при потере фокуса.
     *
     * @return были ли добавлены новые участники.
     */
    public boolean completeEmailAsToken() {
        if (!mOwner.canCompleteEmails()) {
            return false;
        }

        // The size of step 0 before the work; comparing it at the end tells whether anything was
        // added. An email that is already a participant is skipped, so it gives false.
        int sideEffectDetector = mTaskParticipants.get(0).size();

        String incompleteMentionText = MentionHelper.getIncompleteMentionText(mTokenContainer.getText());
        Matcher matcher = Constant.emailPattern.matcher(incompleteMentionText);

        int lastEmailEndPosition = -1;
        List<String> emails = new ArrayList<>();
        while (matcher.find()) {
            emails.add(matcher.group());
            lastEmailEndPosition = matcher.end();
        }

        // Watcher off while tokens are inserted, so each completeMention call is not handled as
        // typing.
        mTokenContainer.removeTextChangedListener(mParticipantsTextWatcher);
        Utils.Collections.forEach(emails, newEmail -> {
            // The duplicate check ignores case and covers every step.
            if (!containsParticipantWithEmail(newEmail)) {
                appendEmailParticipant(newEmail);
            }
        });
        mTokenContainer.addTextChangedListener(mParticipantsTextWatcher);

        if (lastEmailEndPosition >= 0) {
            // Text after the last email is kept by appending it after the new tokens; in the
            // example, " tail" trimmed gives "tail". The watcher is attached again by now, so this
            // append refreshes state on its own.
            String newIncompleteMentionText = incompleteMentionText.substring(lastEmailEndPosition).trim();
            if (!TextUtils.isEmpty(newIncompleteMentionText)) {
                // обновляем введенный текст
                mTokenContainer.append(newIncompleteMentionText);
            } else {
                // после замены email'ов токенами принудительно обновляем состояние ввода
                mParticipantsTextWatcher.afterTextChanged(mTokenContainer.getText());
            }
        }

        // When no email matched, lastEmailEndPosition stays -1, nothing above changed the text,
        // and this returns false.
        return sideEffectDetector < mTaskParticipants.get(0).size();
    }

    private boolean containsParticipantWithEmail(String newEmail) {
        for (List<TaskParticipant> step : mTaskParticipants) {
            for (TaskParticipant participant : step) {
                if (newEmail.equalsIgnoreCase(participant.email)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void appendEmailParticipant(String newEmail) {
        // The participant gets a fresh negative local id, and the token carries the same id, so
        // removing the span later finds this participant.
        TaskParticipant participant = TaskParticipant.fromEmail(newEmail);
        mTaskParticipants.get(0).add(participant);

        appendTokenImmediate(TokenViewModel.fromEmail(newEmail, participant.id));
    }

    private void appendPersonParticipant(Person person) {
        // The participant id is the person's id; no duplicate check is made here.
        mTaskParticipants.get(0).add(TaskParticipant.fromPerson(person));

        appendTokenImmediate(TokenViewModel.fromPerson(person, accountKey, ac, avatarLoader));
    }

    private void appendTokenImmediate(TokenViewModel token) {
        // MentionHelper builds the span from the factory and puts it into the current text, and
        // the span watcher is attached so later removals are seen.
        MentionHelper.completeMention(mTokenContainer.getText(), getTokenSpanFactory(token));
        MentionHelper.attachSpanWatcherTo(mTokenContainer.getText(), mParticipantSpanWatcher);

        // The first participant in step 0 gets its token marked as selected.
        if (mTaskParticipants.get(0).size() == 1) {
            MentionHelper.setTokenSelected(mTokenContainer.getText(), mTaskParticipants.get(0).get(0).id);
        }

        adjustVisibility();
    }

    public MentionHelper.SpanFactory getTokenSpanFactory(TokenViewModel token) {
        // The first callback, when the owner allows highlighting, highlights the span and makes
        // its participant the assignee. The second passes the span to
        // MentionHelper.removeCompleteSpan; a TokenSpan that leaves the text reaches
        // onParticipantTokenRemoved through the span watcher.
        return new MentionHelper.TokenSpanFactory(token, mTokenContainer,
                span -> {

                    if (mOwner.canHighlightTokens()) {
                        MentionHelper.setTokenHighlighted(mTokenContainer.getText(), span);
                        setParticipantAssignee(span.getId());
                    }

                },
                span -> MentionHelper.removeCompleteSpan(mTokenContainer.getText(), span));
    }

    protected void addPersonsAsTokensDeferred(final int personAssigneeId) {
        // The assignee person is added to step 0 only if the cache has it and it is not already
        // there. setParticipantAssignee runs either way, so an uncached person can still be the
        // assignee.
        if (personAssigneeId != NO_ASSIGNEE_ID) {
            Person person = cc().getPerson(personAssigneeId);
            if (person != null) {
                TaskParticipant newParticipant = TaskParticipant.fromPerson(person);
                if (!Utils.Collections.any(mTaskParticipants.get(0), existedParticipant -> existedParticipant.id == newParticipant.id)) {
                    mTaskParticipants.get(0).add(newParticipant);
                }
            }
            setParticipantAssignee(personAssigneeId);
        }

        // Always rebuilds the display, with empty incomplete text.
        addParticipantsAsTokensDeferred("");
    }

    public void setParticipantAssignee(int participantId) {
        // A positive id is taken as a person and a new participant is built for it. Any other id,
        // such as -3 for a typed email, is looked up among the current participants and gives null
        // if none matches.
        mAssignee = participantId > 0 ? TaskParticipant.fromPersonId(participantId) : getParticipantById(participantId);
    }

    /**
     * Заменяет участников-email'ов на персон. Id персон идут в том же порядке,
     * что и email'ы из {@link #getEmailsFromMentions()}; {@code NO_PERSON_ID} означает,
     * что персона для email'а не найдена.
     *
     * @see #getEmailsFromMentions()
     */
    void replaceEmailParticipantsByPersons(List<Integer> personEmailIdsWithinTask) {
        // The ids are matched by position to getEmailsFromMentions: the email assignee first, if
        // there is one, then every email participant in step order.
        if (Utils.Collections.isEmpty(personEmailIdsWithinTask)) {
            return;
        }

        Iterator<Integer> iterator = personEmailIdsWithinTask.iterator();

        // The first id belongs to the email assignee and is consumed here, so the ids that follow
        // line up with the participants.
        if (mAssignee != null
                && mAssignee.hasType(TaskParticipant.Type.Email)) {
            int onPersonId = iterator.next();
            if (onPersonId != NO_PERSON_ID) {
                if (mAssignee.id == onPersonId) {
                    mAssignee.toPersonParticipant(onPersonId);
                }
            }
        }

        List<TaskParticipant> participantsToDelete = null;
        for (List<TaskParticipant> step : mTaskParticipants) {
            for (TaskParticipant participant : step) {
                // When the ids run out, this inner loop stops; each later step also stops at once.
                if (!iterator.hasNext()) {
                    break;
                }

                // Non-email participants consume no id, as they are also skipped by
                // getEmailsFromMentions.
                if (!participant.hasType(TaskParticipant.Type.Email)) {
                    continue;
                }

                int newPersonId = iterator.next();
                if (newPersonId == NO_PERSON_ID) {
                    //сервер не нашёл person для participant.id
                    continue;
                } else if (Utils.Collections.any(step, p -> p.id == newPersonId)) {
                    if (participantsToDelete == null) {
                        participantsToDelete = new ArrayList<>();
                    }
                    participantsToDelete.add(participant);
                    continue;
                }

                // In single-step mode the token span's id is rewritten in place; in multi-step
                // mode the container is hidden and holds no tokens to rewrite.
                if (!multiStep()) {
                    MentionHelper.replaceEmailParticipantIdByPersonId(mTokenContainer.getText(), participant.id, newPersonId);
                }
                // The participant object itself becomes a person; its email field is kept.
                participant.toPersonParticipant(newPersonId);
            }
        }

        if (!Utils.Collections.isEmpty(participantsToDelete)) {
            // Removed from every step. The tokens are then rebuilt, keeping the typed incomplete
            // text, because spans of the deleted participants are still in the text.
            for (List<TaskParticipant> step : mTaskParticipants) {
                step.removeAll(participantsToDelete);
            }
            addParticipantsAsTokensDeferred(MentionHelper.getIncompleteMentionText(mTokenContainer.getText()));

            mTokenContainer.requestLayout();
        }
    }

    /**
     * Получить email'ы исполнителя и всех участников, указанных email'ом.
     *
     * @return email'ы участников типа {@link TaskParticipant.Type#Email}.
     * @see #replaceEmailParticipantsByPersons(List)
     */
    public List<String> getEmailsFromMentions() {
        List<String> result = new ArrayList<>();
        // The order here, assignee first and then steps in order, is the order
        // replaceEmailParticipantsByPersons relies on.
        if (mAssignee != null && mAssignee.hasType(TaskParticipant.Type.Email)) {
            result.add(mAssignee.email);
        }
        for (List<TaskParticipant> step : mTaskParticipants) {
            Utils.Collections.forEach(step, p -> {
                if (p.hasType(TaskParticipant.Type.Email)) {
                    result.add(p.email);
                }
            });
        }
        return result;
    }

    private void addParticipantsAsTokensDeferred(final String incompleteMentionText) {
        adjustVisibility();

        // Multi-step mode shows one summary token instead of the inline tokens.
        if (multiStep()) {
            TaskParticipant participant = getAssignee();
            // The assignee is shown only when its id is a real person per TaskHelper. Otherwise
            // the first participant of the first non-empty step is shown, or nothing if every step
            // is empty.
            boolean personFoundById = participant != null && TaskHelper.isRealPerson(participant.id);
            TokenViewModel tokenViewModel;
            if (!personFoundById) {
                TaskParticipant firstParticipant = null;
                for (List<TaskParticipant> step : mTaskParticipants) {
                    if (!step.isEmpty()) {
                        firstParticipant = step.get(0);
                        break;
                    }
                }
                tokenViewModel = firstParticipant == null ? null : getTokenViewModel(firstParticipant);
            } else {
                tokenViewModel = getTokenViewModel(participant);
            }

            // The view model is worked out first, but without the optional layout there is nothing
            // to show it in.
            if (mMultiStepToken == null) {
                return;
            }
            // The first callback clears every step and tells the owner; the second forwards to the
            // layout's own click handler.
            mMultiStepToken.applyViewModel(tokenViewModel,
                    view -> {
                        clear();
                        mOwner.onParticipantsChanged();
                    },
                    view -> {
                        if (mMultiStepLayout != null) {
                            mMultiStepLayout.callOnClick();
                        }
                    },
                    personFoundById);

            if (mMultiStepCount == null) {
                return;
            }
            // Counts distinct ids across the assignee and all steps. E.g. assignee 5, step 0
            // holding 5 and 7, and step 1 holding 8 give {5,7,8}, so the string gets 2 and 2
            // steps. One id or fewer uses the string that has only the step count.
            Set<Integer> ids = new HashSet<>();
            if (personFoundById) {
                ids.add(getPersonAssigneeId());
            }
            Utils.Collections.forEach(mTaskParticipants, step ->
                    {
                        for (TaskParticipant p : step) {
                            ids.add(p.id);
                        }
                    }
            );
            mMultiStepCount.setText(ids.size() > 1 ? ResourceUtils.string(net.pellania.resources.R.string.nd_multistep_ids_steps_count, ids.size() - 1, mTaskParticipants.size()) :
                    ResourceUtils.string(net.pellania.resources.R.string.nd_multistep_ids_steps_count_without_participants, mTaskParticipants.size()));
        } else {
            /*
                Пока mTokenContainer не имеет ширины, токены не добавляются.
             */
            mTokenContainer.post(() -> {

                if (mTokenContainer.getWidth() == 0) {
                    return;
                }

                mTokenContainer.removeTextChangedListener(mParticipantsTextWatcher);

                // The text is cleared and rebuilt from step 0 with the watcher off. The watcher is
                // re-added before the incomplete text is appended, so that text goes through
                // normal mention handling, and the caret then moves to the end.
                mTokenContainer.setText("");
                doAddParticipantsAsTokens();

                mTokenContainer.addTextChangedListener(mParticipantsTextWatcher);
                mTokenContainer.getText().append(incompleteMentionText);
                mTokenContainer.setSelection(mTokenContainer.length());

                // The text was replaced under a focused field, so focus handling is run again to
                // refresh state.
                if (mTokenContainer.hasFocus()) {
                    //повторно обработать получение фокуса
                    mFocusChangeListener.onFocusChange(mTokenContainer, true);
                }
            });
        }
    }

    private TokenViewModel getTokenViewModel(TaskParticipant firstParticipant) {
        // Person tokens get their data from the cache by id; email tokens are built from the
        // stored email and local id.
        return firstParticipant.hasType(TaskParticipant.Type.Person)
                ? TokenViewModel.fromPerson(cc().getPerson(firstParticipant.getId()), accountKey, ac, avatarLoader)
                : TokenViewModel.fromEmail(firstParticipant.getEmail(), firstParticipant.getId());
    }

    private void doAddParticipantsAsTokens() {
        // Only step 0 is rendered. A person missing from the cache gets no token, since the return
        // acts as a continue for this participant, and the assignee's token is marked selected.
        Utils.Collections.forEach(mTaskParticipants.get(0), participant -> {
            if (participant.hasType(TaskParticipant.Type.Email)) {
                appendTokenImmediate(TokenViewModel.fromEmail(participant.email, participant.id));
            } else if (participant.hasType(TaskParticipant.Type.Person)) {
                Person person = cc().getPerson(participant.id);
                if (person == null) {
                    return;
                }
                appendTokenImmediate(TokenViewModel.fromPerson(person, accountKey, ac, avatarLoader));
            }

            if (participant.id == getPersonAssigneeId()) {
                MentionHelper.setTokenSelected(mTokenContainer.getText(), participant.id);
            }
        });
    }

    public void saveState(Bundle state) {
        // A null Bundle is ignored. The steps are packed by MultiStepWorkflowHelper and the
        // assignee is stored as a Parcelable.
        if (state == null) {
            return;
        }
        state.putBundle(PARTICIPANTS_KEY, MultiStepWorkflowHelper.packParticipants(mTaskParticipants));
        state.putString(INCOMPLETE_MENTION_TEXT_KEY, MentionHelper.getIncompleteMentionText(mTokenContainer.getText()));
        state.putParcelable(ASSIGNEE_KEY, mAssignee);
    }

    public void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        // Replaces the steps and the assignee, then rebuilds the display with the saved incomplete
        // text.
        mTaskParticipants = MultiStepWorkflowHelper.unpackParticipants(state.getBundle(PARTICIPANTS_KEY));
        mAssignee = state.getParcelable(ASSIGNEE_KEY);
        addParticipantsAsTokensDeferred(state.getString(INCOMPLETE_MENTION_TEXT_KEY));
    }

    void setParticipantsSplitBySteps(ArrayList<ArrayList<TaskParticipant>> value) {
        // Null is ignored. The given list becomes the internal list itself, so the caller's later
        // changes show here, and the display is not rebuilt.
        if (value == null) {
            return;
        }
        mTaskParticipants = value;
        validateParticipantsList();
    }

    private void validateParticipantsList() {
        // In multi-step mode the list is left as given.
        if (multiStep()) {
            return;
        }

        TaskParticipant assignee = getAssignee();
        // Makes sure an assignee with a real person id also appears in step 0, by adding a fresh
        // participant of the same kind.
        if (assignee != null && assignee.id != 0 && TaskHelper.isRealPerson(assignee.id)) {
            if (!Utils.Collections.any(mTaskParticipants.get(0), item -> item.id == assignee.id)) {
                mTaskParticipants.get(0).add(assignee.hasType(TaskParticipant.Type.Person) ? TaskParticipant.fromPersonId(assignee.id) : TaskParticipant.fromEmail(assignee.email));
            }
        }

    }

    void setParticipantsFromDraft(ArrayList<ArrayList<PersonAgreement>> participantsForSteps, int assignee) {
        // Merges the draft into the steps by index, adding a new step whenever index i is one past
        // the end. Ids already in a step are skipped.
        for (int i = 0; i < participantsForSteps.size(); i++) {
            ArrayList<PersonAgreement> stepOfAgreements = participantsForSteps.get(i);
            if (mTaskParticipants.size() == i) {
                mTaskParticipants.add(new ArrayList<>());
            }
            for (PersonAgreement agreement : stepOfAgreements) {
                if (!Utils.Collections.any(mTaskParticipants.get(i), item -> item.id == agreement.personId)) {
                    TaskParticipant participant = TaskParticipant.fromPersonId(agreement.personId);

                    mTaskParticipants.get(i).add(participant);
                }

            }
        }
        // The draft's assignee is used only when none is set yet.
        if (mAssignee == null) {
            setParticipantAssignee(assignee);
        }
        validateParticipantsList();
    }

    private void adjustVisibility() {
        // Exactly one of the token field and the multi-step layout is visible; when the layout is
        // absent, only the field's visibility is set.
        if (multiStep()) {
            mTokenContainer.setVisibility(View.GONE);
            if (mMultiStepLayout == null) {
                return;
            }
            mMultiStepLayout.setVisibility(View.VISIBLE);
        } else {
            mTokenContainer.setVisibility(View.VISIBLE);
            if (mMultiStepLayout == null) {
                return;
            }
            mMultiStepLayout.setVisibility(View.GONE);
        }
    }

    public void clear() {
        // Resets to a single empty step, so step 0 exists again, clears the assignee and rebuilds
        // the display.
        mTaskParticipants.clear();
        mTaskParticipants.add(new ArrayList<>());
        mAssignee = null;
        adjustVisibility();
        addParticipantsAsTokensDeferred("");
    }

    private boolean multiStep() {
        return mTaskParticipants.size() > 1;
    }

    /**
     * One set per step, person ids only. A step holding only emails still gets an empty set, so
     * step indexes stay aligned, and repeated ids collapse.
     */
    public static List<Set<Integer>> transformTaskParticipantsToSetOfParticipantIds(List<ArrayList<TaskParticipant>> taskParticipants) {
        List<Set<Integer>> ids = new ArrayList<>();
        for (ArrayList<TaskParticipant> step : taskParticipants) {
            Set<Integer> stepIds = new HashSet<>();
            ids.add(stepIds);
            Utils.Collections.forEach(step, taskParticipant -> {
                if (taskParticipant.hasType(TaskParticipant.Type.Person)) {
                    stepIds.add(taskParticipant.id);
                }
            });
        }
        return ids;
    }

    /**
     * Same as the set version, but keeps order and repeated ids.
     */
    public static ArrayList<ArrayList<Integer>> transformTaskParticipantsToListOfParticipantIds(List<ArrayList<TaskParticipant>> taskParticipants) {
        ArrayList<ArrayList<Integer>> ids = new ArrayList<>();
        for (ArrayList<TaskParticipant> step : taskParticipants) {
            ArrayList<Integer> stepIds = new ArrayList<>();
            ids.add(stepIds);
            Utils.Collections.forEach(step, taskParticipant -> {
                if (taskParticipant.hasType(TaskParticipant.Type.Person)) {
                    stepIds.add(taskParticipant.id);
                }
            });
        }
        return ids;
    }

    /**
     * A flat list of the person ids among the watchers, in order; email watchers are dropped.
     */
    public static List<Integer> transformTaskParticipantsWatchersToListOfWatchersIds(List<TaskParticipant> taskWatchers) {
        List<Integer> stepIds = new ArrayList<>();
        for (TaskParticipant w : taskWatchers) {
            if (w.type == TaskParticipant.Type.Person) {
                stepIds.add(w.id);
            }
        }
        return stepIds;
    }

    public static List<ArrayList<TaskParticipant>> createApprovalsByStepFromPersonsAgreements(ArrayList<ArrayList<PersonAgreement>> personAgreements, CacheController cc) {
        List<ArrayList<TaskParticipant>> approvals = new ArrayList<>();

        // Empty input gives one empty step, which keeps step 0 present.
        if (Utils.Collections.isEmpty(personAgreements)) {
            approvals.add(new ArrayList<>());
            return approvals;
        }

        for (ArrayList<PersonAgreement> steps : personAgreements) {
            ArrayList<TaskParticipant> stepParticipants = new ArrayList<>();
            approvals.add(stepParticipants);
            for (PersonAgreement personId : steps) {
                Person person = cc.getPerson(personId.personId);
                if (person == null) {
                    continue;
                }
                stepParticipants.add(TaskParticipant.fromPerson(person));
            }
        }

        // Trailing empty steps are removed from the end back to the first non-empty one. E.g.
        // [[1],[],[]] gives [[1]]. If no person is in the cache, every step is removed and the
        // result has no steps at all.
        ListIterator<ArrayList<TaskParticipant>> i = approvals.listIterator(approvals.size());
        while (i.hasPrevious()) {
            if (Utils.Collections.isEmpty(i.previous())) {
                i.remove();
            } else {
                break;
            }
        }

        return approvals;
    }

    public static List<ArrayList<TaskParticipant>> createApprovalsByStepFromPersonsIds(ArrayList<ArrayList<Integer>> personAgreements, CacheController cc) {
        List<ArrayList<TaskParticipant>> approvals = new ArrayList<>();

        // Same as the agreement version, but takes raw person ids.
        if (Utils.Collections.isEmpty(personAgreements)) {
            approvals.add(new ArrayList<>());
            return approvals;
        }

        for (ArrayList<Integer> steps : personAgreements) {
            ArrayList<TaskParticipant> stepParticipants = new ArrayList<>();
            approvals.add(stepParticipants);
            for (Integer personId : steps) {
                Person person = cc.getPerson(personId);
                if (person == null) {
                    continue;
                }
                stepParticipants.add(TaskParticipant.fromPerson(person));
            }
        }

        // Trailing empty steps are removed here too, with the same result when every step ends up
        // empty.
        ListIterator<ArrayList<TaskParticipant>> i = approvals.listIterator(approvals.size());
        while (i.hasPrevious()) {
            if (Utils.Collections.isEmpty(i.previous())) {
                i.remove();
            } else {
                break;
            }
        }

        return approvals;
    }

    public static List<TaskParticipant> createTaskParticipantsFromPersonsIds(Collection<Integer> personsIds, CacheController cc) {
        ArrayList<TaskParticipant> watchers = new ArrayList<>();

        // Persons missing from the cache are skipped; empty input gives an empty list.
        if (Utils.Collections.isEmpty(personsIds)) {
            return watchers;
        }

        for (Integer personId : personsIds) {
            Person person = cc.getPerson(personId);
            if (person == null) {
                continue;
            }
            watchers.add(TaskParticipant.fromPerson(person));
        }

        return watchers;
    }

    /**
     * A participant is either a person, whose id is the person id, or a typed email, whose id is a
     * negative local id; the Parcelable form lets it go into a Bundle.
     */
    public static class TaskParticipant implements Parcelable {
        int id;

        public enum Type {Person, Email}

        String email;
        Type type;

        /**
         * Static, so it is shared by all instances. It only counts down and is never written to a
         * Parcel.
         */
        static int localId = -1;

        public static TaskParticipant fromPerson(Person person) {
            return fromPersonId(person.id);
        }

        public static TaskParticipant fromPersonId(int personId) {
            TaskParticipant participant = new TaskParticipant();
            participant.id = personId;
            participant.type = Type.Person;
            return participant;
        }

        public static TaskParticipant fromEmail(String newEmail) {
            TaskParticipant participant = new TaskParticipant();
            // Post-decrement gives -1 to the first email, then -2, and so on, so these ids never
            // clash with positive ids.
            participant.id = localId--;
            participant.email = newEmail;
            participant.type = Type.Email;
            return participant;
        }

        public void toPersonParticipant(int personId) {
            // Only the id and type change; the email field keeps its old value.
            id = personId;
            type = Type.Person;
        }

        TaskParticipant() {
        }

        public int getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public Type getType() {
            return type;
        }

        public boolean isEmail() {
            return type == Type.Email;
        }

        protected TaskParticipant(Parcel in) {
            // Reads in the same order writeToParcel writes: id, email, then type; changing one
            // order without the other corrupts the result.
            id = in.readInt();
            email = in.readString();
            type = (Type) in.readSerializable();
        }

        public static final Creator<TaskParticipant> CREATOR = new Creator<TaskParticipant>() {
            @Override
            public TaskParticipant createFromParcel(Parcel in) {
                return new TaskParticipant(in);
            }

            @Override
            public TaskParticipant[] newArray(int size) {
                return new TaskParticipant[size];
            }
        };

        public boolean hasType(TaskParticipant.Type type) {
            return this.type == type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The type enum is written as Serializable, and read back by the Parcel constructor
            // with a cast.
            dest.writeInt(id);
            dest.writeString(email);
            dest.writeSerializable(type);
        }
    }
}

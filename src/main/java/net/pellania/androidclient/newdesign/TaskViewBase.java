/*
 * Shared base for task screens that answers the callbacks of TaskAdapterNd.TaskView. Subclasses
 * supply the fragment, task id, account, uid and form editing. Person info, dialogs, the gallery
 * and sub-form creation all go through the fragment from getContext. Each of these first checks
 * that the fragment is attached and that its state is not yet saved, and does nothing otherwise.
 * Links and note-form buttons are dispatched by kind to LinkUtils, FragmentUtils, the broadcaster
 * or the subclass's addBot.
 */
package net.pellania.androidclient.newdesign;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.PrintHelper;
import net.pellania.androidclient.helpers.RequestHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldNote;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.common.core.account.AccountKey;

import java.util.List;

/**
 * What a task screen hands to its adapters (comments, form, participants): the account and task it
 * shows, link handling, person info, form-field buttons and the file gallery. A screen subclasses it
 * and supplies its fragment, task id and form editing.
 */
public abstract class TaskViewBase implements TaskAdapterNd.TaskView
{
    protected final AccountController mAccountController;
    /**
     * Kept for subclasses. The form link handler below also passes it to LinkUtils.
     */
    protected final CacheController mCacheController;

    /**
     * The method reference is bound once, so getFormFieldNoteButtonClickedListener hands out the
     * same instance on every call.
     */
    private final ViewHolderFormFieldNote.OnFormFieldNoteButtonClickedListener mFormFieldNoteButtonClickedListener =
        this::onFormFieldNoteButtonClicked;

    public TaskViewBase(AccountController accountController, CacheController cacheController)
    {
        mAccountController = accountController;
        mCacheController = cacheController;
    }

    /** Opens the gallery on {@code current} with the other files of {@code all} to page through. */
    public static void openGallery(IAttachment current, List<? extends IAttachment> all, AccountKey accountKey, Fragment from)
    {
        // Plain file browsing, so asVersions is false.
        openGallery(current, all, false, accountKey, from);
    }

    /** With {@code asVersions} the gallery pages through the versions of one file. */
    public static void openGallery(IAttachment current, List<? extends IAttachment> all, boolean asVersions,
                                   AccountKey accountKey, Fragment from)
    {
        // A null file or fragment is ignored. So is a fragment that is detached or has already
        // saved its state, which keeps the fragment transaction from running at a point where it
        // cannot be committed.
        if (current == null || from == null || !from.isAdded() || from.isStateSaved())
            return;

        // The gallery goes into from's parent fragment manager, so it opens beside from. It slides
        // in from the right and slides out to the right.
        FragmentUtils.openFragment(
            FileGalleryFragmentNd.newInstance(accountKey, current.getUID(), all, asVersions),
            from.getParentFragmentManager(),
            net.pellania.resources.R.anim.slide_in_right,
            net.pellania.resources.R.anim.slide_out_right);
    }

    /**
     * Despite its name, this returns the screen's fragment, not an Android Context. Every dialog,
     * fragment and activity lookup in this class starts from it.
     */
    public abstract Fragment getContext();

    /**
     * Used as the parent of a created sub-form task and in the print template URL.
     */
    protected abstract long getTaskId();

    /** Adds the bot that a form button triggers to the task's participants. */
    protected abstract void addBot(int botId);

    /** A screen may refuse to open person info while it is busy. */
    protected boolean isOpenPersonInfoBlocked()
    {
        // The default never blocks, so person info opens whenever the fragment checks pass.
        return false;
    }

    /** Called before person info opens. */
    protected void onPersonInfoClicked()
    {
    }

    /** Called when the author of a comment from an external source is clicked. */
    protected void onExternalCommentAuthorClicked(ExternalSource commentSource)
    {
    }

    @Override
    public abstract String getUid();

    @Override
    public abstract AccountKey getAccountKey();

    @Override
    public abstract OnFormDataChangesClickListener getOnFormDataChangesClickListener();

    @Override
    public abstract void onStartEditForm(int fieldId, @Nullable Integer rowId,
                                         @Nullable EditFormContract.FormFieldView formFieldView,
                                         @NonNull EditFormActionType actionType);

    @Override
    public abstract void onFileCardClick(IAttachment attachment, AccountKey accountKey, CacheController cc);

    @Override
    public void scrollToPositionWithAnimation(int position, boolean isSmooth, boolean shouldHighlight)
    {
    }

    /**
     * The order matters: the busy check comes first, then the fragment state. The
     * onPersonInfoClicked hook runs only when person info is really about to open.
     */
    @Override
    public void onPersonClick(int personId)
    {
        if (isOpenPersonInfoBlocked())
            return;

        Fragment fragment = getContext();
        if (fragment == null || !fragment.isAdded() || fragment.isStateSaved())
            return;

        onPersonInfoClicked();
        FragmentUtils.openFragment(
            PersonInfoFragmentNd.newInstance(getAccountKey(), personId),
            fragment.getParentFragmentManager(),
            net.pellania.resources.R.anim.slide_in_right,
            net.pellania.resources.R.anim.slide_out_right);
    }

    @Override
    public void onExternalSourceClick(ExternalSource externalSource)
    {
        // Only forwards to the hook, whose default does nothing, so the click has no effect unless
        // a subclass overrides it.
        onExternalCommentAuthorClicked(externalSource);
    }

    @Override
    public void showInfoDialog(String description)
    {
        Fragment fragment = getContext();
        if (fragment == null || !fragment.isAdded() || fragment.isStateSaved())
            return;

        // The dialog has no title, shows the description as its message and has a single OK
        // button.
        DialogUtils.showInfoDialog(fragment.getParentFragmentManager(), null, description, net.pellania.resources.R.string.ok);
    }

    @Nullable
    @Override
    public ViewHolderFormFieldNote.OnFormFieldNoteButtonClickedListener getFormFieldNoteButtonClickedListener()
    {
        // This is never null here, even though the interface allows null.
        return mFormFieldNoteButtonClickedListener;
    }

    /** Links in comments and form fields open in place: web, mail and phone links by the system, tasks and forms as screens. */
    @Override
    public LinkClickHandlerBase getLinkClickHandler()
    {
        // Builds a new handler on each call. Every callback looks up the fragment's activity at
        // click time, not when the handler is created.
        return new LinkClickHandlerBase()
        {
            @Override
            protected void onHttpLinkClicked(String link)
            {
                LinkUtils.handleHttpLink(getContext().getActivity(), link);
            }

            @Override
            protected void onEmailLinkClicked(String link)
            {
                LinkUtils.handleEmailLink(getContext().getActivity(), link);
            }

            @Override
            protected void onPhoneLinkClicked(String link)
            {
                LinkUtils.handlePhoneLink(getContext().getActivity(), link);
            }

            @Override
            protected void onTaskLinkClicked(String url)
            {
                Uri uri = Uri.parse(url);
                // A task link without a task id yields null and is ignored. The note id is read
                // from the same Uri and passed along.
                Long taskId = OldUtils.extractTaskIdFromUri(uri);
                if (taskId == null)
                    return;
                LinkUtils.handleTaskLink(getAccountKey(), getContext().getActivity(), taskId, OldUtils.extractNoteIdFromUri(uri));
            }

            @Override
            protected void onFormLinkClicked(String link)
            {
                // Form links also get the cache controller, which the form link handling receives
                // from here.
                LinkUtils.handleFormLink(getAccountKey(), getContext().getActivity(), link, mCacheController);
            }

            @Override
            protected void onKnowledgeBaseClicked(String link)
            {
                // A null link is ignored. The link is handled only when the hosting activity is a
                // DeepLinkActivity; in any other activity the click does nothing.
                if (link == null)
                    return;
                FragmentActivity activity = getContext().getActivity();
                if (activity instanceof DeepLinkActivity)
                    ((DeepLinkActivity) activity).handleKbLink(Uri.parse(link));
            }
        };
    }

    /** A button of a note form field: open its link, create its sub-form task, print, or trigger its bot. */
    private void onFormFieldNoteButtonClicked(FormField.Button button, Form parentForm, CacheController cc,
                                              FormDataCalculator formDataCalculator, AccountKey accountKey,
                                              AccountController ac, FormDataCalculatorFactory formDataCalculatorFactory,
                                              Broadcaster broadcaster)
    {
        Fragment fragment = getContext();
        // The attachment check covers every action. The saved-state check further down applies
        // only to the sub-form, because that is the one action that runs a fragment transaction.
        if (button == null || fragment == null || !fragment.isAdded())
            return;

        // Taken from the fragment after the isAdded check. It serves as the context for opening
        // URLs and creating the sub-form.
        Context context = fragment.getContext();
        switch (button.action)
        {
            case FormField.Button.ACTION_OPEN_URL:
                LinkUtils.handleHttpLink(context, button.url);
                break;
            case FormField.Button.ACTION_CREATE_SUBFORM:
                if (fragment.isStateSaved())
                    return;
                // The sub-form task is created against the current task's id, in the fragment's
                // parent fragment manager.
                FragmentUtils.openCreateFormFragment(accountKey, button.subFormId, getTaskId(),
                    fragment.getParentFragmentManager(), cc, formDataCalculatorFactory, context);
                break;
            case FormField.Button.ACTION_PRINT_TASK:
            case FormField.Button.ACTION_PRINT_PDF:
            case FormField.Button.ACTION_PRINT_MS_OFFICE_DOCUMENT:
                // All three print actions share one path. The template URL is built from the
                // action, the task id, the button's print form id and the account, then broadcast
                // as a print intent tagged with this screen's uid.
                broadcaster.send(PrintHelper.getPrintIntent(
                    RequestHelper.getPrintTemplateUrl(button.action, getTaskId(), button.printFormId, accountKey)), getUid());
                break;
            case FormField.Button.ACTION_TRIGGER_BOT:
                // The bot id comes from the button, and the subclass adds that bot to the task's
                // participants.
                addBot(button.botId);
                break;
            // Any other action code is ignored without feedback.
            default:
                break;
        }
    }
}

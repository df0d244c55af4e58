/*
 * Opens, pops and swaps fragments for the app's screens, and keeps tags, back stack names and the
 * choice of container in step with each other. Every open or replace call names its back stack
 * entry after BaseFragmentNd.generateTag(), and isAtTopOfBackStack and pop look entries up by that
 * same tag, so all three must keep agreeing. The screen-specific helpers build a fragment through
 * its factory method, pick an animation pair and pass it to openFragment. openFragment adds it
 * into the tablet or phone container chosen by specifyContainerViewId. Separate helpers show or
 * hide tab-like fragments outside the back stack and keep an inbound flag in fragment arguments.
 */
package net.pellania.androidclient.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.RecurringTaskData;
import net.pellania.androidclient.dialogs.PaymentNotificationBottomSheet;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.MoreFragmentNd;
import net.pellania.androidclient.newdesign.TasksFragmentNd;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.form_list.FormsListFragmentNd;
import net.pellania.androidclient.newdesign.lists.ListsFragmentNd;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.form_changes.FormDataChangesFragmentNd;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class FragmentUtils
{
    private static final String TAG = "FragmentUtils";

    /**
     * Builds the tag from the class's simple name and appends the number only when it is non-zero.
     * For TaskFragmentNd, 42 gives TaskFragmentNd_42, -5 gives TaskFragmentNd_-5, and 0 gives
     * plain TaskFragmentNd, the same tag as the one-argument overload.
     */
    public static String generateTag(@NonNull Class<?> fragmentClass, long additional)
    {
        if(additional != 0)
        {
            return fragmentClass.getSimpleName() + "_" + additional;
        }
        else
        {
            return fragmentClass.getSimpleName();
        }
    }

    /**
     * Follows the same rule as the long overload, so an int 7 and a long 7 produce the same tag
     * for one fragment class.
     */
    public static String generateTag(@NonNull Class<?> fragmentClass, int additional)
    {
        if(additional != 0)
        {
            return fragmentClass.getSimpleName() + "_" + additional;
        }
        else
        {
            return fragmentClass.getSimpleName();
        }
    }

    /**
     * The literal 0 is an int, so this call resolves to the int overload and yields just the
     * simple class name.
     */
    public static String generateTag(@NonNull Class<?> fragmentClass)
    {
        return FragmentUtils.generateTag(fragmentClass, 0);
    }

    /**
     * Joins the names of all back stack entries from bottom to top, one per line, for logging. A
     * null manager or an empty stack gives an empty string, and entries A then B give A, a
     * newline, then B.
     */
    public static String getBackStackString(@Nullable FragmentManager fragmentManager)
    {
        if (fragmentManager == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            if (i != 0)
            {
                sb.append('\n');
            }
            sb.append(fragmentManager.getBackStackEntryAt(i).getName());
        }
        return sb.toString();
    }

    /**
     * Removes whatever fragments occupy layoutId instead of stacking on top of them. The back
     * stack entry is named with the fragment's tag, which is what pop and isAtTopOfBackStack match
     * against.
     */
    public static void replaceFragment(BaseFragmentNd fragment, int layoutId, FragmentManager fragmentManager, @AnimRes @AnimatorRes int animIn, @AnimRes @AnimatorRes int animOut)
    {
        if (fragmentManager == null)
        {
            _L.w(TAG, "replaceFragment, unable to open fragment %s, FragmentManager is null. Skipping...", fragment.getClass().getSimpleName());
            return;
        }
        // Committing after the manager has saved its state throws IllegalStateException, so the
        // call is dropped with a warning and the fragment is never shown.
        if (fragmentManager.isStateSaved())
        {
            _L.w(TAG, "replaceFragment, unable to open fragment %s, FragmentManager is in saved state. Skipping...", fragment.getClass().getSimpleName());
            return;
        }
        String tag = fragment.generateTag();
        _L.fd(TAG, "replaceFragment, tag: %s, fm: %s", tag, fragmentManager.toString());
        // The same pair is passed for enter/exit and popEnter/popExit, so going back plays the
        // same animations as opening.
        fragmentManager.beginTransaction()
            .setCustomAnimations(animIn, animOut, animIn, animOut)
            .replace(layoutId, fragment, tag)
            .addToBackStack(tag)
            .commit();
    }

    /**
     * Adds the fragment over the container's current content without removing it, so the earlier
     * screen stays underneath and reappears when this entry is popped. A null or saved-state
     * manager is skipped exactly as in replaceFragment.
     */
    public static void openFragment(BaseFragmentNd fragment, int layoutId, FragmentManager fragmentManager, @AnimRes @AnimatorRes int animIn, @AnimRes @AnimatorRes int animOut)
    {
        if (fragmentManager == null)
        {
            _L.w(TAG, "openFragment, unable to open fragment %s, FragmentManager is null. Skipping...", fragment.getClass().getSimpleName());
            return;
        }
        if (fragmentManager.isStateSaved())
        {
            _L.w(TAG, "openFragment, unable to open fragment %s, FragmentManager is in saved state. Skipping...", fragment.getClass().getSimpleName());
            return;
        }
        String tag = fragment.generateTag();
        _L.fd(TAG, "openFragment, tag: %s, fm: %s", tag, fragmentManager.toString());

        fragmentManager.beginTransaction()
            .setCustomAnimations(animIn, animOut, animIn, animOut)
            .add(layoutId, fragment, tag)
            .addToBackStack(tag)
            .commit();
    }

    /**
     * Returns true only when the current account's profile is frozen and the payment notice has
     * been shown, which tells the caller to stop. A missing manager, context, account key or
     * profile returns false so the caller goes on normally.
     */
    private static boolean openPaymentWarningDialog(@Nullable FragmentManager fragmentManager, @Nullable Context context)
    {
        if (fragmentManager == null || context == null)
        {
            _L.d(TAG, "openPaymentWarningDialog: fm==null || context == null");
            return false;
        }

        AccountController ac = P.getAppComponentStatic().ac();

        AccountKey accountKey = ac.getCurrentAccountKey();
        if (accountKey == null)
        {
            return false;
        }

        Profile profile = ac.getUserProfile(accountKey);
        if (profile == null)
        {
            return false;
        }
        if (profile.isFrozen())
        {
            _L.i(TAG, "openPaymentWarningDialog: INTERRUPTED, opening payment view");
            // Phones get a bottom sheet attached to the manager and tablets an alert dialog built
            // from the context, which is why both are required above.
            if(!ResourceUtils.isTablet())
            {
                PaymentNotificationBottomSheet.show(fragmentManager);
            }
            else
            {
                PaymentNotificationBottomSheet.buildAlertDialog(context).show();
            }
            return true;
        }
        return false;
    }

    public static void openFragment(BaseFragmentNd fragment, FragmentManager fragmentManager, @AnimRes @AnimatorRes int animIn, @AnimRes @AnimatorRes int animOut)
    {
        openFragment(fragment, specifyContainerViewId(), fragmentManager, animIn, animOut);
    }

    public static void openSearchFragment(AccountKey accountKey, FragmentManager fm)
    {
        openSearchFragment(accountKey, fm, null);
    }

    public static void openSearchFragment(AccountKey accountKey, FragmentManager fm, ForwardInfo forwardInfo)
    {
        openFragment(SearchFragmentNd.newInstance(accountKey, forwardInfo), fm, R.animator.nd_fade_in, R.animator.nd_fade_out);
    }

    public static void openNewTaskFragment(AccountKey accountKey, FragmentManager fragmentManager, long parentTaskId, ForwardInfo forwardInfo)
    {
        openNewTaskFragment(NewTaskFragmentRoot.newInstance(accountKey, parentTaskId, forwardInfo), fragmentManager);
    }

    public static void openNewTaskFragment(AccountKey accountKey, FragmentManager fm, boolean isBlog)
    {
        openNewTaskFragment(NewTaskFragmentRoot.newInstance(accountKey, isBlog), fm);
    }

    public static void openNewTaskFragment(AccountKey accountKey, FragmentManager fragmentManager, RecurringTaskData recurringTaskData)
    {
        openNewTaskFragment(NewTaskFragmentRoot.newInstance(accountKey, recurringTaskData), fragmentManager);
    }

    public static void openNewTaskFragment(AccountKey accountKey, FragmentManager fragmentManager, long parentTaskId, int projectId, int responsibleUserId)
    {
        openNewTaskFragment(NewTaskFragmentRoot.newInstance(accountKey, parentTaskId, projectId, responsibleUserId), fragmentManager);
    }

    public static void openNewTaskFragment(AccountKey accountKey, FragmentManager fragmentManager, long scheduleDate)
    {
        openNewTaskFragment(NewTaskFragmentRoot.newInstance(accountKey, scheduleDate), fragmentManager);
    }

    /**
     * All new-task overloads end here, so new task screens open with the fade pair, unlike the
     * slide pair used for task and form screens.
     */
    private static void openNewTaskFragment(NewTaskFragmentRoot newTaskFragment, FragmentManager fragmentManager)
    {
        openFragment(newTaskFragment, fragmentManager, R.animator.nd_fade_in, R.animator.nd_fade_out);
    }

    public static void openTasksFragmentNd(AccountKey accountKey, FragmentManager fragmentManager, ForwardInfo forwardInfo)
    {
        openFragment(TasksFragmentNd.newInstance(accountKey, forwardInfo), fragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left);
    }

    public static void openTaskFragmentNd(AccountKey accountKey, Object taskIdObj, FragmentManager fragmentManager)
    {
        openTaskFragmentNd(accountKey, taskIdObj, fragmentManager, null);
    }

    /**
     * Only a boxed Long is opened. An Integer such as 5, or null, fails the instanceof check and
     * returns without opening anything.
     */
    public static void openTaskFragmentNd(AccountKey accountKey, Object taskIdObj, FragmentManager fragmentManager, ForwardInfo forwardInfo)
    {
        if (taskIdObj instanceof Long == false)
        {
            return;
        }

        long taskId = (long)taskIdObj;
        openTaskFragmentNd(accountKey, taskId, fragmentManager, forwardInfo);
    }

    /**
     * Skips opening when the last fragment in the manager's added list is already a TaskFragmentNd
     * for this id, so repeated requests don't stack duplicates. A task screen deeper in the list
     * does not prevent a new one. A null manager skips the check and lets openFragment log and
     * return.
     */
    public static void openTaskFragmentNd(AccountKey accountKey, long taskId, FragmentManager fragmentManager, ForwardInfo forwardInfo)
    {
        if (fragmentManager != null)
        {
            List<Fragment> fragments = fragmentManager.getFragments();

            if (!fragments.isEmpty())
            {
                Fragment currentFragment = fragments.get(fragments.size() - 1);

                if (currentFragment instanceof TaskFragmentNd && ((TaskFragmentNd) currentFragment).getTaskId() == taskId)
                {
                    //this task is already opened, no need to open again
                    return;
                }
            }
        }

        openFragment(TaskFragmentNd.newInstance(accountKey, taskId, forwardInfo), fragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left);
    }

    /**
     * Tablets host fragments in the scope layout and phones in the main container view. Every
     * openFragment overload without an explicit layout id uses this.
     */
    public static int specifyContainerViewId()
    {
        return ResourceUtils.isTablet()
            ? net.pellania.androidclient.R.id.nd_fragment_scope_layout : net.pellania.androidclient.R.id.FragmentContainerView;
    }

    /**
     * Zero animation ids mean no custom animation is played.
     */
    public static void openFragment(BaseFragmentNd fragment, int layoutId, FragmentManager fragmentManager)
    {
        openFragment(fragment, layoutId, fragmentManager, 0, 0);
    }

    /**
     * Compares the name of the newest back stack entry with the fragment's generated tag, which
     * works because openFragment and replaceFragment name entries that way. A null fragment or
     * manager gives false, and an empty stack gives trueIfEmpty.
     */
    public static boolean isAtTopOfBackStack(@Nullable BaseFragmentNd fragment, boolean trueIfEmpty)
    {
        if (fragment == null)
        {
            return false;
        }
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null)
        {
            return false;
        }
        int count = fm.getBackStackEntryCount();
        if (count < 1)
        {
            return trueIfEmpty;
        }
        return Objects.equals(fm.getBackStackEntryAt(count - 1).getName(), fragment.generateTag());
    }

    public static boolean isAtTopOfBackStack(@Nullable BaseFragmentNd fragment)
    {
        return isAtTopOfBackStack(fragment, false);
    }

    public static void openCreateFormFragment(AccountKey accountKey, int formId, FragmentManager fragmentManager, @NonNull CacheController cc, FormDataCalculatorFactory formDataCalculatorFactory, Context context)
    {
        openCreateFormFragment(accountKey, formId, 0, fragmentManager, cc, formDataCalculatorFactory, context);
    }

    /**
     * Checks run in a fixed order: invalid id, same form already open, form with uneditable
     * required fields, then the payment gate. The editor is created only after all of them pass.
     */
    public static void openCreateFormFragment(AccountKey accountKey, int formId, long parentTaskId, FragmentManager fragmentManager, @NonNull CacheController cc, FormDataCalculatorFactory formDataCalculatorFactory, Context context)
    {
        if (formId == FormHelper.INVALID_FORM_ID)
        {
            return;
        }

        // Looks at the newest back stack fragment so that a second editor for the same form is not
        // stacked on top of the first.
        Fragment currentFragment = FragmentsHelper.lastInBackStack(fragmentManager);
        if(currentFragment instanceof EditFormFragmentNd && ((EditFormFragmentNd) currentFragment).isCreatingFormWithId(formId))
        {
            //this form is already opened, no need to open again
            return;
        }

        Form form = cc.getForm(formId, false);
        // A form with required fields that cannot be edited is not opened, and a long toast is
        // shown instead. The cached form may be null here, as the name fallback below shows.
        if (FormFieldHelper.formHasRequiredUneditableFields(form, formDataCalculatorFactory))
        {
            Toast.makeText(P.getApp(), ResourceUtils.string(R.string.nd_unable_to_create_form), Toast.LENGTH_LONG).show();
            return;
        }

        // The form is recorded as recently used before the payment check, so it is added even when
        // a frozen account keeps the editor from opening.
        cc.addRecentFormId(formId);

        if (openPaymentWarningDialog(fragmentManager, context))
        {
            return;
        }

        // A new temporary task id from the cache backs the unsaved form, and the display name is
        // null when the form was not found in the cache.
        EditFormFragmentNd fragment = EditFormFragmentNd.createFormInstance(accountKey, cc.getNewTempTaskId(), formId, parentTaskId, form != null ? form.name : null, cc);
        openFragment(fragment, fragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left);
    }

    public static void openFormListFragment(AccountKey accountKey, FragmentManager fm)
    {
        openFormListFragment(accountKey, 0, fm);
    }

    public static void openFormListFragment(AccountKey accountKey, long taskId, FragmentManager fm)
    {
        FormsListFragmentNd fragment = FormsListFragmentNd.newInstance(accountKey, taskId);
        openFragment(fragment, fm, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left);
    }

    public static void showFormChangesFragment(AccountKey accountKey, FragmentManager fm, long taskId, long noteId, String author, String date)
    {
        FormDataChangesFragmentNd fragment = FormDataChangesFragmentNd.instance(accountKey, taskId, noteId, author, date);
        openFragment(fragment, fm, R.animator.nd_slide_in_from_bottom, R.animator.nd_slide_out_from_top);
    }

    /**
     * Pops back stack entries down to and including the one named by the fragment's tag, because
     * POP_BACK_STACK_INCLUSIVE is given. It needs a host activity and a manager, and neither the
     * fragment nor the manager may have saved state; otherwise it logs and does nothing.
     */
    public static void pop(BaseFragmentNd fragment)
    {
        Activity activity = fragment.getActivity();
        if (activity == null)
        {
            _L.w(TAG, "pop, unable to pop fragment %s due to host activity is null", fragment.generateTag());
            return;
        }

        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null)
        {
            _L.w(TAG, "pop, unable to pop fragment %s due to fragment manager is null", fragment.generateTag());
            return;
        }

        if (fragment.isStateSaved() || fm.isStateSaved())
        {
            _L.w(TAG, "pop, unable to pop fragment %s due to state has already been saved", fragment.generateTag());
            return;
        }

        String tag = fragment.generateTag();
        _L.fd(TAG, "pop, tag: %s", tag);

        fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Returns to the Inbox tab of the RootFragment found in the parent manager. The fragment is
     * popped first unless it is the root or one of the tab fragments collected below; those stay
     * added and only the tab selection changes.
     */
    public static void popIfPossibleAndSelectInbox(BaseFragmentNd fragment)
    {
        FragmentManager fm = fragment.getParentFragmentManager();
        // With a single added fragment there is no other fragment to return to the Inbox from
        if(fm.getFragments().size() == 1)
        {
            _L.e(TAG, "Error, can't return to Inbox fragment, because FragmentManagers' addedFragments do not contain any other fragments");
            return;
        }
        String rootFragmentTag = RootFragment.generateTagStatic();
        Fragment rootFragment = fm.findFragmentByTag(rootFragmentTag);
        if(rootFragment != null && rootFragment instanceof RootFragment)
        {
            String inboxTag = TaskListFragment.generateInboxTagStatic();
            String recentTag = TaskListFragment.generateRecentTagStatic();
            String listsTag = ListsFragmentNd.generateTagStatic();
            String moreTag = MoreFragmentNd.generateTagStatic();
            List<String> dontPopTags = new ArrayList<String>();
            dontPopTags.add(rootFragmentTag);
            dontPopTags.add(inboxTag);
            dontPopTags.add(recentTag);
            dontPopTags.add(listsTag);
            dontPopTags.add(moreTag);
            // A fragment without a tag cannot match any tab tag, so it is always popped.
            if((fragment.getTag()==null) || !dontPopTags.contains(fragment.getTag()))
            {
                FragmentUtils.pop(fragment);
            }
            ((RootFragment)rootFragment).selectTab(RootFragment.Tab.Inbox);
            return;
        }
        // Reached when no fragment carries the root tag or it has another type; nothing is popped
        // or selected.
        _L.e(TAG, "Error, can't return to Inbox fragment, because RootFragment is not in FragmentManagers' addedFragments");
    }

    /**
     * Default variant that uses the R.anim fade pair.
     */
    public static void showHideFragment(FragmentManager fragmentManager, int container, String tag, Fragment fragment, String hideFragmentTag)
    {
        FragmentUtils.showHideFragment(fragmentManager, container, tag, fragment, hideFragmentTag, R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Null animations make the main variant skip setCustomAnimations entirely.
     */
    public static void showHideFragmentNoAnim(FragmentManager fragmentManager, int container, String tag, Fragment fragment, String hideFragmentTag)
    {
        FragmentUtils.showHideFragment(fragmentManager, container, tag, fragment, hideFragmentTag, null, null);
    }

    /**
     * Switches which fragment is visible in a container without touching the back stack. If a
     * fragment already exists under showFragmentTag it is shown and the passed fragment is
     * ignored; only when none exists is the passed fragment added under that tag. A fragment found
     * under hideFragmentTag is hidden in the same transaction, so both changes animate together.
     */
    public static void showHideFragment(FragmentManager fragmentManager, int container, String showFragmentTag, Fragment fragment, String hideFragmentTag, Integer inanim, Integer outanim)
    {
        Fragment showFragment = fragmentManager.findFragmentByTag(showFragmentTag);
        Fragment hideFragment = null;
        // No lookup is made for a null hide tag or when it is the show tag itself, so the fragment
        // being shown is not also hidden.
        if (hideFragmentTag != null && showFragmentTag != hideFragmentTag)
        {
            hideFragment = fragmentManager.findFragmentByTag(hideFragmentTag);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Animations apply only when both ids are given. A single null id means no custom
        // animation at all.
        if (inanim != null && outanim != null)
        {
            ft.setCustomAnimations(inanim, outanim, inanim, outanim);
        }

        if(hideFragment != null)
        {
            _L.d(TAG, "hideFragment - %s", hideFragmentTag);
            ft.hide(hideFragment);
        }

        if (showFragment == null)
        {
            ft.add(container, fragment, showFragmentTag);
            _L.d(TAG, "addedFragment - %s", showFragmentTag);
        }
        else
        {
            _L.d(TAG, "showFragment - %s", showFragmentTag);
            ft.show(showFragment);
        }
        ft.commit();
    }

    /**
     * Argument key for the inbound flag; keeping the flag in the arguments bundle lets it survive
     * fragment recreation.
     */
    private static final String IS_INBOUND_KEY = "IS_INBOUND_KEY";

    /**
     * Returns false when the fragment has no arguments or the flag was never set, since getBoolean
     * defaults to false.
     */
    public static boolean isInbound(@NonNull Fragment fragment)
    {
        return fragment.getArguments() != null && fragment.getArguments().getBoolean(IS_INBOUND_KEY);
    }

    /**
     * Creates an empty bundle only when there are no arguments, so existing arguments are kept
     * alongside the flag.
     */
    public static void makeInbound(@NonNull Fragment fragment)
    {
        if(fragment.getArguments() == null)
        {
            fragment.setArguments(new Bundle());
        }
        fragment.getArguments().putBoolean(IS_INBOUND_KEY, true);
    }

    /**
     * An inbound fragment nested in a parent gets the manager that holds its parent, one level up.
     * A non-inbound fragment, or an inbound one without a parent, gets the manager that holds
     * itself.
     */
    public static FragmentManager getCurrentFragmentManager(@NonNull Fragment fragment)
    {
        if(!isInbound(fragment))
        {
            return fragment.getParentFragmentManager();
        }
        else if(fragment.getParentFragment() == null)
        {
            return fragment.getParentFragmentManager();
        }
        else
        {
            return fragment.requireParentFragment().getParentFragmentManager();
        }
    }
}

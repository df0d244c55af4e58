/*
 * Static, stateless helpers over forms, projects and workflow steps, mostly read through
 * CacheController. Step labels fall back to a localized numbered label when the index has no step.
 * canEditForm checks the cached project before isFormMember, and default form data is built from a
 * FormFieldCalculator's sorted field templates.
 */
package net.pellania.androidclient.helpers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.PrintForm;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.WorkFlowAdvancedStep;
import net.pellania.androidclient.data.WorkflowStep;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class FormHelper {
    private static final String TAG = "FormHelper";

    public static final int INVALID_FORM_ID = -1;

    /**
     * A null list or an index outside it gives the numbered fallback label instead of throwing;
     * otherwise the step names itself, given the index.
     */
    public static String getStepName(List<WorkflowStep> workflowSteps, int iCurrentStep) {
        WorkflowStep step = workflowSteps == null || iCurrentStep < 0 || iCurrentStep >= workflowSteps.size() ?
                null : workflowSteps.get(iCurrentStep);

        return step != null ? step.getStepName(iCurrentStep) : getStepNameIfEmpty(iCurrentStep);
    }

    /**
     * The numbered label always comes first, and the step's name follows after ". " unless it is
     * empty or the literal text "null"; index 0 with name "Review" gives the label for step 1,
     * then ". Review".
     */
    public static String getFullStepName(List<WorkflowStep> workflowSteps, int iCurrentStep) {
        StringBuilder sb = new StringBuilder(getStepNameIfEmpty(iCurrentStep));

        WorkflowStep step = workflowSteps == null || iCurrentStep < 0 || iCurrentStep >= workflowSteps.size() ?
                null : workflowSteps.get(iCurrentStep);

        if(step != null && !TextUtils.isEmpty(step.name) && !"null".equals(step.name)) {
            sb.append(". ").append(step.name);
        }

        return sb.toString();
    }

    public static String getStepNameIfEmpty(int iCurrentStep) {
        return String.format(ResourceUtils.string(R.string.nd_approval_step), iCurrentStep + 1);
    }

    /**
     * The user counts as a member when their user id or any of their profile roles is among the
     * project's manager or member ids, found by intersecting sets with retainAll. Without a
     * profile only the user id is checked. managerIds and memberIds must be non-null, as the set
     * copies them.
     */
    public static boolean isFormMember(AccountKey accountKey, Project project, CacheController cc) {
        Set<Integer> ids = new HashSet<>(project.managerIds);
        ids.addAll(project.memberIds);
        Set<Integer> userIdentity = new HashSet<>();
        userIdentity.add(accountKey.getUserId());
        Profile profile = cc.getProfile(accountKey);
        if(profile == null) {
            _L.w(TAG, "isFormMember, profile is null");
        } else if(profile.roles != null) {
            userIdentity.addAll(profile.roles);
        }

        ids.retainAll(userIdentity);
        if(ids.isEmpty()) {
            _L.d(TAG, "isFormMember: user identity %s not found in managerIds: %s, and memberIds: %s", userIdentity, project.managerIds, project.memberIds);
        }
        return !ids.isEmpty();
    }

    /**
     * A project missing from the cache gives false, and an org-wide project gives true with no
     * membership check.
     */
    public static boolean canEditForm(AccountKey accountKey, CacheController cc, int projectId) {
        Project project = cc.getProject(projectId, true);
        if(project == null) {
            _L.d(TAG, "canEditForm: Project not found in cache");
            return false;
        }
        if(project.isOrgWide()) {
            _L.d(TAG, "canEditForm: org wide");
            return true;
        }
        return isFormMember(accountKey, project, cc);
    }

    public static boolean hasDefaultWorkflow(int projectId, CacheController cc) {

        // The project id also serves as the form id here; an advanced workflow with conditional
        // additions is enough, otherwise at least one step with a non-empty default approver list
        // is needed.
        if(hasAdvancedWorkflow(cc.getForm(projectId, false))) {
            return true;
        }
        Project project = cc.getProject(projectId, true);
        return project != null && Utils.Collections.any(project.defaultApprovalIdsBySteps, list -> list != null && !list.isEmpty());
    }

    /**
     * Advanced steps alone are not enough: true only when some step holds at least one conditional
     * adding.
     */
    public static boolean hasAdvancedWorkflow(Form form) {
        if(form != null && !Utils.Collections.isEmpty(form.workFlowAdvancedSteps)) {
            for (WorkFlowAdvancedStep step : form.workFlowAdvancedSteps) {
                if(!Utils.Collections.isEmpty(step.workFlowConditionalAddings)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One FieldData per template with a default value, default duration or default relative due is
     * added in sorted-template order, skipping fields whose parent is a table; fd_fields is
     * created on demand when null. A present fdefault wins over the other two defaults, which
     * getDefaultData turns into data.
     */
    public static FormData getFormDataWithDefaultValues(FormFieldCalculator formFieldCalculator, int ownerId) {
        FormData res = new FormData(formFieldCalculator.getFormId());
        for (FormField field : formFieldCalculator.getSortedTemplates()) {
            if ((field.fdefault != null || field.defDurationInDays != null || field.defRelativeDueInMinutes != null) &&
                    !isTableChild(field.parentId, formFieldCalculator)) {
                if(res.fd_fields == null) {
                    res.fd_fields = new ArrayList<>();
                }

                FieldData fd;
                if(field.fdefault != null) {
                    fd = field.fdefault;
                    // a user field default of -2 stands for the task author
                    if(field.typeId == 6) {
                        if(fd.value.doubleValue() == -2.0) {
                            fd = FormFieldHelper.fieldDataInstance(6, fd.id, fd.rowId);
                            fd.value = (double) ownerId;
                        }
                    }
                } else {
                    fd = field.getDefaultData();
                }
                res.fd_fields.add(fd);
            }
        }
        return res;
    }

    /**
     * A null parent id marks a top-level field, and a parent missing from the calculator also
     * gives false.
     */
    public static boolean isTableChild(Integer parentId, FormFieldCalculator formFieldCalculator) {
        if(parentId == null) {
            return false;
        }
        FormField parent = formFieldCalculator.getFieldTemplate(parentId);
        return parent != null && parent.isATable;
    }

    /**
     * The match is on fileId, the first match wins, and null comes back when nothing matches.
     */
    public static PrintForm getPrintForm(Form form, int formId) {
        if(form != null && !Utils.Collections.isEmpty(form.printForms)) {
            for (PrintForm printForm : form.printForms) {
                if(printForm.fileId == formId) {
                    return printForm;
                }
            }
        }
        return null;
    }

    /**
     * Collects, in order and with duplicates, the text between each "${" and the next "}"; the
     * lazy +? makes "${a}/${b}" give a and b rather than one span, and "${}" is skipped since at
     * least one character is needed.
     */
    public static List<String> getTemplatesFromUrl(String templateOrUrl) {
        List<String> matches = new ArrayList<>();
        Pattern pattern = Pattern.compile("\\$\\{(.+?)\\}"); //special characters have to be escaped
        Matcher matcher = pattern.matcher(templateOrUrl);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }

    public static ArrayList<ArrayList<Integer>> getDefaultApprovals(int formId, CacheController cc) {
        // Null when the form has advanced steps with conditional additions; otherwise the
        // project's default approver ids, one list per step.
        return hasAdvancedWorkflow(cc.getForm(formId, false)) ? null : cc.getProject(formId).getDefaultApprovalIdsBySteps();
    }
}

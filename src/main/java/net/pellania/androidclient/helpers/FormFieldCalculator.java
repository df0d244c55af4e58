/*
 * Turns a form's field definitions into an ordered, filtered view and answers lookups against it.
 * init drops fields under a deleted or missing ancestor, sorts the rest with the hierarchy
 * comparator below, falling back to index order if the sort rejects it, removes divider fields
 * and, when requested, records fields after the first divider as hidden, then lists each table's
 * sub-fields. Later lookups read the resulting mSortedTemplates, so they reflect that filtering
 * and order.
 */
package net.pellania.androidclient.helpers;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.Hierarchy;
import net.pellania.common.Utils;

public final class FormFieldCalculator implements Comparator<FormField>, Hierarchy<FormField>
{
    private static final String TAG = "FormFieldCalculator";

    private final Form mForm;
    /**
     * Table field id to its sub-fields in sorted order; filled only for tables present in
     * mSortedTemplates.
     */
    private final LinkedHashMap<Integer, List<FormField>> mTemplatesByTableIds = new LinkedHashMap<>();
    /**
     * Field id to field, iterated in sorted order; excludes divider fields and fields under
     * deleted ancestors, but keeps hidden fields.
     */
    private LinkedHashMap<Integer, FormField> mSortedTemplates = new LinkedHashMap<>();
    /**
     * Ids of fields placed after a divider when those fields are not accessible; they still appear
     * in mSortedTemplates.
     */
    private final LinkedHashSet<Integer> mHiddenTemplates = new LinkedHashSet<>();

    /**
     * Set when sorting with this comparator threw, after which getComparator returns index order
     * for the rest of this instance's life.
     */
    private boolean mIsComparatorBroken;

    /**
     * @param form form attached to selected task
     */
    public FormFieldCalculator(Form form)
    {
        // Fields below the divider are accessible by default, so nothing is hidden.
        this(form, true);
    }

    /**
     * @param form form attached to selected task
     * @param areFieldsBelowDividerAccessible flag defining whether fields below the divider are shown
     */
    public FormFieldCalculator(Form form, boolean areFieldsBelowDividerAccessible)
    {
        mForm = form;
        init(areFieldsBelowDividerAccessible);
    }

    private void init(boolean areFieldsBelowDividerAccessible)
    {
        // With no form every collection stays empty, lookups return null or empty results, and
        // getFormId returns -1.
        if (mForm == null)
        {
            _L.d(
                TAG,
                "FormFieldCalculator, wrong initial conditions: task attached form is null"
            );
            return;
        }

        // Capacity and the loop below both allow for null fields.
        int capacity = mForm.fields != null ? mForm.fields.size() : 0;
        List<FormField> formFields = new ArrayList<>(capacity);
        if (mForm.fields != null)
        for (FormField field : mForm.fields.values())
        {
            // Skips fields whose parent chain reaches a deleted or missing field.
            if (!hasDeletedFieldInHierarchy(field, mForm))
            {
                formFields.add(field);
            }
        }
        try
        {
            // Collections.sort throws IllegalArgumentException when it detects a comparator
            // breaking its contract, which the recursive hierarchy comparison can do for
            // inconsistent parent data.
            Collections.sort(formFields, getComparator());
        }
        catch (IllegalArgumentException e)
        {
            // Setting the flag first makes the retry below use FormField.BY_INDEX.
            mIsComparatorBroken = true;
            Collections.sort(formFields, getComparator());
            _L.e(
                TAG,
                e,
                "init(): Sorting can not be performed using built-in comparator. Sorting by indices has been applied. Exception: %s",
                e.getMessage() + "\n" + Log.getStackTraceString(e));
        }

        boolean dividerReached = false;
        mSortedTemplates = new LinkedHashMap<>(capacity);
        for (FormField ff : formFields)
        {
            if (ff == null)
            {
                continue;
            }
            // The check runs before the divider test, so the first divider itself is never hidden
            // while every later field, including later dividers, is.
            if (dividerReached && !areFieldsBelowDividerAccessible)
            {
                mHiddenTemplates.add(ff.id);
            }
            // 31 is the divider field type
            if (ff.typeId == 31)
            {
                // Dividers only switch the flag and are not stored. Example: with fields A,
                // divider, B and fields below inaccessible, only B is hidden, while A and B are
                // both stored.
                dividerReached = true;
            }
            else
            {
                mSortedTemplates.put(ff.id, ff);
            }
        }

        for (FormField template : mSortedTemplates.values())
        {
            if (template.isATable)
            {
                // Built from mSortedTemplates, so only fields that survived filtering become
                // sub-items.
                List<FormField> subItems = findSubFields(template.id);
                mTemplatesByTableIds.put(template.id, subItems);
            }
        }
    }

    public boolean isHidden(int fieldId)
    {
        return mHiddenTemplates.contains(fieldId);
    }

    public boolean hasHiddenFields()
    {
        return !mHiddenTemplates.isEmpty();
    }

    public boolean isTableColumn(FormField f)
    {
        FormField parent = getParent(f);
        // Requires a distinct parent that is a table, which excludes a field naming itself as
        // parent.
        return parent != null && parent != f && parent.isATable;
    }

    /**
     * Returns "safe" comparator. In case exception was caught on calculator creation it will use field's index
     * to compare elements
     *
     * @return comparator
     */
    public Comparator<FormField> getComparator()
    {
        // Callers sorting their own lists should use this rather than the calculator directly, so
        // they get the same fallback as init.
        return mIsComparatorBroken ? FormField.BY_INDEX : this;
    }

    public List<FormField> getTemplatesByTableId(int id)
    {
        // Returns null for ids that are not tables.
        return mTemplatesByTableIds.get(id);
    }

    public Collection<FormField> getSortedTemplates()
    {
        return mSortedTemplates.values();
    }

    /**
     * Scans all sorted templates, so results follow sorted order; isSubItem with a predicate
     * matching the parent id decides which fields count.
     */
    public List<FormField> findSubFields(int parentId)
    {
        List<FormField> result = new ArrayList<>();
        for (FormField input : mSortedTemplates.values())
        {
            if (isSubItem(input, ff -> ff.id == parentId))
            {
                result.add(input);
            }
        }
        return result;
    }

    public List<FormField> findSubFields(
        Collection<FormField> fieldTemplatesOrdered,
        int parentId
    ) {
        List<FormField> result = new ArrayList<>();
        // A null collection gives an empty list rather than an exception.
        if (fieldTemplatesOrdered != null)
        {
            for (FormField input : fieldTemplatesOrdered)
            {
                if (isSubItem(input, ff -> ff.id == parentId))
                {
                    result.add(input);
                }
            }
        }
        return result;
    }

    public FormField getFieldTemplate(int id)
    {
        return mSortedTemplates.get(id);
    }

    @Override
    public FormField getParent(FormField input)
    {
        // Resolves through the form rather than mSortedTemplates, so a parent filtered out here
        // can still be returned.
        return input.parentId == null ? null : mForm.getFormFieldById(input.parentId, true);
    }

    /**
     * @return form id, -1 if the form is missing
     */
    public int getFormId()
    {
        // The form id is narrowed to int; -1 covers both a missing form and a stored id of -1.
        int result = mForm != null ? (int)mForm.id : -1;
        if (result == -1)
        {
            _L.i(
                TAG,
                "getFormId, form id is invalid (id = -1). Required form may be missing in cache"
            );
        }
        return result;
    }

    public boolean isDeletedFormField(FormField field)
    {
        return mForm != null && mForm.deletedFields.get(field.id) != null;
    }

    /**
     * Adds to groupIds every non-table group field among the ancestors of templateId, nearest
     * first; the field itself is not added and ancestors are looked up in mSortedTemplates only.
     */
    public void appendContainingGroups(int templateId, Set<Integer> groupIds)
    {
        if (groupIds == null) return;

        FormField current = getFieldTemplate(templateId);
        if (current == null) return;

        do
        {
            // Moves current to its parent; the walk ends at a root field or at a parent that is
            // not among the sorted templates.
            if (current.parentId == null ||
                (current = getFieldTemplate(current.parentId)) == null)
            {
                break;
            }

            // Stops at an ancestor already collected, so walks from sibling fields don't repeat
            // the chain above it.
            if (groupIds.contains(current.id))
            {
                return;
            }

            // 8 is the group field type
            if (current.typeId == 8 && !current.isATable)
            {
                groupIds.add(current.id);
            }
        }
        while (true);
    }

    /**
     * @param t - first object
     * @param e - second object
     * @return negative value if the first argument goes before the second, positive value if after, zero if equal
     */
    @Override
    public int compare(FormField t, FormField e)
    {
        // Orders fields as a depth-first walk of the hierarchy: roots and siblings by index, each
        // child after its ancestors.
        if (t.parentId == null && e.parentId == null) {
            return t.index - e.index;

        } else if (t.parentId != null && e.parentId == null) {
            FormField root = getRoot(t);

            // A child against a root compares the child's topmost ancestor, as returned by
            // getRoot, with that root; when that ancestor is the other field itself, the child
            // goes after it.
            return (root.id != e.id)
                ? compare(root, e)
                : 1;

        } else if (t.parentId == null) {
            FormField root = getRoot(e);

            return (root.id != t.id)
                ? compare(t, root)
                : -1;

        } else if (t.parentId.equals(e.parentId)) {
            // Siblings under the same parent compare by index alone.
            return t.index - e.index;

        } else {
            FormField parentForT = mForm.getFormFieldById(t.parentId);
            FormField parentForE = mForm.getFormFieldById(e.parentId);

            if (parentForT != null && parentForE != null) {
                int dT = getDepth(t);
                int dE = getDepth(e);

                // The deeper field is replaced by its parent and compared again; a tie puts the
                // deeper one after. Example: a field against its own parent, when getDepth reports
                // the field as deeper, compares the parent with itself, gets 0 and returns 1.
                if (dT > dE) {
                    int r = compare(parentForT, e);
                    return (r != 0)
                        ? r
                        : 1;

                } else if (dT < dE) {
                    int r = compare(t, parentForE);
                    return (r != 0)
                        ? r
                        : -1;

                } else {
                    // Same depth with different parents: the order of the two parents decides.
                    return compare(parentForT, parentForE);
                }

            } else {
                // Without both parents in the form the hierarchy can't be followed, so index order
                // is used.
                return t.index - e.index;
            }
        }
    }

    @Nullable
    public Form getForm()
    {
        return mForm;
    }

    // TODO: linear search, maybe some lookup-map required
    @Nullable
    public FormField getFieldByName(String name)
    {
        // First exact name match in sorted order; name must not be null once any field exists.
        return getByName(name, mSortedTemplates.values());
    }

    @Nullable
    public FormField getFieldByCode(String code)
    {
        Collection<FormField> fields = mSortedTemplates.values();
        if (Utils.Collections.isEmpty(fields)) {
            return null;
        }

        for (FormField field : fields)
        {
            final String fieldCode = field.code;
            // Fields with a null or empty code never match; the first match in sorted order wins.
            if (fieldCode != null && !fieldCode.isEmpty() && code.equals(fieldCode)) {
                return field;
            }
        }

        return null;
    }

    @Nullable
    public FormField getFieldById(int id)
    {
        // Same lookup as getFieldTemplate.
        return mSortedTemplates.get(id);
    }

    @Nullable
    private static FormField getByName(String name, Collection<FormField> fields)
    {
        if (Utils.Collections.isEmpty(fields)) {
            return null;
        }
        for (FormField field : fields)
        {
            if (name.equals(field.name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Walks up through the form recursively: a field is excluded when any ancestor is missing from
     * the form or flagged deleted, while root fields are always kept.
     */
    private static boolean hasDeletedFieldInHierarchy(FormField field, Form form)
    {
        if (field.parentId == null)
        {
            return false;
        }
        FormField parentField = form.getFormFieldById(field.parentId, true);
        // Short-circuits on the first missing or deleted ancestor.
        return (parentField == null || parentField.deleted ||
            hasDeletedFieldInHierarchy(parentField, form));
    }

    public boolean hasSlaPolicies()
    {
        // Returns false when the form is null, like getFormId and isDeletedFormField.
        return mForm != null && mForm.slaPolicies != null && mForm.slaPolicies.size() > 0;
    }
}

/*
 * Computes the ordered list of form fields to show once, at construction, and exposes it as a
 * Hierarchy of FormField. Sorted templates are walked in order, and each one is hidden by
 * VisibilityHacks, by the rating rule, by an invisible parent, or by a failed visibility condition
 * checked through WorkflowCalculator. Each hidden field's data is removed from the
 * FormDataCalculator's shared allData map. Because of this, later fields' conditions are evaluated
 * without data from fields already hidden, and the map stays pruned afterwards.
 */
package net.pellania.androidclient.helpers

import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.newdesign.Hierarchy
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey

class VisibleFormFieldCalculator(
    private val accountKey: AccountKey,
    val formDataCalculator: FormDataCalculator,
    private val workflowCalculator: WorkflowCalculator,
    private val ac: AccountController
) : Hierarchy<FormField> {
    private val visibleFormFields: Collection<FormField> = getSortedVisibleTemplates(formDataCalculator)

    companion object {
        const val TAG: String = "VisibleFormFieldCalculator"
        private const val NOT_VISIBLE_FIELD_CODE_RATING = "Rating"
        private const val NOT_VISIBLE_FIELD_CODE_RATING_COMMENT = "Rating Comment"
        private const val NOT_VISIBLE_FIELD_CODE_RATING_DATE = "Rating Date"
    }

    fun getSortedVisibleFormFields(): Collection<FormField> {
        return visibleFormFields
    }

    /**
     * Filters the cached visible list with the Hierarchy's isSubItem, using a predicate that
     * matches parentId by id, so results keep the sorted order.
     */
    fun findVisibleSubFields(parentId: Int) = sequence {
        visibleFormFields.forEach { field ->
            if (isSubItem(field) { it.id == parentId }) {
                yield(field)
            }
        }
    }.toList()

    override fun getParent(item: FormField): FormField? {
        if (item.parentId == null) return null

        val parentId = item.parentId ?: return null
        // Looks the parent up in the form rather than in the visible list, so a hidden parent can
        // still be returned; a null form yields null.
        val formFieldByParentId = formDataCalculator.formFieldCalculator.form?.getFormFieldById(parentId, true)

        return formFieldByParentId
    }

    private fun getSortedVisibleTemplates(fdCalculator: FormDataCalculator): Collection<FormField> {
        val templateFields = fdCalculator.formFieldCalculator.sortedTemplates
        val allTemplateFields = templateFields.toList()
        val allTemplatesAsMap = templateFields.associateBy { it.id }
        // Without a user profile the role set is empty, so VisibilityHacks never hides a field.
        val rolesOfUser = ac.getUserProfile(accountKey)?.roles?.toSet().orEmpty()

        val hacks = VisibilityHacks(rolesOfUser, fdCalculator)

        val visibleFormFields = mutableListOf<FormField>()


        // reuse the same map where we do have recalculated data along the way.
        // all non-visible fields will be removed from it to provide actual data
        // for visibility conditions that are checked on-demand lower
        val allData = fdCalculator.allData

        allTemplateFields.forEach { field ->
            val isVisible = if (hacks.shouldHideField(field.code)) {
                false
            } else {
                isVisibleField(field, fdCalculator, allTemplatesAsMap, allData)
            }

            // Removal must happen before the next template is checked, since that template's
            // condition reads this same map.
            if (!isVisible) {
                allData.remove(field.id)
            }

            if (isVisible) visibleFormFields.add(field)
        }

        return visibleFormFields
    }

    private fun isVisibleField(
        template: FormField,
        fdCalculator: FormDataCalculator,
        allTemplates: Map<Int, FormField>,
        formData: Map<Int, List<FieldData>>
    ): Boolean {

        // Rating fields are hidden whenever satisfaction is off, including when the form or its
        // help desk settings are absent.
        if (!satisfactionEnabled && isRatingFormField(template)) {
            return false
        }

        // base visibility
        template.parentId?.let { parentId ->
            allTemplates[parentId]?.let { parent ->
                if (!isVisibleField(parent, fdCalculator, allTemplates, formData)) return false
            }
        }

        // visibility condition
        val visibilityCondition = template.visibilityCondition ?: return true

        // Reached only when every known ancestor is visible, since a parentId missing from the
        // template map is skipped. The condition is checked against data already pruned of earlier
        // hidden fields.
        return workflowCalculator.checkConditionItem(visibilityCondition, formData, fdCalculator.mFormFieldCalculator.formId.toLong())
    }

    private fun isRatingFormField(formField: FormField?): Boolean {
        return formField?.code?.let {
            it == NOT_VISIBLE_FIELD_CODE_RATING ||
                    it == NOT_VISIBLE_FIELD_CODE_RATING_COMMENT ||
                    it == NOT_VISIBLE_FIELD_CODE_RATING_DATE
        } ?: false
    }

    private val satisfactionEnabled: Boolean
        get() = formDataCalculator.formFieldCalculator.form?.helpDeskSettings?.satisfactionEnabled ?: false
}

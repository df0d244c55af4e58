/*
 * Decides whether a fixed set of field codes must be hidden. This applies only on one form, only
 * for users holding one role, and only while the form's modality field lacks one value. Whether
 * the form matches and whether the modality value is present are computed once, at construction.
 */
package net.pellania.androidclient.helpers

private val specificationFieldCodes = setOf(
    "u_009",
    "u_item_partner_price",
    "u_010",
    "u_labor1",
    "u_018",
    "u_service_partner_price",
    "u_service_vat_rate",
    "u_service_vat",
    "u_list_price_from_stock",
    "u_partner_price_from_stock",
    "u_full_from_stock",
    "u_labor1_from_stock",
)

private const val specificationFormId = 870990

private const val priceVisibilityULRoleId = 784552

private const val modalityId = 117

private const val ulModalityValue = 2

class VisibilityHacks(private val rolesOfUser: Set<Int>, fdCalculator: FormDataCalculator) {

    private val isHackyForm = fdCalculator.formFieldCalculator.formId == specificationFormId

    /**
     * A missing modality field or a null value list counts as not having the value, so the listed
     * fields stay hideable.
     */
    private val hasUlModalityValue = if (isHackyForm) {
        val ulModalityFieldData = fdCalculator.getFieldData(modalityId, null)
        ulModalityFieldData?.values?.contains(ulModalityValue) ?: false
    } else {
        false
    }

    fun shouldHideField(fieldCode: String?): Boolean = isHackyForm &&
            specificationFieldCodes.contains(fieldCode) &&
            rolesOfUser.contains(priceVisibilityULRoleId) &&
            !hasUlModalityValue

}

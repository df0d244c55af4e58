/*
 * Builds a FormDataCalculator for one task's form data, adding the injected
 * CatalogDependencyCalculatorHolder to the caller's arguments so callers never supply that holder
 * themselves; taskFormData and rootFormDataCalculator may be null.
 */
package net.pellania.androidclient.factory

import javax.inject.Inject

import net.pellania.androidclient.CatalogDependencyCalculatorHolder
import net.pellania.androidclient.data.FormData
import net.pellania.androidclient.helpers.FormDataCalculator
import net.pellania.androidclient.helpers.FormFieldCalculator

class FormDataCalculatorFactory @Inject constructor(private val cdHolder: CatalogDependencyCalculatorHolder) {

    fun create(
        taskId: Long,
        taskFormData: FormData?,
        formFieldCalculator: FormFieldCalculator,
        rootFormDataCalculator: FormDataCalculator?
    ) = FormDataCalculator(
        taskId,
        taskFormData,
        formFieldCalculator,
        rootFormDataCalculator,
        cdHolder
    )
}

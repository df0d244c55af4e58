/*
 * Declares lookups for script data, each returned as an RxJava Single that emits one value or an
 * error.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

import io.reactivex.Single
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.FetchRegisterOptionsSTO
import net.pellania.contract.data.FormFilterDto

interface ScriptRepository {
    fun getFormTemplate(formId: Int): Single<Form>

    /**
     * Takes the form template as a Form, such as one emitted by getFormTemplate, along with
     * filters, field names or codes and fetch options.
     */
    fun getRegister(
        formId: Int,
        filters: List<FormFilterDto>,
        formFieldsNameOrCode: List<String>,
        template: Form,
        options: FetchRegisterOptionsSTO
    ): Single<RegisterSTO>

    /**
     * Overloaded to look up a catalog either by numeric id or by name.
     */
    fun getCatalog(catalogId: Int): Single<CatalogSTO>

    fun getCatalog(catalogName: String): Single<CatalogSTO>
}

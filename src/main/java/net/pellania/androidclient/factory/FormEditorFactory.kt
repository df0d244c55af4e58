/*
 * Builds FormEditor instances that all share the same injected repositories, forms service, cache
 * controller, account key, asset manager and calculator factories, so callers supply only
 * per-editor state. The four entry points differ in which positional FormEditor arguments they
 * fix. One wraps a script callback in a SimplePresenter and nulls listeners, filters and initial
 * changes. The other three take a presenter: two of them fix the closed and can-edit flags, and
 * one passes every argument through. FormEditor's argument order must be kept exactly, because
 * several neighbouring arguments are nullable or Boolean and a swapped pair would still compile.
 */
package net.pellania.androidclient.factory

import android.content.res.AssetManager
import android.os.Bundle

import javax.inject.Inject

import net.pellania.androidclient.data.FormData
import net.pellania.androidclient.helpers.FormDataCalculator
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.task_case.edit_form.FormEditor
import net.pellania.androidclient.newdesign.task_case.edit_form.FormEditorPresenter
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity
import net.pellania.androidclient.service.CacheController
import net.pellania.common.Consumer
import net.pellania.common.core.account.AccountKey

class FormEditorFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val catalogRepository: CatalogRepository,
    private val formsService: ZenvirenFormsService,
    private val formRepository: FormRepository,
    private val cacheController: CacheController,
    private val formDataCalculatorFactory: FormDataCalculatorFactory,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val assetManager: AssetManager
) {

    /**
     * Builds an editor with no caller presenter, where only script outcomes reach
     * changedByScriptCallback. The slots that the full overload fills with fieldUpdateListener,
     * initialChanges, rootFormDataCalculator, catalog filters and excluded items are null here.
     * isEditingTableRow and isCreateForm are false, while taskIsClosed and canEditForm come from
     * the caller.
     */
    fun createWithoutUserInteractions(
        originalDataCalculator: FormDataCalculator,
        changedByScriptCallback: FormEditor.FormChangeByScriptCallback,
        savedState: Bundle?,
        taskIsClosed: Boolean,
        canEditForm: Boolean,
        taskStep: Int
    ) = FormEditor(
        catalogRepository,
        formsService,
        formRepository,
        accountKey,
        cacheController,
        originalDataCalculator,
        assetManager,
        object : FormEditor.SimplePresenter() {
            // Passes the possibly null error text through unchanged.
            override fun onScriptExecutionFinished(error: String?) {
                changedByScriptCallback.onScriptExecutionFinished(error)
            }

            // Relays a script's per-field validity with field id, validity and row id in the same
            // order. Only these two hooks are overridden, so all other SimplePresenter behaviour
            // is kept.
            override fun onFieldValidityChangedByScript(
                formFieldId: Int,
                validationError: ScriptFieldValidity?,
                rowId: Int
            ) {
                changedByScriptCallback.onFieldValidityChangedByScript(
                    formFieldId,
                    validationError,
                    rowId
                )
            }
        },
        null,
        null,
        null,
        null,
        null,
        false,
        savedState,
        taskCalculatorFactory,
        false,
        taskIsClosed,
        canEditForm,
        taskStep,
        formDataCalculatorFactory
    )

    /**
     * Opens a form with a presenter and optional initial changes. Listener, root calculator,
     * filters and excluded items are null, and the table-row and create flags are false.
     * taskIsClosed is fixed to false and canEditForm to true.
     */
    fun create(
        originalDataCalculator: FormDataCalculator,
        presenter: FormEditorPresenter,
        initialChanges: FormData?,
        savedState: Bundle?,
        taskStep: Int
    ) =
        FormEditor(
            catalogRepository,
            formsService,
            formRepository,
            accountKey,
            cacheController,
            originalDataCalculator,
            assetManager,
            presenter,
            null,
            initialChanges,
            null,
            null,
            null,
            false,
            savedState,
            taskCalculatorFactory,
            false,
            false,
            true,
            taskStep,
            formDataCalculatorFactory
        )

    /**
     * The calculator and presenter are typed nullable but forwarded with !!, so passing null for
     * either throws NullPointerException before any FormEditor is built. Like the shorter
     * overload, this one fixes taskIsClosed to false and canEditForm to true.
     */
    fun create(
        originalDataCalculator: FormDataCalculator?,
        presenter: FormEditorPresenter?,
        fieldUpdateListener: Consumer<Int>?,
        initialChanges: FormData?,
        rootFormDataCalculator: FormDataCalculator?,
        initialCatalogFilters: HashMap<Int, Array<String>>?,
        initialExcludedItems: HashSet<Int>?,
        isEditingTableRow: Boolean,
        savedState: Bundle?,
        isCreateForm: Boolean,
        taskStep: Int
    ) = FormEditor(
        catalogRepository,
        formsService,
        formRepository,
        accountKey,
        cacheController,
        originalDataCalculator!!,
        assetManager,
        presenter!!,
        fieldUpdateListener,
        initialChanges,
        rootFormDataCalculator,
        initialCatalogFilters,
        initialExcludedItems,
        isEditingTableRow,
        savedState,
        taskCalculatorFactory,
        isCreateForm,
        false, true,
        taskStep,
        formDataCalculatorFactory
    )

    /**
     * Full variant in which every non-injected FormEditor argument comes from the caller. Use it
     * when taskIsClosed or canEditForm must differ from the false and true that the other
     * presenter-based overloads fix.
     */
    fun create(
        originalDataCalculator: FormDataCalculator,
        presenter: FormEditorPresenter,
        fieldUpdateListener: Consumer<Int>?,
        initialChanges: FormData?,
        rootFormDataCalculator: FormDataCalculator?,
        initialCatalogFilters: HashMap<Int, Array<String>>?,
        initialExcludedItems: HashSet<Int>?,
        isEditingTableRow: Boolean,
        savedState: Bundle?,
        isCreateForm: Boolean,
        taskIsClosed: Boolean,
        canEditForm: Boolean,
        taskStep: Int
    ) = FormEditor(
        catalogRepository,
        formsService,
        formRepository,
        accountKey,
        cacheController,
        originalDataCalculator,
        assetManager,
        presenter,
        fieldUpdateListener,
        initialChanges,
        rootFormDataCalculator,
        initialCatalogFilters,
        initialExcludedItems,
        isEditingTableRow,
        savedState,
        taskCalculatorFactory,
        isCreateForm,
        taskIsClosed,
        canEditForm,
        taskStep,
        formDataCalculatorFactory
    )
}

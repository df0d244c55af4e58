/*
 * Builds the presenter for the form-link selection screen from dependencies and ids fixed when the
 * factory is constructed. SelectFormLinkFragment creates one factory per view and hands it to
 * ViewModelProvider. The provider calls create only when its store holds no presenter of the
 * requested class yet, so a retained presenter keeps the values of the first factory that built
 * it.
 */
package net.pellania.androidclient.newdesign.select_form_link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.task_case.edit_form.EditedFieldInfo
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FormTaskListPresenterFactory(
    private val accountKey: AccountKey,
    private val ac: AccountController,
    private val fieldInfo: EditedFieldInfo,
    private val cc: CacheController,
    private val formId: Int,
    private val recipientUid: String,
    private val fillFieldId: Int,
    private val fillFormId: Int,
    private val formRepository: FormRepository,
    private val taskListCalculatorFactory: TaskListCalculatorFactory,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val broadcaster: Broadcaster,
    private val pm: PreferencesManager,
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast to T is sound because the branch is taken only when T can hold a
     * SelectFormLinkPresenter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that fails the check below falls through to the else branch, which throws
        // UnsupportedOperationException naming the class.
        return when {
            // The check is true for SelectFormLinkPresenter and for any of its supertypes, so
            // asking for ViewModel itself also yields this presenter.
            modelClass.isAssignableFrom(SelectFormLinkPresenter::class.java) -> {
                // The order differs from this factory's own parameters: pm goes fifth, between cc
                // and formId, so keep the two lists in step when editing either.
                SelectFormLinkPresenter(
                    accountKey,
                    ac,
                    fieldInfo,
                    cc,
                    pm,
                    formId,
                    recipientUid,
                    fillFieldId,
                    fillFormId,
                    formRepository,
                    taskListCalculatorFactory,
                    taskCalculatorFactory,
                    broadcaster,
                ) as T
            }
            else -> throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }
    }
}

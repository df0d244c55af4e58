/*
 * Declares the per-account Dagger graph, which combines UserModule and UserBindModule with the
 * bindings exported by AppComponent and takes an account key and the injector as bound instances.
 * UserComponentsHolder builds one graph per AccountKey through the Builder. It later tears the
 * graph down by stopping the network callback and print handler, cancelling the user coroutine
 * scope and the sync repository, and closing the directory manager and database obtained from the
 * accessors below. The other accessors hand factories, repositories and use cases to code that
 * holds the component for an account.
 */
package net.pellania.androidclient.di.user

import android.content.ContentResolver
import dagger.BindsInstance
import dagger.Component
import kotlinx.coroutines.CoroutineScope
import net.pellania.androidclient.core_features.cache.init.InitCacheFeatureFactory
import net.pellania.androidclient.core_features.cache.load.LoadCacheFeatureFactory
import net.pellania.androidclient.core_features.pay_block.PayBlockFeatureFactory
import net.pellania.androidclient.data.db.ZenvirenDatabase
import net.pellania.androidclient.di.app.AppComponent
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.FormEditorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.factory.TaskListInteractorFactory
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.WorkflowCalculator
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeatureFactory
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeatureFactory
import net.pellania.androidclient.knowledge_base.domain.path.KbPathFeatureFactory
import net.pellania.androidclient.knowledge_base.domain.structure.StructureFeatureFactory
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeatureFactory
import net.pellania.androidclient.knowledge_base.present.search.SearchFeatureFactory
import net.pellania.androidclient.network.requests.activate_qr_code.ActivateQrCodeApiUseCase
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarUseCase
import net.pellania.androidclient.network.requests.project_invite.GetFormInfoByCodeUseCase
import net.pellania.androidclient.network.requests.project_invite.JoinProjectByCodeUseCase
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsApiUseCase
import net.pellania.androidclient.network.requests.tasklist_get.GetTaskListUseCase
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.DirManager
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository
import net.pellania.androidclient.newdesign.calendar.CalendarInteractor
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeatureFactory
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.data.repository.LoginflowRepository
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.newdesign.lists.announcements.TaskListPresenterFactory
import net.pellania.androidclient.newdesign.sessions.SessionsApi
import net.pellania.androidclient.newdesign.task_case.details.CommentDetailsUseCase
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.PrintHandler
import net.pellania.androidclient.service.ZenvirenNetworkCallback
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.androidclient.ui.fragment.root.StartActionHandlerFactory
import net.pellania.androidclient.use_cases.FileCheckInteractor
import net.pellania.androidclient.use_cases.FindAccountWithTaskUseCase
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserCoroutineScope
import net.pellania.common.dagger.UserScope

@UserScope
@Component(modules = [UserModule::class, UserBindModule::class], dependencies = [AppComponent::class])
interface UserComponent {

    /**
     * All three inputs must be set before build, because the build() that Dagger generates rejects
     * a missing one.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        /**
         * Makes the AccountKey injectable, so any binding in this graph can take the key of the
         * account it was built for.
         */
        @BindsInstance
        fun accountKey(accountKey: AccountKey): Builder
        /**
         * Binds the concrete InjectorImpl instance that owns the holder, which makes it injectable
         * in this graph.
         */
        @BindsInstance
        fun injector(injector: InjectorImpl): Builder
        fun build(): UserComponent
    }

    /**
     * These are provision methods. Each returns whatever the modules or AppComponent bind for its
     * type, and code outside the graph reads objects only through them.
     */
    fun accountDisableRepository(): AccountDisableRepository
    fun accessFeatureFactory(): AccessFeatureFactory
    fun activateQrCodeApiUseCase(): ActivateQrCodeApiUseCase
    fun articleFeatureFactory(): ArticleFeatureFactory
    fun avatarLoader(): AvatarLoader
    fun calendarInteractor(): CalendarInteractor
    fun cannedResponseFeatureFactory(): CannedResponseFeatureFactory
    fun catalogsRepository(): CatalogRepository
    fun commentDetailsUseCase(): CommentDetailsUseCase
    fun contentResolver(): ContentResolver
    /**
     * The qualifier selects the user-level scope binding rather than any plain CoroutineScope, and
     * UserComponentsHolder cancels this scope on destroy, which ends its coroutines.
     */
    @UserCoroutineScope
    fun coroutineScope(): CoroutineScope
    /**
     * UserComponentsHolder closes this database and the DirManager last during teardown, after it
     * stops the callbacks and cancels the scopes.
     */
    fun dataBase(): ZenvirenDatabase
    fun dirManager(): DirManager
    fun downloadHelper(): DownloadHelper
    fun fileCheckInteractor(): FileCheckInteractor
    fun findAccountWithTaskUseCase(): FindAccountWithTaskUseCase
    fun formDataCalculatorFactory(): FormDataCalculatorFactory
    fun formEditorFactory(): FormEditorFactory
    fun formsRepository(): FormRepository
    fun formsService(): ZenvirenFormsService
    fun getCalendarUseCase(): GetCalendarUseCase
    fun getFormInfoByCodeUseCase(): GetFormInfoByCodeUseCase
    fun getLoginflowRepository(): LoginflowRepository
    /**
     * This is declared as a property, and Dagger treats its getter,
     * getProjectSuggestionsApiUseCase(), as an ordinary provision method.
     */
    val projectSuggestionsApiUseCase: GetProjectSuggestionsApiUseCase
    fun getTaskListUseCase(): GetTaskListUseCase
    fun imageProvider(): ImageProvider
    fun initCacheFeatureFactory(): InitCacheFeatureFactory
    fun joinProjectByCodeUseCase(): JoinProjectByCodeUseCase
    fun kbPathFeatureFactory(): KbPathFeatureFactory
    fun loadCacheFeatureFactory(): LoadCacheFeatureFactory
    /**
     * UserComponentsHolder calls this and printHandler() right after build, so both are obtained
     * when the component is created, and it calls stop() on each during teardown.
     */
    fun networkCallback(): ZenvirenNetworkCallback
    fun organisationRepository(): OrganisationRepository
    fun payBlockFeatureFactory(): PayBlockFeatureFactory
    fun printHandler(): PrintHandler
    fun searchKbFeatureFactory(): SearchFeatureFactory
    fun serviceDeskRepository(): ServiceDeskRepository
    fun sessionsApi(): SessionsApi
    fun startActionHandlerFactory(): StartActionHandlerFactory
    fun structureFeatureFactory(): StructureFeatureFactory
    fun syncInteractor(): SyncInteractor
    /**
     * UserComponentsHolder casts this to CoroutineScope and cancels it on destroy, so the bound
     * object must implement CoroutineScope or the cast throws ClassCastException.
     */
    fun syncRepository(): SyncRepository
    fun taskCalculatorFactory(): TaskCalculatorFactory
    fun taskListCalculatorFactory(): TaskListCalculatorFactory
    fun taskListInteractorFactory(): TaskListInteractorFactory
    fun taskListPresenterFactory(): TaskListPresenterFactory
    fun topicFeatureFactory(): TopicFeatureFactory
    fun workflowCalculator(): WorkflowCalculator
    /**
     * This is the same CacheController that UserBindModule aliases as the nine local store
     * interfaces.
     */
    fun cc(): CacheController
}

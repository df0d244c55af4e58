/*
 * Dagger component for the objects tied to one user id, which is passed to its builder. It draws
 * on the bindings exposed by AppComponent and DomainComponent, and on UserModule for its own. The
 * methods listed here are the component's public surface: callers pull ready-made repositories,
 * use cases, factories, APIs and the database from it. UserComponentsHolder builds one instance
 * per user id. On teardown it uses the coroutineScope, syncRepository, dirManager and dataBase
 * getters to cancel and close that user's resources.
 */
package net.pellania.androidclient.di

import android.content.ContentResolver

import dagger.BindsInstance
import dagger.Component

import kotlinx.coroutines.CoroutineScope

import net.pellania.androidclient.cloud_message.CloudMessageHandler
import net.pellania.androidclient.data.db.ZenvirenDatabase
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.FormEditorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.factory.TaskListInteractorFactory
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.WorkflowCalculator
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeatureFactory
import net.pellania.androidclient.knowledge_base.domain.structure.StructureFeatureFactory
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeatureFactory
import net.pellania.androidclient.knowledge_base.present.search.SearchFeatureFactory
import net.pellania.androidclient.loginflow.domain.use_cases.OneSyncLoopUseCase
import net.pellania.androidclient.network.requests.activate_qr_code.ActivateQrCodeApiUseCase
import net.pellania.androidclient.network.requests.announcements_get.GetAnnouncementsApiUseCase
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarUseCase
import net.pellania.androidclient.network.requests.project_invite.GetFormInfoByCodeUseCase
import net.pellania.androidclient.network.requests.project_invite.JoinProjectByCodeUseCase
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsApiUseCase
import net.pellania.androidclient.network.requests.sync.SyncApi
import net.pellania.androidclient.network.requests.tasklist_get.GetTaskListUseCase
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.UserFlowPresenter
import net.pellania.androidclient.newdesign.account.DirManager
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository
import net.pellania.androidclient.newdesign.calendar.CalendarInteractor
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.data.repository.LoginflowRepository
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.newdesign.lists.announcements.TaskListPresenterFactory
import net.pellania.androidclient.newdesign.sessions.SessionsApi
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.androidclient.use_cases.FileCheckInteractor
import net.pellania.androidclient.use_cases.FindAccountWithTaskUseCase
import net.pellania.androidclient.use_cases.SyncUseCase
import net.pellania.androidclient.utils.AvatarLoader

@UserScope
@Component(
    dependencies = [AppComponent::class, DomainComponent::class],
    modules = [UserModule::class])
interface UserComponent {
    /**
     * UserComponentsHolder.onDestroy also calls the dataBase, dirManager and syncRepository
     * getters to release this user's resources, so removing them breaks teardown.
     */
    fun dataBase(): ZenvirenDatabase
    fun dirManager(): DirManager
    fun syncApi(): SyncApi

    fun sessionsApi(): SessionsApi
    fun cc(): CacheController
    fun syncUseCase(): SyncUseCase
    fun serviceDeskRepository(): ServiceDeskRepository
    fun fileCheckInteractor(): FileCheckInteractor
    fun imageProvider(): ImageProvider
    fun formsRepository(): FormRepository
    fun formsService(): ZenvirenFormsService
    fun formDataCalculatorFactory(): FormDataCalculatorFactory
    fun syncRepository(): SyncRepository
    fun catalogsRepository(): CatalogRepository
    fun contentResolver(): ContentResolver
    fun workflowCalculator(): WorkflowCalculator
    fun taskCalculatorFactory(): TaskCalculatorFactory
    fun taskListCalculatorFactory(): TaskListCalculatorFactory
    fun taskListInteractorFactory(): TaskListInteractorFactory
    fun findAccountWithTaskUseCase(): FindAccountWithTaskUseCase
    fun cloudMessageHandler(): CloudMessageHandler
    fun joinProjectByCodeUseCase(): JoinProjectByCodeUseCase
    fun organisationRepository(): OrganisationRepository
    fun getFormInfoByCodeUseCase(): GetFormInfoByCodeUseCase
    fun getAnnouncementsApiUseCase(): GetAnnouncementsApiUseCase
    fun getTaskListUseCase(): GetTaskListUseCase
    fun getProjectSuggestionsApiUseCase(): GetProjectSuggestionsApiUseCase
    fun activateQrCodeApiUseCase(): ActivateQrCodeApiUseCase
    fun getCalendarUseCase(): GetCalendarUseCase
    fun taskListPresenterFactory(): TaskListPresenterFactory
    fun calendarInteractor(): CalendarInteractor
    fun getLoginflowRepository(): LoginflowRepository
    fun getLogoutPresenterFactory(): UserFlowPresenter.Factory
    fun avatarLoader(): AvatarLoader
    fun formEditorFactory(): FormEditorFactory
    fun structureFeatureFactory(): StructureFeatureFactory
    fun articleFeatureFactory(): ArticleFeatureFactory
    fun topicFeatureFactory(): TopicFeatureFactory
    fun searchKbFeatureFactory(): SearchFeatureFactory
    fun syncInteractor(): SyncInteractor
    fun getSyncV1UseCase(): OneSyncLoopUseCase.SyncV1UseCase
    fun getSyncV2UseCase(): OneSyncLoopUseCase.SyncV2UseCase
    fun accountDisableRepository(): AccountDisableRepository

    /**
     * The qualifier picks the user-level CoroutineScope; an unqualified CoroutineScope is a
     * separate binding. The holder cancels this scope when the component is destroyed, which ends
     * the coroutines launched in it.
     */
    @UserCoroutineScope
    fun coroutineScope(): CoroutineScope

    /**
     * Dagger generates DaggerUserComponent.builder() from this interface. build() throws
     * IllegalStateException if any of the four setters below was not called.
     */
    @Component.Builder
    interface Builder {
        /**
         * Dependency components are passed as whole instances. The domain component should belong
         * to the same user; the holder builds it from the same key.
         */
        fun appComponent(appComponent: AppComponent): Builder
        fun domainComponent(domainComponent: DomainComponent): Builder
        @BindsInstance
        fun userId(@UserId userId: Int): Builder
        /**
         * Binds the injector as a plain instance, so it is reachable from any binding in this
         * graph.
         */
        @BindsInstance
        fun injector(injector: Injector): Builder
        fun build(): UserComponent
    }
}

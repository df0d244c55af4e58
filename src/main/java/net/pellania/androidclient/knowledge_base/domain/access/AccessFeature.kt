/*
 * Declares the contract of a store for viewing and editing access rights of one knowledge base
 * entity, as three closed hierarchies that the store is typed on. State is Loading, Error or
 * Loaded. Loaded holds the fetched values next to separate changed fields, so pending edits are
 * kept apart from what was loaded. Message covers user clicks, dialog results and load outcomes,
 * and Effect covers one-off outputs such as dialogs, errors and closing.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.whitetea.core.Store

/**
 * The Store type parameters are fixed to the nested State, Message and Effect types, so
 * implementations must handle exactly these cases.
 */
interface AccessFeature : Store<AccessFeature.State, AccessFeature.Message, AccessFeature.Effect> {
    /**
     * Bundles the inputs a store needs: entityId names the entity whose access is edited, and
     * isArticle marks which kind of entity it is.
     */
    class Dependencies(
        val accountKey: AccountKey,
        val entityId: String,
        val isArticle: Boolean,
        val knowledgeBaseRepository: KnowledgeBaseRepository,
        val shareManager: ShareManager,
        val ac: AccountController,
        val cc: CacheController
    )

    sealed interface State {
        data object Loading : State

        data object Error : State

        /**
         * Loaded keeps two layers: the values as fetched, and the changed fields that hold edits
         * not yet applied. Nullable changed values and a separate changedPersonsAccess map let an
         * untouched setting be told apart from an edited one.
         */
        data class Loaded(
            val parentTopic: String?,
            val isArticle: Boolean,
            val hasReadOnlyAccess: Boolean,
            val inheritedIsPublic: Boolean,
            val isPublic: Boolean,
            val notInheritAccessRights: Boolean,
            val inheritedPersonsAccess: Map<Int, KbAccessRight>,    //<userId, KbAccessRight>
            val entityPersonsAccess: Map<Int, KbAccessRight>,       //<userId, KbAccessRight>
            val personsInAccesses: Map<Int, Person>,
            val shareEnabled: Boolean,
            val shareUrl: String?,
            val changedIsPublic: Boolean?,
            val changedNotInheritAccessRights: Boolean?,
            val changedCompanyAccess: KbAccessRight?,
            val changedPersonsAccess: Map<Int, KbAccessRight>,      //<userId, KbAccessRight>
            val confidentClose: Boolean
        ) : State
    }

    sealed interface Message {
        object CloseClick : Message
        object ShareClick : Message

        object CompanyAccessClick : Message
        /**
         * The enabled flag carries the new toggle value with the click.
         */
        class LinkAccessClick(val enabled: Boolean) : Message
        class InheritParentAccessClick(val enabled: Boolean) : Message
        object AddPersonClick : Message
        class PersonFromListClick(val personId: Int) : Message

        object ApplyClick : Message

        class SetCompanyAccessRight(val accessRightId: Int, val userId: Int) : Message
        class SetPersonAccessRight(val personId: Int, val accessRightId: Int) : Message
        class NewPersonSelected(val person: Person) : Message
        /**
         * Each right is paired with a Boolean flag, in the same map shape that
         * ShowSelectPersonAccessDialog carries.
         */
        class SelectPersonAccessRight(val personId: Int, val personName: String, val personAccessRights: Map<KbAccessRight, Boolean>) : Message
        class PersonDeletedFromList(val personId: Int) : Message

        object AccessApplied : Message
        class DiscardChangesResult(val discarded: Boolean) : Message
        object DialogClosed : Message

        object ErrorConfirmed : Message

        class LoadError(val errorDescription: String) : Message
        /**
         * Carries the same fetched fields as Loaded. Loaded adds shareEnabled, the changed fields
         * and confidentClose, which are not part of a load result.
         */
        class AccessLoaded(
            val parentTopic: String?,
            val isArticle: Boolean,
            val hasReadOnlyAccess: Boolean,
            val inheritedIsPublic: Boolean,
            val isPublic: Boolean,
            val notInheritAccessRights: Boolean,
            val inheritedPersonsAccess: Map<Int, KbAccessRight>,    //<userId, KbAccessRight>
            val entityPersonsAccess: Map<Int, KbAccessRight>,       //<userId, KbAccessRight>
            val personsInAccessesLp: Map<Int, Person>,
            val shareUrl: String?
        ) : Message
    }

    sealed interface Effect {
        object Close : Effect
        object ShowDiscardDialog : Effect
        object Restore : Effect
        object Dispose : Effect

        /**
         * excludedIds passes a set of ids for the search dialog to leave out.
         */
        class ShowSearchDialog(val excludedIds: Set<Int>) : Effect
        class ShowSelectCompanyAccessDialog(val permittedRights: Map<KbAccessRight, Boolean>) : Effect
        class ShowSelectPersonAccessDialog(val personId: Int, val personName: String, val permittedRights: Map<KbAccessRight, Boolean>) : Effect

        class ShowError(val errorMessage: String) : Effect
    }
}

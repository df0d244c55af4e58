/*
 * Turns each message of the knowledge-base access screen into a new screen state, one-off effects
 * such as dialogs and closing, and commands that do the real work. AccessLoaded builds a Loaded
 * state that keeps the loaded values beside separate changed fields, which start empty and fill up
 * as the user edits. AccessFeatureCalculator reads that state to derive the organization access,
 * the persons who currently have access and whether Apply is deactivated. On ApplyClick the
 * pending edits go out in an ApplyAccess command, and AccessApplied or CloseClick then set
 * confidentClose so the closing dialog does not ask about discarding.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Effect
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.Message
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeature.State
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.whitetea.core.logic.Logic

/**
 * Has no fields of its own, so every handler works only from the incoming message and the current
 * state, and several handlers read a value first and then write a copy.
 */
internal class FeatureLogic :
    Logic<AccessFeature.State, AccessFeature.Message, AccessFeature.Effect, AccessFeature.Dependencies>() {

    override fun Result.update(
        message: Message
    ) {
        // Apart from AccessLoaded, LoadError, SelectPersonAccessRight, ErrorConfirmed and
        // DiscardChangesResult, each branch reads the state, and most stop at once when the state
        // is not Loaded.
        when (message) {
            is Message.AccessLoaded -> this.state {
                // Sharing starts switched on exactly when the entity is public, and all changed
                // fields keep the defaults of createLoadedState, so a fresh load has no pending
                // edits.
                createLoadedState(
                    parentTopic = message.parentTopic,
                    isArticle = message.isArticle,
                    hasReadOnlyAccess = message.hasReadOnlyAccess,
                    inheritedIsPublic = message.inheritedIsPublic,
                    isPublic = message.isPublic,
                    notInheritAccessRights = message.notInheritAccessRights,
                    inheritedPersonsAccess = message.inheritedPersonsAccess,
                    entityPersonsAccess = message.entityPersonsAccess,
                    personsInAccesses = message.personsInAccessesLp,
                    shareEnabled = message.isPublic,
                    shareUrl = message.shareUrl
                )
            }
            is Message.LoadError -> {
                // The state becomes Error before the effect runs, so later messages that need
                // Loaded are ignored.
                this.state { State.Error }
                this.effects { +Effect.ShowError(message.errorDescription) }
            }
            is Message.NewPersonSelected -> {
                val state = this.state as? State.Loaded ?: return
                val selectedPerson = message.person
                // The map is keyed by person id, so picking someone who is already listed replaces
                // their entry instead of adding a duplicate.
                val personsInAccesses = state.personsInAccesses.toMutableMap()
                    .apply { this[selectedPerson.id] = selectedPerson }
                this.state {
                    state.copy(personsInAccesses = personsInAccesses)
                }
                // This reads the state captured before the update above, so the new person plays
                // no part in the organization access passed on.
                val organizationAccess =
                    AccessFeatureCalculator.calculateOrganizationAccess(state)
                this.commands {
                    +SelectLowestAccessForPerson(selectedPerson, organizationAccess)
                }
            }
            is Message.SelectPersonAccessRight -> this.effects {
                +Effect.ShowSelectPersonAccessDialog(
                    personId = message.personId,
                    personName = message.personName,
                    permittedRights = message.personAccessRights
                )
            }
            is Message.InheritParentAccessClick -> {
                val state = this.state as? State.Loaded ?: return
                val newValue = message.enabled
                // The checkbox means inherit, but the state stores the opposite: enabled true is
                // saved as changedNotInheritAccessRights false.
                this.state {
                    state.copy(changedNotInheritAccessRights = newValue.not())
                }
            }
            is Message.LinkAccessClick -> {
                val state = this.state as? State.Loaded ?: return
                val isPublic = message.enabled
                this.state {
                    state.copy(
                        changedIsPublic = isPublic
                    )
                }
            }
            is Message.SetCompanyAccessRight -> {
                val state = this.state as? State.Loaded ?: return
                // The id is turned into a KbAccessRight through the extension in
                // KbAccessCalculator, and persons use the same conversion.
                val selectedCompanyAccess =
                    with(KbAccessCalculator) { message.accessRightId.toKbAccessRight() }
                // With no editor left, the user is given the highest access the company access allows
                val setAntherValues =
                    AccessFeatureCalculator.isThereEditorInAccesses(state).not()
                            && KbAccessCalculator.isEditor(selectedCompanyAccess).not()
                this.state {
                    // When the condition is false, only the company access changes and the
                    // persons' pending accesses stay as they were.
                    if (setAntherValues) {
                        val changedPersonsAccess = state.changedPersonsAccess.toMutableMap()
                            .apply {
                                this[message.userId] = with(KbAccessCalculator) {
                                    // ReadWrite is the starting right, and toRelevantAccessValue
                                    // fits it to the selected company access.
                                    KbAccessRight.ReadWrite.toRelevantAccessValue(selectedCompanyAccess)
                                }
                            }
                        state.copy(
                            changedCompanyAccess = selectedCompanyAccess,
                            changedPersonsAccess = changedPersonsAccess
                        )
                    } else {
                        state.copy(
                            changedCompanyAccess = selectedCompanyAccess
                        )
                    }
                }
            }
            is Message.SetPersonAccessRight -> {
                val state = this.state as? State.Loaded ?: return
                // A later choice for the same person overwrites the earlier one, so only the last
                // selection is applied.
                val changedPersonsAccess = state.changedPersonsAccess.toMutableMap()
                    .apply {
                        this[message.personId] = with(KbAccessCalculator) {
                            message.accessRightId.toKbAccessRight()
                        }
                    }
                this.state {
                    state.copy(
                        changedPersonsAccess = changedPersonsAccess
                    )
                }
            }
            is Message.ApplyClick -> {
                val state = this.state as? State.Loaded ?: return
                // The person changes are worked out by the calculator from the whole state, while
                // the two flags are passed as stored and stay null until the user toggles them.
                val calculatedChanges =
                    AccessFeatureCalculator.calculatePersonAccessChanges(state)
                this.commands {
                    +ApplyAccess(
                        newIsPublic = state.changedIsPublic,
                        newNotInheritAccess = state.changedNotInheritAccessRights,
                        changedAccesses = calculatedChanges
                    )
                }
            }
            is Message.ShareClick -> {
                val state = this.state as? State.Loaded ?: return
                // Without a share URL nothing is sent and the click has no effect.
                state.shareUrl?.let {
                    this.commands {
                        +ShareArticleLink(it)
                    }
                }
            }
            Message.AddPersonClick -> {
                val state = this.state as? State.Loaded ?: return
                // The ids of persons who already have a meaningful access are passed on, so the
                // search dialog can leave them out.
                val excludePerson = AccessFeatureCalculator
                    .calculateMeaningfulPersonsAccesses(state)
                    .map { it.key }
                    .toSet()
                this.effects { +Effect.ShowSearchDialog(excludePerson) }
            }
            Message.CompanyAccessClick -> {
                val state = this.state as? State.Loaded ?: return
                val availableCompanyAccesses =
                    AccessFeatureCalculator.calculatePermittedCompanyAccesses(state)
                this.effects {
                    +Effect.ShowSelectCompanyAccessDialog(availableCompanyAccesses)
                }
            }
            is Message.PersonFromListClick -> {
                val state = this.state as? State.Loaded ?: return
                val personsAccesses = AccessFeatureCalculator
                    .calculateMeaningfulPersonsAccesses(state)
                // The click is dropped when the person has no meaningful access or has no Person
                // record, since the command needs both.
                val accessRight = personsAccesses[message.personId] ?: return
                val organizationAccess =
                    AccessFeatureCalculator.calculateOrganizationAccess(state)
                val person = state.personsInAccesses[message.personId] ?: return
                this.commands {
                    +SelectAccessForPerson(person, organizationAccess, accessRight)
                }
            }
            Message.CloseClick -> {
                // Close is emitted before the state check, so it works even when the screen is not
                // Loaded.
                this.effects { +Effect.Close }
                val state = this.state as? State.Loaded ?: return
                // Setting confidentClose lets the following DialogClosed dispose at once without
                // showing the discard dialog.
                this.state { state.copy(confidentClose = true) }
            }
            Message.DialogClosed -> {
                // The checks run in order: no Loaded state disposes, then a confident close
                // disposes, and only then are pending edits looked at.
                val state = this.state as? State.Loaded
                if (state == null) {
                    this.effects { +Effect.Dispose }
                    return
                }
                if (state.confidentClose) {
                    this.effects { +Effect.Dispose }
                    return
                }
                val shouldCloseDialog =
                    AccessFeatureCalculator.calculateApplyDeactivated(state)
                // A deactivated Apply is taken as a sign that nothing would be lost, so the dialog
                // is disposed; otherwise the user is asked whether to discard.
                if (shouldCloseDialog) {
                    this.effects { +Effect.Dispose }
                } else {
                    this.effects { +Effect.ShowDiscardDialog }
                }
            }
            Message.AccessApplied -> {
                // Handled like CloseClick, so after a successful apply the screen closes without a
                // discard prompt.
                this.effects { +Effect.Close }
                val state = this.state as? State.Loaded ?: return
                this.state { state.copy(confidentClose = true) }
            }
            is Message.PersonDeletedFromList -> {
                val state = this.state as? State.Loaded ?: return
                val changedPersonsAccess = state.changedPersonsAccess.toMutableMap()
                    .apply {
                        // The person is given None rather than having the key removed, because
                        // removing it would only drop a pending change and not take the access
                        // away.
                        this[message.personId] = KbAccessRight.None
                    }
                this.state { state.copy(changedPersonsAccess = changedPersonsAccess) }
            }
            Message.ErrorConfirmed -> {
                this.effects { +Effect.Close }
            }
            is Message.DiscardChangesResult -> {
                if (message.discarded) {
                    // Discarding disposes the screen, and keeping the edits restores the dialog
                    // with the current state unchanged.
                    this.effects { +Effect.Dispose }
                } else {
                    this.effects { +Effect.Restore }
                }
            }
        }
    }

    /**
     * The changesApplied argument is stored as confidentClose, and the only caller here leaves it
     * false, so a freshly loaded screen still checks for edits on close.
     */
    private fun createLoadedState(
        parentTopic: String? = null,
        isArticle: Boolean = false,
        hasReadOnlyAccess: Boolean = false,
        inheritedIsPublic: Boolean = false,
        isPublic: Boolean = false,
        notInheritAccessRights: Boolean = false,
        inheritedPersonsAccess: Map<Int, KbAccessRight> = emptyMap(),
        entityPersonsAccess: Map<Int, KbAccessRight> = emptyMap(),
        personsInAccesses: Map<Int, Person> = emptyMap(),
        shareEnabled: Boolean = false,
        shareUrl: String? = null,
        changedIsPublic: Boolean? = null,
        changedNotInheritAccessRights: Boolean? = null,
        changedCompanyAccess: KbAccessRight? = null,
        changedPersonsAccess: Map<Int, KbAccessRight> = emptyMap(),
        changesApplied: Boolean = false
    ) = State.Loaded(
        parentTopic = parentTopic,
        isArticle = isArticle,
        hasReadOnlyAccess = hasReadOnlyAccess,
        inheritedIsPublic = inheritedIsPublic,
        isPublic = isPublic,
        notInheritAccessRights = notInheritAccessRights,
        inheritedPersonsAccess = inheritedPersonsAccess,
        entityPersonsAccess = entityPersonsAccess,
        personsInAccesses = personsInAccesses,
        shareEnabled = shareEnabled,
        shareUrl = shareUrl,
        changedIsPublic = changedIsPublic,
        changedNotInheritAccessRights = changedNotInheritAccessRights,
        changedCompanyAccess = changedCompanyAccess,
        changedPersonsAccess = changedPersonsAccess,
        confidentClose = changesApplied
    )
}

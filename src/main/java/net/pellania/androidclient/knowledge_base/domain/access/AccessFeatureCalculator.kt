/*
 * Adapts one AccessFeature.State.Loaded snapshot to the Kb access calculators: each method picks a
 * subset of the state's fields and passes them positionally to KbAccessCalculator,
 * KbOrganizationAccessCalculator or KbPersonAccessCalculator, returning the result unchanged. The
 * object keeps no state of its own, so the methods can be called in any order and again on each
 * new snapshot. The plain fields and their changed* counterparts are both passed, and the callee
 * decides how to combine them. Several arguments likely share types, so a swapped pair may still
 * compile; each list must follow its callee's parameter order.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.contract.data.knowledge_base.KbAccessRight

internal object AccessFeatureCalculator {

    @Suppress("unused")
    private const val TAG = "AccessFeatureCalculator"

    /**
     * Uses only parentTopic and hasReadOnlyAccess; a null String result from KbAccessCalculator is
     * returned as is.
     */
    @JvmStatic
    fun calculateParentTopic(state: AccessFeature.State.Loaded): String? =
        KbAccessCalculator.calculateParentTopic(state.parentTopic, state.hasReadOnlyAccess)

    /**
     * Apart from calculateOrganizationAccessDeactivated, this is the only method here that passes
     * isArticle. It also passes both the stored and the changed not-inherit flags.
     */
    @JvmStatic
    fun calculateInheritParentAccess(state: AccessFeature.State.Loaded): Boolean? =
        KbAccessCalculator.calculateInheritParentAccess(
            state.notInheritAccessRights,
            state.parentTopic,
            state.isArticle,
            state.hasReadOnlyAccess,
            state.changedNotInheritAccessRights
        )

    /**
     * Passes eleven fields but not changedPersonsAccess, so pending person edits do not reach this
     * organization-level result.
     */
    @Suppress("unused")
    @JvmStatic
    fun calculateOrganizationAccess(state: AccessFeature.State.Loaded): KbAccessRight =
        KbOrganizationAccessCalculator.calculateOrganizationAccess(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.hasReadOnlyAccess,
            state.changedCompanyAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )

    /**
     * Takes the same eleven arguments, in the same order, as calculateOrganizationAccess, but
     * returns a Boolean for each KbAccessRight. Keep the two lists in step when editing either
     * one.
     */
    @JvmStatic
    fun calculatePermittedCompanyAccesses(state: AccessFeature.State.Loaded): Map<KbAccessRight, Boolean> =
        KbOrganizationAccessCalculator.calculatePermittedCompanyAccesses(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.hasReadOnlyAccess,
            state.changedCompanyAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )

    /**
     * Six inputs only: neither person map nor either public flag is passed.
     */
    @JvmStatic
    fun calculateOrganizationAccessDeactivated(state: AccessFeature.State.Loaded): Boolean =
        KbOrganizationAccessCalculator.calculateOrganizationAccessDeactivated(
            state.hasReadOnlyAccess,
            state.isArticle,
            state.parentTopic,
            state.shareUrl,
            state.notInheritAccessRights,
            state.changedNotInheritAccessRights
        )

    /**
     * hasReadOnlyAccess goes third here, before parentTopic, while the organization calls pass it
     * eighth. changedPersonsAccess also comes before changedCompanyAccess.
     */
    @JvmStatic
    fun calculateMeaningfulPersonsAccesses(state: AccessFeature.State.Loaded): Map<Int, KbAccessRight> =
        KbPersonAccessCalculator.calculateMeaningfulPersonsAccesses(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.hasReadOnlyAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.changedPersonsAccess,
            state.changedCompanyAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )

    /**
     * Uses no person data: seven public, share and parent fields plus changedIsPublic decide the
     * nullable Boolean.
     */
    @JvmStatic
    fun calculateShare(state: AccessFeature.State.Loaded): Boolean? =
        KbAccessCalculator.calculateShare(
            state.isPublic,
            state.inheritedIsPublic,
            state.parentTopic,
            state.shareUrl,
            state.hasReadOnlyAccess,
            state.notInheritAccessRights,
            state.changedIsPublic
        )

    /**
     * Passes the same eleven arguments as calculateOrganizationAccess, in the same order, but to
     * KbAccessCalculator.
     */
    @Suppress("unused")
    @JvmStatic
    fun calculateAddPerson(state: AccessFeature.State.Loaded): Boolean? =
        KbAccessCalculator.calculateAddPerson(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.hasReadOnlyAccess,
            state.changedCompanyAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )

    /**
     * Sees only the stored inheritedIsPublic and notInheritAccessRights.
     * changedNotInheritAccessRights is not passed, so a changed not-inherit value does not affect
     * this result.
     */
    @JvmStatic
    fun calculateShareDeactivated(state: AccessFeature.State.Loaded): Boolean =
        KbAccessCalculator.calculateShareDeactivated(state.inheritedIsPublic, state.notInheritAccessRights)

    /**
     * Takes the same seven arguments, in the same order, as calculateShare, but yields a nullable
     * String.
     */
    @JvmStatic
    fun calculateUrlShare(state: AccessFeature.State.Loaded): String? =
        KbAccessCalculator.calculateUrlShare(
            state.isPublic,
            state.inheritedIsPublic,
            state.parentTopic,
            state.shareUrl,
            state.hasReadOnlyAccess,
            state.notInheritAccessRights,
            state.changedIsPublic
        )

    /**
     * Here changedCompanyAccess precedes changedPersonsAccess, the reverse of the
     * KbPersonAccessCalculator calls above; check the callee signature before reordering.
     */
    @Suppress("unused")
    @JvmStatic
    fun calculatePersonAccessChanges(state: AccessFeature.State.Loaded): Map<Int, KbChangedRights> =
        KbAccessCalculator.calculatePersonAccessChanges(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.hasReadOnlyAccess,
            state.changedCompanyAccess,
            state.changedPersonsAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )

    /**
     * Takes the same twelve arguments, in the same order, as calculatePersonAccessChanges.
     */
    @JvmStatic
    fun calculateApplyDeactivated(state: AccessFeature.State.Loaded): Boolean =
        KbAccessCalculator.calculateApplyDeactivated(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.hasReadOnlyAccess,
            state.changedCompanyAccess,
            state.changedPersonsAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )

    /**
     * Passes only the two person maps and the stored and changed not-inherit flags. The read-only,
     * company, public and parent fields are not passed.
     */
    @JvmStatic
    fun isThereEditorInAccesses(state: AccessFeature.State.Loaded): Boolean =
        KbAccessCalculator.isThereEditorInAccesses(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.notInheritAccessRights,
            state.changedPersonsAccess,
            state.changedNotInheritAccessRights
        )

    /**
     * The only method that passes personsInAccesses; it takes thirteen arguments in
     * KbPersonAccessCalculator order.
     */
    @JvmStatic
    fun calculatePersonAccessList(state: AccessFeature.State.Loaded): List<KbPersonAccessInfo> =
        KbPersonAccessCalculator.calculatePersonAccessList(
            state.inheritedPersonsAccess,
            state.entityPersonsAccess,
            state.personsInAccesses,
            state.hasReadOnlyAccess,
            state.parentTopic,
            state.shareUrl,
            state.isPublic,
            state.inheritedIsPublic,
            state.notInheritAccessRights,
            state.changedPersonsAccess,
            state.changedCompanyAccess,
            state.changedIsPublic,
            state.changedNotInheritAccessRights
        )
}

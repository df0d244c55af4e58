/*
 * Works out, from a knowledge-base entry's stored and pending access settings, which access
 * options apply and which per-person right changes must be sent. The person-level methods first
 * get the organization-wide right from KbOrganizationAccessCalculator. Each person's right is then
 * compared with that level: rights at or below it are revoked, new rights above it are granted,
 * and editor rights are normalized to Write or ReadWrite depending on it. Differences are
 * expressed as granted and revoked bit masks through calculateAccessChange. Each nullable
 * "changed" parameter is a pending edit and, when it is non-null, is used instead of the stored
 * value.
 */
package net.pellania.androidclient.knowledge_base.domain.access

import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.contract.data.knowledge_base.KbAccessRight.None
import net.pellania.contract.data.knowledge_base.KbAccessRight.Read
import net.pellania.contract.data.knowledge_base.KbAccessRight.ReadWrite
import net.pellania.contract.data.knowledge_base.KbAccessRight.Write

object KbAccessCalculator {

    private const val TAG = "KbAccessCalculator"

    /**
     * Counts the entries whose right is Write or ReadWrite; an empty map gives 0.
     */
    @JvmStatic
    fun amountOfEditors(personAccessesMap: Map<Int, KbAccessRight>): Int {
        return personAccessesMap.count { isEditor(it.value) }
    }

    /**
     * Returns null for an entry without a parent topic, for an article, or when inheritRight is
     * set; otherwise it returns the negation of the pending flag, or of the stored flag if nothing
     * is pending. For example, with isNotInheritAccesses false and no pending value, the result is
     * true.
     */
    @JvmStatic
    fun calculateInheritParentAccess(
        isNotInheritAccesses: Boolean,
        parentTopic: String?,
        isArticle: Boolean,
        inheritRight: Boolean,
        changedHasNotInheritAccesses: Boolean?
    ): Boolean? {
        if (parentTopic == null) return null
        if (isArticle) return null
        if (inheritRight) return null
        val newIsInheritParentAccess = changedHasNotInheritAccesses ?: isNotInheritAccesses
        return !newIsInheritParentAccess
    }

    /**
     * Returns true only when the organization right is not an editor right, and null in every
     * other case, never false. The organization right is computed with the pending organization,
     * public and inherit values.
     */
    @JvmStatic
    fun calculateAddPerson(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>, // Map<PersonId, AccessRight>
        entityPersonsAccesses: Map<Int, KbAccessRight>, // Map<PersonId, AccessRight>
        parentTopicToken: String?,
        shareToken: String?,
        isPublic: Boolean,
        inheritIsPublic: Boolean,
        notInheritAccess: Boolean,
        hasReadOnlyAccess: Boolean,
        changedOrganizationAccess: KbAccessRight?,
        changedIsPublic: Boolean?,
        changedHasNotInheritAccesses: Boolean?
    ): Boolean? {
        // Read-only users return here, so false can be passed below as the read-only flag.
        if (hasReadOnlyAccess) return null
        val organizationAccess =
            KbOrganizationAccessCalculator.calculateOrganizationAccess(
                inheritedPersonsAccesses,
                entityPersonsAccesses,
                parentTopicToken,
                shareToken,
                isPublic,
                inheritIsPublic,
                notInheritAccess,
                false,
                changedOrganizationAccess,
                changedIsPublic,
                changedHasNotInheritAccesses
            )
        return if (!isEditor(organizationAccess)) true else null
    }

    /**
     * Returns null for a main topic (no parent and no share token) and for read-only users. A root
     * topic (no parent but a share token) uses only the article's own flag, as does an entry that
     * does not inherit. An inheriting entry is public if either the topic or the article is
     * public.
     */
    @JvmStatic
    fun calculateShare(
        isPublicArticle: Boolean,
        isPublicTopic: Boolean,
        parentTopic: String?,
        shareToken: String?,
        hasReadOnlyAccess: Boolean,
        hasNotInheritAccess: Boolean,
        changedIsPublic: Boolean?
    ): Boolean? {
        if (isMainTopic(parentTopic, shareToken)) return null
        if (hasReadOnlyAccess) return null
        val currentIsPublicValue = if (isRootTopic(parentTopic, shareToken)) {
            isPublicArticle
        } else {
            if (hasNotInheritAccess) {
                isPublicArticle
            } else {
                isPublicTopic || isPublicArticle
            }
        }
        // A pending public flag overrides the computed one.
        return changedIsPublic ?: currentIsPublicValue
    }

    /**
     * Yields the share token only when calculateShare returns true; a missing token, a null result
     * or false all give null.
     */
    @JvmStatic
    fun calculateUrlShare(
        isPublicArticle: Boolean,
        isPublicTopic: Boolean,
        parentTopic: String?,
        shareToken: String?,
        hasReadOnlyAccess: Boolean,
        hasNotInheritAccess: Boolean,
        changedIsPublic: Boolean?
    ): String? {
        if (shareToken == null) return null
        val isShared = calculateShare(
            isPublicArticle,
            isPublicTopic,
            parentTopic,
            shareToken,
            hasReadOnlyAccess,
            hasNotInheritAccess,
            changedIsPublic
        )
        return when (isShared) {
            null -> null
            true -> shareToken
            false -> null
        }
    }

    /**
     * Returns true only when none of the pending organization, inherit, public or person edits
     * differs from the stored state.
     */
    @JvmStatic
    fun calculateApplyDeactivated(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>,
        entityPersonsAccesses: Map<Int, KbAccessRight>,
        parentTopic: String?,
        shareToken: String?,
        isPublicArticle: Boolean,
        isPublicTopic: Boolean,
        notInheritAccess: Boolean,
        hasReadOnlyAccess: Boolean,
        changedOrgAccess: KbAccessRight?,
        changedPersonAccess: Map<Int, KbAccessRight>?,
        changedIsPublic: Boolean?,
        changedNotInheritAccesses: Boolean?
    ): Boolean {
        // The three trailing nulls leave out pending changes, so this is the stored organization
        // right that changedOrgAccess is compared with.
        val organizationAccess =
            KbOrganizationAccessCalculator.calculateOrganizationAccess(
                inheritedPersonsAccesses,
                entityPersonsAccesses,
                parentTopic,
                shareToken,
                isPublicArticle,
                isPublicTopic,
                notInheritAccess,
                hasReadOnlyAccess,
                null,
                null,
                null
            )
        val isChangedOrgAccessDeactivated: Boolean = if (changedOrgAccess == null) {
            false
        } else changedOrgAccess != organizationAccess

        val isChangedNotInheritAccessDeactivated: Boolean = if (changedNotInheritAccesses == null) {
            false
        } else changedNotInheritAccesses != notInheritAccess

        val isChangedIsPublicDeactivated: Boolean = if (changedIsPublic == null) {
            false
        } else {
            // This uses the inherit rule of calculateShare but without its root-topic case.
            val currentIsPublicValue = if (notInheritAccess) {
                isPublicArticle
            } else {
                isPublicArticle || isPublicTopic
            }
            changedIsPublic != currentIsPublicValue
        }
        // Any entry counts, including revocations or normalizations of rights that were not
        // edited.
        val isChangedAccessPersonsDeactivated =
            calculatePersonAccessChanges(
                inheritedPersonsAccesses,
                entityPersonsAccesses,
                parentTopic,
                shareToken,
                isPublicArticle,
                isPublicTopic,
                notInheritAccess,
                hasReadOnlyAccess,
                changedOrgAccess,
                changedPersonAccess,
                changedIsPublic,
                changedNotInheritAccesses
            ).isNotEmpty()
        return !(isChangedOrgAccessDeactivated || isChangedNotInheritAccessDeactivated || isChangedIsPublicDeactivated || isChangedAccessPersonsDeactivated)
    }

    /**
     * Builds one map of right changes per person id, sorted by id. Each entry is either a grant
     * for a new person, a diff for an edited person, a full revocation, or a normalization of an
     * untouched editor right.
     */
    @JvmStatic
    fun calculatePersonAccessChanges(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>,
        entityPersonsAccesses: Map<Int, KbAccessRight>, // Map<PersonId, AccessRight>
        parentTopic: String?,
        shareToken: String?,
        isPublicArticle: Boolean,
        isPublicTopic: Boolean,
        notInheritAccess: Boolean,
        hasReadOnlyAccess: Boolean,
        changedOrganizationAccess: KbAccessRight?,
        changedPersonsAccesses: Map<Int, KbAccessRight>?, // Map<PersonId, AccessRight>
        changedIsPublic: Boolean?,
        changedHasNotInheritAccesses: Boolean?
    ): Map<Int, KbChangedRights> {
        val organizationAccess =
            KbOrganizationAccessCalculator.calculateOrganizationAccess(
                inheritedPersonsAccesses,
                entityPersonsAccesses,
                parentTopic,
                shareToken,
                isPublicArticle,
                isPublicTopic,
                notInheritAccess,
                hasReadOnlyAccess,
                changedOrganizationAccess,
                changedIsPublic,
                changedHasNotInheritAccesses
            )
        val newRelevantAccesses: Map<Int, KbChangedRights> =
            findNewRelevantAccesses(organizationAccess, entityPersonsAccesses, changedPersonsAccesses)
        val changedAccesses = findChangedAccesses(organizationAccess, entityPersonsAccesses, changedPersonsAccesses)
        val newNotRelevantAccesses = findAccessesToRevoke(organizationAccess, entityPersonsAccesses, changedPersonsAccesses)
        val unchangedAccesses = findUnchangedAccessesToUpdate(organizationAccess, entityPersonsAccesses, changedPersonsAccesses)

        // On duplicate keys the later map wins. For example, if a person has Write, the pending
        // value is Read and the organization right is Read, the diff from findChangedAccesses is
        // replaced by the full revocation from findAccessesToRevoke.
        return (newRelevantAccesses + changedAccesses + newNotRelevantAccesses + unchangedAccesses)
            .toSortedMap()
    }

    /**
     * Only people who are absent from entityAccesses and whose requested right is above the
     * organization right get an entry. It grants the normalized right and revokes nothing.
     */
    @JvmStatic
    fun findNewRelevantAccesses(
        companyAccess: KbAccessRight,
        entityAccesses: Map<Int, KbAccessRight>,
        changedPersonsAccesses: Map<Int, KbAccessRight>?
    ): Map<Int, KbChangedRights> {
        val newPersonsAccesses = mutableMapOf<Int, KbChangedRights>()
        changedPersonsAccesses?.forEach { (personId, right) ->
            val relevantRight = right.toRelevantAccessValue(companyAccess)
            val entityAccess = entityAccesses[personId]
            // For example, with an organization right of Read, a request for ReadWrite is stored
            // as a grant of Write's id.
            if (entityAccess == null && !right.isLowerOrEqualThan(companyAccess)) {
                newPersonsAccesses[personId] = KbChangedRights(relevantRight.id, null)
            }
        }
        return newPersonsAccesses
    }

    /**
     * For people who already have a right, this stores the bit diff between that right and the
     * normalized pending right; if the two are equal, no entry is added.
     */
    @JvmStatic
    fun findChangedAccesses(
        companyAccess: KbAccessRight,
        entityAccesses: Map<Int, KbAccessRight>, // Map<PersonId, AccessRight>
        changedPersonsAccesses: Map<Int, KbAccessRight>? // Map<PersonId, AccessRight>
    ): Map<Int, KbChangedRights> {
        val changedPersonAccess = mutableMapOf<Int, KbChangedRights>()
        changedPersonsAccesses?.forEach { (personId, right) ->
            val relevantRight = right.toRelevantAccessValue(companyAccess)
            val entityAccess = entityAccesses[personId]
            if (entityAccess != null) {
                val calculateAccessChange = calculateAccessChange(
                    accessBefore = entityAccess,
                    accessAfter = relevantRight
                )
                if (calculateAccessChange != null) {
                    changedPersonAccess[personId] = calculateAccessChange
                }
            }
        }
        return changedPersonAccess
    }

    /**
     * Goes through every person with a stored right. It uses the pending right when there is one
     * and the stored right otherwise.
     */
    @JvmStatic
    fun findAccessesToRevoke(
        companyAccess: KbAccessRight,
        entityAccesses: Map<Int, KbAccessRight>,
        changedPersonsAccesses: Map<Int, KbAccessRight>?
    ): Map<Int, KbChangedRights> {
        val deletedPersonAccesses = mutableMapOf<Int, KbChangedRights>()
        entityAccesses.forEach { (personId, access) ->
            val changedAccess = changedPersonsAccesses?.takeIf { it.isNotEmpty() }?.get(personId)
            // если право не изменено, сравнивается текущее право
            val formerSharingRules =
                changedAccess ?: access
            // At or below the organization level, a personal right adds nothing, so the whole
            // stored right is revoked.
            if (formerSharingRules.isLowerOrEqualThan(companyAccess)) {
                deletedPersonAccesses[personId] = KbChangedRights(null, access.id)
            }
        }
        return deletedPersonAccesses
    }

    /**
     * Handles only people with no pending edit, updating a stored right that is above the
     * organization level to its normalized editor form.
     */
    @JvmStatic
    fun findUnchangedAccessesToUpdate(
        companyAccess: KbAccessRight,
        entityAccesses: Map<Int, KbAccessRight>,
        changedPersonsAccesses: Map<Int, KbAccessRight>?
    ): Map<Int, KbChangedRights> {
        val unchangedAccessesToUpdate = mutableMapOf<Int, KbChangedRights>()
        entityAccesses.forEach { (personId, access) ->
            val changedAccess = changedPersonsAccesses?.takeIf { it.isNotEmpty() }?.get(personId)
            if (changedAccess == null) {
                // For example, a stored ReadWrite under an organization right of Read, if it ranks
                // above Read, fails the relevance check and is diffed against Write.
                if (!access.isLowerOrEqualThan(companyAccess) && !access.isRelevantAccessValue(companyAccess)) {
                    val calculateAccessChange = calculateAccessChange(
                        accessBefore = access,
                        accessAfter = access.toRelevantAccessValue(companyAccess)
                    )
                    if (calculateAccessChange != null) {
                        unchangedAccessesToUpdate[personId] = calculateAccessChange
                    }
                }
            }
        }
        return unchangedAccessesToUpdate
    }

    /**
     * Метод для выявления разницы между изначальными и измененными правами
     * в форме битового расчета.
     *
     * 1) исключающее ИЛИ для выявления измененных битов
     * 2) конъюнкция измененных битов с новым значением (выданные права)
     *    и с его инверсией (отозванные права)
     */
    @JvmStatic
    fun calculateAccessChange(
        accessBefore: KbAccessRight,
        accessAfter: KbAccessRight
    ): KbChangedRights? {
        // For example, with a before id of 1 and an after id of 3, the changed bits are 2, the
        // revoked bits are 2 and not 3, which is 0 and therefore null, and the granted bits are 2.
        val changedBits = accessBefore.id xor accessAfter.id
        val deletedBits = changedBits and accessAfter.id.inv()
        val addedBits = changedBits and accessAfter.id
        val addedEmpty = if (addedBits == 0) null else addedBits
        val deletedEmpty = if (deletedBits == 0) null else deletedBits

        return if (addedEmpty == null && deletedEmpty == null) {
            null
        } else {
            KbChangedRights(
                grantedRights = addedEmpty,
                revokedRights = deletedEmpty
            )
        }
    }

    /**
     * While rights are inherited, the parent topic is hidden as null.
     */
    @JvmStatic
    fun calculateParentTopic(parentTopic: String?, inheritRight: Boolean) =
        if (inheritRight) null else parentTopic

    /**
     * True only when the entry inherits rights and shareCondition holds.
     */
    @JvmStatic
    fun calculateShareDeactivated(shareCondition: Boolean, hasNotInheritAccess: Boolean): Boolean {
        return !hasNotInheritAccess && shareCondition
    }

    /**
     * No parent topic and no share token.
     */
    @JvmStatic
    fun isMainTopic(
        parentTopicToken: String?,
        shareToken: String?
    ) = parentTopicToken == null && shareToken == null

    @JvmStatic
    fun isRootArticle(
        isArticle: Boolean,
        parentTopicToken: String?
    ) = isArticle && parentTopicToken == null

    /**
     * No parent topic but with a share token.
     */
    @JvmStatic
    fun isRootTopic(
        parentTopicToken: String?,
        shareToken: String?
    ): Boolean {
        return parentTopicToken == null && shareToken != null
    }

    /**
     * Checks whether any effective right is Write or ReadWrite.
     */
    @JvmStatic
    fun isThereEditorInAccesses(
        inheritedAccesses: Map<Int, KbAccessRight>,
        entityAccesses: Map<Int, KbAccessRight>,
        shouldHaveNoInheritAccesses: Boolean,
        changedPersonAccess: Map<Int, KbAccessRight>,
        changedNotInheritAccessRights: Boolean?
    ): Boolean {
        // A pending inherit flag overrides the stored one. When the entry does not inherit,
        // inherited rights are left out. In the plus chain, later maps override earlier ones for
        // the same person, so pending rights take precedence.
        val compareEditingAccess = (if (changedNotInheritAccessRights
                ?: shouldHaveNoInheritAccesses
        ) entityAccesses + changedPersonAccess else
            entityAccesses + inheritedAccesses + changedPersonAccess).values
        return compareEditingAccess.any { isEditor(it) }
    }

    @JvmStatic
    fun isEditor(access: KbAccessRight) = access == Write || access == ReadWrite

    /**
     * Null and any value outside 0 to 3 map to None.
     */
    fun Int?.toKbAccessRight(): KbAccessRight = when (this) {
        0 -> None
        1 -> Read
        2 -> Write
        3 -> ReadWrite
        else -> None
    }

    /**
     * Any two editor rights count as equal, so Write and ReadWrite are each lower or equal to the
     * other. All other pairs are compared by id.
     */
    fun KbAccessRight.isLowerOrEqualThan(access: KbAccessRight): Boolean {
        return when {
            isEditor(this) && isEditor(access) -> true
            this.id > access.id -> false
            else -> true
        }
    }

    /**
     * Write is the normalized form only under an organization right of Read, and ReadWrite only
     * under None.
     */
    fun KbAccessRight.isRelevantAccessValue(orgAccess: KbAccessRight): Boolean {
        return when (this) {
            None -> true
            Read -> true
            Write -> orgAccess == Read
            ReadWrite -> orgAccess == None
        }
    }

    /**
     * Приводит право к значению, соответствующему праву организации
     */
    fun KbAccessRight.toRelevantAccessValue(orgAccess: KbAccessRight): KbAccessRight {
        // Editor rights become Write when the organization right is Read and ReadWrite otherwise;
        // None and Read stay unchanged.
        return when (this) {
            None -> None
            Read -> Read
            Write -> if (orgAccess == Read) Write else ReadWrite
            ReadWrite -> if (orgAccess == Read) Write else ReadWrite
            else -> None
        }
    }
}

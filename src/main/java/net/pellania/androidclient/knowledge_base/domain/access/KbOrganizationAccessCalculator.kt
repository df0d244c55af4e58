package net.pellania.androidclient.knowledge_base.domain.access

import kotlin.jvm.JvmStatic

import net.pellania.androidclient.common._L
import net.pellania.contract.data.knowledge_base.KbAccessRight

/**
 * Объект для калькуляции организационных прав доступа объектов Базы Знаний.
 * Допускается проведение расчета как для тем, так и для статей.
 */
object KbOrganizationAccessCalculator {
    private const val TAG = "KbOrganizationAccessCalculator"

    /**
     * Итоговые организационные права на объект БЗ.
     * @param inheritedPersonsAccesses  The accesses map of the parent Entity or of the corresponding Topic.
     * @param entityPersonsAccesses     The accesses map of the Entity.
     * @param parentTopic               The topicId of the parent Entity.
     * @param shareUrl                  The shareUrl of the parent Entity.
     * @param isPublic                  The public flag.
     * @param inheritedIsPublic         The public flag of the parent Entity or of the corresponding Topic.
     * @param notInheritAccessRights    The notInheritAccessRights flag.
     * @param hasReadOnlyAccess         The hasReadOnlyAccess flag.
     * @param changedOrgAccess          The changed organizational access to the Entity.
     * @param changedIsPublic           The changed public flag.
     * @param changedNotInheritAccessRights  The changed notInheritAccessRights flag.
     */
    @JvmStatic
    fun calculateOrganizationAccess(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>,
        entityPersonsAccesses: Map<Int, KbAccessRight>,
        parentTopic: String?,
        shareUrl: String?,
        isPublic: Boolean,
        inheritedIsPublic: Boolean,
        notInheritAccessRights: Boolean,
        hasReadOnlyAccess: Boolean,
        changedOrgAccess: KbAccessRight?,
        changedIsPublic: Boolean?,
        changedNotInheritAccessRights: Boolean?
    ): KbAccessRight {
        // A main or root topic never inherits, so it is treated as if notInheritAccessRights were
        // set regardless of the flag.
        val isMainTopic = KbAccessCalculator.isMainTopic(parentTopic, shareUrl)
        val isRootTopic = KbAccessCalculator.isRootTopic(parentTopic, shareUrl)
        // A pending change to the inherit flag overrides the stored one, so the preview reflects
        // the user's edit before it is saved.
        val effectiveNotInheritAccessRights = changedNotInheritAccessRights ?: notInheritAccessRights //note that changed value has higher priority
        // Only an object that does not inherit uses its own person map; otherwise the parent's map
        // decides the organization access.
        val combinedAccesses = if (effectiveNotInheritAccessRights || isMainTopic || isRootTopic) {
            entityPersonsAccesses
        } else {
            inheritedPersonsAccesses
        }
        // A changed organization access is honoured only where the object holds its own rights;
        // for an inheriting object it is ignored and the value is recomputed from the parent's
        // persons.
        val orgAccess = if ((effectiveNotInheritAccessRights || isMainTopic || isRootTopic) && changedOrgAccess != null) {
            changedOrgAccess
        } else {
            calculateOrgAccessFromPersonsRights(combinedAccesses)
        }
        // Sharing is computed with the effective inherit flag, so a pending flag change also
        // affects the share result.
        val share = KbAccessCalculator.calculateShare(isPublic, inheritedIsPublic, parentTopic, shareUrl,
            hasReadOnlyAccess, effectiveNotInheritAccessRights, changedIsPublic)
        //if KB object is shared, the company has at least Read access
        return if (share == true && !KbAccessCalculator.isEditor(orgAccess)) {
            KbAccessRight.Read
        } else {
            orgAccess
        }
    }

    /**
     * Итоговый признак недоступности объекта Базы Знаний
     */
    @JvmStatic
    fun calculateOrganizationAccessDeactivated(
        hasReadOnlyAccess: Boolean,
        isArticle: Boolean,
        parentTopic: String?,
        shareUrl: String?,
        notInheritAccessRights: Boolean,
        changedNotInheritAccessRights: Boolean?
    ): Boolean {
        // Branch order matters: read-only wins over everything, and the root article check must
        // precede the generic article rule.
        return when {
            //read-only objects are not accessible for each one
            hasReadOnlyAccess -> true

            //Root article objects are always accessible for each one
            KbAccessCalculator.isRootArticle(isArticle, parentTopic) -> false

            //all kb objects (but not root article) under the Root article are not accessible for any of users
            isArticle -> true

            //root Main objects are always accessible for each one
            KbAccessCalculator.isMainTopic(parentTopic, shareUrl) -> false

            //Root topics are always accessible for each one
            KbAccessCalculator.isRootTopic(parentTopic, shareUrl) -> false

            else -> !(changedNotInheritAccessRights ?: notInheritAccessRights)
        }
    }

    /**
     * Возвращает итоговые организационные права на КБ-объект по явным правам доступа персон
     */
    @JvmStatic
    fun calculateOrgAccessFromPersonsRights(
        personAccessesMap: Map<Int, KbAccessRight>
    ): KbAccessRight {
        // An empty person map means no one is individually restricted, so the company keeps Write.
        if (personAccessesMap.isEmpty()) {
            return KbAccessRight.Write
        }
        var numR = 0    //total count of "Read"
        var numW = 0    //total count of "Write"
        var numRW = 0   //total count of "ReadWrite"
        for (val_ in personAccessesMap.values) {
            when (val_) {
                KbAccessRight.None -> {}
                KbAccessRight.Read -> numR += 1
                KbAccessRight.ReadWrite -> numRW += 1
                KbAccessRight.Write -> numW += 1
            }
        }
        // Any Write entry yields Read for the organization. Example: {1: Write, 2: None} gives
        // Read; {1: ReadWrite, 2: None} gives None.
        return if (numW>0) {
            if (numR > 0) {
                _L.fd(TAG, "Unexpected combination of W and R permissions")
            }
            if (numRW > 0) {
                _L.fd(TAG, "Unexpected combination of W and RW permissions")
            }
            KbAccessRight.Read
        } else {
            // Read entries alone are logged but still produce None.
            if (numR > 0 && numRW == 0) {
                _L.fd(TAG, "Unexpected combination of only R permissions")
            }
            KbAccessRight.None
        }
    }

    /**
     * Возвращает список итоговых организационных прав на КБ-объект.
     */
    @JvmStatic
    fun calculatePermittedCompanyAccesses(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>,
        entityPersonsAccesses: Map<Int, KbAccessRight>,
        parentTopic: String?,
        shareUrl: String?,
        isPublic: Boolean,
        inheritedIsPublic: Boolean,
        notInheritAccessRights: Boolean,
        hasReadOnlyAccess: Boolean,
        changedOrgAccess: KbAccessRight?,
        changedIsPublic: Boolean?,
        changedNotInheritAccessRights: Boolean?
    ): Map<KbAccessRight, Boolean> {
        // Like calculateOrganizationAccess, this uses the changed inherit flag when present, else
        // the stored one.
        val share = KbAccessCalculator.calculateShare(isPublic, inheritedIsPublic, parentTopic, shareUrl,
            hasReadOnlyAccess, changedNotInheritAccessRights ?: notInheritAccessRights, changedIsPublic)
        val currentOrgAccess = calculateOrganizationAccess(inheritedPersonsAccesses, entityPersonsAccesses,
            parentTopic, shareUrl, isPublic, inheritedIsPublic, notInheritAccessRights, hasReadOnlyAccess,
            changedOrgAccess, changedIsPublic, changedNotInheritAccessRights)
        // For shared objects and main topics the None option is omitted, so only Read and Write
        // are offered.
        return if (share == true) {
            mapOf(
                KbAccessRight.Read to (currentOrgAccess == KbAccessRight.Read),
                KbAccessRight.Write to KbAccessCalculator.isEditor(currentOrgAccess)
            )
        } else if (KbAccessCalculator.isMainTopic(parentTopic, shareUrl)) {
            mapOf(
                KbAccessRight.Read to (currentOrgAccess == KbAccessRight.Read),
                KbAccessRight.Write to KbAccessCalculator.isEditor(currentOrgAccess)
            )
        } else {
            mapOf(
                KbAccessRight.None to (currentOrgAccess == KbAccessRight.None),
                KbAccessRight.Read to (currentOrgAccess == KbAccessRight.Read),
                KbAccessRight.Write to KbAccessCalculator.isEditor(currentOrgAccess)
            )
        }
    }
}

package net.pellania.androidclient.knowledge_base.domain.access

import kotlin.jvm.JvmStatic

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.contract.data.knowledge_base.KbAccessRight

/**
 * Объект для калькуляции прав доступа объектов Базы Знаний.
 * Допускается проведение расчета как для тем, так и для статей.
 */
object KbPersonAccessCalculator {
    /**
     * The tag matches the organization calculator, so log lines from both objects share one tag.
     */
    private const val TAG = "KbOrganizationAccessCalculator"

    /**
     * Алгоритм вычисления списка информации о доступах к объекту КБ для каждого участника доступа
     *
     * @param inheritedPersonsAccesses   The accesses map of the parent Entity or of the corresponding Topic.
     * @param entityPersonsAccesses      The accesses map of the Entity.
     * @param personsInAccesses          The map of the Persons in the accesses.
     * @param hasReadOnlyAccess          The hasReadOnlyAccess flag.
     * @param parentTopic                The topicId of the parent Entity.
     * @param shareUrl                   The shareUrl of the parent Entity.
     * @param isPublic                   The public flag.
     * @param inheritedIsPublic          The public flag of the parent Entity or of the corresponding Topic.
     * @param notInheritAccessRights     The notInheritAccessRights flag.
     * @param changedPersonsAccess       The changed accesses map of the Persons.
     * @param changedOrgAccess           The changed organizational access to the Entity.
     * @param changedIsPublic            The changed public flag.
     * @param changedNotInheritAccessRights  The changed notInheritAccessRights flag.
     */
    @JvmStatic
    fun calculatePersonAccessList(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>,
        entityPersonsAccesses: Map<Int, KbAccessRight>,
        personsInAccesses: Map<Int, Person>,
        hasReadOnlyAccess: Boolean,
        parentTopic: String?,
        shareUrl: String?,
        isPublic: Boolean,
        inheritedIsPublic: Boolean,
        notInheritAccessRights: Boolean,
        changedPersonsAccess: Map<Int, KbAccessRight>,
        changedOrgAccess: KbAccessRight?,
        changedIsPublic: Boolean?,
        changedNotInheritAccessRights: Boolean?
    ): List<KbPersonAccessInfo> {
        val orgAccess = KbOrganizationAccessCalculator.calculateOrganizationAccess(inheritedPersonsAccesses,
            entityPersonsAccesses, parentTopic, shareUrl, isPublic, inheritedIsPublic, notInheritAccessRights,
            hasReadOnlyAccess, changedOrgAccess, changedIsPublic, changedNotInheritAccessRights)
        // Only persons whose rights differ from the organization level are listed; persons
        // matching it are left out.
        val accessesMap = calculateMeaningfulPersonsAccesses(inheritedPersonsAccesses, entityPersonsAccesses,
            hasReadOnlyAccess, parentTopic, shareUrl, isPublic, inheritedIsPublic, notInheritAccessRights,
            changedPersonsAccess, changedOrgAccess, changedIsPublic, changedNotInheritAccessRights)
        // The editor count is taken over the filtered map, so it feeds the last-editor rule in
        // isEditable and isDeletable.
        val amountOfEditors = KbAccessCalculator.amountOfEditors(accessesMap)

        val list: MutableList<KbPersonAccessInfo> = mutableListOf()
        for (personAccess in accessesMap) {
            val pID = personAccess.key
            val personAccessRight = personAccess.value
            val editable = isEditable(pID, personAccessRight, orgAccess, inheritedPersonsAccesses,
                hasReadOnlyAccess, notInheritAccessRights, changedNotInheritAccessRights, amountOfEditors)
            val deletable = isDeletable(pID, personAccessRight, inheritedPersonsAccesses,
                hasReadOnlyAccess, notInheritAccessRights, changedNotInheritAccessRights, amountOfEditors)
            val person = personsInAccesses[pID]
            // A person ID without a Person object is logged and dropped, so the list can be
            // shorter than the map.
            if (person != null) {
                list += KbPersonAccessInfo(
                    person = person,
                    personAccess = personAccessRight,
                    editable = editable,
                    deletable = deletable
                )
            } else {
                _L.fd(TAG, "Error: for each ID there must be a person object")
            }
        }
        return list
    }

    /**
     *  Функция, возвращающая минимальный список с информацией о доступах тех Участников доступа,
     *  которые явно (индивидуально) ограничены в правах доступа
     */
    @JvmStatic
    fun calculateMeaningfulPersonsAccesses(
        inheritedPersonsAccesses: Map<Int, KbAccessRight>,
        entityPersonsAccesses: Map<Int, KbAccessRight>,
        hasReadOnlyAccess: Boolean,
        parentTopic: String?,
        shareUrl: String?,
        isPublic: Boolean,
        inheritedIsPublic: Boolean,
        notInheritAccessRights: Boolean,
        changedPersonsAccess: Map<Int, KbAccessRight>,
        changedOrgAccess: KbAccessRight?,
        changedIsPublic: Boolean?,
        changedNotInheritAccessRights: Boolean?
    ): Map<Int, KbAccessRight> {
        val isMainTopic = KbAccessCalculator.isMainTopic(parentTopic, shareUrl)
        val isRootTopic = KbAccessCalculator.isRootTopic(parentTopic, shareUrl)
        // Inheriting objects, main and root topics excepted, merge own and changed rights with the
        // parent's; changed entries override own entries before the merge.
        val fullPersonsAccesses = if ((changedNotInheritAccessRights?.not() ?: notInheritAccessRights.not())
            && !isMainTopic && !isRootTopic) {
            combineWithParentAccesses(entityPersonsAccesses + changedPersonsAccess, inheritedPersonsAccesses)
        } else {
            entityPersonsAccesses + changedPersonsAccess
        }
        // The organization access uses the unchanged entity map; changedPersonsAccess does not
        // affect it.
        val orgAccess = KbOrganizationAccessCalculator.calculateOrganizationAccess(inheritedPersonsAccesses,
            entityPersonsAccesses, parentTopic, shareUrl, isPublic, inheritedIsPublic, notInheritAccessRights,
            hasReadOnlyAccess, changedOrgAccess, changedIsPublic, changedNotInheritAccessRights)
        val minimalAccessesMap: MutableMap<Int, KbAccessRight> = mutableMapOf() //информация о доступах тех Персон, которые явно ограничены в правах доступа
        for (access in fullPersonsAccesses) {
            // Entries at or below the organization level add nothing beyond it and are dropped.
            if (with(KbAccessCalculator) { access.value.isLowerOrEqualThan(orgAccess) }.not()) {
                minimalAccessesMap[access.key] = access.value
            }
        }
        return minimalAccessesMap
    }

    /**
     *  Метод добавления Map-ы наследуемых доступов к списку доступов, уже проставленых в самой сущности.
     *  Если по одному и тому же ключу в Map-е, пришедшей от родителя и Map-е сущности содержатся разные
     *  значения, то выбираем уровень доступа с более старшим ID в KbAccessRight.
     */
    @JvmStatic
    fun combineWithParentAccesses(
        accesses: Map<Int, KbAccessRight>,
        parentAccesses: Map<Int, KbAccessRight>
    ): Map<Int, KbAccessRight> {
        // Starting from the parent's map keeps inherited persons absent from the entity's own map.
        val accessesMap = parentAccesses.toMutableMap()
        for (access in accesses) {
            val itemID = access.key
            val itemAccess = access.value
            val parentItemAccess = accessesMap[itemID]
            if (parentItemAccess == null) {
                accessesMap[itemID] = itemAccess
            } else {
                // On a key conflict the right with the higher id wins; equal ids keep the parent's
                // value.
                when {
                    (itemAccess.id > parentItemAccess.id) -> accessesMap[itemID] = itemAccess
                    else -> Unit
                }
            }
        }
        return accessesMap
    }

    /**
     * Признак доступности каждой персоны к редактированию
     * @param personId: Int             Person ID
     * @param personAccess: KbAccessRight   The access of the Person
     * @param orgAccess: KbAccessRight      The organizational access
     * @param inheritedAccesses: Map<Int, KbAccessRight>        The accesses map of the parent Entity or of the corresponding Topic.
     * @param hasReadOnlyAccess: Boolean    The hasReadOnlyAccess flag.
     * @param notInheritAccessRights: Boolean            The notInheritAccessRights flag.
     * @param changedNotInheritAccessRights: Boolean?    The changed notInheritAccessRights flag.
     * @param amountOfEditors: Int          The number of editors.
     */
    @JvmStatic
    fun isEditable(
        personId: Int,
        personAccess: KbAccessRight,
        orgAccess: KbAccessRight,
        inheritedAccesses: Map<Int, KbAccessRight>,
        hasReadOnlyAccess: Boolean,
        notInheritAccessRights: Boolean,
        changedNotInheritAccessRights: Boolean?,
        amountOfEditors: Int
    ): Boolean {
        val notInheritAccess = changedNotInheritAccessRights ?: notInheritAccessRights //note that changed value has higher priority
        // Branch order is significant: read-only first, then the Read-organization restriction,
        // then inherited persons, then the last-editor rule.
        return when {
            hasReadOnlyAccess -> false
            // When the organization only has Read, a person listed as an editor cannot be changed
            // here.
            KbAccessCalculator.isEditor(personAccess) && (orgAccess == KbAccessRight.Read) -> false
            // An inherited person with editor rights from the parent is locked; an inherited
            // non-editor stays editable unless they are the only editor.
            !notInheritAccess && inheritedAccesses.contains(personId) -> {
                val inheritedPersonAccessRight = inheritedAccesses[personId]
                val inheritedPersonEditor = inheritedPersonAccessRight != null &&
                        KbAccessCalculator.isEditor(inheritedPersonAccessRight)
                when {
                    inheritedPersonEditor -> false
                    else -> !(KbAccessCalculator.isEditor(personAccess) && amountOfEditors == 1)
                }
            }
            // The sole remaining editor cannot be changed, so the object never loses its last
            // editor.
            KbAccessCalculator.isEditor(personAccess) && amountOfEditors == 1 -> false
            else -> true
        }
    }

    /**
     * Признак возможности удаления каждой персоны
     */
    @JvmStatic
    fun isDeletable(
        personId: Int,
        personAccess: KbAccessRight,
        inheritedAccesses: Map<Int, KbAccessRight>,
        hasReadOnlyAccess: Boolean,
        notInheritAccessRights: Boolean,
        changedNotInheritAccessRights: Boolean?,
        amountOfEditors: Int
    ): Boolean {
        return when {
            // The inner return exits the function directly; the result is the same false.
            hasReadOnlyAccess -> return false
            // Persons coming from the parent cannot be removed while the object inherits.
            !(changedNotInheritAccessRights ?: notInheritAccessRights) &&
                    inheritedAccesses.contains(personId) -> false
            // Deleting the only editor is refused, matching the edit rule.
            KbAccessCalculator.isEditor(personAccess) && amountOfEditors == 1 -> false
            else -> true
        }
    }
}

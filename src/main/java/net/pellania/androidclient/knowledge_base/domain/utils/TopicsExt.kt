/*
 * Builds the knowledge-base topic tree, the visible rows drawn from it, and breadcrumb paths.
 * toStructureTree groups topics by parent into a map from parent id to ordered TopicEntry
 * children. applyGroupState later walks that map from the root and emits a branch's children only
 * when that branch's id is in the opened set. toggleGroup flips one id in that set and rebuilds
 * the visible list the same way. getPath turns an article's or topic's ancestors plus the item
 * itself into a path of entries, and findHeaderIndex finds a header paragraph in article content.
 */
package net.pellania.androidclient.knowledge_base.domain.utils

import net.pellania.androidclient.knowledge_base.KbTopicItem
import net.pellania.androidclient.knowledge_base.data.KbArticle
import net.pellania.androidclient.knowledge_base.data.KbStructure
import net.pellania.androidclient.knowledge_base.data.KbTopic
import net.pellania.androidclient.knowledge_base.domain.Structure
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.resources.R

/**
 * Returns the position of the first Paragraph whose headerNumber matches. It returns null when
 * none matches, including on an empty list, and other entry kinds are never matched.
 */
fun List<ContentEntry>.findHeaderIndex(headerNumber: Int): Int? =
    withIndex().firstOrNull {
        val entry = it.value

        entry is ContentEntry.Paragraph && entry.headerNumber == headerNumber
    }?.index

fun toStructureTree(
    topics: List<KbTopicItem>,
    rootId: String,
    structure: KbStructure,
    addUnsorted: Boolean
): Map<String, List<TopicEntry>> {
    // Topics with no parent are filed under rootId, so top-level topics and explicit children of
    // rootId share one bucket.
    val groupedTopics = topics.groupBy { it.parentTopicId ?: rootId }
    val tree = groupedTopics
        .mapValues {
            // Each sibling group is ordered by its order field; sortedBy is stable, so equal order
            // values keep their input order.
            val sortedTopics: List<KbTopicItem> = it.value.sortedBy { item -> item.order }
            // Children are converted with the full grouping so that each entry can tell whether it
            // has children of its own.
            sortedTopics.map { item -> item.toTopicEntry(groupedTopics, rootId, structure) }
        }
    val mutableTree = tree.toMutableMap()

    if (addUnsorted) {
        val unsortedTopic = TopicEntry(
            "UNSORTED_TOPIC_ID",
            ResourceUtils.string(R.string.unsorted),
            0,
            false,
            false,
            true
        )

        // The placeholder goes last among the root's children, and it creates the root bucket if
        // no topic was filed there.
        mutableTree[rootId] = (mutableTree[rootId] ?: emptyList()) + unsortedTopic
    }

    return mutableTree
}

private fun KbTopicItem.toTopicEntry(
    groupedTopics: Map<String, List<KbTopicItem>>,
    rootId: String,
    structure: KbStructure
): TopicEntry = TopicEntry(
    id,
    title.takeIf { !it.isNullOrBlank() } ?: ResourceUtils.string(R.string.untitled),
    getDepth(rootId, structure, this),
    groupedTopics.containsKey(id),
    false,
    true
)

/**
 * Counts the parent hops between item and a child of rootId. For root -> A -> B, A gives 0 and B
 * gives 1. A null parent, or a parent missing from structure.itemsMap, stops the walk and returns
 * the count so far.
 */
private fun getDepth(
    rootId: String,
    structure: KbStructure,
    item: KbTopicItem,
    depth: Int = 0
): Int {
    val parentId = item.parentTopicId ?: return depth

    if (parentId == rootId) {
        return depth
    }

    val parent = structure.itemsMap[parentId] ?: return depth

    return getDepth(rootId, structure, parent, depth + 1)
}

/**
 * Flips whether groupId is open and rebuilds presentEntries from structureTree with the new set.
 * It returns a new Structure and leaves this one unchanged.
 */
fun Structure.toggleGroup(groupId: String): Structure {
    val wasSelected = openedGroups.contains(groupId)
    val newGroupState = openedGroups.toMutableSet()

    if (wasSelected) {
        newGroupState.remove(groupId)

    } else {
        newGroupState.add(groupId)
    }

    return copy(
        presentEntries = structureTree.applyGroupState(rootId, newGroupState),
        openedGroups = newGroupState
    )
}

/**
 * Flattens the tree depth-first: each child of rootId is emitted with isOpen taken from
 * groupState, followed directly by its own flattened subtree when open. With root children A and
 * B, A having child A1, and groupState {A}, the result is A, A1, B; with an empty set it is A, B.
 * Ids in groupState that are not reachable through open ancestors have no effect.
 */
fun Map<String, List<TopicEntry>>.applyGroupState(rootId: String, groupState: Set<String>): List<TopicEntry> =
    this[rootId].orEmpty().fold(mutableListOf()) { list, it ->
        val isOpen = groupState.contains(it.id)

        list.add(it.applyGroupState(isOpen))

        if (isOpen) {
            list.addAll(applyGroupState(it.id, groupState))
        }

        list
    }

/**
 * Copies only when the flag actually changes, so unchanged entries keep their identity.
 */
private fun TopicEntry.applyGroupState(isOpen: Boolean): TopicEntry =
    if (this.isOpen != isOpen) {
        copy(isOpen = isOpen)

    } else {
        this
    }

fun KbArticle.getPath(): List<TopicEntry> = getEntityPath(id, this.displayTitle(), ancestors)

fun KbTopic.getPath(): List<TopicEntry> = getEntityPath(id, this.displayTitle(), ancestors)

private fun KbArticle.displayTitle(): String =
    title.takeIf { !it.isNullOrBlank() } ?: ResourceUtils.string(R.string.untitled)

private fun KbTopic.displayTitle(): String =
    title.takeIf { !it.isNullOrBlank() } ?: ResourceUtils.string(R.string.untitled)


private fun KbAncestorInfoDto.displayTitle(): String =
    title.takeIf { it.isNullOrBlank().not() } ?: ResourceUtils.string(R.string.untitled)

/**
 * Produces the path in the order of ancestors, followed by the current entity. Every entry has
 * depth 0, and the final boolean is true for ancestors but false for the current entity. An empty
 * ancestor list yields only the entity.
 */
private fun getEntityPath(
    currentEntityId: String,
    currentEntityTitle: String,
    ancestors: List<KbAncestorInfoDto>
): List<TopicEntry> = ancestors.map {
    TopicEntry(
        it.id,
        it.displayTitle(),
        0,
        false,
        false,
        true
    )

}.toMutableList().apply {
    add(
        TopicEntry(
            currentEntityId,
            currentEntityTitle,
            0,
            false,
            false,
            false
        )
    )
}

/*
 * Builds a display tree of HierarchicalPath nodes from catalog items whose _valuesStr holds column
 * values joined by COLUMN_DELIMITER. createCatalogTree sorts the items by sortOrder and turns each
 * one into a path of column values. It uses the column settings when checkSettings accepts them,
 * and otherwise the raw columns reversed. It then inserts each path with addNodeToTree, which
 * shares equally named sibling nodes between items and gives newly created intermediate nodes
 * negative temporary ids. The finished tree is post-processed according to isForDepartment:
 * department trees merge temporary nodes with real items, and other trees drop empty-named nodes.
 */
package net.pellania.androidclient.helpers.hierarchical_catalog

import net.pellania.androidclient.data.AdditionalCatalogData
import net.pellania.androidclient.data.CatalogItem
import org.apache.commons.lang.text.StrBuilder

const val COLUMN_DELIMITER = " | "
private const val VALUE_DELIMITER = ", "
/**
 * Ids at or below this value are treated as temporary nodes created by addNodeToTree rather than
 * as catalog items.
 */
private const val RECREATED_CATALOG_ITEM_ID = -1

/**
 * isForDepartment does three things: it selects the merging post-processing, turns blank column
 * values into gaps, and excludes the last column when settings are matched against columns.
 */
class HierarchicalCatalogHelper(private val isForDepartment: Boolean) {

    fun createCatalogTree(
        catalogList: List<CatalogItem>,
        settings: List<AdditionalCatalogData.Settings>,
        workFlowIds: List<Int>?
    ): List<HierarchicalPath> {
        if (catalogList.isEmpty()) return emptyList()
        val sortedCatalog = getSortedCatalog(catalogList)
        val tree = mutableListOf<HierarchicalPath>()
        // Fallback when settings don't fit the columns: groupByUntil equals the path size, so
        // every column becomes its own level. For example, "A | B" reversed gives [B, A], so leaf
        // A sits under B.
        if (!checkSettings(sortedCatalog, settings)) {
            sortedCatalog.forEach { catalogItem ->
                val filteredValuesStr = catalogItem._valuesStr?.split(COLUMN_DELIMITER)
                    ?.let { filterWithoutWorkFlow(it, workFlowIds) }?.reversed() ?: emptyList()
                addNodeToTree(catalogItem.id, filteredValuesStr, catalogItem._valuesStr ?: "", tree, filteredValuesStr.size)
            }
            return mapResult(tree)
        }
        // With valid settings, only the first groupByUntil values form levels, and the rest are
        // joined into one leaf.
        mapCatalog(sortedCatalog, settings, workFlowIds).forEach { smallCatalogItem ->
            addNodeToTree(smallCatalogItem.id, smallCatalogItem.value, smallCatalogItem.valuesStr, tree, smallCatalogItem.groupByUntil)
        }
        return mapResult(tree)
    }

    //Добавим узел дерева согласно пути, но не если он уже существует
    private fun addNodeToTree(
        id: Int,
        path: List<String>,
        valuesStr: String,
        tree: MutableList<HierarchicalPath>,
        groupByUntil: Int,
        depth: Int = 1,
        tempId: IntArray = intArrayOf(-1)
    ) {
        // Guards against empty paths and stops recursion past the last value.
        if (path.isEmpty() || depth > path.size) return
        // Past the grouped levels, the remaining values become one leaf. For path [A, B, C] with
        // groupByUntil 1, depth 2 yields leaf "B, C" under A.
        if (depth > groupByUntil) {
            val value = StrBuilder().apply {
                val buildUntil = depth - 1
                for (i in buildUntil until path.size) {
                    if (i != buildUntil) append(VALUE_DELIMITER)
                    append(path[i])
                }
            }.toString()
            val node = HierarchicalPath(
                name = value,
                id = id,
                valuesStr = valuesStr,
                depth = depth,
                children = mutableListOf()
            )
            tree.add(node)
            return
        }
        if (path.size == depth) {
            val value = path.last()
            val node = HierarchicalPath(
                name = value,
                id = id,
                valuesStr = valuesStr,
                depth = depth,
                children = mutableListOf()
            )
            tree.add(node)
            return
        }
        val index = depth - 1
        val pathName = path[index]
        // The match is made by name against any sibling, including leaves created by earlier
        // items, so later items with the same prefix attach under that node.
        var pathNode = tree.firstOrNull { node -> node.name == pathName }
        if (pathNode == null) {
            pathNode = HierarchicalPath(
                name = pathName,
                id = tempId[0]--,
                valuesStr = valuesStr,
                depth = depth,
                children = mutableListOf()
            )
            tree.add(pathNode)
        }
        // The cast holds because every node built here is given a mutableListOf for its children.
        addNodeToTree(id, path, valuesStr, pathNode.children as MutableList<HierarchicalPath>, groupByUntil, depth + 1, tempId)
    }

    private fun mapResult(resultList: List<HierarchicalPath>): List<HierarchicalPath> {
        return when (isForDepartment) {
            true -> getMergedTempIdsTree(resultList)
            false -> collapseEmptyNodes(resultList)
        }
    }

    private fun mapCatalog(
        catalogList: List<CatalogItem>,
        settings: List<AdditionalCatalogData.Settings>,
        workFlowIds: List<Int>?
    ): List<SmallCatalogItem> {
        val sortedSettings = settings.sortedBy { it.sortOrder }
        return catalogList.map { catalogItem ->
            var groupByColumnCount = 0
            val splitValuesStr = catalogItem._valuesStr.split(COLUMN_DELIMITER).toTypedArray()
            val values = arrayOfNulls<String>(splitValuesStr.size)
            // Values are placed in settings sortOrder, not original column order. For a
            // department, the array keeps one more slot than there are settings, and that slot
            // stays null.
            sortedSettings.forEachIndexed { index, columnSettings ->
                val columnValue = splitValuesStr[columnSettings.columnOriginalPos]
                // This reads as (department and blank) or hidden; either case leaves a null gap
                // that filterNotNull removes.
                values[index] = when (isForDepartment && columnValue.isBlank() || !columnSettings.visible) {
                    true -> null
                    else -> columnValue
                }
                // groupByUntil counts only group-by columns that survived as non-null values.
                if (columnSettings.groupBy && values[index] != null) {
                    groupByColumnCount++
                }
            }
            SmallCatalogItem(
                id = catalogItem.id,
                valuesStr = catalogItem._valuesStr ?: "",
                value = filterWithoutWorkFlow(values.filterNotNull(), workFlowIds?.let { ids ->
                    settings.mapIndexedNotNull { index, columnSettings ->
                        if (ids.contains(index)) columnSettings.sortOrder else null
                    }
                }),
                groupByUntil = groupByColumnCount
            )
        }
    }

    private fun checkSettings(
        catalog: List<CatalogItem>,
        settingsList: List<AdditionalCatalogData.Settings>
    ): Boolean {
        if (catalog.isEmpty() || settingsList.isEmpty()) return false
        // Only the first item's column count is checked; the other items are assumed to match it.
        val valuesList = catalog[0]._valuesStr?.split(COLUMN_DELIMITER) ?: return false
        //Для подразделения последний столбец не учитывается
        val count = valuesList.size - if (isForDepartment) 1 else 0
        if (count != settingsList.size) return false
        settingsList.forEach { settings ->
            if (settings.columnOriginalPos < 0 || settings.columnOriginalPos >= count) return false
        }
        return true
    }

    private fun getSortedCatalog(catalogList: List<CatalogItem>): List<CatalogItem> {
        return catalogList.sortedBy { it.sortOrder }
    }

    //Схлапываем пустые узлы, т.е. с пустым именем => на уровне пути мы дошли в "упор"
    private fun collapseEmptyNodes(initialTree: List<HierarchicalPath>, depthDif: Int = 0): List<HierarchicalPath> {
        if (initialTree.isEmpty()) return initialTree
        val result = mutableListOf<HierarchicalPath>()
        initialTree.forEach { path ->
            if (path.name.isEmpty()) {
                // Each collapsed empty level raises depthDif, so lifted descendants move up one
                // depth per removed ancestor.
                result.addAll(collapseEmptyNodes(initialTree = path.children, depthDif = depthDif + 1))
            } else {
                val children = collapseEmptyNodes(path.children, depthDif)
                result.add(path.copy(children = children, depth = path.depth - depthDif))
            }
        }
        return result
    }

    //Временные узлы (с отрицательным tempId) сливаем с безымянным дочерним узлом исходного
    //элемента каталога: узел получает его id, а его дочерние узлы поднимаются на уровень выше.
    //Пустые временные узлы схлапываются.
    private fun getMergedTempIdsTree(initialTree: List<HierarchicalPath>, depthDif: Int = 0): List<HierarchicalPath> {
        if (initialTree.isEmpty()) return initialTree
        val result = mutableListOf<HierarchicalPath>()
        // A named temporary node without children matches none of the branches and is left out.
        initialTree.forEach { path ->
            val updatedPath = path.copy(depth = path.depth - depthDif)
            // Real catalog items keep their subtree as it is; only their own depth is shifted.
            if (updatedPath.id > RECREATED_CATALOG_ITEM_ID) {
                result += updatedPath
            } else if (updatedPath.name.isEmpty() && updatedPath.id <= RECREATED_CATALOG_ITEM_ID) {
                result.addAll(getMergedTempIdsTree(
                    initialTree = updatedPath.children,
                    depthDif = depthDif + 1
                ))
            } else if (updatedPath.name.isNotEmpty() && updatedPath.id <= RECREATED_CATALOG_ITEM_ID && updatedPath.children.isNotEmpty()) {
                // Example: temp "Dept" (id -1) with child "" (id 7) that has child X becomes
                // "Dept" with id 7 and X as a direct child.
                val originalPath = updatedPath.children.firstOrNull { it.name == "" && it.id > RECREATED_CATALOG_ITEM_ID }
                // copy is shallow, so this edits the children list shared with the input node.
                if (originalPath != null) {
                    (updatedPath.children as MutableList<HierarchicalPath>).remove(originalPath)
                    (updatedPath.children as MutableList<HierarchicalPath>).addAll(getMergedTempIdsTree(
                        initialTree = originalPath.children,
                        depthDif = depthDif + 1
                    ))
                    result += HierarchicalPath(
                        name = updatedPath.name,
                        id = originalPath.id,
                        valuesStr = updatedPath.valuesStr,
                        depth = updatedPath.depth,
                        children = getMergedTempIdsTree(updatedPath.children, depthDif)
                    )
                } else {
                    // With no unnamed real child to absorb, the temporary node keeps its id and
                    // its children are merged recursively.
                    result += updatedPath.copy(
                        children = getMergedTempIdsTree(updatedPath.children, depthDif),
                    )
                }
            }
        }
        return result
    }

    /**
     * Drops columns whose index is listed. For example, ["A","B","C"] with [1] gives ["A","C"],
     * and a null list returns columns unchanged.
     */
    private fun filterWithoutWorkFlow(columns: List<String>, workFlowColumns: List<Int>?): List<String> {
        if (workFlowColumns == null) return columns
        val result = mutableListOf<String>()
        columns.forEachIndexed { index, column ->
            if (workFlowColumns.contains(index).not()) {
                result += column
            }
        }
        return result
    }

    /**
     * Holds an item's prepared path and the number of leading levels that addNodeToTree builds as
     * separate nodes.
     */
    private class SmallCatalogItem(
        val id: Int,
        val valuesStr: String,
        val value: List<String>,
        val groupByUntil: Int
    )
}

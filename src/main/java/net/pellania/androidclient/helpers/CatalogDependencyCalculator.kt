/*
 * Works out which items of a form's catalog field are demanded, auto-added, blocked or disallowed
 * by rows of a dependency catalog, given the items selected in the form's fields. The constructor
 * reads the first template field with a catalog dependency and sorts its rules. init() then loads
 * both catalogs, adds mirrored copies of Blocks rows, and indexes rows by id and by column value.
 * Queries stay empty or null until both steps succeed. calculateConditions keeps its result until
 * onFieldDataChanged reports a field that some rule reads; the other queries filter those
 * conditions.
 */
package net.pellania.androidclient.helpers

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Catalog
import net.pellania.androidclient.data.CatalogCondition
import net.pellania.androidclient.data.CatalogDependency
import net.pellania.androidclient.data.CatalogDependencyRule
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.data.DependencyAction
import net.pellania.androidclient.data.DependencyChildState
import net.pellania.androidclient.helpers.dependency_catalog.DependencyInterface
import net.pellania.androidclient.service.CacheController

private const val TAG = "CatalogDependencyCalculator"

/**
 * Keeps only the entries whose key is in set and returns the same, mutated map; keys {1,2,3} with
 * set {2,4} leave only key 2.
 */
internal fun <E> LinkedHashMap<Int, E>.retainAll(set: Collection<Int>): java.util.LinkedHashMap<Int, E> {
    // The keys to drop are gathered in a separate set, so the map can be changed while that set is
    // iterated.
    val toBeRemoved: HashSet<Int> = HashSet(this.keys)

    toBeRemoved.removeAll(set)
    removeAll(toBeRemoved)

    return this
}

private fun <E> java.util.LinkedHashMap<Int, E>.removeAll(keysToRemove: Set<Int>) {
    keysToRemove.forEach { key -> remove(key) }
}

/**
 * Returns a detached copy of the keys, unlike the live keys view, so later changes to the map
 * leave it unchanged.
 */
internal fun <E> LinkedHashMap<Int, E>.keySet(): HashSet<Int> {
    val keys = HashSet<Int>(size)

    for (entry in entries)
        keys.add(entry.key)

    return keys
}

class CatalogDependencyCalculator(
    private val formId: Int,
    private val formFieldCalculator: FormFieldCalculator,
    private val cc: CacheController
) : DependencyInterface {

    /**
     * Memo of the last full calculateConditions result, handed back to later callers whatever
     * formDataCalculator they pass. onFieldDataChanged is the only place that clears it, and
     * removeCurrentInstance keeps it.
     */
    private var cachedConditions: LinkedHashMap<Int, CatalogCondition>? = null

    /**
     * Loaded by init() from the cache; null before that and after removeCurrentInstance.
     */
    private var dependencyCatalog: Catalog? = null
    private var itemCatalog: Catalog? = null
    /**
     * The item field's parentId; -1 when that field can't be found, 0 when no dependency was found
     * or after removeCurrentInstance.
     */
    private var _parentTableId: Int = 0
    override val parentTableId: Int
        get() = _parentTableId

    /**
     * Index of the action column among the dependency catalog's columns; it stays -1 until init()
     * finds it, which keeps isInitted false.
     */
    private var actionColumnIndex: Int = -1

    // filled by #init
    private var itemList = listOf<CatalogItem>()
    /**
     * The dependency rows as loaded, each followed by its mirrored copy when it has one; itemList
     * holds the item catalog rows unchanged.
     */
    private var dependencyList = listOf<CatalogItem>()

    // map of item custom key. Used to make more efficient search of items
    private var itemArray: LinkedHashMap<Int, CatalogItem> = LinkedHashMap()
    /**
     * Keyed by row id like itemArray and holding clones, so annotations written on these entries
     * don't reach the list entries.
     */
    private var dependencyArray: LinkedHashMap<Int, CatalogItem> = LinkedHashMap()
    /**
     * Column title, then cell value, then the rows holding that value. The item map covers the
     * item catalog; the dependency map covers the dependency rows including mirrored ones. Each
     * column is filled once by getAllSelectionData, and removeCurrentInstance does not empty these
     * maps.
     */
    private var itemColumnData: HashMap<String, HashMap<String, MutableSet<CatalogItem>>> = HashMap()
    private var dependencyColumnData: HashMap<String, HashMap<String, MutableSet<CatalogItem>>> = HashMap()

    // class info
    private var _catalogDependency: CatalogDependency? = null
    /**
     * Set from the dependency found at construction, then zeroed or nulled by
     * removeCurrentInstance.
     */
    private var _itemCatalogId: Int = 0
    private var _itemFieldId: Int = 0
    /**
     * Ordered by DUtils.sortedItemRules and sortedDependencyRules; calculateConditions treats the
     * first rule of each list as the main rule.
     */
    private var sortedItemSelectionRules: List<CatalogDependencyRule>? = null
    private var sortedDependencySelectionRules: List<CatalogDependencyRule>? = null
    /**
     * Form field ids that rules compare against, checked by isDependentField to decide when the
     * memo is stale.
     */
    private var itemSelectionFields: HashSet<Int>? = null
    private var dependencySelectionFields: HashSet<Int>? = null

    class CatalogDependencyInfo(
        val itemFieldId: Int,
        val itemCatalogId: Int,
        val catalogDependency: CatalogDependency
    )

    override val itemFieldId: Int
        get() = _itemFieldId
    override val itemCatalogId: Int
        get() = _itemCatalogId
    override val dependencyCatalogId: Int
        get() = catalogDependency?.catalogId ?: 0
    override val catalogDependency: CatalogDependency?
        get() = _catalogDependency

    /**
     * Configuration check that needs a nonzero formId and a dependency found by the constructor
     * and not removed since; isInitted adds the data loaded by init().
     */
    val isInitialized : Boolean
        get() = formId != 0 && dependencyCatalogId != 0 && parentTableId != 0 && itemCatalogId != 0 && itemFieldId != 0
                && sortedDependencySelectionRules != null && catalogDependency != null

    init {
        getCatalogDependencyInfo(formFieldCalculator)?.let {
            _catalogDependency = it.catalogDependency
            _itemCatalogId = it.itemCatalogId
            _itemFieldId = it.itemFieldId
            // A missing field gives -1, which still passes isInitialized since that check only
            // rejects 0.
            _parentTableId = formFieldCalculator.getFieldById(it.itemFieldId)?.parentId ?: -1
            sortedItemSelectionRules =  DUtils.sortedItemRules(it.catalogDependency, itemFieldId)
            // These calls read itemFieldId through its getter, so they must stay after the
            // assignment of _itemFieldId above.
            sortedDependencySelectionRules =  DUtils.sortedDependencyRules(it.catalogDependency, itemFieldId)

            itemSelectionFields = getItemSelectionFieldsIds(it.catalogDependency)
            dependencySelectionFields = getDependencySelectionFieldsIds(it.catalogDependency)
        }
    }

    /**
     * Returns to the not-initialized state: isInitialized and isInitted both become false, and
     * every query returns empty or null. The column caches and the conditions memo are left as
     * they are.
     */
    fun removeCurrentInstance() {
        _itemCatalogId = 0
        _itemFieldId = 0
        _parentTableId = 0
        _catalogDependency = null
        sortedDependencySelectionRules = null
        sortedItemSelectionRules = null
        itemSelectionFields = null
        dependencySelectionFields = null

        actionColumnIndex = -1
        itemCatalog = null
        dependencyCatalog = null
        itemList = listOf()
        dependencyList = listOf()
        itemArray = LinkedHashMap()
        dependencyArray = LinkedHashMap()
    }

    /**
     * True only after a successful init(), which leaves both catalogs, the action column and
     * non-empty lists and maps in place.
     */
    fun isInitted(): Boolean = isInitialized
            && itemCatalog != null
            && dependencyCatalog != null
            && actionColumnIndex != -1
            && itemList.isNotEmpty()
            && dependencyList.isNotEmpty()
            && itemArray.isNotEmpty()
            && dependencyArray.isNotEmpty()

    /**
     * Needs the constructor to have found a dependency. It returns false, leaving isInitted false,
     * when a catalog, the action column or any rows are missing; fields assigned before such a
     * return stay assigned.
     */
    fun init(): Boolean {
        if (!isInitialized) {
            _L.e("CatalogDependencyCalculator", "Singleton has not been initialized")
            return false
        }
        val startTime = System.currentTimeMillis()
        _L.d("CatalogDependencyCalculator", "init started")
        itemCatalog = cc.getCatalog(itemCatalogId)
        // The !! holds because isInitialized requires a non-null catalogDependency.
        dependencyCatalog = cc.getCatalog(catalogDependency!!.catalogId)
        if (itemCatalog == null || dependencyCatalog == null) {
            return false
        }
        _L.d("CatalogDependencyCalculator", "init. catalogs in place")
        actionColumnIndex = DUtils.indexOf(dependencyCatalog!!, catalogDependency!!.actionColumnTitle)
        if (actionColumnIndex == -1) {
            _L.w(
                "CatalogDependencyCalculator",
                "Action column index is not found, catalogId - $dependencyCatalogId"
            )
            return false
        }

        // add swapped copies of blocking dependency items according to the linked selection rules
        val swapItems = DUtils.getSwapItems(
            itemFieldId, itemCatalogId, dependencyCatalogId,
            sortedItemSelectionRules!!, sortedDependencySelectionRules!!
        )

        // Each source row is kept and directly followed by its mirrored copy when
        // swapDependencyWithItemRules produces one.
        val dependencyListSrc = cc.getCatalogItems(dependencyCatalog!!.id)
        val dependencyListNew: MutableList<CatalogItem> = mutableListOf()
        for (dependencyItem in dependencyListSrc) {

            val swapDependencyItem = DUtils.swapDependencyWithItemRules(dependencyItem, actionColumnIndex, dependencyCatalog!!, itemCatalog!!, swapItems)

            dependencyListNew.add(dependencyItem)
            if (swapDependencyItem != null) {
                dependencyListNew.add(swapDependencyItem)
            }
        }
        itemList = cc.getCatalogItems(itemCatalog!!.id)
        dependencyList = dependencyListNew
        if (itemList.isEmpty() || dependencyList.isEmpty()) {
            return false
        }
        _L.d("CatalogDependencyCalculator", "init. catalog items in place")

        // Mirrored rows carry negative ids, so they don't overwrite their originals in
        // dependencyArray.
        itemArray = DUtils.convertList(itemList)
        dependencyArray = DUtils.convertList(dependencyList)

        // item selection
        sortedItemSelectionRules?.forEach { rule ->
            getAllSelectionData(itemCatalog, itemList, rule)
        }
        _L.d("CatalogDependencyCalculator", "init. item selection filled")

        // dependency selection
        sortedDependencySelectionRules?.forEach { rule ->
            getAllSelectionData(dependencyCatalog, dependencyList, rule)
        }
        _L.d("CatalogDependencyCalculator", "init. end. endTime - ${System.currentTimeMillis() - startTime}, Thread - ${Thread.currentThread()}")
        return true
    }

   /**
    * A full calculation needs the main dependency rule to compare against itemFieldId. Such a rule
    * is in dependencySelectionFields, so selection changes in the item field itself always clear
    * the memo.
    */
   fun onFieldDataChanged(fieldId: Int) {
       if (isDependentField(fieldId)) {
           cachedConditions = null
       }
    }

    companion object {

        /**
         * Finds the first template field that has a catalog dependency.
         */
        @JvmStatic
        fun getCatalogDependencyInfo(formFieldCalculator: FormFieldCalculator): CatalogDependencyInfo? {
            // Templates are searched in sortedTemplates order, so a later field carrying a
            // dependency is ignored. The !! holds because find matched a non-null dependency.
            return formFieldCalculator.sortedTemplates
                .find { it.catalogDependency != null }?.let {
                    val itemFieldId = it.id
                    val itemCatalogId = it.catalogId
                    val catalogDependency = it.catalogDependency
                    CatalogDependencyInfo(itemFieldId, itemCatalogId, catalogDependency!!)
                }
        }

        /**
         * Collects the item catalog plus every equality catalog named by either rule list;
         * repeated ids collapse in the set.
         */
        @JvmStatic
        fun getDependentCatalogIds(itemCatalogId: Int, catalogDependency: CatalogDependency): HashSet<Int> {
            val catalogIds: HashSet<Int> = HashSet()
            catalogIds.add(itemCatalogId)
            catalogDependency.dependencySelectionRules.forEach {
                if (it.equalityCatalogId != null) {
                    catalogIds.add(it.equalityCatalogId!!)
                }
            }
            catalogDependency.itemSelectionRules.forEach {
                if (it.equalityCatalogId != null) {
                    catalogIds.add(it.equalityCatalogId!!)
                }
            }
            return catalogIds
        }

        /**
         * Only rules that compare against a form field contribute; rules that compare against a
         * catalog add nothing.
         */
        @JvmStatic
        fun getDependencySelectionFieldsIds(catalogDependency: CatalogDependency): HashSet<Int> {
            val fieldIds: HashSet<Int> = HashSet()
            catalogDependency.dependencySelectionRules.forEach {
                if (it.equalityCatalogFieldId != null) {
                    fieldIds.add(it.equalityCatalogFieldId!!)
                }
            }
            return fieldIds
        }

        /**
         * The item-rule counterpart of the method above, feeding itemSelectionFields.
         */
        @JvmStatic
        fun getItemSelectionFieldsIds(catalogDependency: CatalogDependency): HashSet<Int> {
            val fieldIds: HashSet<Int> = HashSet()
            catalogDependency.itemSelectionRules.forEach {
                if (it.equalityCatalogFieldId != null) {
                    fieldIds.add(it.equalityCatalogFieldId!!)
                }
            }
            return fieldIds
        }
    }

    /**
     * Determines whether given field is dependent for current dependency calculator instance
     */
    override fun isDependentField (fieldId: Int) : Boolean {
        // Both sets are null when no dependency was found and after removeCurrentInstance, so the
        // answer is then false.
        if (itemSelectionFields?.contains(fieldId) == true) {
            return true
        }
        if (dependencySelectionFields?.contains(fieldId) == true) {
            return true
        }
        return false
    }

    /**
     * Fills the column caches a rule needs, each only while its column title is still uncached.
     * The rule's own column goes to the item cache for the item catalog and to the dependency
     * cache otherwise. A column missing from its catalog stops the filling for this rule.
     */
    fun getAllSelectionData(catalog: Catalog?,
                                    catalogItems: Iterable<CatalogItem>?,
                                    rule: CatalogDependencyRule): HashMap<String, MutableSet<CatalogItem>>? {

        if (catalog == null) {
            return null
        }

        if (catalogItems == null) {
            return null
        }

        if (!isInitialized) {
            return null
        }

        val columnData = if (catalog.id == itemCatalogId) {
            itemColumnData
        } else {
            dependencyColumnData
        }

        if (columnData[rule.columnTitle] == null) {
            DUtils.getHashableCatalogItems(catalog, catalogItems, rule.columnTitle)?.let {
                columnData[rule.columnTitle] = it
            } ?: return null
        }

        // The equality column is cached for the item catalog when the rule compares with the item
        // field, or for the dependency catalog when it compares with that catalog; other rules
        // cache nothing here.
        if (rule.equalityCatalogFieldId != null
            && rule.equalityCatalogFieldId!! == itemFieldId) {
            if (itemColumnData[rule.equalityColumnTitle] == null) {
                DUtils.getHashableCatalogItems(itemCatalog, itemList, rule.equalityColumnTitle)?.let {
                    itemColumnData[rule.equalityColumnTitle] = it
                } ?: return null
            }
        } else if (rule.equalityCatalogId != null
            && rule.equalityCatalogId!! == catalogDependency!!.catalogId) {
            if (dependencyColumnData[rule.equalityColumnTitle] == null) {
                DUtils.getHashableCatalogItems(dependencyCatalog, dependencyList, rule.equalityColumnTitle)?.let {
                    dependencyColumnData[rule.equalityColumnTitle] = it
                } ?: return null
            }
        }
        return null
    }


    /**
     * An item targeted by both an AutoAdds and a Demands condition ends with the Demanded state,
     * since that filter writes its state last on the shared object.
     */
    override fun itemsToAdd(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem> {
        val addingItems: MutableSet<CatalogItem> = HashSet()
        val conditions = calculateConditions(formDataCalculator)
        addingItems.addAll(DUtils.filterDependentConditions(conditions, DependencyAction.AutoAdds))
        addingItems.addAll(DUtils.filterDependentConditions(conditions, DependencyAction.Demands))
        return addingItems
    }

    /**
     * Keyed by the id of each item appearing in an AutoAdds condition, mapped to the union of what
     * those conditions add.
     */
    override fun itemsThatAutoAdd(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, MutableSet<CatalogItem>> {
        return DUtils.filterObjectConditions(calculateConditions(formDataCalculator), DependencyAction.AutoAdds)
    }

    override fun itemsThatDemands(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, MutableSet<CatalogItem>> {
        return DUtils.filterObjectConditions(calculateConditions(formDataCalculator), DependencyAction.Demands)
    }


    /**
     * Targets of Blocks conditions plus the items that inactive Allows rows disallow.
     */
    override fun excludedItems(formDataCalculator: FormDataCalculator): HashSet<CatalogItem> {
        val excludedItems: HashSet<CatalogItem> = HashSet()
        val conditions = calculateConditions(formDataCalculator)
        excludedItems.addAll(DUtils.filterDependentConditions(conditions, DependencyAction.Blocks))
        excludedItems.addAll(disallowedItems(formDataCalculator))
        return excludedItems
    }

    override fun demandedItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem> {
        return DUtils.filterDependentConditions(calculateConditions(formDataCalculator), DependencyAction.Demands)
    }

    override fun autoAddedItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem> {
        return DUtils.filterDependentConditions(calculateConditions(formDataCalculator), DependencyAction.AutoAdds)
    }

    /**
     * Reports selected items that are excluded. It also adds a clone of each item in a Demands
     * condition whose demanded items aren't all selected, carrying the missing ones. Example: A
     * demands B and C and only B is selected, so the result holds A's clone with dependents {C}.
     */
    override fun errorItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem> {
        if(!isInitted()) return HashSet()
        val selectedItems = formDataCalculator.getCatalogFieldSelectedItems(itemFieldId) ?: return HashSet()
        val conditions = calculateConditions(formDataCalculator)
        val excludedItems = excludedItems(formDataCalculator)

        val onlyDemands = DUtils.filterObjectConditions(conditions, DependencyAction.Demands)

        val errorItems: MutableSet<CatalogItem> = HashSet()
        // Keeps only the excluded items that are also selected.
        excludedItems.retainAll(selectedItems.toSet())
        errorItems.addAll(excludedItems)

        // onlyDemands holds fresh sets from filterObjectConditions, so removing from them leaves
        // the memoized conditions intact.
        onlyDemands.forEach { (itemId, restDemandedItems) ->
            val itemRestDemandedItems = restDemandedItems.apply {
                removeAll(selectedItems.toSet())
            }
            if (itemRestDemandedItems.isNotEmpty()) {
                // Cloned so the error annotations don't land on the shared itemArray entry.
                val selectedItem = itemArray[itemId]!!.clone
                selectedItem.__dependents = itemRestDemandedItems
                selectedItem.__dependencyAction = DependencyAction.Demands
                errorItems.add(selectedItem)
            }
        }

        return errorItems
    }

    /**
     * Items targeted by an Allows row that forms no active condition are marked Disallowed, and
     * the items of every such condition are merged into their parents. Example: an inactive "A
     * allows B" row marks B Disallowed with parent A.
     */
    override fun disallowedItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem> {
        if (dependencyCatalog == null) {
            return HashSet()
        }
        if(!isInitted()) return HashSet()
        val inactiveConditions = calculateInactiveConditions(formDataCalculator)
        val disallowedItems: MutableSet<CatalogItem> = HashSet()

        inactiveConditions.values.forEach { condition ->
            if (condition.dependencyAction == DependencyAction.Allows
                && condition.dependent.isNotEmpty()
                && condition.item.isNotEmpty()
            ) {
                condition.dependent.forEach { disallowedItem ->
                    disallowedItem.__dependencyState = DependencyChildState.Disallowed
                    // add is false when this call already collected the item, so the first
                    // condition starts a new parent set and later ones add to it.
                    if (disallowedItems.add(disallowedItem))
                        disallowedItem.__dependencyParent = HashSet(condition.item)
                    else
                        disallowedItem.__dependencyParent?.addAll(condition.item)
                }
            }
        }
        return disallowedItems
    }

    /**
     * Builds one condition per dependency row, keyed by row id, holding three things: the item
     * rows sharing the row's value with a selected item, the items the row points at, and the
     * row's action. The main rules must be linked: the item rule on itemFieldId compares with the
     * dependency catalog, the dependency rule compares with the item field, over the same
     * item-catalog column. Otherwise nothing is produced. Early empty results are not memoized.
     */
    override fun calculateConditions(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, CatalogCondition> {
        if(!isInitted()) {
            _L.e("CatalogDependencyCalculator", "calculateConditions, not initted.")
            return LinkedHashMap()
        }

        if (cachedConditions != null) {
            return cachedConditions!!
        }

        val conditions: LinkedHashMap<Int, CatalogCondition> = LinkedHashMap()

        val itemSelectionRules = sortedItemSelectionRules!!
        val dependencySelectionRules = sortedDependencySelectionRules!!
        if (itemSelectionRules.isEmpty() || dependencySelectionRules.isEmpty()) {
            _L.w(
                "CatalogDependencyCalculator",
                "Not enough data for dependency creation. Rules missing"
            )
            return conditions
        }

        val mainItemRule = itemSelectionRules[0]
        val mainDependencyRule = dependencySelectionRules[0]
        if (mainItemRule.catalogFieldId == null || mainItemRule.catalogFieldId != itemFieldId) {
            _L.w("CatalogDependencyCalculator", "Main item field rule doesn't contain itemsFieldId.")
            return conditions
        }
        if (mainDependencyRule.catalogId == null || mainDependencyRule.catalogId != dependencyCatalog!!.id) {
            _L.w("CatalogDependencyCalculator", "Main dependency rule doesn't have dependencyCatalogId.")
            return conditions
        }
        // Link check: the main item rule must compare with the dependency catalog, and the main
        // dependency rule with the same field the item rule is bound to.
        if (mainItemRule.equalityCatalogId != mainDependencyRule.catalogId
            || mainDependencyRule.equalityCatalogFieldId != mainItemRule.catalogFieldId) {
            _L.w("CatalogDependencyCalculator", "Dependency rules are not linked. Can't form a dependency list.")
            return conditions
        }
        if (mainItemRule.columnTitle != mainDependencyRule.equalityColumnTitle) {
            _L.w("CatalogDependencyCalculator", "Dependency rules are linked, but columns are not. Can't form a dependency list.")
            return conditions
        }

        // A null from either matcher, e.g. when a compared field has no selection, gives an empty
        // result.
        val activeDependencies = activeDependencies(formDataCalculator, null) ?: return conditions
        if(activeDependencies.isEmpty()) return conditions
        // Row ids that pass the item-catalog matching and every other catalog's matching; the
        // entry inside activeDependencies is trimmed in place.
        val selectedItemsSelections = DUtils.retainAllCatalogIds(itemCatalogId, activeDependencies)

        val activeItems = activeItems(formDataCalculator) ?: return conditions
        if(activeItems.isEmpty()) return conditions


        // For each item row id, the dependency rows it was matched to by the item rules.
        val excludedDependencySelections = DUtils.retainAllCatalogIds(dependencyCatalog!!.id, activeItems)
        if (selectedItemsSelections == null || excludedDependencySelections == null) return conditions


        // itemId is a dependency row id here, possibly the negative id of a mirrored Blocks row.
        selectedItemsSelections.forEach { (itemId, dependenciesIds) ->
            val initialItem = dependencyArray[itemId]!!
            val action = DUtils.dependencyAction(initialItem.values[actionColumnIndex])
            val filteredDependencies = HashSet(dependenciesIds)
            val itemsThatExcludeCurrentDependency: MutableSet<CatalogItem> = HashSet()

            // The contains test relies on CatalogItem equality between the clone from
            // dependencyArray and the rows held in the column caches.
            excludedDependencySelections.forEach itemsThatExcludeCurrentDependency@ { (excludeItemId, excludeDependencyIds) ->
                if (excludeDependencyIds.contains(initialItem)) {
                    val itemThatExcludesCurrentDependency = itemArray[excludeItemId] ?: return@itemsThatExcludeCurrentDependency
                    itemsThatExcludeCurrentDependency.add(itemThatExcludesCurrentDependency)
                }
            }
            // Rows whose action text isn't one of the four known strings give a null action and so
            // no condition.
            if (
                filteredDependencies.isNotEmpty() &&
                itemsThatExcludeCurrentDependency.isNotEmpty() &&
                action != null) {
                conditions[itemId] = CatalogCondition(filteredDependencies, itemsThatExcludeCurrentDependency, action)
            }

        }
        cachedConditions = conditions
        return conditions
    }

    override fun calculateInactiveConditions(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, CatalogCondition> {
        if(!isInitted()) return LinkedHashMap()

        val conditions: LinkedHashMap<Int, CatalogCondition> = LinkedHashMap()
        // keySet gives a detached copy, so the memo map is not touched below.
        val activeConditionIds = calculateConditions(formDataCalculator).keySet()

        // dependency items that are not part of an active condition
        val inactiveDependencies = HashMap(dependencyArray)
        // Removing through the copy's key view leaves dependencyArray intact.
        inactiveDependencies.keys.removeAll(activeConditionIds)

        // Passing the inactive rows makes activeDependencies group only those rows and compare
        // them with every item row, not just the selected ones.
        val activeDependencies = activeDependencies(formDataCalculator, HashSet(inactiveDependencies.values)) ?: return conditions
        val selectedItemsSelections = DUtils.retainAllCatalogIds(itemCatalogId, activeDependencies) ?: return conditions
        val activeItems = activeItems(formDataCalculator) ?: return conditions
        val excludedDependencySelections = DUtils.retainAllCatalogIds(catalogDependency!!.catalogId, activeItems) ?: return conditions

        for ((itemId, dependencies) in selectedItemsSelections) {
            val initialItem = dependencyArray[itemId] ?: continue
            val action = DUtils.dependencyAction(initialItem.values[actionColumnIndex])
            if (dependencies.isEmpty()) continue
            val itemsThatExcludeCurrentDependency: MutableSet<CatalogItem> = HashSet()

            for ((excludeItemId, excludeDependencyIds) in excludedDependencySelections) {
                if (excludeDependencyIds.contains(initialItem)) {
                    val itemThatExcludesCurrentDependency = itemArray[excludeItemId]
                    if (itemThatExcludesCurrentDependency != null) {
                        itemsThatExcludeCurrentDependency.add(itemThatExcludesCurrentDependency)
                    }
                }
            }
            if (itemsThatExcludeCurrentDependency.isNotEmpty() && action != null) {
                conditions[itemId] = CatalogCondition(dependencies, itemsThatExcludeCurrentDependency, action)
            }
        }
        return conditions
    }

    /**
     * For each dependency rule on the dependency catalog, it stores under the compared catalog's
     * id a map from row id to the compared items sharing the row's value. Rules comparing with the
     * same catalog are intersected. A field comparison uses that field's selection; a catalog
     * comparison uses the whole catalog. Passing selectedDependencies groups only those rows and
     * compares item-catalog rules with all item rows.
     */
    override fun activeDependencies(formDataCalculator: FormDataCalculator, selectedDependencies: MutableSet<CatalogItem>?): LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>? {
        if(!isInitted()) return null
        var activeDependencies: LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>? = null
        sortedDependencySelectionRules!!.forEach itemSelectionRule@ { dependencyRule ->
            val ruleCatalogId : Int = when {
                dependencyRule.catalogId != null -> dependencyRule.catalogId!!
                // A rule bound to a field uses that field's catalog; an unknown field skips the
                // rule.
                dependencyRule.catalogFieldId != null -> formFieldCalculator.getFieldById(dependencyRule.catalogFieldId!!)?.catalogId ?: return@itemSelectionRule
                else -> 0
            }
            if (ruleCatalogId != 0 && ruleCatalogId == dependencyCatalog!!.id) {
                var selectionCatalog: Catalog?
                var selectionCatalogItems: List<CatalogItem>? = null
                when {
                    dependencyRule.equalityCatalogId != null -> {
                        val catalogId = dependencyRule.equalityCatalogId!!
                        selectionCatalog = cc.getCatalog(catalogId) ?: return@itemSelectionRule
                        selectionCatalogItems = cc.getCatalogItems(catalogId)
                    }
                    dependencyRule.equalityCatalogFieldId != null -> {
                        val equalityCatalogFieldId = dependencyRule.equalityCatalogFieldId!!
                        val catalogId = formFieldCalculator.getFieldById(equalityCatalogFieldId)?.catalogId ?: return@itemSelectionRule
                        if (catalogId == 0)
                            return@itemSelectionRule
                        selectionCatalog = cc.getCatalog(catalogId) ?: return@itemSelectionRule
                        selectionCatalogItems = formDataCalculator.getCatalogFieldSelectedItems(equalityCatalogFieldId)
                    }
                    else -> selectionCatalog = null
                }
                // Returning here ends the whole computation with null. This happens when a
                // compared field has no selection, or when the rule names neither an equality
                // catalog nor an equality field.
                if (selectionCatalogItems == null) return null
                if (selectionCatalog != null) {

                    var hashedEqualityData : HashMap<String, MutableSet<CatalogItem>>? = null
                    hashedEqualityData = if(selectedDependencies != null) {
                        DUtils.getHashableCatalogItems(dependencyCatalog, selectedDependencies, dependencyRule.columnTitle)
                    } else {
                        dependencyColumnData[dependencyRule.columnTitle]
                    }

                    var hashedData: HashMap<String, MutableSet<CatalogItem>>? = null
                    // First match wins: all item rows in inactive mode; then the item rows sharing
                    // values with the field's selection; then all item rows for a catalog
                    // comparison; then the cached dependency rows; otherwise the selection grouped
                    // on the spot.
                    hashedData = if (selectionCatalog.id == itemCatalogId && selectedDependencies != null) {
                        itemColumnData[dependencyRule.equalityColumnTitle]
                    } else if (selectionCatalog.id == itemCatalogId && dependencyRule.equalityCatalogFieldId != null
                        && itemColumnData[dependencyRule.equalityColumnTitle] != null) {
                        DUtils.filterHashableCatalogItems(selectionCatalog, selectionCatalogItems, dependencyRule.equalityColumnTitle, itemColumnData[dependencyRule.equalityColumnTitle]!!)
                    } else if (selectionCatalog.id == itemCatalogId && dependencyRule.equalityCatalogId != null) {
                        itemColumnData[dependencyRule.equalityColumnTitle]
                    } else if (selectionCatalog.id == dependencyCatalog!!.id) {
                        dependencyColumnData[dependencyRule.equalityColumnTitle]
                    } else {
                        DUtils.getHashableCatalogItems(selectionCatalog, selectionCatalogItems, dependencyRule.equalityColumnTitle)
                    }

                    if (hashedEqualityData == null || hashedData == null) {
                        return null
                    }

                    // matchKeys merges this rule's matches into the running result and returns the
                    // new map the first time.
                    activeDependencies = DUtils.matchKeys(hashedEqualityData, selectionCatalog.id, hashedData, activeDependencies)
                }
            }
        }
        return activeDependencies
    }

    /**
     * Does the same matching for the item selection rules: each item row id maps to the compared
     * rows sharing its value in the rule's column. It returns an empty map when not initted, and
     * null when there are no rules or a field selection or column grouping is missing.
     */
    override fun activeItems(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>? {

        if(!isInitted()) return LinkedHashMap()

        var catalogItems:  LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>? = null
        if (sortedItemSelectionRules!!.isEmpty()) {
            _L.e("CatalogDependencyCalculator", "Empty rule exception, no item selection rules.")
            return null
        }
        sortedItemSelectionRules!!.forEach itemSelectionRule@{ itemSelectionRule ->
            val ruleCatalogId : Int = when {
                itemSelectionRule.catalogId != null -> itemSelectionRule.catalogId!!
                itemSelectionRule.catalogFieldId != null -> formFieldCalculator.getFieldById(itemSelectionRule.catalogFieldId!!)?.catalogId ?: return@itemSelectionRule
                else -> 0
            }

            // Only rules on the item catalog take part; the others are skipped.
            if (ruleCatalogId == 0
                || ruleCatalogId != itemCatalog!!.id)
                return@itemSelectionRule

            var selectionCatalog: Catalog?
            var selectionCatalogItems: List<CatalogItem>? = null
            when {
                itemSelectionRule.equalityCatalogId != null -> {
                    val equalityCatalogId = itemSelectionRule.equalityCatalogId!!
                    selectionCatalog = cc.getCatalog(equalityCatalogId)
                        ?: return@itemSelectionRule
                    selectionCatalogItems = cc.getCatalogItems(equalityCatalogId)
                }
                itemSelectionRule.equalityCatalogFieldId != null -> {
                    val equalityCatalogFieldId = itemSelectionRule.equalityCatalogFieldId!!
                    val field = formFieldCalculator.getFieldById(equalityCatalogFieldId)
                    if (field == null
                        || field.catalogId == 0
                    ) {
                        return@itemSelectionRule
                    }
                    selectionCatalog = cc.getCatalog(field.catalogId)
                        ?: return@itemSelectionRule
                    selectionCatalogItems = formDataCalculator.getCatalogFieldSelectedItems(equalityCatalogFieldId)
                }
                else -> {
                    selectionCatalog = null
                }
            }
            if (selectionCatalogItems == null) return null
            if (selectionCatalog != null) {
                // The item side always uses every item row grouped by the rule's own column.
                val hashedEqualityData = itemColumnData[itemSelectionRule.columnTitle]
                val hashedData: HashMap<String, MutableSet<CatalogItem>>?


                hashedData = if (selectionCatalog.id == itemCatalogId &&
                    itemSelectionRule.equalityCatalogFieldId != null && itemColumnData[itemSelectionRule.equalityColumnTitle] != null
                ) {
                    DUtils.filterHashableCatalogItems(selectionCatalog, selectionCatalogItems, itemSelectionRule.equalityColumnTitle, itemColumnData[itemSelectionRule.equalityColumnTitle]!!)
                } else if (selectionCatalog.id == itemCatalogId && itemSelectionRule.equalityCatalogId != null) {
                    itemColumnData[itemSelectionRule.equalityColumnTitle]
                } else if (selectionCatalog.id == dependencyCatalog!!.id) {
                    dependencyColumnData[itemSelectionRule.equalityColumnTitle]
                } else {
                    DUtils.getHashableCatalogItems(selectionCatalog, selectionCatalogItems, itemSelectionRule.equalityColumnTitle)
                }

                if (hashedEqualityData != null && hashedData != null) {
                    catalogItems = DUtils.matchKeys(
                        hashedEqualityData,
                        selectionCatalog.id,
                        hashedData,
                        catalogItems
                    )
                } else {
                    return null
                }
            }
        }
        return catalogItems
    }


    private object DUtils {

        /**
         * Two dependency-catalog column titles whose cells are exchanged to mirror a row: a
         * dependency rule's own column and an item rule's equality column.
         */
        data class SwapItem(val DSRCT: String, val ISRECT: String)

        /**
         * For a Blocks row, builds a copy with each column pair exchanged and id -1 - id, so id 7
         * becomes -8. Every exchange reads the untouched source values. For example, a row
         * comparing selections on A and pointing at B yields a copy comparing on B and pointing at
         * A. Other actions, or an action column outside the row, give null.
         */
        fun swapDependencyWithItemRules(dependencyItem: CatalogItem, actionColumn: Int, DC: Catalog, IC: Catalog, swapItems: Iterable<SwapItem>): CatalogItem? {
            val itemValues: Array<String?> = arrayOf(*dependencyItem.values)
            if (itemValues.isNotEmpty() && itemValues.indices.contains(actionColumn)) {
                val action = dependencyAction(itemValues[actionColumn])
                if (isSwapAction(action)) {

                    for (swapItem in swapItems) {
                        val dFromColumn = indexOf(DC, swapItem.DSRCT)
                        val iFromColumn = indexOf(DC, swapItem.ISRECT)
                        if (dFromColumn != -1 && iFromColumn != -1) {
                            itemValues[dFromColumn] = dependencyItem.values[iFromColumn]
                            itemValues[iFromColumn] = dependencyItem.values[dFromColumn]
                        }
                    }
                    // The new item is built from the values joined with " | ".
                    return CatalogItem(-1 - dependencyItem.id, itemValues.joinToString(" | "))
                }
            }
            return null
        }

        /**
         * A swap pair is formed when a dependency rule comparing with the item catalog or item
         * field has an equality column equal to the own column of an item rule comparing with the
         * dependency catalog. The set drops repeated pairs.
         */
        fun getSwapItems(
            itemFieldId: Int,
            itemCatalogId: Int,
            dependencyCatalogId: Int,
            ISR: List<CatalogDependencyRule>,
            DSR: List<CatalogDependencyRule>
        ): Iterable<SwapItem> {
            val ISRFilter: List<CatalogDependencyRule> = ISR.filter { it.equalityCatalogId == dependencyCatalogId }
            val DSRFilter: List<CatalogDependencyRule> = DSR.filter { it.equalityCatalogId == itemCatalogId || it.equalityCatalogFieldId == itemFieldId }
            val swapItems: MutableSet<SwapItem> = mutableSetOf()
            for (selection in DSRFilter) {
                for (anotherSelection in ISRFilter) {
                    if (selection.equalityColumnTitle == anotherSelection.columnTitle) {
                        swapItems.add(SwapItem(selection.columnTitle, anotherSelection.equalityColumnTitle))
                    }
                }
            }
            return swapItems
        }

        /**
         * Unknown column titles give -1 with an error log; callers treat -1 as failure.
         */
        fun indexOf(catalog: Catalog, columnName: String): Int {
            val index = catalog.columns.indexOf(columnName)
            if (index == -1) {
                _L.e("CatalogDependencyCalculator",
                    "Error. Catalog doesn't contain column info, CatalogId - %d, columnName - %s",
                    catalog.id, columnName)
            }
            return index
        }

        fun isSwapAction(action: DependencyAction?): Boolean {
            return DependencyAction.Blocks == action
        }

        /**
         * For each value found among catalogItems, copies the precomputed group for that value,
         * and stops once every precomputed value is found. Example: selected rows holding "K1"
         * give a copy of the whole "K1" group, unselected rows included. Values with no group are
         * left out.
         */
        fun <S : Set<CatalogItem>> filterHashableCatalogItems(
            catalog: Catalog,
            catalogItems: Iterable<CatalogItem>,
            column: String,
            premappedValueItems: HashMap<String, S>
        ): HashMap<String, MutableSet<CatalogItem>>? {
            val columnIndex = indexOf(catalog, column)
            if (columnIndex == -1) {
                return null
            }
            val valueItems: HashMap<String, MutableSet<CatalogItem>> = HashMap()

            for (cat: CatalogItem in catalogItems) {
                val value = cat.values[columnIndex]
                if (premappedValueItems.get(value) != null) {
                    valueItems[value] = HashSet(premappedValueItems.get(value)!!)
                }
                if (valueItems.size == premappedValueItems.size) {
                    break
                }
            }
            return valueItems
        }

        /**
         * Groups rows by their value in column, e.g. r1 and r2 holding "red" and r3 holding "blue"
         * give {"red": {r1, r2}, "blue": {r3}}; null for a missing catalog, item list or column.
         */
        fun getHashableCatalogItems(catalog: Catalog?,
                                    catalogItems: Iterable<CatalogItem>?,
                                    column: String): HashMap<String, MutableSet<CatalogItem>>? {
            if (catalog == null) {
                return null
            }
            if (catalogItems == null) {
                return null
            }
            val columnIndex = indexOf(catalog, column)
            if (columnIndex == -1) {
                return null
            }
            val valueItems: HashMap<String, MutableSet<CatalogItem>> = HashMap()

            for (cat: CatalogItem in catalogItems) {
                val value = cat.values[columnIndex]
                if (!valueItems.containsKey(value)) {
                    valueItems[value] = hashSetOf(cat)
                } else {
                    valueItems[value]?.add(cat)
                }
            }
            return valueItems
        }

        /**
         * Joins rows to compared items on shared values: each row id gets a copy of the compared
         * items holding its value, stored under equalityCatalogId. An existing entry for that id
         * is intersected, on row ids and then per row, and an existing empty entry stays empty.
         * Example: {"red": {r1}} against {"red": {i1, i2}} for catalog 5 gives {5: {r1.id: {i1,
         * i2}}}; a later rule giving {r1.id: {i2}} leaves {i2}.
         */
        fun matchKeys(
            valueItems: HashMap<String, MutableSet<CatalogItem>>,
            equalityCatalogId: Int,
            equalityValueItems: HashMap<String, MutableSet<CatalogItem>>,
            resultCatalogItems: LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>? = null
        ): LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>? {
            var concreteCatalogItems = resultCatalogItems
            if (concreteCatalogItems != null && concreteCatalogItems[equalityCatalogId] != null && concreteCatalogItems[equalityCatalogId]!!.isEmpty()) {
                return concreteCatalogItems
            }
            val valueKeys: HashSet<String> = HashSet(valueItems.keys)
            val equalityValueKeys = HashSet(equalityValueItems.keys)
            valueKeys.retainAll(equalityValueKeys)
            val concreteItemsDependencies = LinkedHashMap<Int, MutableSet<CatalogItem>>()
            for (key in valueKeys) {
                val catItems: Set<CatalogItem>? = valueItems[key]
                if (catItems != null) {
                    for (cat in catItems) {
                        var setEq = equalityValueItems[key]
                        if (setEq != null) {
                            // Empty compared groups add nothing, so the row gets no entry for that
                            // value.
                            if (setEq.isEmpty()) {
                                setEq = null
                            }
                            if (setEq != null) {
                                concreteItemsDependencies[cat.id] = HashSet(setEq)
                            }
                        }
                    }
                }
            }
            if (concreteCatalogItems == null) {
                concreteCatalogItems = LinkedHashMap()
                concreteCatalogItems[equalityCatalogId] = concreteItemsDependencies
            } else {
                if (concreteCatalogItems[equalityCatalogId] == null) {
                    concreteCatalogItems[equalityCatalogId] = concreteItemsDependencies
                } else if (concreteCatalogItems[equalityCatalogId]!!.isEmpty()) {
                    //case when equality filter is empty
                } else {
                    val dependenciesOfExistingDependency = concreteCatalogItems[equalityCatalogId]
                    val existingDependenciesKeys = concreteItemsDependencies.keySet()
                    // Keeps only the row ids both rules matched.
                    dependenciesOfExistingDependency!!.retainAll(existingDependenciesKeys)
                    for ((mainId, value) in dependenciesOfExistingDependency) {

                        // The !! holds because the row ids were just trimmed to those present in
                        // this call's result.
                        val retainValueCatalogItem: MutableSet<CatalogItem> = concreteItemsDependencies[mainId]!!
                        value.retainAll(retainValueCatalogItem)
                    }
                }
            }
            return concreteCatalogItems
        }

        /**
         * Lists each dependent of the conditions with filterAction once, keyed by id. It sets the
         * dependent's state from the action and merges the conditions' items into its parents.
         * These fields are written on objects shared with the memoized conditions, so a later call
         * with another action overwrites the state. Example: Demands {A}→{B} and {D}→{B} give B,
         * Demanded, parents {A, D}.
         */
        fun filterDependentConditions(
            itemsDependencies: LinkedHashMap<Int, CatalogCondition>,
            filterAction: DependencyAction
        ): MutableSet<CatalogItem> {
            val filteredDependencies = LinkedHashMap<Int, CatalogItem>()

            if (itemsDependencies.size == 0) {
                return HashSet()
            }
            val childState: DependencyChildState = dependencyChildState(filterAction)
            val filteredItems = LinkedHashMap<Int, CatalogCondition>()
            for ((key, value) in itemsDependencies) {
                if (value.dependencyAction == filterAction) {
                    filteredItems[key] = value
                }
            }

            for (demandItem in filteredItems.values) {
                if (demandItem.item.isEmpty() || demandItem.dependent.isEmpty()) continue
                for (dependant in demandItem.dependent) {
                    val dependentItem: CatalogItem? = filteredDependencies[dependant.id]
                    if (dependentItem != null) {
                        dependentItem.__dependencyParent?.addAll(demandItem.item)
                        continue
                    }
                    filteredDependencies[dependant.id] = dependant
                    dependant.__dependencyState = childState
                    dependant.__dependencyParent = HashSet(demandItem.item)
                }
            }
            return filteredDependencies.values.toHashSet()
        }

        /**
         * The inverse view: each item of a condition with filterAction maps by id to the union of
         * the dependents of every such condition it appears in. For example, {A}→{B} and {A}→{C}
         * give {A.id: {B, C}}. The sets are new, so callers may change them.
         */
        fun filterObjectConditions(itemsDependencies: LinkedHashMap<Int, CatalogCondition>, filterAction: DependencyAction): LinkedHashMap<Int, MutableSet<CatalogItem>> {
            val filteredDependencies = LinkedHashMap<Int, MutableSet<CatalogItem>>()
            if (itemsDependencies.size == 0) {
                return filteredDependencies
            }
            val filteredItems = LinkedHashMap<Int, CatalogCondition>()

            for ((key, value) in itemsDependencies) {
                if (value.dependencyAction == filterAction) {
                    filteredItems[key] = value
                }
            }

            for (demandItem in filteredItems.values) {
                if (demandItem.item.isEmpty() || demandItem.dependent.isEmpty()) continue
                for (dependant in demandItem.item) {
                    val thisItemDependants = filteredDependencies[dependant.id]
                    if (thisItemDependants != null) {
                        thisItemDependants.addAll(demandItem.dependent)
                        continue
                    }
                    filteredDependencies[dependant.id] = HashSet(demandItem.dependent)
                }
            }
            return filteredDependencies
        }

        /**
         * Skips item rules bound to another field. Rules comparing with the dependency catalog
         * come first in their original order; the rest follow in reverse order because each is
         * inserted at the same index. Example: L1, O1, L2, O2 become L1, L2, O2, O1.
         */
        fun sortedItemRules(dependency: CatalogDependency, itemFieldId: Int): ArrayList<CatalogDependencyRule> {
            val sortedRules = ArrayList<CatalogDependencyRule>()
            var currentIndex = 0
            for (rule in dependency.itemSelectionRules) {
                // rules for another item field are skipped
                if (rule.catalogFieldId != null && rule.catalogFieldId != itemFieldId) continue
                // rules linked to the dependency catalog go first
                if (rule.equalityCatalogId != null && dependency.catalogId == rule.equalityCatalogId) {
                    sortedRules.add(currentIndex, rule)
                    currentIndex++
                } else {
                    sortedRules.add(currentIndex, rule)
                }
            }
            return sortedRules
        }

        /**
         * Mirrors sortedItemRules: skips rules on another catalog and puts rules comparing with
         * the item field first, the rest reversed.
         */
        fun sortedDependencyRules(dependency: CatalogDependency, itemFieldId: Int): ArrayList<CatalogDependencyRule> {
            val sortedRules = ArrayList<CatalogDependencyRule>()
            var currentIndex = 0
            for (rule in dependency.dependencySelectionRules) {
                // rules for another catalog are skipped
                if (rule.catalogId != null && rule.catalogId != dependency.catalogId) continue
                // rules linked to the item field go first
                if (rule.equalityCatalogFieldId != null && itemFieldId == rule.equalityCatalogFieldId) {
                    sortedRules.add(currentIndex, rule)
                    currentIndex++
                } else {
                    sortedRules.add(currentIndex, rule)
                }
            }
            return sortedRules
        }

        /**
         * Exact, case-sensitive match on the action cell; any other text, including other casing
         * such as "AutoAdd", gives null.
         */
        fun dependencyAction(value: String?): DependencyAction? {
            return if (value == null)
                null else when (value) {
                "Demands" -> DependencyAction.Demands
                "AutoADD" -> DependencyAction.AutoAdds
                "Allows" -> DependencyAction.Allows
                "Blocks" -> DependencyAction.Blocks
                else -> null
            }
        }

        fun dependencyChildState(value: DependencyAction): DependencyChildState {
            return when (value) {
                DependencyAction.Allows -> DependencyChildState.Allowed
                DependencyAction.Demands -> DependencyChildState.Demanded
                DependencyAction.Blocks -> DependencyChildState.Blocked
                DependencyAction.AutoAdds -> DependencyChildState.AutoAdded
            }
        }

        /**
         * Stores clones, so annotations on these entries don't reach the source list; a repeated
         * id keeps the last row.
         */
        fun convertList(catalogItems: Iterable<CatalogItem>): LinkedHashMap<Int, CatalogItem> {
            val array = LinkedHashMap<Int, CatalogItem>()
            for (catalogItem in catalogItems) {
                array[catalogItem.id] = catalogItem.clone
            }
            return array
        }

        /**
         * Trims the entry for catalogId in place to the row ids present in every other catalog's
         * entry, and returns that same map; null when the catalog has no entry. Example: {10: rows
         * 1,2,3; 20: rows 2,3,4; 30: row 3} for 10 leaves row 3.
         */
        fun retainAllCatalogIds(catalogId: Int, targetHashMap: HashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>): LinkedHashMap<Int, MutableSet<CatalogItem>>? {
            var catalogItemsIdsToIntersections: MutableSet<Int>?
            if (targetHashMap[catalogId] == null) {
                return null
            }
            val sourceIds = targetHashMap[catalogId]
            for ((key1, value) in targetHashMap) {
                if (key1 == catalogId) {
                    continue
                }
                catalogItemsIdsToIntersections = value.keys
                if (sourceIds != null) {
                    sourceIds.retainAll(catalogItemsIdsToIntersections)
                }
            }
            return sourceIds
        }

    }
}

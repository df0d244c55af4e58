/*
 * Declares the contract for working out catalog dependency results on a form. Every query takes a
 * FormDataCalculator and returns one of three things: CatalogItem sets, maps keyed by Int, or
 * CatalogCondition maps. Implementations expose the ids of the item, field, dependency catalog and
 * parent table. The only behaviour defined here is isDependencyActive.
 */
package net.pellania.androidclient.helpers.dependency_catalog

import net.pellania.androidclient.data.CatalogCondition
import net.pellania.androidclient.data.CatalogDependency
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.helpers.FormDataCalculator

interface DependencyInterface {
    val itemCatalogId: Int
    val itemFieldId: Int
    val dependencyCatalogId: Int
    val parentTableId: Int
    val catalogDependency: CatalogDependency?
    val isDependencyActive: Boolean get() = catalogDependency != null

    fun isDependentField(fieldId: Int): Boolean
    fun itemsThatDemands(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, MutableSet<CatalogItem>>
    fun itemsThatAutoAdd(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, MutableSet<CatalogItem>>
    /**
     * Unlike the set-returning queries, this method and activeDependencies may return null, so
     * callers must handle a missing result.
     */
    fun activeItems(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>?
    fun demandedItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem>
    fun autoAddedItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem>
    fun itemsToAdd(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem>
    fun calculateConditions(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, CatalogCondition>
    fun calculateInactiveConditions(formDataCalculator: FormDataCalculator): LinkedHashMap<Int, CatalogCondition>
    fun activeDependencies(formDataCalculator: FormDataCalculator, selectedDependencies :MutableSet<CatalogItem>?): LinkedHashMap<Int, LinkedHashMap<Int, MutableSet<CatalogItem>>>?
    fun disallowedItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem>
    fun errorItems(formDataCalculator: FormDataCalculator): MutableSet<CatalogItem>
    fun excludedItems(formDataCalculator: FormDataCalculator): HashSet<CatalogItem>
}

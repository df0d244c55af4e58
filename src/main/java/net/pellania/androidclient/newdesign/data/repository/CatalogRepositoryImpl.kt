/*
 * Serves catalogs with their items from CacheController first, and calls the catalog web service
 * only on a cache miss, writing what it fetches back into the cache. A lookup by name is resolved
 * to an id through the suggestions endpoint and then follows the id path, so both lookups share
 * one cache and one fetch routine. The cache checks run synchronously when getCatalog is called,
 * while the cache writes run inside the Single's map on subscription.
 */
package net.pellania.androidclient.newdesign.data.repository

import io.reactivex.Single
import net.pellania.androidclient.data.CatalogItemsList
import net.pellania.androidclient.network.syncV2.rep.toCatalogEntity
import net.pellania.androidclient.network.syncV2.rep.toCatalogItemEntity
import net.pellania.androidclient.newdesign.data.CatalogWrapper
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService
import net.pellania.androidclient.service.CacheController
import net.pellania.contract.data.RequestData
import net.pellania.contract.requests.GetCatalogSuggestionsRequest
import net.pellania.contract.requests.GetCatalogsRequest

class CatalogRepositoryImpl(private val catalogsService: ZenvirenCatalogsService, private val cc: CacheController) : CatalogRepository {
    override fun getCatalog(catalogId: Int): Single<CatalogWrapper> {
        // A hit needs both the loaded items and the catalog metadata; the already built wrapper is
        // then returned with no network call.
        val cachedCatalog = getCachedCatalog(catalogId)
        if (cachedCatalog != null)
            return Single.fromCallable { cachedCatalog }
        val request = GetCatalogsRequest(listOf(catalogId))

        return catalogsService.getCatalogs(RequestData(request)).map { response ->
            val catalogs = response.response?.catalogs
            val catalogsWithItems = response.response?.catalogsWithItems

            // Both lists must be non-empty; a missing or empty one fails the Single rather than
            // producing a partial catalog.
            if (catalogs.isNullOrEmpty()) {
                throw RuntimeException("Catalog not found")
            }
            if (catalogsWithItems.isNullOrEmpty()) {
                throw RuntimeException("Catalog not found")
            }

            // Only the first entry of each list is used, because the request asked for one id;
            // metadata comes from catalogs and items from catalogsWithItems.
            val catalogsWithItem = catalogsWithItems[0]
            val selectCatalog = catalogsWithItem.data ?: throw RuntimeException("Catalog data not found")
            val catalogItem = catalogs.first()

            val catalog = catalogItem.toCatalogEntity()
            val catalogItems = selectCatalog.items
                    ?.map { i -> i.toCatalogItemEntity() }
                    ?: emptyList()

            // Items of linked catalogs are cached under each linked catalog's own id; a linked
            // entry without items or without an id is skipped.
            selectCatalog.linkedCatalogs?.forEach {
                val linkedItems = it.items

                if (linkedItems != null) {
                    val linkedCatalogItems = linkedItems.map { i -> i.toCatalogItemEntity() }
                    val linkedCatalogId = it.catalogId
                    if (linkedCatalogId != null) {
                        val list = CatalogItemsList(linkedCatalogId, ArrayList(linkedCatalogItems))
                        cc.writeCatalogItems(list)
                    }
                }
            }

            cc.addCatalog(catalog)
            // Items are stored under the id taken from the metadata entry, so a later
            // getCachedCatalog for that id finds them.
            cc.writeCatalogItems(CatalogItemsList(catalogItem.id, ArrayList(catalogItems)))

            CatalogWrapper(catalog, catalogItems)
        }
    }


    override fun getCatalog(catalogName: String): Single<CatalogWrapper> {
        val cachedCatalog = getCachedCatalog(catalogName)
        if (cachedCatalog != null)
            return Single.fromCallable { cachedCatalog }

        return catalogsService.getCatalogSuggestions(RequestData(GetCatalogSuggestionsRequest(catalogName, true, 1))).map { response ->
            val catalogs = response.response?.catalogSuggestions ?: throw RuntimeException("Catalog not found")
            // The first suggestion whose name matches ignoring case is taken: a search for
            // "Colors" accepts a suggestion named "colors". No match fails the Single.
            val catalog = catalogs.firstOrNull { c -> catalogName.equals(c.name, true) }
            if (catalog != null) {
                return@map catalog.id
            } else {
                throw RuntimeException("Catalog not found")
            }
        }.flatMap {
            getCatalog(it)
        }
    }

    /**
     * Loads the items into memory once if they are absent. It returns null if the items are still
     * missing or the catalog metadata is unknown, which makes getCatalog fetch from the service.
     */
    private fun getCachedCatalog(catalogId: Int): CatalogWrapper? {
        if (!cc.catalogItemsAreLoadedfor(catalogId))
            cc.loadCatalogItems(setOf(catalogId))

        if (!cc.catalogItemsAreLoadedfor(catalogId))
            return null

        val catalog = cc.getCatalog(catalogId)
        if (catalog != null) {
            val items = cc.getCatalogItems(catalogId)
            return CatalogWrapper(catalog, items)
        }
        return null
    }

    private fun getCachedCatalog(catalogName: String): CatalogWrapper? {
        val catalog = cc.getCatalog(catalogName) ?: return null
        if (!cc.catalogItemsAreLoadedfor(catalog.id))
            cc.loadCatalogItems(setOf(catalog.id))

        if (!cc.catalogItemsAreLoadedfor(catalog.id))
            return null

        val items = cc.getCatalogItems(catalog.id)
        return CatalogWrapper(catalog, items)
    }


}

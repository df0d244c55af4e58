/*
 * Pairs a Catalog with a list of CatalogItem entries, both held as vals.
 */
package net.pellania.androidclient.newdesign.data

import net.pellania.androidclient.data.Catalog
import net.pellania.androidclient.data.CatalogItem

class CatalogWrapper(val catalog: Catalog, items: List<CatalogItem>) {
    val items: List<CatalogItem> = items
}

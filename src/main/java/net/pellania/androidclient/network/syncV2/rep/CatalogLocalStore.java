/*
 * Declares the local catalog store: catalogs are added and read by numeric id or by address
 * string, and their items are added, written as a CatalogItemsList, read, and removed by id. Item
 * loading is split in two: loadCatalogItems takes a set of catalog ids, and
 * catalogItemsAreLoadedfor asks about one catalog.
 */
package net.pellania.androidclient.network.syncV2.rep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.CatalogItemsList;
import net.pellania.common.Predicate;

public interface CatalogLocalStore {
    /**
     * The two overloads that take filletTypeLayerStyles return ArrayList, and the other two return
     * List. In each pair, the second variant adds a Predicate filter.
     */
    public ArrayList<CatalogItem> getCatalogItems(int catalogId, HashMap<Integer, Integer> filletTypeLayerStyles);
    public ArrayList<CatalogItem> getCatalogItems(int catalogId, HashMap<Integer, Integer> filletTypeLayerStyles, Predicate<CatalogItem> filter);
    public List<CatalogItem> getCatalogItems(int catalogId);
    public List<CatalogItem> getCatalogItems(int catalogId, Predicate<CatalogItem> filter);
    public void removeCatalogItems(List<Integer> items);
    public void removeCatalogItem(int id);
    public void addCatalog(Catalog catalog);
    public void addCatalogItem(CatalogItem catalogItem);
    public CatalogItem getCatalogItem(int catalogId, int catalogItemId);
    public void writeCatalogItems(CatalogItemsList catalogItems);
    public Catalog getCatalog(int value);
    public Catalog getCatalog(String address);
    public List<Catalog> getAllCatalogs();
    public void loadCatalogItems(Set<Integer> catalogIds);
    public boolean catalogItemsAreLoadedfor(int catalogId);
}

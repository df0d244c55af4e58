package net.pellania.androidclient.helpers.linked_catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.CatalogLinkColumn;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Consumer;

/**
 * A helper that collects catalogs values for linked catalogs
 */
public final class LinkedCatalogHelper {

    /**
     * The limit on the depth of the hierarchy of linked catalogs.
     */
    private static final int MAX_LINKED_CATALOG_HIERARCHY = 10;

    /**
     * Collects a map of parent catalog values for the catalog value.
     * Supports linking parents to the passed value.
     * @param catalogValueMap the current value of the changed field
     * @param fieldId the identifier of the base field
     * @param cc cache
     * @param ffCalculator form field calculator
     * @param onMaxDepthReachedAction action when the maximum level of hierarchy is reached
     * @return the map: key - field.id, value - values
     */
    public static HashMap<Integer, ArrayList<CatalogItem>> calculateParentLinkedCatalogFields(
            Object catalogValueMap,
            int fieldId,
            CacheController cc,
            FormFieldCalculator ffCalculator,
            Consumer<Integer> onMaxDepthReachedAction) {

        // Later parents for the same field id overwrite earlier ones in result.
        HashMap<Integer, ArrayList<CatalogItem>> result = new HashMap<>();
        // Holds pending values by field id; each entry is removed once its field is processed.
        HashMap<Integer, Object> currentMap = new HashMap<>();
        currentMap.put(fieldId, catalogValueMap);

        // Breadth-first queue; fields already processed are not queued again, so cyclic links
        // end the loop. The depth limit only triggers a notification.
        LinkedList<Integer> fieldsToProcess = new LinkedList<>();
        fieldsToProcess.add(fieldId);
        HashSet<Integer> processedFields = new HashSet<>();

        LinkedCatalogHierarchyCalculator hierarchyCalculator = new LinkedCatalogHierarchyCalculator();
        // The start level has exactly one element, the given field.
        hierarchyCalculator.start(fieldsToProcess.size());
        boolean depthLimitNotificationAlreadyHappened = false;

        while (!fieldsToProcess.isEmpty()) {
            Integer first = fieldsToProcess.getFirst();
            processedFields.add(first);

            HashMap<Integer, ArrayList<CatalogItem>> parents = findParentLinkedCatalogFields(currentMap.get(first), first, cc, ffCalculator);
            parents.keySet().removeAll(processedFields);
            if (!parents.isEmpty()) {
                result.putAll(parents);
                currentMap.putAll(parents);
                fieldsToProcess.addAll(parents.keySet());
            }
            currentMap.remove(first);
            fieldsToProcess.removeFirst();
            // Must run once per removed queue element so that level counts stay in step with the
            // queue.
            hierarchyCalculator.process(parents.size());
            // Reaching the limit does not stop the walk; the consumer gets the form id.
            if (hierarchyCalculator.currentDepth() >= MAX_LINKED_CATALOG_HIERARCHY && !depthLimitNotificationAlreadyHappened) {
                // the depth limit is reported only once
                onMaxDepthReachedAction.accept(ffCalculator.getFormId());
                depthLimitNotificationAlreadyHappened = true;
            }
        }

        return result;
    }

    /**
     * The method finds links to parent lists for items of a catalog that are given through catalog items.
     *
     * @param catalogValue the value of the catalog where the parent catalog relations are searched for
     * @return a map of parent catalog items that may refer to the current catalog value
     */
    private static HashMap<Integer, ArrayList<CatalogItem>> findParentLinkedCatalogFields(Object catalogValue, int fieldId, CacheController cc,
                                                                                          FormFieldCalculator ffCalculator) {

        HashMap<Integer, ArrayList<CatalogItem>> parentItemsForFields = new HashMap<>();
        FormField formField = ffCalculator.getFieldById(fieldId);
        if (formField == null) {
            return parentItemsForFields;
        }

        // 26 - catalog field type
        if (formField.typeId != 26) {
            return parentItemsForFields;
        }

        if (catalogValue == null) {
            return parentItemsForFields;
        }

        if (!(catalogValue instanceof ArrayList)) {
            return parentItemsForFields;
        }

        ArrayList<CatalogItem> currValues = (ArrayList<CatalogItem>) catalogValue;
        if (currValues.isEmpty()) {
            return parentItemsForFields;
        }

        // Only the first element is type-checked; the rest are assumed to be CatalogItem.
        if (!(currValues.get(0) instanceof CatalogItem)) {
            return parentItemsForFields;
        }

        ArrayList<CatalogItem> itemsWithoutValues = new ArrayList<>(currValues);
        ArrayList<CatalogItem> itemsWithValues = new ArrayList<>();
        // Items are reloaded from the cache to get their link ids; items the cache lacks are
        // dropped.
        for (CatalogItem item : itemsWithoutValues) {
            CatalogItem catalogItem = cc.getCatalogItem(formField.catalogId, item.id);
            if (catalogItem != null) {
                itemsWithValues.add(catalogItem);
            }
        }

        // Keeps link ids in first-seen order without duplicates.
        LinkedHashSet<Long> parentItemIds = new LinkedHashSet<>();

        for (CatalogItem value : itemsWithValues) {
            if (value.linkIds != null) {
                parentItemIds.addAll(value.linkIds);
            }
        }

        ArrayList<FormField> fieldsWithTemplates = new ArrayList<>(ffCalculator.getSortedTemplates());
        for (FormField field : fieldsWithTemplates) {
            if (field.typeId != 26) {
                continue;
            }
            ArrayList<CatalogItem> itemsForField = new ArrayList<>();
            for (Long parentItemId : parentItemIds) {
                // Link ids are narrowed to int; each id is tried against every catalog field's
                // catalog.
                CatalogItem item = cc.getCatalogItem(field.catalogId, parentItemId.intValue());
                if (item != null) {
                    itemsForField.add(item);
                }
            }
            if (!itemsForField.isEmpty()) {
                parentItemsForFields.put(field.id, itemsForField);
            }
        }

        return parentItemsForFields;
    }

    /**
     * Collect a set of identifiers of linked catalog fields, to which the changes in the field will be applied
     *
     * @param fieldId the identifier of the base field
     * @param cc cache
     * @param ffCalculator form field calculator
     * @param onMaxDepthReachedAction action when the maximum level of hierarchy is reached
     * @return a set of field identifiers
     */
    public static HashSet<Integer> calculateChildrenLinkedCatalogFields(
            int fieldId,
            CacheController cc,
            FormFieldCalculator ffCalculator,
            Consumer<Integer> onMaxDepthReachedAction) {

        HashSet<Integer> result = new HashSet<>();
        LinkedList<Integer> fieldsToProcess = new LinkedList<>();
        fieldsToProcess.add(fieldId);

        LinkedCatalogHierarchyCalculator hierarchyCalculator = new LinkedCatalogHierarchyCalculator();
        hierarchyCalculator.start(fieldsToProcess.size());
        boolean depthLimitNotificationAlreadyHappened = false;

        while (!fieldsToProcess.isEmpty()) {
            Integer currentFieldId = fieldsToProcess.getFirst();
            // Children already collected in result, and the base field, are not queued again.
            ArrayList<Integer> children = findChildrenLinkedCatalogFields(currentFieldId, cc, ffCalculator);
            children.removeAll(result);
            children.remove(Integer.valueOf(fieldId));
            if (!children.isEmpty()) {
                result.addAll(children);
                fieldsToProcess.addAll(children);
            }
            fieldsToProcess.removeFirst();
            hierarchyCalculator.process(children.size());
            if (hierarchyCalculator.currentDepth() >= MAX_LINKED_CATALOG_HIERARCHY && !depthLimitNotificationAlreadyHappened) {
                // the depth limit is reported only once
                onMaxDepthReachedAction.accept(ffCalculator.getFormId());
                depthLimitNotificationAlreadyHappened = true;
            }
        }

        return result;
    }

    /**
     * Search for catalog fields whose catalogs have link columns to the catalog of fieldId.
     * @param fieldId the field to link to
     * @return the found fields
     */
    private static ArrayList<Integer> findChildrenLinkedCatalogFields(int fieldId, CacheController cc,
                                                                             FormFieldCalculator ffCalculator) {
        ArrayList<Integer> result = new ArrayList<>();
        FormField formField = ffCalculator.getFieldById(fieldId);
        if (formField == null) {
            return result;
        }

        if (formField.typeId != 26) {
            return result;
        }

        ArrayList<FormField> fieldsWithTemplates = new ArrayList<>(ffCalculator.getSortedTemplates());
        for (FormField field : fieldsWithTemplates) {
            if (field.typeId != 26) {
                continue;
            }
            Catalog catalog = cc.getCatalog(field.catalogId);
            if (catalog == null || catalog.linkColumns == null || catalog.linkColumns.isEmpty()) {
                continue;
            }
            for (CatalogLinkColumn linkColumn : catalog.linkColumns) {
                // A field is added once even if its catalog has several link columns to the same
                // catalog.
                if (linkColumn.catalogId == formField.catalogId) {
                    result.add(field.id);
                    break;
                }
            }
        }

        return result;
    }
}

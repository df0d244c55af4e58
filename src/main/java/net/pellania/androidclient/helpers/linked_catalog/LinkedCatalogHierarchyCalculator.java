package net.pellania.androidclient.helpers.linked_catalog;

/**
 * The calculator of the depth of the hierarchy of linked catalogs
 */
public class LinkedCatalogHierarchyCalculator {

    /**
     * Number of queue elements on the level now being processed.
     */
    private int currentHierarchyLevelElements = 0;
    private int nextHierarchyLevelElements = 0;
    private int handledHierarchyLevelElements = 0;
    private int currentHierarchyLevel = 0;

    /**
     * Call when starting a calculation for elements
     * @param amountBaseElements the number of elements at the first level
     */
    public void start(int amountBaseElements) {
        currentHierarchyLevelElements = amountBaseElements;
    }

    /**
     * Call for each processed element of the queue
     * @param amountOfParents the number of parents that were found for the element from the queue
     */
    public void process(int amountOfParents) {
        // Once every element of the level is handled, the parents counted so far become the next
        // level; for example, start(1) then process(2) gives depth 1 with two elements.
        handledHierarchyLevelElements++;
        nextHierarchyLevelElements += amountOfParents;
        // With zero elements on a level, each process call advances the depth by one.
        if (handledHierarchyLevelElements >= currentHierarchyLevelElements) {
            currentHierarchyLevel++;
            currentHierarchyLevelElements = nextHierarchyLevelElements;
            handledHierarchyLevelElements = 0;
            nextHierarchyLevelElements = 0;
        }
    }

    /**
     * @return the current depth level of the hierarchy of catalogs
     */
    public int currentDepth() {
        return currentHierarchyLevel;
    }
}

// Stand-in for android-tree-view (pl.polidea.treeview, not served): a list that shows a tree and folds its branches.
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.List;

/** Fills a TreeStateManager from nodes given in depth-first order with their levels. */
public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    /** The last node added at each level, up to the last node's level. */
    private final List<T> lastAtLevel = new ArrayList<>();

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * Adds id at level: as a child of the last node added one level up (level 0: a top-level
     * node). The level may be at most one deeper than the previous node's.
     */
    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level < 0 || level > lastAtLevel.size()) {
            throw new IllegalArgumentException("level " + level + " does not follow the previous node's");
        }
        manager.addChild(level == 0 ? null : lastAtLevel.get(level - 1), id);
        while (lastAtLevel.size() > level) lastAtLevel.remove(lastAtLevel.size() - 1);
        lastAtLevel.add(id);
    }
}

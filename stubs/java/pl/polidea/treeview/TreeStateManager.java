// Stand-in for android-tree-view (pl.polidea.treeview, not served): a list that shows a tree and folds its branches.
package pl.polidea.treeview;

import java.util.List;

/** Holds the nodes of a tree, which of them are expanded, and so which are visible. */
public interface TreeStateManager<T> {

    /** Adds child as the last child of parent (null: a top-level node). */
    void addChild(T parent, T child);

    /** The visible nodes in tree order: top-level nodes and the children of expanded nodes. */
    List<T> getVisibleList();

    TreeNodeInfo<T> getNodeInfo(T id);

    /** Expands a collapsed node or collapses an expanded one. */
    void toggle(T id);
}

// Stand-in for android-tree-view (pl.polidea.treeview, not served): a list that shows a tree and folds its branches.
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the tree in memory. New nodes start collapsed. */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static class Node<T> {
        final T id;
        final int level;
        final List<Node<T>> children = new ArrayList<>();
        boolean expanded;

        Node(T id, int level) {
            this.id = id;
            this.level = level;
        }
    }

    private final Node<T> root = new Node<>(null, -1);
    private final Map<T, Node<T>> nodes = new HashMap<>();

    public InMemoryTreeStateManager() {
        root.expanded = true;
    }

    @Override
    public synchronized void addChild(T parent, T child) {
        // A child already in the tree gives IllegalArgumentException in this stub, where the
        // library throws its NodeAlreadyInTreeException.
        if (nodes.containsKey(child)) throw new IllegalArgumentException("node already in the tree: " + child);
        Node<T> p = parent == null ? root : node(parent);
        Node<T> n = new Node<>(child, p.level + 1);
        p.children.add(n);
        nodes.put(child, n);
    }

    @Override
    public synchronized List<T> getVisibleList() {
        List<T> out = new ArrayList<>();
        addVisible(root, out);
        return out;
    }

    private void addVisible(Node<T> n, List<T> out) {
        if (!n.expanded) return;
        for (Node<T> c : n.children) {
            out.add(c.id);
            addVisible(c, out);
        }
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> n = node(id);
        return new TreeNodeInfo<>(id, n.level, !n.children.isEmpty(), n.expanded);
    }

    @Override
    public synchronized void toggle(T id) {
        Node<T> n = node(id);
        n.expanded = !n.expanded;
    }

    private Node<T> node(T id) {
        Node<T> n = nodes.get(id);
        // An unknown id gives IllegalArgumentException here, where the library throws
        // NodeNotInTreeException.
        if (n == null) throw new IllegalArgumentException("no such node: " + id);
        return n;
    }
}

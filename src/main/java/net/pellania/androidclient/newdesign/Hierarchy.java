/*
 * Walks a parent relation supplied by getParent to find roots, depths and matching ancestors. A
 * null parent, or a node that is its own parent, ends every walk.
 */
package net.pellania.androidclient.newdesign;

import net.pellania.androidclient.common._L;
import net.pellania.common.Predicate;

public interface Hierarchy<T> {
    String TAG = Hierarchy.class.getSimpleName();

    int MAX_DEPTH = 700;

    T getParent(T child);
    /**
     * Recurses with no depth limit. For a chain A to B to C where C has no parent, getRoot(A) is
     * C, getDepth(A) is 2 and getDepth(C) is 0.
     */
    default T getRoot(T child) {
        T parent = getParent(child);
        return parent == null || parent == child ? child
                : getRoot(parent);
    }
    default int getDepth(T child) {
        T parent = getParent(child);
        return parent == null || parent == child ? 0
                : 1 + getDepth(parent);
    }

    /**
     * Tests ancestors only, never the child itself; after the first parent it continues through
     * the bounded overload starting at depth 0.
     */
    default boolean isSubItem(T child, Predicate<T> isParent) {
        if (child == null) return false;

        T parent = getParent(child);
        if (parent == null) return false;
        if (isParent.test(parent)) return true;

        return isSubItem(parent, isParent, 0);
    }

    default boolean isSubItem(T child, Predicate<T> isParent, int currentDepth) {
        // Caps the walk at MAX_DEPTH steps, so a parent cycle longer than one node ends with false
        // and a warning instead of recursing without end.
        if (currentDepth >= MAX_DEPTH) {
            _L.w(TAG, "Bug - id78810832. isSubItem(). Max depth error (CURRENT_DEPTH > %s)", MAX_DEPTH);
            return false;
        }

        if (child == null) return false;

        T parent = getParent(child);
        if (parent == null) return false;
        if (isParent.test(parent)) return true;

        return isSubItem(parent, isParent, currentDepth + 1);
    }
}

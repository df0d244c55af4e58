/*
 * Single-argument test that the Utils collection helpers use to remove, search and check items.
 */
package net.pellania.common;

public interface Predicate<T> {
    boolean test(T t);
}

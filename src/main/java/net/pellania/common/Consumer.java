/*
 * Single-argument callback that the Utils forEach helpers call on each item.
 */
package net.pellania.common;

public interface Consumer<T> {
    void accept(T object);
}

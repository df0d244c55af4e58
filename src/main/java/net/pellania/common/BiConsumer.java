/*
 * Two-argument callback that returns nothing and is called only for side effects.
 */
package net.pellania.common;

@FunctionalInterface
public interface BiConsumer<T, U>  {
    void accept(T t, U u);
}

/*
 * Single-argument mapping from a T to a U, declared as a functional interface.
 */
package net.pellania.common;

@FunctionalInterface
public interface Function<T, U>  {
    U apply(T t);
}

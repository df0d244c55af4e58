/*
 * Single-argument mapping; Utils.flatMapDistinct passes each result straight to Set.addAll.
 */
package net.pellania.common;

public interface NonNullFunction<T, U> {
    U apply(T t);
}

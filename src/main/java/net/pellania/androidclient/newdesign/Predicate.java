/*
 * Single-method test that reports whether an input meets a condition.
 */
package net.pellania.androidclient.newdesign;

public interface Predicate<T>
{
    boolean test(T input);
}

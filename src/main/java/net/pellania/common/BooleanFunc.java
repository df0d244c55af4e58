/*
 * Single-method test that maps one object to true or false.
 */
package net.pellania.common;

public interface BooleanFunc<T> {
    boolean evaluate(T object);
}

/*
 * Declares two callbacks that fold each received value into an accumulated result, one also
 * indexed.
 */
package net.pellania.common;

public interface Accumulations {
    interface Accumulation<T, U> {
        U accumulate(T receivedValue, U accumulatedValue);
    }

    interface AccumulationIndexed<T, U> {
        U accumulate(int index, T receivedValue, U accumulatedValue);
    }
}

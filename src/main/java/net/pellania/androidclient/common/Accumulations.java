/*
 * Fold-step callbacks: each takes an element and the running value, and returns the next running
 * value.
 */
package net.pellania.androidclient.common;

public interface Accumulations {
	
	interface Accumulation<T, U> {
		U accumulate(T x, U y);
	}
	
	/**
	 * This variant also receives the element's position i.
	 */
	interface AccumulationIndexed<T, U> {
		U accumulate(int i, T x, U y);
	}

}

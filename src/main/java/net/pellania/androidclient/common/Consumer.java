/*
 * Callback that takes one value and returns nothing.
 */
package net.pellania.androidclient.common;

public interface Consumer<T> {
	
	void accept(T it);
	
}

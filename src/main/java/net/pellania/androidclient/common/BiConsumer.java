/*
 * Callback that takes two arguments and returns nothing.
 */
package net.pellania.androidclient.common;

@FunctionalInterface
public interface BiConsumer<T, U>
{
	void accept(T t, U u);
}

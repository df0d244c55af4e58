/*
 * Callback that receives one item of type T through onItemClicked.
 */
package net.pellania.common;

public interface ItemClickListener<T>
{
	void onItemClicked(T item);
}

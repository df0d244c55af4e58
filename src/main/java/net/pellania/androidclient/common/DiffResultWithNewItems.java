/*
 * Bundles a RecyclerView DiffUtil result with a list of new items so both travel as one value.
 */
package net.pellania.androidclient.common;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffResultWithNewItems<Item> {

    public final DiffUtil.DiffResult diffResult;
    public final List<Item> newItems;

    public DiffResultWithNewItems(DiffUtil.DiffResult diffResult, List<Item> newItems) {
        this.diffResult = diffResult;
        this.newItems = newItems;
    }
}

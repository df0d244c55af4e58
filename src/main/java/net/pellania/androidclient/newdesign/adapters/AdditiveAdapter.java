/*
 * Lets callers append a batch of data items to an adapter's current contents.
 */
package net.pellania.androidclient.newdesign.adapters;

import java.util.List;

import net.pellania.androidclient.data.BaseData;

public interface AdditiveAdapter {
    void addItems(List<? extends BaseData> items);
}

/*
 * Functional interface, so a lambda can build the typed view holder for a parent and view type.
 */
package net.pellania.androidclient.newdesign.commen_presentation;

import android.view.ViewGroup;

@FunctionalInterface
public interface ViewHolderFabric<T extends SimpleAsyncAdapter.IdProvider, VH extends SimpleAsyncAdapter.BindViewHolder<T>> {

    VH createViewHolder(ViewGroup parent, int viewType);
}

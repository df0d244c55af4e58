/*
 * Holds the add-more row, which shows no entry data and only forwards taps on its button to the
 * callback the adapter passes in.
 */
package net.pellania.androidclient.common.add_teammates_list

import net.pellania.androidclient.databinding.AddMoreTeammatesVhLayoutBinding
import net.pellania.androidclient.ui.view.BaseViewHolder

class AddTeammateViewHolder(binding: AddMoreTeammatesVhLayoutBinding, doOnAdd: () -> Unit) :
    BaseViewHolder<AddTeammatesContract.Entry>(binding.root) {

    init {
        binding.addTeammatesAddMoreButton.setOnClickListener {
            doOnAdd.invoke()
        }
    }
}

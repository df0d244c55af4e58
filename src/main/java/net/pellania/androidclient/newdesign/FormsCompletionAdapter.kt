/*
 * Lists forms as icon-and-text rows and forwards a tap on a row to the listener passed in at
 * construction. onCreateViewHolder inflates each row and caches its icon and text views in
 * FormsCompletionViewHolder. onBindViewHolder runs the base binding first, then binds the form at
 * that position.
 */
package net.pellania.androidclient.newdesign

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import net.pellania.androidclient.R
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener

class FormsCompletionAdapter(
    private val formItemClickListener: ItemClickListener<Form>
) : AdapterBaseNd<Form>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FormsCompletionViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.nd_item_icon_and_text, parent, false)
        return FormsCompletionViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<Form>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)

        // Holders of any other type receive only the base binding.
        if (holder is FormsCompletionViewHolder) {
            holder.bind(formItemClickListener, items[position])
        }
    }

    class FormsCompletionViewHolder(itemView: View) : BaseViewHolder<Form>(itemView) {
        private val icon = itemView.findViewById<ImageView>(R.id.nd_item_icon)
        private val title = itemView.findViewById<TextView>(R.id.nd_item_text)

        fun bind(formItemClickListener: ItemClickListener<Form>, form: Form) {
            icon.setImageResource(net.pellania.resources.R.drawable.ic_forms)

            title.text = form.name

            // The tap is wrapped in ButtonClickCoolDownWrapper with the cool_down_click_default_ms
            // integer as a Long. Each bind of a recycled row replaces the previous listener, so a
            // tap always reports that row's current form.
            itemView.setOnClickListener(ButtonClickCoolDownWrapper({
                formItemClickListener.onItemClicked(form)
            }, ResourceUtils.getInteger(net.pellania.resources.R.integer.cool_down_click_default_ms).toLong()))
        }
    }

}

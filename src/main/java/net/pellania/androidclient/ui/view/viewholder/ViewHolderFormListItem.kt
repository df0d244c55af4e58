/*
 * Binds one list row by setting its icon, a color-tinted title and a row click that sends the
 * row's tag to the shared item listener through a cool-down wrapper; an options button is shown
 * only when an options handler exists and the tag is an Int.
 */
package net.pellania.androidclient.ui.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.SuggestionListAdapterNd
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper
import net.pellania.androidclient.utils.ResourceUtils

class ViewHolderFormListItem (
    itemView: View,
    private val itemClickListener: SuggestionListAdapterNd.ItemClickListener,
    private val doOnOptionsClick: ((Int) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.nd_item_icon)
    private val title: TextView = itemView.findViewById(R.id.nd_item_text)
    private val options: View = itemView.findViewById(R.id.nd_item_options)

    /**
     * Runs again on each reuse of the row, and it resets the row listener and the options
     * visibility every time, so a recycled row keeps no state from its previous item.
     */
    fun bind(
        tag: Any,
        iconRes: Int,
        colorRes: Int,
        title: String?
    ) {
        icon.setImageResource(iconRes)
        // A null title is shown as empty text, which clears any title left by the previous item.
        this.title.text = title ?: ""
        this.title.setTextColor(ResourceUtils.getColor(colorRes))

        // The wrapper gets its cool-down time from an integer resource, converted to Long.
        itemView.setOnClickListener(ButtonClickCoolDownWrapper(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener.onItemClick(tag)
            }
        }, ResourceUtils.getInteger(R.integer.cool_down_click_default_ms).toLong()))

        // The options button is only offered for integer tags when a handler is set
        if (doOnOptionsClick != null && tag is Int) {
            options.visibility = View.VISIBLE
            options.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    doOnOptionsClick.invoke(tag)
                }
            })
        } else {
            // GONE hides the button and gives up its space, so its old click listener cannot be
            // reached.
            options.visibility = View.GONE
        }
    }
}

/*
 * Renders FavoriteItem entries as list rows and reports taps to the listener passed to the
 * constructor. onCreateViewHolder inflates a fresh row binding for each holder. bind fills in the
 * title and icon, then tints the icon for private lists. A tap on a row forwards mEntry, the entry
 * held by BaseViewHolder, to the listener.
 */
package net.pellania.androidclient.newdesign.favorites

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat

import net.pellania.androidclient.databinding.ItemNdFavoriteBinding
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.common.ItemClickListener

class FavoritesAdapter(private val mFavoriteItemClickListener: ItemClickListener<FavoriteItem>) :AdapterBaseNd<FavoriteItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FavoriteItem> {
        // attachToRoot is false, so the parent supplies only layout params and the returned view
        // is attached by the caller.
        return FavoriteItemViewHolder(
            ItemNdFavoriteBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    private inner class FavoriteItemViewHolder(private val binding: ItemNdFavoriteBinding) : BaseViewHolder<FavoriteItem>(binding.root) {

        init {
            // The holder is its own click listener, so onClick below handles taps anywhere on the
            // row.
            binding.root.setOnClickListener(this)
        }

        override fun bind(favorite: FavoriteItem) {
            super.bind(favorite)

            binding.itemNdFavoriteTitle.text = favorite.title
            binding.itemNdFavoriteIcon.setImageResource(favorite.icon)

            if (favorite is FavoriteItem.PrivateList) {
                // mutate() keeps the tint from spreading to other drawables loaded from the same
                // resource, which share state. wrap() makes DrawableCompat tinting work on every
                // API level.
                val coloredDrawable: Drawable = DrawableCompat.wrap(binding.itemNdFavoriteIcon.drawable.mutate())
                DrawableCompat.setTint(coloredDrawable, favorite.color)
                binding.itemNdFavoriteIcon.setImageDrawable(coloredDrawable)
            }
        }

        override fun onClick(v: View) {
            mFavoriteItemClickListener.onItemClicked(mEntry)
        }
    }
}

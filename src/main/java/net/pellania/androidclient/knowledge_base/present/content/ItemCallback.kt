/*
 * DiffUtil callback for ContentEntry lists. Spoilers match by summary text, hints by identity of
 * hintBlock plus equal theme, paragraphs by plain text, and every other pairing by equals.
 * toString drops span styling, so a change that affects only styling counts as unchanged and
 * causes no rebind.
 */
package net.pellania.androidclient.knowledge_base.present.content

import androidx.recyclerview.widget.DiffUtil

internal class ItemCallback : DiffUtil.ItemCallback<ContentEntry>() {

    override fun areItemsTheSame(oldItem: ContentEntry, newItem: ContentEntry): Boolean {
        if (oldItem is ContentEntry.Spoiler && newItem is ContentEntry.Spoiler) {
            // A spoiler keeps its identity while its summary text stays the same. Contents also
            // require the same spoilerContent instance.
            return oldItem.spoilerSummary.text.toString() == newItem.spoilerSummary.text.toString()
        }

        if (oldItem is ContentEntry.Hint && newItem is ContentEntry.Hint) {
            // This matches the hint check in areContentsTheSame. So a new hintBlock instance is
            // reported as a different item, never as a changed one.
            return oldItem.hintBlock === newItem.hintBlock && oldItem.theme == newItem.theme
        }

        if (oldItem is ContentEntry.Paragraph && newItem is ContentEntry.Paragraph) {
            return oldItem.text.toString() == newItem.text.toString()
        }

        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: ContentEntry, newItem: ContentEntry): Boolean {
        if (oldItem is ContentEntry.Spoiler && newItem is ContentEntry.Spoiler) {
            return oldItem.spoilerContent === newItem.spoilerContent &&
                    oldItem.spoilerSummary.text.toString() == newItem.spoilerSummary.text.toString()
        }

        if (oldItem is ContentEntry.Hint && newItem is ContentEntry.Hint) {
            return oldItem.hintBlock === newItem.hintBlock && oldItem.theme == newItem.theme
        }

        if (oldItem is ContentEntry.Paragraph && newItem is ContentEntry.Paragraph) {
            return oldItem.text.toString() == newItem.text.toString()
        }

        return oldItem == newItem
    }
}

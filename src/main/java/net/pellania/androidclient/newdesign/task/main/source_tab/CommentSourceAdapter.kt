/*
 * Holds a RecyclerView adapter that lists the sources a comment can be sent to, with at most one
 * entry marked selected. The constructor wraps the sources from ExternalSourceData in
 * ExternalSourceEntry objects, sorts them, picks the selected entry and computes which rows show a
 * divider. A tap on a row goes from the view holder's listener to selectSource. selectSource moves
 * the selection, recomputes the dividers, can report the new source to clickListener, and rebinds
 * every row. currentList and isDividerAllowed are read by position together, so updateDividers
 * must run after any selection change and before rows are bound.
 */
package net.pellania.androidclient.newdesign.task.main.source_tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.data.ExternalSource
import net.pellania.androidclient.data.ExternalSourceData
import net.pellania.androidclient.databinding.VhCommentDataSourceBinding
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.Consumer
import net.pellania.common.ResourceUtilsNd
import net.pellania.resources.R

class CommentSourceAdapter(
    externalSourceData: ExternalSourceData,
    private val clickListener: Consumer<ExternalSource>?,
    initialItem: ExternalSource?,
    private val userId: Int,
    private val avatarLoader: AvatarLoader
) : RecyclerView.Adapter<CommentSourceAdapter.CommentSourceViewHolder>()
{
    /**
     * Rebuilds the divider flags: a row loses its divider when it or the row after it is selected,
     * and the last row never has one. With three rows and row 1 selected the flags become [false,
     * false, false]; with row 0 selected they become [false, true, false].
     */
    fun updateDividers()
    {
        isDividerAllowed = BooleanArray(currentList.size) { true }

        // Without this early return, the final assignment would index -1 on an empty array.
        if (currentList.isEmpty())
            return

        currentList.indices.forEach {
            if (currentList[it].isSelected)
            {
                isDividerAllowed[it] = false

                if (it - 1 in isDividerAllowed.indices)
                    isDividerAllowed[it - 1] = false
            }
        }

        isDividerAllowed[isDividerAllowed.size - 1] = false
    }

    class CommentSourceViewHolder(
        private val binding: VhCommentDataSourceBinding,
        private val avatarLoader: AvatarLoader,
        clickListener: Consumer<ExternalSourceEntry>? = null
    ) : RecyclerView.ViewHolder(binding.root)
    {
        /**
         * bind sets this before a row can be shown, so a click reports the entry currently bound
         * to this holder.
         */
        private lateinit var currentEntry: ExternalSourceEntry

        init
        {
            itemView.setOnClickListener {
                clickListener?.accept(currentEntry)
            }

        }

        fun bind(externalSource: ExternalSourceEntry, showDivider: Boolean, userId: Int)
        {
            currentEntry = externalSource

            // A selected row gets a transparent background, which sets it apart from the tinted
            // unselected rows.
            val bgId = if (currentEntry.isSelected)
                R.color.transparent
            else
                R.color.nd_internal_source_bg
            itemView.setBackgroundColor(ResourceUtilsNd.getColor(bgId, itemView.context))

            binding.divider.visibility = if (showDivider)
                View.VISIBLE
            else
                View.GONE

            // data source 19 is shown with an avatar and its code
            if (currentEntry.externalSource.dataSource == ExternalSource.COMMENT_DATA_SOURCE_CUSTOM)
            {
                avatarLoader.loadExternalSourceAvatar(binding.commentIcon, currentEntry.externalSource)
                binding.commentTitle.setText(currentEntry.externalSource.code)
            } else
            {
                // Sources other than the custom one get a fixed coloured icon and label, both
                // chosen by ViewUtils from the data source.
                binding.commentIcon.setImageDrawable(ViewUtils.getExternalSourceColoredIconId(currentEntry.externalSource.dataSource))
                binding.commentTitle.setText(ViewUtils.getExternalSourceText(currentEntry.externalSource))
            }

            binding.commentTitle.setTextColor(ResourceUtilsNd.getColor(R.color.text_primary, itemView.context))
        }
    }

    /**
     * Indexed by adapter position, like currentList. It starts empty, and updateDividers fills it
     * from init.
     */
    private var isDividerAllowed: BooleanArray = BooleanArray(0)

    //внимание, сеттер не уведомит listener
    var currentItem: ExternalSourceEntry? = null
    /**
     * Fixed at construction; later, only the isSelected flags of its entries change.
     */
    private val currentList: List<ExternalSourceEntry>

    init
    {
        var selectedDataSourceFound = false

        // When there are no external comment sources, the list stays empty and currentItem ends up
        // null.
        currentList = if (externalSourceData.hasExternalCommentSources()) {

            externalSourceData.getSourcesToCommentTo()
                .map {
                    // Only the first entry sharing the matching data source is marked selected
                    // and kept as currentItem.
                    val isSelected = !selectedDataSourceFound && ((initialItem != null
                            && initialItem.dataSource == it.dataSource)
                            || (initialItem == null
                            && it.dataSource == externalSourceData.getDefaultCommentSource().dataSource))
                    ExternalSourceEntry(it, isSelected)
                        .also { res ->
                            if (res.isSelected)
                            {
                                selectedDataSourceFound = true
                                currentItem = res
                            }
                        }
                }
                // data source -1 goes first, then 16, the rest by data source
                .sortedWith { e1: ExternalSourceEntry, e2: ExternalSourceEntry ->

                    if (e1.externalSource.dataSource == e2.externalSource.dataSource)
                        // Entries with equal data sources compare as 0, and sortedWith is stable,
                        // so they keep their mapped order.
                        return@sortedWith 0

                    if (e1.externalSource.dataSource == -1)
                        return@sortedWith -1

                    if (e2.externalSource.dataSource == -1)
                        return@sortedWith 1

                    if (e1.externalSource.dataSource == ExternalSource.COMMENT_DATA_SOURCE_NOTE)
                        return@sortedWith -1

                    if (e2.externalSource.dataSource == ExternalSource.COMMENT_DATA_SOURCE_NOTE)
                        return@sortedWith 1

                    // With COMMENT_DATA_SOURCE_NOTE written as N, the sources [5, N, -1, 3] are
                    // ordered as [-1, N, 3, 5].
                    e1.externalSource.dataSource.compareTo(e2.externalSource.dataSource)
                }
        } else
        {
            emptyList()
        }

        // If no entry matched the initial or default source, the first sorted entry is selected,
        // so a non-empty list always starts with a selection.
        if (!selectedDataSourceFound)
        {
            currentItem = if (currentList.isEmpty())
                null
            else
                currentList.first().also { it.isSelected = true }
        }

        // This must come after the selection is settled, because the divider flags depend on which
        // entry is selected.
        updateDividers()
    }

    @JvmOverloads
    fun selectSource(desiredSource: ExternalSource, notifyListener: Boolean = true)
    {
        // esli tekuschij source plus vibran to mi nichego ne delaem
        if (currentItem?.externalSource?.dataSource == desiredSource.dataSource)
            return

        // A source that is not in the list is ignored, and the current selection stays as it is.
        val entryToCheck = currentList.firstOrNull() { it.externalSource.dataSource == desiredSource.dataSource }
            ?: return

        currentItem?.isSelected = false
        currentItem = entryToCheck
        entryToCheck.isSelected = true
        updateDividers()

        if (notifyListener)
            // currentItem was just set to entryToCheck, so it is non-null here. The listener is
            // called before the rows are redrawn.
            clickListener?.accept(currentItem!!.externalSource)

        // A full refresh is used because the old row, the new row and the dividers of their
        // neighbours can all change.
        notifyDataSetChanged()
    }

    fun containsSource(desiredSource: ExternalSource)
        = currentList.any { it.externalSource.dataSource == desiredSource.dataSource }

    constructor(externalSourceData: ExternalSourceData,
                userId: Int,
                avatarLoader: AvatarLoader)
    :
            this(externalSourceData, null, null, userId, avatarLoader)

    constructor(externalSourceData: ExternalSourceData,
                clickListener: Consumer<ExternalSource>?,
                userId: Int,
                avatarLoader: AvatarLoader)
    :
            this(externalSourceData, clickListener, null, userId, avatarLoader)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentSourceViewHolder
    {
        val binding = VhCommentDataSourceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Row taps go through containsSource and selectSource, so tapping the row that is already
        // selected does nothing, and any change notifies clickListener.
        return CommentSourceViewHolder(binding, avatarLoader, Consumer {
            if (containsSource(it.externalSource)) {
                selectSource(it.externalSource)
            }} )
    }

    override fun onBindViewHolder(holder: CommentSourceViewHolder, position: Int)
    {
        holder.bind(currentList[position], isDividerAllowed[position], userId)
    }

    override fun getItemCount(): Int = currentList.size

}

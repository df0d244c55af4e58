/*
 * Shows mention suggestions as a small floating list in a RecyclerView placed next to the cursor,
 * acting as the presenter's MentionListView. The host calls updateCursorPosition with the cursor's
 * y and whether the list goes below or above it. Each showSuggestionList call then moves the list
 * and submits at most three persons in reversed order. Tapping a row passes its person to
 * presenter.onSuggestionClicked; loading state is ignored.
 */
package net.pellania.androidclient.newdesign.user_mention

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.ItemMentionCloudBinding
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class UserMentionCloudView(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val avatarLoader: AvatarLoader,
    private val ac: AccountController,
    private val presenter: MentionPresenter,
    private val recyclerView: RecyclerView
) : MentionListView {
    /**
     * Rows are inflated from ItemMentionCloudBinding and held by CloudItemVH.
     */
    private val adapter = SimpleAsyncAdapter<Person, CloudItemVH>({ parent: ViewGroup, _: Int ->
        val binding = ItemMentionCloudBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        CloudItemVH(binding)
    })
    /**
     * Y coordinate in the same space as recyclerView.y, kept until the next updateCursorPosition
     * call.
     */
    private var cursorPosition: Float = 0F
    private var showBelow = true

    override fun setSuggestionsLoadingState(isLoading: Boolean) {
        // nothing to do
    }

    override fun setSuggestionsVisibility(isVisible: Boolean) {
        recyclerView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showSuggestionList(userSuggestionsList: List<Person>) {
        updatePosition(userSuggestionsList.size)
        processSuggestions(userSuggestionsList)
    }

    fun updateCursorPosition(cursorPosition: Float, showBelow: Boolean) {
        this.cursorPosition = cursorPosition
        this.showBelow = showBelow
    }

    private fun updatePosition(suggestionsSize: Int) {
        // An empty list leaves the position unchanged.
        if (suggestionsSize < 1) return
        val verticalMargin = ResourceUtils.dimension(R.dimen.dp_24)
        val suggestionHeight = ResourceUtils.dpToPx(56)
        val height = suggestionsHeight(suggestionsSize, suggestionHeight)
        // For example, with the cursor at 1000, a margin of 72 and two rows of 168, below gives
        // y=1072 and above gives 1000-72-336=592, so the list's bottom sits one margin above the
        // cursor.
        recyclerView.y = if (showBelow) cursorPosition + verticalMargin
        else cursorPosition - verticalMargin - height
    }

    /**
     * Height counts at most three rows, matching the three persons submitted.
     */
    private fun suggestionsHeight(suggestionsToShowOnScreen: Int, suggestionHeight: Int) =
        suggestionHeight * suggestionsToShowOnScreen.coerceAtMost(3)

    private fun processSuggestions(suggestions: List<Person>) {
        val personsToSubmit = Utils.Collections.getFirstNItems(suggestions, MAX_SUGGESTIONS)
        // The list is reversed, so the best-ranked of the three ends up in the bottom row.
        adapter.submitList(personsToSubmit.reversed())
    }

    /**
     * Runs after the adapter property is initialized, so it can be attached here.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }


    companion object {
        const val MAX_SUGGESTIONS = 3
    }

    private inner class CloudItemVH(private val binding: ItemMentionCloudBinding) :
        SimpleAsyncAdapter.BindViewHolder<Person>(binding.root) {
        /**
         * Set in bind; until then a tap does nothing.
         */
        private var person: Person? = null

        init {
            itemView.setOnClickListener { person?.let(presenter::onSuggestionClicked) }
        }

        override fun bind(item: Person) {
            person = item
            // Fills the avatar, name and status views for this person.
            ViewUtils.prepareViewForParticipantsItem(
                item,
                binding.mentionAvatarImageView,
                binding.mentionNameTextView,
                binding.mentionStatusTextView,
                null,
                false,
                cc,
                ac,
                avatarLoader,
                accountKey
            )
        }
    }
}

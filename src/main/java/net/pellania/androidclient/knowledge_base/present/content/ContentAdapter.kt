/*
 * Renders a knowledge-base article, given as a list of ContentEntry items, in a RecyclerView with
 * one view type per entry kind. ListAdapter diffs submitted lists through ItemCallback,
 * getItemViewType maps each entry subtype to a constant, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts the item back to the type that holder expects. Images and
 * attachment thumbnails load through Glide with headers from urlWithHeaders, which adds the
 * account's cookies only for files-service URLs. Spoiler and hint holders each own a nested
 * ContentAdapter, so their inner content renders through the same code, sharing a ContentViewPool
 * when one is passed in. Attachment taps go to the fileGalleryIntent callback.
 */
package net.pellania.androidclient.knowledge_base.present.content

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.content.Context
import android.os.LocaleList
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.TransitionManager

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import net.pellania.androidclient.R
import net.pellania.androidclient.WebViewActivity
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.KbAttachmentGroupItemBinding
import net.pellania.androidclient.databinding.KbAttachmentLineGroupItemBinding
import net.pellania.androidclient.databinding.KbContentItemImageBinding
import net.pellania.androidclient.databinding.KbContentItemParagraphBinding
import net.pellania.androidclient.databinding.KbContentItemTableBinding
import net.pellania.androidclient.databinding.KbContentItemVideoBinding
import net.pellania.androidclient.databinding.KbHintItemBinding
import net.pellania.androidclient.databinding.KbSpoilerItemBinding
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.knowledge_base.present.attachment_group.AttachmentGroupAdapter
import net.pellania.androidclient.knowledge_base.present.content.table.SpaceTable
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd
import net.pellania.androidclient.ui.view.LinkClickHandlerBase
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ZenvirenConstants
import net.pellania.common.cookie.toHeaderValue
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.filesServiceUrl
import net.pellania.contract.data.knowledge_base.content.ThemeColorAttrType

/**
 * recyclerViewPool is handed on to the nested adapters of spoiler and hint holders.
 * fileGalleryIntent receives a gallery fragment built for a tapped attachment; this adapter only
 * builds the fragment and never shows it.
 */
internal class ContentAdapter(
    private val accountKey: AccountKey,
    private val ac: AccountController,
    private val glideManager: RequestManager,
    private val cookieStore: CookieStore,
    private val linkClickHandler: LinkClickHandlerBase,
    private val recyclerViewPool: ContentViewPool? = null,
    private val fileGalleryIntent: (FileGalleryFragmentNd) -> Unit
) : ListAdapter<ContentEntry, ContentAdapter.ContentViewHolder>(ItemCallback()) {

    /**
     * The when has no else branch, so it compiles only while it covers every ContentEntry subtype.
     * A new subtype needs a constant here and matching branches in onCreateViewHolder,
     * onBindViewHolder and ContentViewPool.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ContentEntry.Paragraph -> PARAGRAPH_TYPE
        is ContentEntry.Image -> IMAGE_TYPE
        is ContentEntry.Video -> VIDEO_TYPE
        is ContentEntry.Table -> TABLE_TYPE
        is ContentEntry.GridAttachmentView -> GRIDATTACHMENTVIEW_TYPE
        is ContentEntry.LineAttachmentView -> LINEATTACHMENTVIEW_TYPE
        is ContentEntry.Spoiler -> SPOILER_TYPE
        is ContentEntry.Hint -> HINT_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        with(LayoutInflater.from(parent.context)) {
            // The LayoutInflater is the receiver of with, so each this below is that inflater.
            // Bindings inflate with attachToParent false because RecyclerView attaches item views
            // itself. The attachment, spoiler and hint holders inflate their own bindings through
            // default constructor arguments.
            when (viewType) {
                PARAGRAPH_TYPE -> ParagraphViewHolder(
                    KbContentItemParagraphBinding.inflate(
                        this,
                        parent,
                        false
                    )
                )
                IMAGE_TYPE -> ImageViewHolder(KbContentItemImageBinding.inflate(this, parent, false))
                VIDEO_TYPE -> VideoViewHolder(KbContentItemVideoBinding.inflate(this, parent, false))
                // The parent is kept so that bind can read its current width as the space
                // available to the table.
                TABLE_TYPE -> TableViewHolder(KbContentItemTableBinding.inflate(this, parent, false), parent)
                GRIDATTACHMENTVIEW_TYPE -> AttachmentGroupViewHolder(this, parent)
                LINEATTACHMENTVIEW_TYPE -> AttachmentGroupLineViewHolder(this, parent)
                SPOILER_TYPE -> SpoilerViewHolder(this, parent)
                HINT_TYPE -> HintViewHolder(this, parent)
                else -> throw IllegalArgumentException("$viewType not supported")
            }
        }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        // Each cast holds because the holder was created from the view type of an item of the same
        // subtype. If getItemViewType and onCreateViewHolder disagreed, the cast would throw
        // ClassCastException. ContentViewHolder is not sealed, so a holder class not listed here
        // would bind nothing.
        when (holder) {
            is ParagraphViewHolder -> holder.bind(getItem(position) as ContentEntry.Paragraph)
            is ImageViewHolder -> holder.bind(getItem(position) as ContentEntry.Image)
            is VideoViewHolder -> holder.bind(getItem(position) as ContentEntry.Video)
            is TableViewHolder -> holder.bind(getItem(position) as ContentEntry.Table)
            is AttachmentGroupViewHolder -> holder.bind(getItem(position) as ContentEntry.GridAttachmentView)
            is AttachmentGroupLineViewHolder -> holder.bind(getItem(position) as ContentEntry.LineAttachmentView)
            is SpoilerViewHolder -> holder.bind(getItem(position) as ContentEntry.Spoiler)
            is HintViewHolder -> holder.bind(getItem(position) as ContentEntry.Hint)
        }
    }

    /**
     * Places the image in constraintLayout at a fixed pixel size and horizontal position, then
     * starts the Glide load into it.
     */
    private fun loadImage(
        view: ImageView,
        url: String,
        imageW: Int,
        imageH: Int,
        constraintLayout: ConstraintLayout,
        biasArg: ContentEntry.Image.Align? = null
    ) {
        // A bias is the fraction of free horizontal space left of the image. Left gives 0.0, Right
        // gives 1.0, and Center or a null align gives 0.5. For example, a 600 px image in a 1000
        // px row at 0.5 starts at 200 px.
        val bias = when (biasArg) {
            ContentEntry.Image.Align.Left -> 0.0f
            ContentEntry.Image.Align.Center -> 0.5f
            ContentEntry.Image.Align.Right -> 1.0f
            else -> 0.5f
        }

        val constraintSet = ConstraintSet()
        // Cloning copies the layout's current constraints, so only the image's bias, width and
        // height change when applyTo writes the set back. The layout must contain a view with id
        // image.
        constraintSet.clone(constraintLayout)
        constraintSet.setHorizontalBias(R.id.image, bias)
        constraintSet.constrainWidth(R.id.image, imageW)
        constraintSet.constrainHeight(R.id.image, imageH)

        constraintSet.applyTo(constraintLayout)

        val progressDrawable: CircularProgressDrawable =
            startCircularAnimation(constraintLayout.context)

        // override makes Glide size the result to the laid-out box. The spinner shows while
        // loading, and the generic image icon shows if the load fails.
        loadUrlHeaders(url)
            .apply(
                RequestOptions()
                    .override(imageW, imageH)
                    .placeholder(progressDrawable)
                    .error(net.pellania.resources.R.drawable.ic_image_24)
            )
            .into(view)
    }

    /**
     * The spinner cycles through the four colours in the order given. It animates only because
     * start() is called here, before Glide shows it as a placeholder.
     */
    private fun startCircularAnimation(context: Context): CircularProgressDrawable =
        CircularProgressDrawable(context).apply {
            setColorSchemeColors(
                ResourceUtils.getColor(net.pellania.resources.R.color.kb_gradient_1),
                ResourceUtils.getColor(net.pellania.resources.R.color.kb_gradient_3),
                ResourceUtils.getColor(net.pellania.resources.R.color.kb_gradient_2),
                ResourceUtils.getColor(net.pellania.resources.R.color.kb_gradient_4)
            )
            strokeWidth = ResourceUtils.dimensionF(net.pellania.resources.R.dimen.thin_line)
            centerRadius = ResourceUtils.dimensionF(net.pellania.resources.R.dimen.dp_16)
            start()
        }

    /**
     * Every load built here bypasses Glide's memory cache and carries the headers from
     * urlWithHeaders.
     */
    private fun loadUrlHeaders(url: String): RequestBuilder<Drawable> =
        glideManager
            .load(urlWithHeaders(url))
            .skipMemoryCache(true)

    private fun urlWithHeaders(url: String): GlideUrl {
        val headers = LazyHeaders.Builder()
        // This is a plain prefix test on the URL string, so cookies go only to addresses under the
        // account's files service. Any other host gets the request without them.
        if (url.startsWith(accountKey.filesServiceUrl())) {
            headers.addHeader("Cookie", cookieStore[accountKey].toHeaderValue())
        }

        // Sends the device's locale preferences as a comma-separated tag list, for example
        // en-US,de-DE.
        headers.addHeader("Accept-Language", LocaleList.getDefault().toLanguageTags())
            .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)

        return GlideUrl(url, headers.build())
    }

    /**
     * Each bind builds a new table view and replaces whatever the root held before, so a recycled
     * holder keeps nothing from its previous table. The width passed is parent.width at bind time,
     * which is 0 if the parent has not been laid out yet.
     */
    private inner class TableViewHolder(
        private val binding: KbContentItemTableBinding, private val parent: ViewGroup
    ) : ContentViewHolder(binding.root) {
        fun bind(table: ContentEntry.Table) {
            val tv = SpaceTable.createTableView(
                accountKey,
                ac,
                table,
                binding.root.context,
                parent.width,
                linkClickHandler
            )

            binding.run {
                root.removeAllViews()
                root.addView(tv)
            }
        }
    }

    private inner class ImageViewHolder(
        private val binding: KbContentItemImageBinding
    ) : ContentViewHolder(binding.root) {
        fun bind(entry: ContentEntry.Image) {
            // Posting defers the work until the item is laid out, so itemView.width holds a real
            // value when it is read below.
            itemView.post {
                binding.run {
                    val imageHeight = entry.height
                    val imageWidth = entry.width
                    val imageLink = entry.link
                    // An entry without a width or a height is hidden. VISIBLE is set again on the
                    // next line because a recycled holder may still be hidden from an earlier
                    // entry.
                    if (imageHeight == null || imageWidth == null) {
                        itemView.visibility = View.GONE
                        return@post
                    }
                    itemView.visibility = View.VISIBLE
                    var imageW = ResourceUtils.dpToPx(imageWidth)
                    var imageH = ResourceUtils.dpToPx(imageHeight)
                    // Only an image wider than the item is scaled, keeping its aspect ratio. For
                    // example, 400x200 dp at density 3 gives 1200x600 px. In a 1080 px item the
                    // ratio is 2.0, so the image becomes 1080x540 px. A narrower image keeps its
                    // own size even if it is taller than the item.
                    if (imageW > itemView.width) {
                        val ratio: Float = imageWidth.toFloat() / imageHeight
                        imageW = itemView.width
                        imageH = imageW.div(ratio).toInt()
                    }

                    // An entry without a link shows the generic image icon at the computed size.
                    // loadImage is not called, so the constraint set is not rewritten for this
                    // entry.
                    if (imageLink == null) {
                        glideManager
                            .load(net.pellania.resources.R.drawable.ic_image_24)
                            .apply(
                                RequestOptions()
                                    .override(imageW, imageH)
                            )
                            .into(image)
                    } else {
                        loadImage(
                            image,
                            imageLink,
                            imageW,
                            imageH,
                            itemView as ConstraintLayout,
                            entry.align
                        )
                    }
                }

            }
        }
    }

    /**
     * This holder does not touch adapter state, so it is a plain nested class rather than an inner
     * one.
     */
    private class ParagraphViewHolder(
        private val binding: KbContentItemParagraphBinding
    ) : ContentViewHolder(binding.root) {

        init {
            // This is set once per holder so that clickable spans in the text respond to taps.
            // bind only swaps the text.
            binding.contentText.movementMethod = LinkMovementMethod.getInstance()
        }

        fun bind(entry: ContentEntry.Paragraph) {
            binding.contentText.text = entry.text
        }
    }

    /**
     * The nested adapter gets a pool even when this adapter has none, so spoilers and hints nested
     * inside it reuse that pool instead of each making a new one.
     */
    private inner class SpoilerViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val binding: KbSpoilerItemBinding = KbSpoilerItemBinding
            .inflate(inflater, parent, false)
    ) : ContentViewHolder(binding.root) {

        private val adapter = ContentAdapter(
            accountKey,
            ac,
            glideManager,
            cookieStore,
            linkClickHandler,
            recyclerViewPool ?: ContentViewPool(),
            fileGalleryIntent
        )

        private var entry: ContentEntry.Spoiler? = null

        init {
            binding.run {
                spoilerRecyclerView
                    .setRecycledViewPool(recyclerViewPool ?: ContentViewPool())
                spoilerRecyclerView.adapter = adapter
                spoilerRecyclerView.layoutManager = LinearLayoutManager(
                    root.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )

                // The spoiler starts collapsed with a transparent background. The state is set
                // again in bind from the entry's flag, because the collapsed or expanded state of
                // a recycled holder belongs to the previous entry.
                spoilerLinearLayout.background.alpha = 0
            }
        }

        fun bind(content: ContentEntry.Spoiler) {
            // A blank summary falls back to a generic spoiler title in the text_h0 colour. Both
            // branches set the colour because a recycled header may carry the other one.
            if (content.spoilerSummary.text.isBlank()) {
                binding.spoilerHeader.text = ResourceUtils.string(net.pellania.resources.R.string.spoiler)
                binding.spoilerHeader.setTextColor(
                    ResourceUtils.getColor(net.pellania.resources.R.color.text_h0)
                )
            } else {
                binding.spoilerHeader.text = content.spoilerSummary.text
                binding.spoilerHeader.setTextColor(
                    ResourceUtils.getColor(net.pellania.resources.R.color.text_primary)
                )
            }
            // The visual state follows content.isExpanded, so the next click reads the same state
            // that the view shows after rebinding.
            binding.spoilerButton.rotation = if (content.isExpanded) 90f else 0f

            applyExpanded(content)

            // The nested list is submitted even while the spoiler is collapsed, so expanding only
            // changes visibility and needs no new submit.
            adapter.submitList(content.spoilerContent)

            // The listener is replaced on every bind so that it captures the entry bound now. It
            // flips isExpanded on that entry object, which is why the state survives a later
            // rebind of the same object. The animation runs from the button's current rotation to
            // the new angle.
            binding.spoilerButton.setOnClickListener {
                if (!content.isExpanded) {
                    it.animate().rotation(90f)
                } else {
                    it.animate().rotation(0f)
                }
                content.isExpanded = !content.isExpanded
                applyExpanded(content)
            }
        }

        // Shows the list on an opaque background when expanded, and hides it on a transparent one
        // when collapsed. An empty spoiler shows placeholder text instead of an empty list when
        // opened.
        private fun applyExpanded(content: ContentEntry.Spoiler) {
            binding.spoilerRecyclerView.visibility = if (content.isExpanded) View.VISIBLE else View.GONE
            binding.spoilerLinearLayout.background.alpha = if (content.isExpanded) 255 else 0
            binding.emptySpoilerText.visibility =
                if (content.isExpanded && content.spoilerContent.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Unlike the spoiler holder, this one passes recyclerViewPool on unchanged. When it is null,
     * spoilers inside the hint create their own pools.
     */
    private inner class HintViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val binding: KbHintItemBinding = KbHintItemBinding.inflate(
            inflater,
            parent,
            false
        )
    ) : ContentViewHolder(binding.root) {

        private val adapter = ContentAdapter(
            accountKey,
            ac,
            glideManager,
            cookieStore,
            linkClickHandler,
            recyclerViewPool,
            fileGalleryIntent
        )

        /**
         * The layout's original backgrounds are captured at construction, before any bind replaces
         * them with colour drawables. newDrawable in bind makes a fresh copy from each saved
         * state. A view with no background stores null, and restoring it clears the background.
         */
        private val defaultHintBackground = binding.hintLayout.background?.constantState
        private val defaultDividerBackground = binding.vDivider.background?.constantState

        init {
            binding.run {
                hintRecyclerView
                    .setRecycledViewPool(recyclerViewPool ?: ContentViewPool())
                hintRecyclerView.adapter = adapter
                hintRecyclerView.layoutManager = LinearLayoutManager(
                    root.context, LinearLayoutManager.VERTICAL, false
                )
            }
        }

        fun bind(content: ContentEntry.Hint) {
            // An unknown theme id restores the layout's original backgrounds, so a recycled holder
            // does not keep the colours of whatever hint was bound before.
            getColorHint(content.theme)?.let {
                binding.hintLayout.setBackgroundColor(ResourceUtils.getColor(it.first))
                binding.vDivider.setBackgroundColor(ResourceUtils.getColor(it.second))
            } ?: run {
                binding.hintLayout.background = defaultHintBackground?.newDrawable()
                binding.vDivider.background = defaultDividerBackground?.newDrawable()
            }

            adapter.submitList(content.hintBlock)
        }

        /**
         * Maps a theme id to a pair of a fill colour for the hint body and a border colour for the
         * divider. A null or unrecognised id gives null, which makes bind restore the default
         * backgrounds.
         */
        private fun getColorHint(theme: String?): Pair<Int, Int>? =
            when (theme) {
                ThemeColorAttrType.RedTheme.id -> net.pellania.resources.R.color.kb_hint_red to
                    net.pellania.resources.R.color.kb_hint_red_border
                ThemeColorAttrType.GreenTheme.id -> net.pellania.resources.R.color.kb_hint_green to
                    net.pellania.resources.R.color.kb_hint_green_border
                ThemeColorAttrType.YellowTheme.id -> net.pellania.resources.R.color.kb_hint_yellow to
                    net.pellania.resources.R.color.kb_hint_yellow_border
                ThemeColorAttrType.BlueTheme.id -> net.pellania.resources.R.color.kb_hint_blue to
                    net.pellania.resources.R.color.kb_hint_blue_border
                ThemeColorAttrType.GrayTheme.id -> net.pellania.resources.R.color.kb_hint_gray to
                    net.pellania.resources.R.color.kb_hint_gray_border
                else -> null
            }
    }

    /**
     * Plays an entry's video inline in a WebView, with a placeholder frame that switches between
     * scenes while the page loads. currentUrl holds the entry's raw link, not the resolved video
     * URL. It serves both to skip reloading the same video and as the address for full-screen
     * playback.
     */
    private inner class VideoViewHolder(
        private val binding: KbContentItemVideoBinding
    ) : ContentViewHolder(binding.root) {
        private var currentUrl: String? = null
        private val rootScene: FrameLayout = binding.videoPlaceHolder
        /**
         * Both scenes inflate into the placeholder frame. TransitionManager.go swaps between them
         * with the shared AutoTransition.
         */
        private var emptyScene =
            Scene.getSceneForLayout(
                rootScene,
                R.layout.kb_content_item_video_scene_a,
                rootScene.context
            )
        private val loadingScene =
            Scene.getSceneForLayout(
                rootScene,
                R.layout.kb_content_item_video_scene_loading,
                rootScene.context
            )

        private val transition = AutoTransition()

        init {
            binding.webView.setBackgroundColor(Color.TRANSPARENT)
            // Taps on the overlay view open the video in full screen instead of reaching the
            // inline player.
            binding.clickView.setOnClickListener {
                startVideoFullscreen()
            }
            with(binding.webView) {
                // JavaScript is enabled for the embedded player page. Zoom is disabled so touches
                // on the page do not rescale the player.
                settings.javaScriptEnabled = true
                settings.loadWithOverviewMode = true
                settings.setSupportZoom(false)

                webViewClient = object : WebViewClient() {
                    // Navigation started from the page is not followed inline. Returning true
                    // cancels it, and the video opens in full screen instead.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        startVideoFullscreen()
                        return true
                    }

                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(view, url, favicon)
                        // The placeholder stays visible during loading for links that MediaHelper
                        // does not report as YouTube links, and is hidden for those it does. A
                        // null currentUrl is checked as an empty string.
                        rootScene.visibility =
                            if (!MediaHelper.isYouTubeVideoLink(currentUrl ?: "")) View.VISIBLE else View.GONE
                        TransitionManager.go(loadingScene, transition)
                    }

                    override fun onPageFinished(
                        view: WebView?,
                        url: String?
                    ) {
                        super.onPageFinished(view, url)
                        // Running transitions are ended first so that the loading scene cannot
                        // keep animating over the placeholder after it is hidden and the WebView
                        // is shown.
                        TransitionManager.endTransitions(rootScene)
                        binding.videoPlaceHolder.visibility = View.GONE
                        view?.visibility = View.VISIBLE
                    }
                }
            }
        }

        fun bind(entry: ContentEntry.Video) {
            val videoUrl = MediaHelper.getVideoUrl(entry.link, true)
            // A link that MediaHelper cannot resolve to a video URL hides the whole item.
            binding.root.visibility = if (videoUrl == null) View.GONE else View.VISIBLE
            // The same link with a page already in the WebView is not reloaded. Only the
            // placeholder switches to the empty scene, so rebinding does not restart the player.
            if (entry.link == currentUrl && binding.webView.url != null) {
                TransitionManager.go(emptyScene, transition)
                return
            }

            currentUrl = entry.link
            binding.webView.loadUrl(videoUrl)
        }

        /**
         * Opens WebViewActivity through the intent that getAutoplayHtml builds from the current
         * link, using the item's context.
         */
        private fun startVideoFullscreen() {
            binding.root.context.startActivity(
                WebViewActivity.getAutoplayHtml(
                    binding.root.context,
                    currentUrl
                )
            )
        }
    }

    private inner class AttachmentGroupViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        binding: KbAttachmentGroupItemBinding = KbAttachmentGroupItemBinding
            .inflate(inflater, parent, false)
    ) : ContentViewHolder(binding.root) {

        /**
         * Holds the entry from the last bind, so a tap can pass the full attachment list to the
         * gallery. Before the first bind it is null, and taps do nothing.
         */
        private var entry: ContentEntry.GridAttachmentView? = null
        private val gridRowWidth: Int = ResourceUtils.dimension(net.pellania.resources.R.dimen.kb_grid_holder_width)
        /**
         * The column count is parent.width divided by the cell width, truncated. For example, 1080
         * px / 300 px gives 3 columns. This is computed once per holder, and a parent with width 0
         * at creation gets at least 1 span.
         */
        private val containerSize: Int = parent.width.div(gridRowWidth).coerceAtLeast(1)
        /**
         * The span count is fixed when the holder is created and is not recomputed if the parent's
         * width changes later.
         */
        private val layoutManager = GridLayoutManager(binding.root.context, containerSize)
        /**
         * Thumbnails load with the account-aware headers, the large file icon as placeholder,
         * fit-centre scaling and 2 px rounded corners. A tap builds a gallery fragment from the
         * tapped link and the whole list, so the gallery can page through every attachment of the
         * entry.
         */
        private val adapter = AttachmentGroupAdapter(
            isGrid = true,
            loadImage = { iv, link ->
                loadUrlHeaders(link)
                    .placeholder(net.pellania.resources.R.drawable.ic_kb_file_large)
                    .fitCenter()
                    .apply(
                        RequestOptions()
                            .transform(RoundedCorners(2))
                    )
                    .into(iv)
            },
            clickListener = { link ->
                val attachmentList = entry?.attachmentList
                _L.d("ContentAdapter", link)
                attachmentList?.let {
                    fileGalleryIntent(
                        FileGalleryFragmentNd.newInstance(accountKey, link, it)
                    )
                }
            }
        )

        init {
            binding.run {
                attachmentsList.adapter = adapter
                attachmentsList.layoutManager = layoutManager
            }
        }

        fun bind(content: ContentEntry.GridAttachmentView) {
            this.entry = content
            adapter.submitList(content.attachmentList)
        }
    }

    private inner class AttachmentGroupLineViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        binding: KbAttachmentLineGroupItemBinding = KbAttachmentLineGroupItemBinding
            .inflate(inflater, parent, false)
    ) : ContentViewHolder(binding.root) {

        private var entry: ContentEntry.LineAttachmentView? = null
        /**
         * This works like the grid holder but with a vertical list and the small file icon as
         * placeholder. The tap is ignored while no entry with a list has been bound.
         */
        private val adapter = AttachmentGroupAdapter(
            isGrid = false,
            loadImage = { iv, link ->
                loadUrlHeaders(link)
                    .placeholder(net.pellania.resources.R.drawable.ic_kb_file_small)
                    .fitCenter()
                    .apply(
                        RequestOptions()
                            .transform(RoundedCorners(2))
                    )
                    .into(iv)
            },
            clickListener = { link ->
                entry?.attachmentList?.let {
                    _L.d("ContentAdapter", link)
                    fileGalleryIntent(
                        FileGalleryFragmentNd.newInstance(accountKey, link, it)
                    )
                }
            }
        )

        init {
            binding.run {
                attachmentsList.adapter = adapter
                attachmentsList.layoutManager = LinearLayoutManager(
                    root.context, LinearLayoutManager.VERTICAL, false
                )
            }
        }

        fun bind(content: ContentEntry.LineAttachmentView) {
            this.entry = content
            adapter.submitList(content.attachmentList)
        }
    }

    /**
     * This common base lets ListAdapter and onBindViewHolder handle every holder through one type.
     */
    abstract class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * These are the RecyclerView view types. They must stay distinct, since getItemViewType,
     * onCreateViewHolder and ContentViewPool all key on them.
     */
    companion object {
        const val PARAGRAPH_TYPE = 1
        const val IMAGE_TYPE = 2
        const val VIDEO_TYPE = 3
        const val TABLE_TYPE = 4
        const val GRIDATTACHMENTVIEW_TYPE = 5
        const val LINEATTACHMENTVIEW_TYPE = 6
        const val SPOILER_TYPE = 7
        const val HINT_TYPE = 8
    }

    /**
     * Caps how many detached holders of each view type are kept for reuse: 10 for every type
     * except video, which keeps 5. Holders beyond a cap are dropped rather than pooled. As an
     * inner class, each pool belongs to a ContentAdapter instance.
     */
    inner class ContentViewPool : RecyclerView.RecycledViewPool() {
        init {
            setMaxRecycledViews(PARAGRAPH_TYPE, 10)
            setMaxRecycledViews(IMAGE_TYPE, 10)
            setMaxRecycledViews(VIDEO_TYPE, 5)
            setMaxRecycledViews(TABLE_TYPE, 10)
            setMaxRecycledViews(GRIDATTACHMENTVIEW_TYPE, 10)
            setMaxRecycledViews(LINEATTACHMENTVIEW_TYPE, 10)
            setMaxRecycledViews(SPOILER_TYPE, 10)
            setMaxRecycledViews(HINT_TYPE, 10)
        }
    }
}

/*
 * Builds avatar images for people, external sources and organizations and puts them into
 * ImageViews. A person or external source is first reduced to an AvatarData value (text, color,
 * URL and status flags). loadPersonAvatar then picks a role, bot or regular branch; each branch
 * builds a placeholder drawable and either requests the URL with that placeholder, or shows the
 * placeholder alone when the URL is blank or the person is fired or banned. Companion helpers
 * build the drawables (initials over a rounded background, tinted icons, fixed status icons) and
 * wrap requests for the injected ImageProvider. URL loads also prefetch into PublicImageCache,
 * which getCachedAvatar reads synchronously to return a rounded Bitmap or a rasterized
 * placeholder.
 */
package net.pellania.androidclient.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap

import javax.inject.Inject

import kotlin.math.roundToInt

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.ExternalSource
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.INote
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.ImageProviderRequest
import net.pellania.androidclient.helpers.PublicImageCache
import net.pellania.androidclient.helpers.RequestHelper
import net.pellania.androidclient.newdesign.account.AccountController
import com.amulyakhare.textdrawable.TextDrawable
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.entry.comment.CommentEntry
import net.pellania.common.core.account.AccountKey
import net.pellania.common.dagger.UserScope
import net.pellania.resources.R

/**
 * Scoped with UserScope; every avatar URL and text built here depends on the injected accountKey,
 * so an instance only serves that account.
 */
@UserScope
class AvatarLoader @Inject constructor(private val accountKey: AccountKey,
                                       private val cacheController: CacheController,
                                       private val imageProvider: ImageProvider,
                                       private val accountController: AccountController,
                                       private val publicImageCache: PublicImageCache) {

    /**
     * Everything needed to draw one avatar: placeholderText and placeholderColor feed the
     * placeholder, avatarUrl the remote image, and the four flags choose the drawing branch and
     * whether the URL is skipped.
     */
    data class AvatarData(val placeholderText: String,
                          @ColorInt val placeholderColor: Int,
                          val avatarUrl: String?,
                          val isFired: Boolean,
                          val isBot: Boolean,
                          val isBanned: Boolean,
                          val isRole: Boolean)

    /**
     * A null person still yields AvatarData with every flag false, so it is drawn through the
     * regular initials path.
     */
    @JvmOverloads
    fun loadPersonAvatar(iv: ImageView,
                         person: Person?,
                         @Dimension size: Int = ResourceUtils.dimension(R.dimen.corner_4)) {
        loadPersonAvatar(iv, getAvatarData(person), size)
    }

    @JvmOverloads
    fun loadExternalSourceAvatar(iv: ImageView,
                                 externalSource: ExternalSource,
                                 @Dimension size: Int = ResourceUtils.dimension(R.dimen.corner_4)) {
        // External-source data always has all flags false and a gray color, so it always takes the
        // regular branch.
        loadPersonAvatar(iv, getAvatarDataFromExternalSource(externalSource), size)
    }

    @JvmOverloads
    fun loadPersonAvatar(iv: ImageView,
                         avatarData: AvatarData,
                         @Dimension cornerRadius: Int = ResourceUtils.dimension(R.dimen.corner_4)) {
        // isRole is tested before isBot, so data with both flags renders as a role; fired and
        // banned are handled inside each branch rather than here.
        when {
            avatarData.isRole -> loadRoleAvatar(iv, avatarData, cornerRadius)
            avatarData.isBot -> loadBotAvatar(iv, avatarData, cornerRadius)
            else -> loadEmployerAvatar(iv, avatarData, cornerRadius)
        }
    }

    private fun loadRoleAvatar(iv: ImageView, avatarData: AvatarData, cornerRadius: Int) {
        loadNonEmployerAvatar(
                iv,
                avatarData,
                cornerRadius,
                getFiredRoleAvatarDrawable()) { backgroundColor: Int ->
            getRoleAvatarDrawable(backgroundColor)
        }
    }

    private fun loadBotAvatar(iv: ImageView, avatarData: AvatarData, cornerRadius: Int) {
        loadNonEmployerAvatar(
                iv,
                avatarData,
                cornerRadius,
                getFiredBotAvatarDrawable()) { backgroundColor: Int ->
            getBotAvatarDrawable(backgroundColor)
        }
    }

    /**
     * The caller builds blockedAvatarDrawable before the call even when it goes unused; the lambda
     * receives placeholderColor and returns the tinted icon for an active account.
     */
    private fun loadNonEmployerAvatar(iv: ImageView,
                                      avatarData: AvatarData,
                                      cornerRadius: Int,
                                      blockedAvatarDrawable: Drawable,
                                      avatarDrawable: (Int) -> Drawable) {

        val isBlocked = avatarData.isFired || avatarData.isBanned
        val placeholderDrawable = getNonEmployerPlaceholder(avatarData, blockedAvatarDrawable, avatarDrawable)
        val avatarUrl = avatarData.avatarUrl
        // A blocked avatar never loads its URL, so an uploaded photo stays hidden. For example,
        // isBanned=true with a valid URL goes to the placeholder-only load below.
        if (!avatarUrl.isNullOrBlank() && !isBlocked) {
            loadImageInto(iv, avatarUrl, placeholderDrawable, imageProvider, publicImageCache, cornerRadius)
        } else {
            loadImageInto(iv, placeholderDrawable, imageProvider, cornerRadius)
        }
    }

    private fun loadEmployerAvatar(iv: ImageView, avatarData: AvatarData, cornerRadius: Int) {
        // Same rule as the non-employer path, but here the active placeholder is the initials
        // drawable.
        val isBlocked = avatarData.isFired || avatarData.isBanned
        val placeholderDrawable = getEmployerPlaceholder(avatarData)
        val avatarUrl = avatarData.avatarUrl
        if (!avatarUrl.isNullOrBlank() && !isBlocked) {
            loadImageInto(iv, avatarUrl, placeholderDrawable, imageProvider, publicImageCache, cornerRadius)
        } else {
            loadImageInto(iv, placeholderDrawable, imageProvider, cornerRadius)
        }
    }

    private fun getNonEmployerPlaceholder(avatarData: AvatarData,
                                          blockedAvatarDrawable: Drawable,
                                          avatarDrawable: (Int) -> Drawable): Drawable {
        val isBlocked = avatarData.isFired || avatarData.isBanned
        val backgroundColor = avatarData.placeholderColor
        return if (!isBlocked) {
            avatarDrawable(backgroundColor)
        } else {
            blockedAvatarDrawable
        }
    }

    private fun getEmployerPlaceholder(avatarData: AvatarData): Drawable {
        val avatarColor = avatarData.placeholderColor
        // The initials drawable is always built first and then replaced for blocked people;
        // because banned is checked first, a person who is both banned and fired gets the banned
        // icon.
        var drawable = getActivePersonAvatarDrawable(avatarData.placeholderText, avatarColor)
        if (avatarData.isBanned) {
            drawable = ResourceUtils.getDrawable(R.drawable.ic_avatar_banned)
        } else if (avatarData.isFired) {
            drawable = ResourceUtils.getDrawable(R.drawable.ic_avatar_fired)
        }

        return drawable
    }

    /**
     * Always takes the URL path even for a null url, which becomes an empty Uri, with the outlined
     * rounded background as the placeholder.
     */
    fun loadOrganizationLogo(iv: ImageView, url: String?) {
        loadImageInto(iv, url,
                ResourceUtils.getDrawable(R.drawable.bg_rounded_outlined),
                imageProvider,
                publicImageCache,
                ResourceUtils.dimension(R.dimen.corner_4))
    }

    /**
     * For an inbound external comment, the text, color and URL come from the comment's author and
     * source. Otherwise they come from the cached creator. The status flags always come from the
     * cached person, so they are all false when that person is missing.
     */
    fun getAvatarData(note: INote): AvatarData {
        val noteCreatorId = note.getNoteCreatorId()
        val person = cacheController.getPerson(noteCreatorId)
        // A missing person is only logged; the method goes on with person null instead of failing.
        if (person == null) {
            _L.w(
                    "AvatarUtils",
                    "getAvatarData, person with id %s is missing from the cache",
                    noteCreatorId)
        }

        val text: String
        val color: Int
        val url: String?
        if (note.isExternalComment && note.getExternalSource().inbound) {
            val authorName = CommentEntry.getAuthorName(note, accountKey, cacheController, accountController)
            text = if (TextUtils.isEmpty(authorName)) {
                ResourceUtils.string(R.string.nd_unknown_user_avatar_innertext)
            } else {
                // Takes the first UTF-16 character, so an author name starting with "M" gives "M".
                authorName.subSequence(0, 1).toString()
            }

            // Every inbound external author gets the same bg_3 color, whatever the name.
            color = ResourceUtils.getColor(R.color.bg_3)
            val externalSource = note.getExternalSource()
            // data source 19 provides its own avatar, others use the source logo
            url = if (externalSource.dataSource == 19) {
                note.getExternalSource().getAvatarUrl(accountKey.userId, accountKey)
            } else {
                RequestHelper.getExternalSourceLogoUrl(externalSource.dataSource, accountKey)
            }
        } else {
            text = Person.getAvatarText(accountKey, person, accountController)
            url = person?.getAvatarUrl(accountKey)
            color = Person.getAvatarColor(person)
        }

        return AvatarData(text, color, url, person?.isFired() == true, person?.isBot == true, person?.isBanned() == true, person?.isRole() == true)
    }

    /**
     * Works without any network request. If the person has an avatar and the cache holds that
     * URL's bitmap, the bitmap is returned rounded. A cache miss makes getBitmap return null,
     * getRoundedBitmap pass the null through, and the elvis fall back to the rasterized
     * placeholder at its intrinsic size.
     */
    fun getCachedAvatar(person: Person?): Bitmap {
        return if (person != null && person.hasAvatar(accountKey)) {
            getRoundedBitmap(publicImageCache.getBitmap(person.getAvatarUrl(accountKey)))
                    ?: getPersonAvatarPlaceholder(person).toBitmap()
        } else {
            getPersonAvatarPlaceholder(person).toBitmap()
        }
    }

    /**
     * Mirrors the branch order of loadPersonAvatar: role before bot before regular. A null person
     * gets a gray drawable with empty text, because no email is passed.
     */
    private fun getPersonAvatarPlaceholder(person: Person?): Drawable {
        val avatarData = getAvatarData(person)
        return when {
            person == null -> getUnknownPersonAvatarDrawable(null)
            // The lambda ignores its argument and reads placeholderColor directly, which is the
            // same value getNonEmployerPlaceholder would pass in.
            person.isRole() -> getNonEmployerPlaceholder(avatarData, getFiredRoleAvatarDrawable()) { _: Int ->
                getRoleAvatarDrawable(avatarData.placeholderColor)
            }
            person.isBot -> getNonEmployerPlaceholder(avatarData, getFiredBotAvatarDrawable()) { _: Int ->
                getBotAvatarDrawable(avatarData.placeholderColor)
            }
            else -> getEmployerPlaceholder(avatarData)
        }
    }

    private fun getAvatarData(person: Person?): AvatarData {
        val text = Person.getAvatarText(accountKey, person, accountController)
        val url = person?.getAvatarUrl(accountKey)
        val color = Person.getAvatarColor(person)
        // Every flag uses == true, so a null person or a null result maps to false rather than
        // throwing.
        return AvatarData(
                text,
                color,
                url,
                person?.isFired() == true,
                // the person with id 1730 is shown as a bot
                person?.isBot == true || person?.id == 1730,
                person?.isBanned() == true,
                person?.isRole() == true)
    }

    /**
     * Text and URL come from the source itself; the color is fixed gray and no status flag can
     * ever be set.
     */
    private fun getAvatarDataFromExternalSource(externalSource: ExternalSource): AvatarData {
        val text = externalSource.getAvatarText(externalSource)
        val url = externalSource.getAvatarUrl(accountKey.userId, accountKey)
        return AvatarData(text, Color.GRAY, url, false, false, false, false)
    }

    private fun getRoundedBitmap(bitmap: Bitmap?): Bitmap? {
        // A null input returns null so that getCachedAvatar can fall back to the placeholder.
        if (bitmap == null) return null

        //normalize crop and size
        val size = ResourceUtils.dimensionPixelSize(R.dimen.nd_notification_big_icon_width)
        // Center-crops and scales to a size×size square, so the rounded result always has that
        // width and height whatever the cached image's shape.
        val thumbnail = ThumbnailUtils.extractThumbnail(
                bitmap,
                size,
                size,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT)

        val roundedBitmap = Bitmap.createBitmap(
                thumbnail.width,
                thumbnail.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(roundedBitmap)

        val paint = Paint()
        val rect = Rect(0, 0, thumbnail.width, thumbnail.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // Clears the new bitmap to fully transparent so that the corners outside the rounded rect
        // stay see-through.
        canvas.drawARGB(0, 0, 0, 0)
        // The red only makes the mask opaque; it never shows, because SRC_IN below keeps thumbnail
        // pixels only where this rect has alpha.
        paint.color = Color.RED
        canvas.drawRoundRect(rectF,
                ResourceUtils.dimensionF(R.dimen.corner_8),
                ResourceUtils.dimensionF(R.dimen.corner_8),
                paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Drawing the full rect onto itself copies the thumbnail through the rounded mask at a 1:1
        // scale.
        canvas.drawBitmap(thumbnail, rect, rect, paint)
        // The thumbnail is an intermediate whose pixels are now copied into roundedBitmap, so it
        // is released at once.
        thumbnail.recycle()
        return roundedBitmap
    }

    companion object {
        @JvmStatic
        fun getActivePersonBackground(@ColorInt avatarColor: Int): Drawable {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtils.dimensionF(R.dimen.corner_4)
                setColor(avatarColor)
                setStroke(2, changeColorBrightness(avatarColor, 0.8f))
            }

            return drawable
        }

        @JvmStatic
        fun getUnknownPersonAvatarDrawable(email: String?): Drawable {
            // Uses the first two characters, or an empty string for null or anything shorter than
            // two. For example, "jo@x" gives "jo" and "a" gives "".
            val text = if (email != null && email.length >= 2) {
                email.substring(0, 2)
            } else {
                ""
            }

            return getActivePersonAvatarDrawable(text, Color.GRAY)
        }

        @ColorInt
        private fun changeColorBrightness(@ColorInt color: Int, percent: Float): Int {
            val a = Color.alpha(color)
            val r = (Color.red(color) * percent).roundToInt()
            val g = (Color.green(color) * percent).roundToInt()
            val b = (Color.blue(color) * percent).roundToInt()

            return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255))
        }

        private fun getRoleAvatarDrawable(@ColorInt avatarColor: Int): Drawable {
            val drawable = ResourceUtils.getDrawable(R.drawable.ic_roles_rounded_with_stroke)
            // MULTIPLY tints the icon with the avatar color: white areas take that color and dark
            // areas stay dark.
            drawable.setColorFilter(avatarColor, PorterDuff.Mode.MULTIPLY)
            return drawable
        }

        private fun getFiredRoleAvatarDrawable(): Drawable {
            return ResourceUtils.getDrawable(R.drawable.ic_avatar_fired_role)
        }

        private fun getActivePersonAvatarDrawable(avatarText: String?,
                                                  @ColorInt avatarColor: Int): Drawable {
            // A square text drawable of avatar_size with white text; buildRect with color 0 gives
            // a transparent fill, so the colored background layered beneath shows through, and a
            // null text draws as empty.
            val textDrawable = TextDrawable.builder().beginConfig()
                    .width(ResourceUtils.dimensionPixelSize(R.dimen.avatar_size))
                    .height(ResourceUtils.dimensionPixelSize(R.dimen.avatar_size))
                    .fontSize(ResourceUtils.dimension(R.dimen.text_18))
                    .textColor(ResourceUtils.getColor(R.color.white)).endConfig()
                    .buildRect(avatarText ?: "", 0)

            val background = getActivePersonBackground(avatarColor)
            return mergeDrawables(background, textDrawable)
        }

        private fun getBotAvatarDrawable(@ColorInt avatarColor: Int): Drawable {
            val drawable = ResourceUtils.getDrawable(R.drawable.ic_bot)
            drawable.setColorFilter(avatarColor, PorterDuff.Mode.MULTIPLY)
            return drawable
        }

        private fun getFiredBotAvatarDrawable(): Drawable {
            return ResourceUtils.getDrawable(R.drawable.ic_avatar_fired_bot)
        }

        private fun mergeDrawables(background: Drawable,
                                   foreground: Drawable): Drawable {
            // LayerDrawable draws the array in order, so the background must come first and the
            // text on top.
            val drawables = arrayOf(background, foreground)
            return LayerDrawable(drawables)
        }

        private fun loadImageInto(imageView: ImageView,
                                  imageUrl: String?,
                                  placeholder: Drawable,
                                  imageProvider: ImageProvider,
                                  publicImageCache: PublicImageCache,
                                  @Dimension cornerRadius: Int) {
            // A null URL becomes an empty Uri, so the request is still built with the placeholder
            // instead of failing on parse.
            val uri = Uri.parse(imageUrl ?: "")
            val request = ImageProviderRequest
                    .imageSource(uri)
                    .placeholder(placeholder)
                    .into(imageView)
                    .cornerRadius(cornerRadius)
                    .build()

            imageProvider.load(request)
            // The same Uri is prefetched into the public cache, which is where getCachedAvatar
            // later looks up bitmaps by avatar URL.
            publicImageCache.prefetch(uri)
        }

        private fun loadImageInto(imageView: ImageView,
                                  @DrawableRes resourceId: Int,
                                  imageProvider: ImageProvider,
                                  @Dimension cornerRadius: Int) {

            val request = ImageProviderRequest.imageSource(resourceId)
                    .into(imageView)
                    .cornerRadius(cornerRadius)
                    .build()

            imageProvider.load(request)
        }

        private fun loadImageInto(imageView: ImageView,
                                  drawable: Drawable,
                                  imageProvider: ImageProvider,
                                  @Dimension cornerRadius: Int) {

            // Requests an empty source, so the drawable passed as the placeholder is the only
            // image content given for the view.
            val request = ImageProviderRequest.imageSource("")
                    .into(imageView)
                    .placeholder(drawable)
                    .cornerRadius(cornerRadius)
                    .build()

            imageProvider.load(request)
        }

    }
}

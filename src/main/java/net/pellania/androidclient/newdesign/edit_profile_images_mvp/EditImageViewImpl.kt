/*
 * Implements the edit-images view by switching the visibility of optional avatar and
 * organization-logo widgets and loading images into them. Every widget is nullable and reached
 * through safe calls, so an absent widget is skipped without error. The logo moves between loaded,
 * empty and updating states, each setting a different group of widgets. The avatar is either
 * loaded from a Uri, shown as the person's placeholder avatar, or hidden behind a progress
 * indicator. Several camera, library, cropping and error methods do nothing or return null.
 */
package net.pellania.androidclient.newdesign.edit_profile_images_mvp

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.ImageProviderRequest
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class EditImageViewImpl(private val mAvatarIv: ImageView?,
                        private val mChangeAvatarTv: TextView?,
                        private val mBackgroundIv: ImageView?,
                        private val mAvatarUploadPb: View?,
                        private val mOrganizationLogoMainLayout: View?,
                        private val mOrganizationLogoIv: ImageView?,
                        private val mOrganizationLogoEmpty: View?,
                        private val mOrganizationLogoHintView: View?,
                        private val mOrganizationLogoImageLayout: View?,
                        private val mOrganizationLogoUploadPb: View?,
                        private val mDepartmentEditingIcon: View?,
                        private val avatarLoader: AvatarLoader,
                        private val imageProvider: ImageProvider,
) : EditPersonImagesContract.View {

    companion object {
        private const val TAG = "EditImagePresenterImpl"
    }

    init {
        // The department editing icon stays invisible until hideOrgLogoEditingUi shows it.
        mDepartmentEditingIcon?.visibility = View.INVISIBLE
    }

    override fun updateOrgLogoState(userId: Int, orgLogoUrl: String) {
        _L.d(TAG, "updateOrgLogo")

        // An empty or null URL returns at once and leaves every logo widget as it was. Only
        // updateOrgLogoStateEmpty switches to the empty layout.
        if (TextUtils.isEmpty(orgLogoUrl))
            return

        mOrganizationLogoIv?.let { avatarLoader.loadOrganizationLogo(it, orgLogoUrl) }
        mOrganizationLogoIv?.visibility = View.VISIBLE
        mOrganizationLogoHintView?.visibility = View.VISIBLE
        mOrganizationLogoImageLayout?.visibility = View.VISIBLE
        mOrganizationLogoEmpty?.visibility = View.GONE
        mOrganizationLogoUploadPb?.visibility = View.GONE
    }

    override fun updateOrgLogoStateEmpty() {
        // Only the image layout, hint and empty placeholder change here. The logo image and its
        // progress indicator keep whatever visibility they had.
        mOrganizationLogoImageLayout?.visibility = View.GONE
        mOrganizationLogoHintView?.visibility = View.GONE
        mOrganizationLogoEmpty?.visibility = View.VISIBLE
    }

    /**
     * This parameter shadows the constructor's imageProvider, so both loads below use the provider
     * passed by the caller.
     */
    override fun updateAvatarState(avatarUri: Uri, imageProvider: ImageProvider) {
        _L.d(TAG, "setAvatarImages: Uri = %s", avatarUri)

        mAvatarIv?.let {
            // The avatar gets rounded corners taken from the corner_8 dimension resource.
            val requestAvatar = ImageProviderRequest.imageSource(avatarUri)
                .cornerRadius(ResourceUtils.dimension(R.dimen.corner_8))
                .into(it)
                .build()
            imageProvider.load(requestAvatar)
        }

        mBackgroundIv?.let {
            // The same Uri, blurred with a factor of 2, fills the background.
            val requestBackground = ImageProviderRequest.imageSource(avatarUri)
                .blur(2)
                .into(it)
                .build()
            imageProvider.load(requestBackground)
        }

        // Only the progress indicator is hidden here. The avatar and the change label become
        // visible again through showAvatarUpdating(false).
        mAvatarUploadPb?.visibility = View.GONE
    }

    override fun updateAvatarState(person: Person, userId: Int) {
        _L.d(TAG, "setEmptyAvatarState")

        mAvatarIv?.let { avatarLoader.loadPersonAvatar(it, person) }
        // Without an image, the background becomes a solid fill in the person's avatar color.
        mBackgroundIv?.setImageDrawable(ColorDrawable(person.getAvatarColor()))
        mAvatarUploadPb?.visibility = View.GONE
    }

    override fun hideOrgLogoEditingUi() {
        mOrganizationLogoMainLayout?.visibility = View.GONE
        // Shows the department icon that init hid, swapping it in for the whole logo-editing
        // block.
        mDepartmentEditingIcon?.visibility = View.VISIBLE
    }

    override fun showImageChangeError(errorMessage: String) {
    }

    override fun showOrgLogoUpdating(updating: Boolean) {
        // When updating is false, only the progress indicator is hidden. The logo image stays gone
        // until updateOrgLogoState makes it visible again.
        mOrganizationLogoUploadPb?.visibility = if (updating) View.VISIBLE else View.GONE
        if (updating) {
            mOrganizationLogoIv?.visibility = View.GONE
            mOrganizationLogoHintView?.visibility = View.VISIBLE
            mOrganizationLogoImageLayout?.visibility = View.VISIBLE
            mOrganizationLogoEmpty?.visibility = View.GONE
        }
    }

    override fun showAvatarUpdating(updating: Boolean) {
        // All three widgets flip together. true shows the progress indicator and hides the avatar
        // and change label, and false does the reverse.
        mAvatarUploadPb?.visibility = if (updating) View.VISIBLE else View.GONE
        mChangeAvatarTv?.visibility = if (updating) View.GONE else View.VISIBLE
        mAvatarIv?.visibility = if (updating) View.GONE else View.VISIBLE
    }

    override fun showEditingImageUi(hasImage: Boolean,
                                    titleText: String?,
                                    descriptionText: String?) {
    }

    override fun startTakingPhoto(): String? = null
    override fun startChoosingImageFromLibrary() = Unit
    override fun startCroppingPicture(pictureUri: Uri, accountKey: AccountKey) = Unit
    override fun openCamera(): String? = null
}

/*
 * Binds an organization entry into a recycled row. It shows the name, then either loads the logo
 * through the image provider when a URL exists or shows a gradient background when it does not.
 * Taps on the row are forwarded to the presenter.
 */
package net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view

import android.net.Uri
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import net.pellania.androidclient.databinding.VhOrganizationBinding
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.ImageProviderRequest
import net.pellania.androidclient.loginflow.ui.pages.choose_org.ChooseOrgContract
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class OrganizationViewHolder(private val binding: VhOrganizationBinding,
                             private val imageProvider: ImageProvider,
                             private val chooseOrgPresenter: ChooseOrgContract.Presenter)
    : BaseViewHolder<OrganizationEntry>(binding.root) {

    override fun bind(entry: OrganizationEntry) {
        super.bind(entry)
        binding.organizationVhOrgNameTv.text = entry.orgName
        // A recycled holder may still have a load pending for the previous entry, so cancelling
        // first keeps that image from landing on this row.
        imageProvider.cancelRequest(binding.organizationVhLogo)
        if (null != entry.orgLogoUrl) {
            binding.organizationVhLogo.background =
                ResourceUtils.getDrawable(R.drawable.bg_rounded_big_radius)
            imageProvider.load(
                ImageProviderRequest.imageSource(Uri.parse(entry.orgLogoUrl))
                    .into(binding.organizationVhLogo)
                    .cornerRadius(ResourceUtils.dimension(R.dimen.corner_8))
                    .cornerType(RoundedCornersTransformation.CornerType.TOP_RIGHT)
                    .build()
            )
        } else {
            // Without a URL no load starts, so the gradient alone fills the logo view.
            binding.organizationVhLogo.background =
                ResourceUtils.getDrawable(R.drawable.bg_zenviren_gradient)
        }
        // The listener is reset on each bind so that a recycled row reports its current entry.
        itemView.setOnClickListener { this.chooseOrgPresenter.onOrgChosen(entry) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the logo load once the row leaves the window.
        imageProvider.cancelRequest(binding.organizationVhLogo)
    }
}

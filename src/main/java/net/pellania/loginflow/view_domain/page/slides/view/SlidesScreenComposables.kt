/*
 * Composable lambdas for a paged slides screen: slidePage picks a string and an animation for each
 * pager index and hands both to StartPage, while the three BoxScope lambdas size the mosaic,
 * looking-glass and user-list animations to the device.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.pellania.resources.R
import net.pellania.view_compose.compose.DeviceType
import net.pellania.view_compose.compose.isTabletPhone
import net.pellania.view_compose.compose.localDeviceType
import net.pellania.view_compose.res_utils.adaptSoft

object SlidesScreenComposables {
    /**
     * Passes an empty lambda, so anything SlidesScreen triggers through that parameter does
     * nothing here.
     */
    internal val slidesScreen: @Composable (() -> Unit) = {
        SlidesScreen({ })
    }

    // Page index selects the slide text and its animation
    internal val slidePage: @Composable (PagerScope.(Int) -> Unit) = { page ->
        val text = when (page) {
            0 -> stringResource(R.string.zenviren_splash_1)
            1 -> stringResource(R.string.zenviren_splash_3)
            else -> stringResource(R.string.zenviren_splash_2)
        }
        val animation = when (page) {
            0 -> mosaicAnimation()
            1 -> lookingGlassAnimation()
            else -> userListAnimation()
        }
        StartPage(text, animation)
    }

    internal val mosaicSlide: @Composable (BoxScope.() -> Unit) = {
        MosaicAnimation(Modifier.size(255.dp.adaptSoft()))
    }

    internal val lookingGlassSlide: @Composable (BoxScope.() -> Unit) = {
        val scale = if (isTabletPhone()) 1.25f else 1.0f
        LookingGlass(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .scale(scale)
        )
    }

    internal val userListSlide: @Composable (BoxScope.() -> Unit) = {
        val heightFraction = when (localDeviceType.current) {
            DeviceType.USUAL_PHONE -> 0.85f
            DeviceType.SMALL_PHONE, DeviceType.SMALLEST_PHONE -> 1.0f
            DeviceType.TABLET -> 0.75f
        }
        UserListAnimation(Modifier.fillMaxHeight(heightFraction))
    }
}

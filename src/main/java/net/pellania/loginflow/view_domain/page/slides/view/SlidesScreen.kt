/*
 * Shows a three-slide onboarding screen: a swipeable pager of titled pages, a page indicator, and
 * two buttons that report taps through onMessage. SlidesScreen creates one PagerState and hands it
 * to both AnimationPager and PageIndicator, so swiping and the indicator follow the same current
 * page. The layout is a ConstraintLayout stacked from the bottom up: the login button sits on the
 * parent bottom, the organization button sits above it, the indicator sits above that, and the
 * pager fills whatever height is left below the logo. Each slide is a StartPage, which places a
 * centered content box above a title fixed at three lines.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility

import net.pellania.loginflow.common.compose.other.PageIndicator
import net.pellania.loginflow.common.compose.text.ZenvirenTitle
import net.pellania.loginflow.common.compose.text.SmallZenvirenTitle
import net.pellania.loginflow.view_domain.page.slides.domain.SlidesFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.ZenvirenAppBarDefaults
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.component.ZenvirenTopAppBar
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.insets.keyboardPadding
import net.pellania.view_compose.res_utils.adaptFooterPadding
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.res_utils.adaptSoft
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.isSmallScreen
import net.pellania.view_compose.res_utils.maxContentWidth

@Composable
fun SlidesScreen(
    onMessage: (SlidesFeature.Message) -> Unit
) {
    // This count drives both the pager's page count and PageIndicator. AnimationPager's when only
    // has branches for positions 0 to 2, so any higher position would compose nothing and show a
    // blank page.
    val slideCount = 3

    // The state is remembered across recompositions, and the pager reads the page count through
    // the lambda rather than as a fixed value.
    val pagerState = rememberPagerState(
        pageCount = { slideCount }
    )

    val glassStarted = remember { mutableStateOf(false) }

    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            glassStarted.value = page == 1
        }
    }


    ConstraintLayout(
        modifier = Modifier
            .keyboardPadding()
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background)
    ) {
        // All refs are created up front so a constraint can point at a sibling composed later, as
        // the pager does with pageIndicator.top.
        val (
            appBar,
            logo,
            animationPager,
            pageIndicator,
            organizationBtn,
            loginBtn
        ) = createRefs()

        val adaptMargin = adaptSiblingsPadding
        val normalMargin = adaptSpace16
        val footerMargin = adaptFooterPadding

        // Gone collapses the bar to zero size but keeps its constraints. The logo's top link then
        // resolves to the parent top and uses its goneMargin instead of sitting under an empty
        // bar.
        val appBarVisibility = if (isSmallScreen()) {
            Visibility.Gone
        } else {
            Visibility.Visible
        }

        ZenvirenTopAppBar(
            insets = ZenvirenAppBarDefaults.zeroInsets,
            modifier = Modifier.constrainAs(appBar) {
                top.linkTo(parent.top)

                start.linkTo(parent.start)
                end.linkTo(parent.end)

                visibility = appBarVisibility
            }
        )

        Logo(
            modifier = Modifier.constrainAs(logo) {
                // keeps a gap at the top when the app bar is hidden
                top.linkTo(appBar.bottom, goneMargin = 16.dp)

                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        // The pager's top is tied to the logo and its bottom to the indicator. Its height is
        // fillToConstraints, so it takes exactly the space left over. On a short screen the pager
        // shrinks instead of pushing the buttons off the bottom.
        AnimationPager(
            modifier = Modifier.constrainAs(animationPager) {
                top.linkTo(logo.bottom)
                bottom.linkTo(pageIndicator.top, normalMargin)

                start.linkTo(parent.start)
                end.linkTo(parent.end)

                height = Dimension.fillToConstraints
            },
            pagerState = pagerState
        )

        // Only the bottom edge is constrained, so the indicator rides on the organization button,
        // with a height from adaptSoft(16.dp).
        PageIndicator(
            pagerState = pagerState,
            pageCount = slideCount,
            modifier = Modifier
                .constrainAs(pageIndicator) {
                    bottom.linkTo(organizationBtn.top, normalMargin)

                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(horizontal = 16.dp)
                .height(adaptSoft(16.dp))
        )

        // Padding comes before widthIn, so the 16dp on each side lies outside the width cap. The
        // button itself is never wider than maxContentWidth.
        SecondaryActionButton(
            text = stringResource(R.string.create_a_new_organization),
            onClick = { onMessage(SlidesFeature.Message.CreateOrgClick) },
            modifier = Modifier
                .constrainAs(organizationBtn) {
                    // The gap between the two buttons is adaptSiblingsPadding, while the gaps
                    // above the indicator and the pager use adaptSpace16.
                    bottom.linkTo(loginBtn.top, adaptMargin)

                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(horizontal = 16.dp)
                .widthIn(min = 0.dp, max = maxContentWidth)
        )

        // This button anchors the whole bottom-up stack; moving its bottom link shifts every
        // element above it.
        PrimaryActionButton(
            text = stringResource(R.string.al_log_in),
            onClick = { onMessage(SlidesFeature.Message.LogInClick) },
            modifier = Modifier
                .constrainAs(loginBtn) {
                    // footerMargin is the gap between the login button and the screen bottom.
                    bottom.linkTo(parent.bottom, footerMargin)

                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(horizontal = 16.dp)
                .widthIn(min = 0.dp, max = maxContentWidth)
        )
    }
}

/**
 * Renders the slides for the shared PagerState; which page is shown is decided by the state the
 * caller passes in.
 */
@Composable
private fun AnimationPager(
    modifier: Modifier = Modifier,
    pagerState: PagerState
) {
    // Providing null for the overscroll configuration turns off the edge stretch or glow when the
    // user drags past the first or last slide.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        HorizontalPager(
            modifier = modifier,
            state = pagerState
        ) { position ->
            when (position) {
                0 -> {
                    StartPage(
                        text = stringResource(R.string.slides_pager_one_title),
                        content = mosaicAnimation()
                    )
                }
                1 -> {
                    StartPage(
                        text = stringResource(R.string.slides_pager_two_title),
                        content = lookingGlassAnimation()
                    )
                }
                2 -> {
                    StartPage(
                        text = stringResource(R.string.slides_pager_three_title),
                        content = userListAnimation()
                    )
                }
            }
        }
    }
}

@Composable
internal fun mosaicAnimation(): @Composable BoxScope.() -> Unit = {
}

@Composable
internal fun lookingGlassAnimation(): @Composable BoxScope.() -> Unit = {
}

@Composable
internal fun userListAnimation(): @Composable BoxScope.() -> Unit = {
}

/**
 * Lays out one slide: a content box that takes the height above a bottom-anchored title.
 */
@Composable
internal fun StartPage(
    text: String,
    content: @Composable BoxScope.() -> Unit
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (box, textView) = createRefs()

        val normalMargin = adaptSpace16

        Box(
            modifier = Modifier
                .constrainAs(box) {
                    // The box spans from the parent top to the title's top with normalMargin at
                    // both ends. Because its height fills the constraints, the content area grows
                    // or shrinks with whatever room the title leaves.
                    linkTo(
                        top = parent.top,
                        bottom = textView.top,

                        bias = 0.55f,

                        topMargin = normalMargin,
                        bottomMargin = normalMargin
                    )

                    start.linkTo(parent.start)
                    end.linkTo(parent.end)

                    height = Dimension.fillToConstraints
                }
                .widthIn(min = 0.dp, max = maxContentWidth),
            contentAlignment = Alignment.Center,
            content = content
        )


        // One modifier is built here and shared by both title branches, so the title sits in the
        // same place whichever composable is chosen.
        val modifier = Modifier
            .constrainAs(textView) {
                bottom.linkTo(parent.bottom)

                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .padding(horizontal = 16.dp)
            .widthIn(min = 0.dp, max = maxContentWidth)


        // Setting minLines and maxLines both to 3 gives every title the same height. The box above
        // therefore keeps the same size on each slide, and the content does not jump when swiping
        // between titles of different lengths.
        when {
            isSmallScreen() -> SmallZenvirenTitle(
                text = text,
                modifier = modifier,
                maxLines = 3,
                minLines = 3,
            )
            else -> ZenvirenTitle(
                text = text,
                modifier = modifier,
                maxLines = 3,
                minLines = 3,
            )
        }
    }
}

@Preview
@Composable
private fun SlidesScreenPreview() {
    // Passing false renders the preview with the theme's non-default variant as chosen by
    // ZenvirenAppTheme.
    ZenvirenAppTheme(false) {
        // The handler ignores every message, so button taps in the preview have no effect.
        SlidesScreen(onMessage = {})
    }
}

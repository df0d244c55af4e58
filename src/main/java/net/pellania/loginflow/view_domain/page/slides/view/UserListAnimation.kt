/*
 * Draws an animated demo of two stacked lists of user cards, driven by one coroutine that runs its
 * steps in phases. UserListAnimation holds two lazy list states and a set of float animatables.
 * The row builders read these values during composition, so each animation frame redraws the rows.
 * A LaunchedEffect advances the values phase by phase, each phase awaiting all of its parallel
 * parts. UserRow draws a single card as a vector painter, then applies offset, scale, alpha and
 * vertical padding to it.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.Group
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import net.pellania.view_compose.compose.LocalColorPalette
import net.pellania.view_compose.compose.pxToDp
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.res_utils.adaptSoft
import net.pellania.view_compose.utils.animationsEnabled
import net.pellania.view_compose.utils.rememberFloatAnimatable

/**
 * Fill for the check mark path in UserRow; its alpha comes from checkAlpha.
 */
private val solidCian = SolidColor(Color(0xFF00B2B2))

@Composable
fun UserListAnimation(
    modifier: Modifier,
) {
    val listState = rememberLazyListState()
    val secondListState = rememberLazyListState()

    // Base duration in milliseconds. Every tween below uses either this value or half of it.
    val durationPoint = 1000
    val itemHeight = 64.dp.adaptSoft()
    val itemSpacing = 16.dp.adaptSoft()
    // Rows start with this padding above and below, so two neighbouring rows together give exactly
    // itemSpacing between cards.
    val itemPadding = itemSpacing / 2
    // Negative, so animating toward it moves the target row to the left.
    val targetXTranslation = 350.dp.adaptSoft()*(-1)
    val density = LocalDensity.current
    val contentPadding = adaptSiblingsPadding * 2

    var scaleTargetAnimation = rememberFloatAnimatable(1f)
    // Animatables hold pixels, so the dp padding is converted once with the current density.
    var targetPaddingAnimation = rememberFloatAnimatable(with(density) { itemPadding.toPx() })
    var targetTranslationXAnimation = rememberFloatAnimatable(0f)
    var targetCheckboxScaleAnimation = rememberFloatAnimatable(1f)
    var changeAlphaAnimation = rememberFloatAnimatable(1f)
    var listAlphaAnimation = rememberFloatAnimatable(1f)
    var checkAlphaAnimation = rememberFloatAnimatable(0f)
    // The second list starts offset downward by four item heights and is pulled into place in the
    // last phase.
    var secondListTranslationYAnimation = rememberFloatAnimatable(with(density) { itemHeight.toPx()*4 })

    // When animations are disabled the effect never starts and every value keeps its initial
    // state. The first list stays fully visible and the second list stays at alpha 1 - 1 = 0, so
    // it is hidden.
    if (animationsEnabled()) {
        // The key is constant, so recomposition does not restart the sequence; it runs once while
        // the composable stays in composition.
        LaunchedEffect("User list animation") {
            // Both lists are reset to the top so the scroll distances below are measured from a
            // known start.
            listState.scrollToItem(0)
            secondListState.scrollToItem(0)

            delay((durationPoint / 2).toLong())

            // Scrolls past three rows plus the top content padding. With 64dp and 16dp left
            // unadapted, that is (64+16)*3 = 240dp, plus contentPadding.
            listState.animateScrollBy(
                value = with(density) { ((itemHeight + itemSpacing).times(3) + contentPadding).toPx() },
                animationSpec = tween(durationMillis = durationPoint),
            )

            val spec = tween<Float>(
                durationMillis = durationPoint,
                easing = slowInSlowOutEasing,
            )

            // The four async blocks run concurrently, and awaitAll holds the next phase until the
            // slowest one finishes.
            awaitAll(
                async { scaleUpAnimation(scaleTargetAnimation, spec) },
                async { net.pellania.loginflow.view_domain.page.slides.view.targetPaddingAnimation(targetPaddingAnimation, density = density, spec = spec, itemSpacing = itemSpacing) },
                async { listAlphaFadeInAnimation(listAlphaAnimation, spec = spec) },
                async { listScrollAnimation(listState, density = density, spec = spec, itemSpacing = itemSpacing) },
            )
            awaitAll(
                async { listAlphaFadeOutAnimation(listAlphaAnimation, spec = spec) },
                async { net.pellania.loginflow.view_domain.page.slides.view.checkAlphaAnimation(checkAlphaAnimation, spec = spec) },
                async { animateTargetCheckboxScale(targetCheckboxScaleAnimation, spec = spec) },
            )

            // Two half-length specs: a linear one for the second list's translation and a
            // decelerating one for its scroll.
            val spec1 = tween<Float>(durationPoint /2, easing = LinearEasing)
            val spec2 = tween<Float>(durationPoint /2, easing = LinearOutSlowInEasing)

            // The translation gets its own full-length tween and a Float built from the dp value,
            // rather than the shared spec.
            awaitAll(
                async { animateTargetTranslationX(targetTranslationXAnimation, density = density, spec = tween(durationPoint), targetXTranslation = targetXTranslation.value) },
                async { animateChangeAlpha(changeAlphaAnimation, spec = spec) },
                async { secondListScrollAnimation(secondListTranslationYAnimation, translationSpec = spec1, secondListState = secondListState, density = density, scrollSpec = spec2, itemWight = itemHeight + itemSpacing) },
            )
        }
    }

    // Remembered so the list, and the icon order the rows index into, stay the same across
    // recompositions.
    val firstList = remember {
        listOf(
            UserIcon.YellowLady,
            UserIcon.YellowLady,
            UserIcon.YellowLady,
            UserIcon.HandsomeGuy,
            UserIcon.YellowLady,
            UserIcon.SlimLady,
            UserIcon.CatMan,
            UserIcon.YellowLady,
            UserIcon.YellowLady,
            UserIcon.HandsomeGuy,
            UserIcon.YellowLady
        )
    }
    val secondList = remember {
        listOf(
            UserIcon.YellowLady,
            UserIcon.CatMan,
            UserIcon.YellowLady,
            UserIcon.SlimLady,
            UserIcon.YellowLady,
            UserIcon.HandsomeGuy,
            UserIcon.YellowLady,
            UserIcon.YellowLady,
            UserIcon.HandsomeGuy,
            UserIcon.YellowLady,
            UserIcon.HandsomeGuy
        )
    }

    Box (
        modifier = modifier.fillMaxSize(),
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize(),) {

            // Pixel sizes are truncated to Int before the row-fitting arithmetic.
            var listHeight = with(density) { itemHeight.toPx() }.toInt()
            val padding = with(density) { itemSpacing.toPx() }.toInt()

            // Clamp to the available height or grow by as many whole rows as fit
            if (constraints.maxHeight < listHeight) {
                listHeight = constraints.maxHeight
            } else {
                val itemSize = listHeight + padding
                if (constraints.maxHeight >= itemSize) {
                    val count = (constraints.maxHeight - listHeight) / itemSize

                    listHeight += itemSize * count + padding
                }
            }

            // Both lists share the same height. Their alphas are changeAlpha and 1 - changeAlpha,
            // so the two lists crossfade. User scrolling is off, so only the effect moves them.
            LazyColumn(
                modifier = Modifier
                    .height(listHeight.pxToDp())
                    .fillMaxWidth()
                    .alpha(changeAlphaAnimation.value),
                state = listState,
                contentPadding = PaddingValues(vertical = contentPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                userScrollEnabled = false,
            ) {
                // The row builder returns a function that is invoked with the LazyItemScope and
                // the row index. The first list's rows receive all the animatables.
                itemsIndexed(firstList) { index, _ ->
                    IndexedUserRowItem(firstList, itemHeight, scaleTargetAnimation, listAlphaAnimation, targetPaddingAnimation, itemPadding, checkAlphaAnimation, targetTranslationXAnimation, targetCheckboxScaleAnimation)(this, index)
                }
            }
            // Unlike the first list, this one has no content padding, and it is shifted by the Y
            // animatable converted from pixels to dp.
            LazyColumn(
                modifier = Modifier
                    .height(listHeight.pxToDp())
                    .fillMaxWidth()
                    .alpha(1 - changeAlphaAnimation.value)
                    .offset(y = secondListTranslationYAnimation.value.pxToDp()),
                state = secondListState,

                horizontalAlignment = Alignment.CenterHorizontally,
                userScrollEnabled = false,
            ) {
                // Rows in the second list get only the static height and padding; no animatable is
                // passed to them.
                itemsIndexed(secondList) { index, _ ->
                    UserRowItem(secondList, itemHeight, itemPadding)(this, index)
                }
            }
        }
    }
}

@Composable
internal fun UserRow(
    height: Dp,
    icon: UserIcon,
    scale: Float = 1f,
    alpha: Float = 1f,
    verticalPadding: Dp,
    checkAlpha: Float = 0f,
    offsetX: Dp = 0.dp,
    checkScale: Float = 1f,
) {

    // Colours are read from the palette on every composition, so a palette change restyles the
    // card.
    val colorPalette = LocalColorPalette.current

    val solidOutStrokeColor = SolidColor(colorPalette.listAnimationItemOutStroke)
    val solidStrokeColor = SolidColor(colorPalette.listAnimationItemStroke)
    val linesColor = SolidColor(colorPalette.listAnimationItemLines)

    // The paths use a 195x64 viewport that is stretched to the given height and the adapted 195dp
    // width.
    val vectorPainter = rememberVectorPainter(
        defaultWidth = 195.dp.adaptSoft(),
        defaultHeight = height,
        viewportWidth = 195f,
        viewportHeight = 64f,
        autoMirror = false,
    ) { _, _ ->
        Path(
            pathData = UserCard.frame,
            fill = SolidColor(LocalColorPalette.current.listAnimationItemBg),
            stroke = solidOutStrokeColor,
            strokeLineWidth = 2f,
        )
        // The icon is drawn after the frame and before the icon frame, so the icon-frame stroke
        // lies on top of it.
        icon.Draw()
        Path(
            pathData = UserCard.iconFrame,
            stroke = solidStrokeColor,
            strokeLineWidth = 2f,
        )
        // The pivot (170, 32) is in viewport units, with 32 half of the 64-unit height, so the
        // checkbox scales about its own centre.
        Group(
            pivotX = 170f,
            pivotY = 32f,
            scaleX = checkScale,
            scaleY = checkScale,
        ) {
            CheckBoxPath(solidStrokeColor)()
        }
        // With the default checkAlpha of 0 the check is invisible until it is animated.
        Path(
            pathData = UserCard.check,
            fill = solidCian,
            fillAlpha = checkAlpha,
        )
        Path(UserCard.line1, fill = linesColor)
        Path(UserCard.line2, fill = linesColor)
        Path(UserCard.line3, fill = linesColor)
    }
    // Offset, scale and alpha affect only drawing and don't change the measured height. Padding
    // does, so animating verticalPadding changes the spacing between rows in the list.
    Image(
        painter = vectorPainter,
        contentDescription = "user",
        modifier = Modifier
            .offset(x = offsetX)
            .scale(scale)
            .alpha(alpha)
            .padding(vertical = verticalPadding)
            .wrapContentSize(),
    )
}

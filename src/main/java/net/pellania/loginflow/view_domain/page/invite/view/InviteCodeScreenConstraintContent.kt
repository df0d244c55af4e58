/*
 * Lays out the invite prompt inside a ConstraintLayout scope handed in by the caller: a heading
 * pinned to the top-start corner, an image below it, and a hint line below the image. Each call to
 * invoke clears the scope, then rebuilds all three references and their constraints, so it has to
 * run inside that layout's composable content.
 */
package net.pellania.loginflow.view_domain.page.invite.view

import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import net.pellania.resources.R
import net.pellania.view_compose.res_utils.adaptSpace4
import net.pellania.view_compose.res_utils.adaptSpace8

internal class InviteCodeScreenConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val helpersRecreator: () -> Unit
) {

    @Composable
    operator fun invoke(){
        // apply makes createRefs, constrainAs and reset resolve against the stored scope rather
        // than any enclosing one.
        scope.apply {
            // Drops the references and helpers from the previous composition, so each
            // recomposition starts from an empty set instead of stacking new ids onto old ones.
            reset()
            // Refs are bound by position, so the names only need to match how they are used below.
            val (title, link, imageRef) = createRefs()
            val small8dp = adaptSpace8
            val small4dp = adaptSpace4
            // The heading is the anchor: the image's top hangs off its bottom.
            Text(
                modifier = Modifier.constrainAs(title) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
                text = stringResource(R.string.are_your_company_in_zenviren),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Start,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )

            Image(
                modifier = Modifier.constrainAs(imageRef) {
                    start.linkTo(title.start)
                    top.linkTo(title.bottom, small8dp)
                    // centerHorizontallyTo links both start and end to the parent, which centers
                    // the image across the full width.
                    centerHorizontallyTo(parent)
                    end.linkTo(parent.end)
                },
                painter = painterResource(R.drawable.ic_linked_pear),
                contentDescription = stringResource(R.string.invite_link)
            )

            Text(
                modifier = Modifier.constrainAs(link) {
                    start.linkTo(title.start, small8dp)
                    top.linkTo(imageRef.bottom, small4dp)
                    // This relinks start and end to the image, so the hint text is centered under
                    // the image.
                    centerHorizontallyTo(imageRef)
                },
                text = stringResource(R.string.ask_for_invite_link),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp
                )
            )
        }
        // ConstraintLayout itself rebuilds its helpers when they change (the hash it keeps for
        // that is internal to the library), so nothing is left to do here.
    }
}

/*
 * Draws one tappable organization row as an outlined, rounded card of fixed height. The card holds
 * the organization name and, if present, a logo decoded from a Base64 string. A spinner is centred
 * over that content while the item is loading. The tap handler is passed through intervalCLick
 * before it reaches clickable. A private preview renders the row with an overlong name to show
 * truncation.
 */
package net.pellania.loginflow.view_domain.page.choose_org.view

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.io.encoding.Base64
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgFeature
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgView
import net.pellania.view_compose.component.SpinningProgressBar
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.softerRoundedCorners
import net.pellania.view_compose.utils.intervalCLick

/**
 * Has no state of its own: every value shown comes from organization, and a tap only calls the
 * wrapped onClick.
 */
@Composable
fun OrgRowItem(organization: ChooseOrgView.OrganizationItemModel, onClick: () -> Unit) {
    // Modifier order matters here. Clipping before clickable keeps the ripple inside the rounded
    // shape. The outline colour, then 1dp of padding, then the background colour leave a 1dp
    // border.
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(softerRoundedCorners)
            .clickable(onClick = intervalCLick(onClick))
            .height(70.dp)
            .background(MaterialTheme.colorScheme.outline, softerRoundedCorners)
            .padding(1.dp)
            .background(MaterialTheme.colorScheme.background, softerRoundedCorners)
            .padding(8.dp)) {

        // weight(1f) gives this Box all the width left in the row. Center places the spinner in
        // the middle of the area the name and logo use.
        Box(modifier = Modifier.padding(start = 12.dp, end = 4.dp).weight(1f),
            contentAlignment = Alignment.Center) {
            // The spinner is declared before the Row, so the name and logo draw on top of it. Both
            // stay visible while loading.
            if (organization.isLoading) {
                SpinningProgressBar(modifier = Modifier.size(24.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()) {
                // weight(1f) on the name leaves the logo its natural width at the end. Names
                // longer than two lines end in an ellipsis.
                Text(text = organization.nameLp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // The logo arrives as a Base64-encoded image
                if (organization.logoBase64Lp != null) {
                    // Decoding runs on every recomposition. Malformed Base64 leaves the row without a logo.
                    val byteArray = try {
                        Base64.decode(organization.logoBase64Lp!!)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    // decodeByteArray returns null for bytes that are not a decodable image. Valid
                    // Base64 that is not an image also leaves the row without a logo.
                    val bitmap = byteArray?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

                    if (bitmap != null) {
                        // The bitmap is drawn at its own pixel size, and the organization name
                        // serves as its accessibility description.
                        Image(bitmap = bitmap.asImageBitmap(), contentDescription = organization.nameLp)
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun OrgRowItemPreview() {
    ZenvirenAppTheme {
        // The long repeated name overflows two lines, which shows the ellipsis in the preview.
        val organization = ChooseOrgView.OrganizationItemModel(
            ChooseOrgFeature.OrgKey(0, 0, null, null),
            "Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren Zenviren",
            null, false)

        OrgRowItem(organization, {})
    }
}

/*
 * A company-info form page built in Compose, with three employee-count rows, a country picker
 * button and the consent checkboxes. The page keeps no form data of its own: each choice becomes
 * an AboutCompanyFeature.Message passed to onMessage, and the new selection shows only once the
 * caller passes back an updated Page3 model. The one piece of local state is the country sheet's
 * visibility flag, which the page owns and CountryListScreen clears itself when it closes. Country
 * labels put a flag emoji, built from the country's two-letter id, in front of the name.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenviren.resources.colorBlackBase

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.pellania.loginflow.common.compose.layout.ZenvirenFullScreenSheet
import net.pellania.loginflow.common.compose.other.Conditions2
import net.pellania.loginflow.common.compose.text.ZenvirenSubtitle
import net.pellania.loginflow.common.compose.text.SearchTextField
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature
import net.pellania.loginflow.view_domain.page.about_company.domain.OrgSize
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.CloseTopBar
import net.pellania.view_compose.component.Fill
import net.pellania.view_compose.component.ZenvirenAppBarDefaults
import net.pellania.view_compose.component.RowSpacer
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.compose.isLight
import net.pellania.view_compose.compose.softerRoundedCorners
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.res_utils.adaptSoft
import net.pellania.view_compose.res_utils.adaptSpace12
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.res_utils.adaptSpace32
import net.pellania.view_compose.res_utils.adaptSpace4
import net.pellania.view_compose.res_utils.adaptSpace8
import net.pellania.view_compose.utils.intervalCLick

/**
 * Preview only, shown on a tablet in both night and day modes, with the Medium size and one
 * country preselected.
 */
@Suppress("UNUSED")
@Preview(device = Devices.TABLET, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(device = Devices.TABLET)
@Composable
private fun AboutCompanyScreenPreview() {
    ZenvirenAppTheme {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(start = adaptSiblingsPadding, end = adaptSiblingsPadding, bottom = adaptSiblingsPadding),
            horizontalAlignment = Alignment.CenterHorizontally,) {

            AboutCompanyScreenPage3(
                model = AboutCompanyScreenModel.Page.Page3(
                    orgSize = OrgSize.Medium,
                    selectedCountry = Country("US", "Pakistan"),
                    countries = listOf(
                        Country("RU", "Russia"),
                        Country("KZ", "Kazakhstan"),
                        Country("US", "Pakistan")
                    ),
                    countriesSearchText = "",
                    checkboxes = CheckboxesModel(CheckFieldModel(false, null), false)
                ),
                onMessage = {}
            )
        }
    }
}

@Composable
fun ColumnScope.AboutCompanyScreenPage3(
    model: AboutCompanyScreenModel.Page.Page3,
    onMessage: (AboutCompanyFeature.Message) -> Unit)
{
    ColumnSpacer(adaptHeadPadding)
    ZenvirenSubtitle(text = stringResource(R.string.number_of_employees), textAlign = TextAlign.Start)
    ColumnSpacer(adaptSpace24)
    // Each row is highlighted by comparing model.orgSize with its own size, so in the preview
    // (Medium) only the second row is highlighted, and a click only sends CompanySizeChanged.
    EmployeeRow(
        painter = painterResource(R.drawable.ic_employee_1_10),
        text = stringResource(R.string.one_ten_employees),
        selected = model.orgSize == OrgSize.Small,
    ) {
        onMessage(AboutCompanyFeature.Message.CompanySizeChanged(OrgSize.Small))
    }
    ColumnSpacer(adaptSiblingsPadding)
    EmployeeRow(
        painter = painterResource(R.drawable.ic_employee_11_100),
        text = stringResource(R.string.eleven_hundred_employees),
        selected = model.orgSize == OrgSize.Medium,
    ) {
        onMessage(AboutCompanyFeature.Message.CompanySizeChanged(OrgSize.Medium))
    }
    ColumnSpacer(adaptSiblingsPadding)
    EmployeeRow(
        painter = painterResource(R.drawable.ic_employee_100),
        text = stringResource(R.string.more_than_100),
        selected = model.orgSize == OrgSize.Large,
    ) {
        onMessage(AboutCompanyFeature.Message.CompanySizeChanged(OrgSize.Large))
    }

    ColumnSpacer(adaptSpace24)
    ZenvirenSubtitle(text = stringResource(R.string.country), textAlign = TextAlign.Start)
    ColumnSpacer(adaptSpace8)

    // The flag is kept with rememberSaveable, so an open country sheet stays open after the
    // activity is recreated. It lives here and not in the model.
    val countryDropDownVisibility = rememberSaveable { mutableStateOf(false) }

    // The button only opens the sheet. The chosen country arrives later through CountrySelected
    // and comes back as model.selectedCountry.
    DropDownButtonScreen(model.selectedCountry.nameWithFlag()) {
        countryDropDownVisibility.value = true
    }

    ColumnSpacer(adaptSpace24)

    // Each checkbox or link callback is turned into its own message, and the checked states are
    // read back from model.checkboxes.
    Conditions2(
        model = model.checkboxes,
        onLinkClicked = { link -> onMessage(AboutCompanyFeature.Message.LinkClick(link)) },
        onPolicyCheckboxChange = { privacyChecked -> onMessage(AboutCompanyFeature.Message.PolicyCheckboxChanged(privacyChecked)) },
        onNewsCheckboxChange =  { receiveUpdates -> onMessage(AboutCompanyFeature.Message.NewsCheckboxChanged(receiveUpdates)) }
    )

    Fill()

    // The sheet is in the composition only while the flag is true. The same MutableState is passed
    // down so the sheet can set it to false and remove itself.
    if (countryDropDownVisibility.value) {
        CountryListScreen(
            bottomSheetVisibility = countryDropDownVisibility,
            countries = model.countries,
            countriesSearchText = model.countriesSearchText,
            selectedCountryCode = model.selectedCountry.id,
            onSearchChanged = { onMessage(AboutCompanyFeature.Message.CountrySearchChanged(it)) },
            onSelect = { selectedCountry ->
                onMessage(AboutCompanyFeature.Message.CountrySelected(selectedCountry))
            }
        )
    }
}

@Composable
private fun EmployeeRow(
    painter: androidx.compose.ui.graphics.painter.Painter,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // In a light scheme an unselected row matches the page background, and in a dark one it uses
    // surfaceVariant.
    val defaultBackgroundColor = if (MaterialTheme.colorScheme.isLight) MaterialTheme.colorScheme.background
    else MaterialTheme.colorScheme.surfaceVariant
    val selectedBackgroundColor = MaterialTheme.colorScheme.secondary

    val rowInteractionSource = remember { MutableInteractionSource() }
    val rowBackgroundColor = if (selected) selectedBackgroundColor
    else defaultBackgroundColor

    // When selected, the outline takes the same colour as the fill, so the 1 dp border blends into
    // the row.
    val outlineColor = if(!selected) MaterialTheme.colorScheme.outline
    else selectedBackgroundColor

    val textColor = if (selected) colorBlackBase
    else MaterialTheme.colorScheme.onSurface

    // The border comes from painting outlineColor, insetting 1 dp and painting the fill over it.
    // Clickable comes after the 8 dp padding, so only the inner area reacts, and indication = null
    // turns off the press ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = outlineColor, shape = softerRoundedCorners)
            .padding(1.dp)
            .background(color = rowBackgroundColor, shape = softerRoundedCorners)
            .padding(8.dp)
            .clickable(
                indication = null,
                interactionSource = rowInteractionSource,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The image reuses the row label as its content description.
        Image(
            painter = painter,
            contentDescription = text,
            modifier = Modifier.size(42.dp.adaptSoft())
        )

        Text(
            text = text,
            modifier = Modifier.padding(start = adaptSpace32, end = adaptSpace8),
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp
            )
        )
    }
}

/**
 * Here clickable is applied first, so the whole button including its 1 dp outline takes the click.
 * It uses the same outline-then-fill layering as EmployeeRow, but with commonRoundedCorners and
 * fixed 12/8 dp inner padding.
 */
@Composable
fun DropDownButtonScreen(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickable(
                onClick = intervalCLick(onClick)
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = MaterialTheme.colorScheme.outline,
                shape = commonRoundedCorners
            )
            .padding(1.dp)
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = commonRoundedCorners
            )
            .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take all the free width, which keeps the chevron at the right
        // edge.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )
        )

        Image(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = text,
            modifier = Modifier.size(24.dp)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CountryListScreen(
    bottomSheetVisibility: MutableState<Boolean>,
    countries: List<Country>,
    countriesSearchText: String,
    selectedCountryCode: String,
    onSearchChanged: (String) -> Unit,
    onSelect: (Country) -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet go straight between hidden and fully expanded,
    // with no half-open stop.
    val modalState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    ZenvirenFullScreenSheet(
        sheetState = modalState,
        visibilityState = bottomSheetVisibility
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CloseTopBar(
                title = stringResource(R.string.about_company),
                insets = ZenvirenAppBarDefaults.zeroInsets
            ) {
                // hide() suspends while the sheet animates away. After a further 300 ms the flag
                // is cleared, which drops the sheet from the caller's composition; clearing the
                // flag first would remove the sheet without its closing animation.
                coroutineScope.launch(Dispatchers.Main) {
                    modalState.hide()
                    delay(300)
                    bottomSheetVisibility.value = false
                }
            }
            // The field starts from countriesSearchText only the first time. remember has no key,
            // so later changes to that parameter do not reset what the user typed, while each edit
            // is still reported through onSearchChanged.
            val search = remember { mutableStateOf(countriesSearchText) }

            SearchTextField(
                query = search,
                topPadding = adaptSpace4,
                placeHolder = stringResource(R.string.search),
                onSearchChanged = onSearchChanged
            )
        }
        // The list sits outside the padded Column, so its rows run to the sheet edges, and it
        // shows model.countries exactly as passed in.
        LazyColumn(state = lazyListState) {
            // A row is marked by matching its id with selectedCountryCode, not by comparing the
            // whole object.
            items(countries) { selectedItem ->
                CountryItem(
                    text = selectedItem.nameWithFlag(),
                    selected = selectedCountryCode == selectedItem.id,
                    onClick = {
                        coroutineScope.launch(Dispatchers.Main) {
                            // The selection is sent before the sheet starts hiding, so the model
                            // can update while the closing animation runs. Closing then follows
                            // the same hide, 300 ms wait, clear-flag order as the close button.
                            onSelect(selectedItem)
                            modalState.hide()
                            delay(300)
                            bottomSheetVisibility.value = false
                        }
                    }
                )
            }
        }
    }
}

/**
 * Flag and name are separated by two spaces, for example Country("KZ", "Kazakhstan") gives the KZ
 * flag, two spaces, then Kazakhstan.
 */
internal fun Country.nameWithFlag(): String {
    return "${getFlagEmoji(id)}  $selfName"
}

// каждая буква кода страны превращается в региональный символ-индикатор
private fun getFlagEmoji(countryCode: String): String {
    // Uppercasing with Locale.ROOT gives the same result on every device locale. Each letter is
    // moved from 'A' onward into the indicator range, for example 'K' (0x4B) is 0x4B - 0x41 = 10
    // past 'A', giving 0x1F1E6 + 10 = 0x1F1F0.
    val codePoints = countryCode.uppercase(Locale.ROOT)
        .toCharArray()
        .map { letter -> letter.code + 0x1F1E6 - 0x41 }
    // appendCodePoint is needed because these code points are above 0xFFFF, so each letter becomes
    // two UTF-16 chars and "KZ" gives a four-char string.
    val builder = StringBuilder()
    for (codePoint in codePoints) {
        builder.appendCodePoint(codePoint)
    }
    return builder.toString()
}

@Composable
internal fun CountryItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The Row itself is not width-filling; the Text's fillMaxWidth stretches it so the whole line
    // takes the click.
    Row(
        modifier = Modifier.clickable(onClick = intervalCLick(onClick)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An unselected row uses a 42 dp spacer, equal to the check mark's 10 + 24 + 8 dp, so
        // country names line up whether or not they are checked.
        if (selected) {
            Image(
                painter = painterResource(R.drawable.ic_check_primary),
                contentDescription = stringResource(R.string.nd_selected_one),
                modifier = Modifier
                    .padding(start = 10.dp.adaptSoft(), end = 8.dp.adaptSoft())
                    .size(24.dp.adaptSoft())
            )
        } else {
            RowSpacer(width = 42.dp.adaptSoft())
        }
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = adaptSpace12)
                .wrapContentHeight(),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                textAlign = TextAlign.Start
            )
        )
    }
    // The divider sits outside the Row, so it is drawn under every item and is not part of the
    // clickable area.
    HorizontalDivider(Modifier
        .fillMaxWidth()
        .height(1.dp), color =  MaterialTheme.colorScheme.inverseSurface)
}

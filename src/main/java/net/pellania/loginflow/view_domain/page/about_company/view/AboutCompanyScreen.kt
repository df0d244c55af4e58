/*
 * Renders the screen purely from AboutCompanyScreenModel and reports every user action as an
 * AboutCompanyFeature message through dispatch, holding no state of its own. The title, the next
 * button's loading and enabled flags, and the page body all come from the model, so a new model
 * redraws the screen.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.utils.text

/**
 * The sign-up pages about the user and the company: the title and the next button are shared,
 * the page in the model picks the fields shown between them. Back goes to the previous page.
 */
@Composable
internal fun AboutCompanyScreen(
    model: AboutCompanyScreenModel,
    dispatch: (AboutCompanyFeature.Message) -> Unit,
) {
    // System back and the top bar arrow send the same BackClick, so both paths reach one handler
    // in the feature.
    BackHandler { dispatch(AboutCompanyFeature.Message.BackClick) }

    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {
            BackTopBar(
                title = model.title.text(),
                onBack = { dispatch(AboutCompanyFeature.Message.BackClick) }
            )
        },
        bottomBar = {
            PrimaryActionButton(
                text = stringResource(R.string.al_next),
                isLoading = model.nextButton.isLoading,
                enabled = model.nextButton.enabled,
                onClick = { dispatch(AboutCompanyFeature.Message.NextClick) }
            )
        }
    ) {
        // Each page composable receives the narrowed page and the same dispatch, so field edits
        // travel the same route as the button clicks.
        when (val page = model.page) {
            is AboutCompanyScreenModel.Page.Page1 -> AboutCompanyScreenPage1(page, dispatch)
            is AboutCompanyScreenModel.Page.Page2 -> AboutCompanyScreenPage2(page, dispatch)
            is AboutCompanyScreenModel.Page.Page3 -> AboutCompanyScreenPage3(page, dispatch)
        }
    }
}

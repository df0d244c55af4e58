/*
 * Renders the add-colleagues page in Compose from an immutable AddColleaguesScreenModel and sends
 * user actions through a single onMessage callback. AddColleaguesScreen places a back top bar, a
 * scrolling list and a Next button. Each list row is a ColleagueRow that keeps its own local email
 * and admin state and reports every edit upward as an AddColleaguesFeature.Message tagged with the
 * teammate id. Added rows, loading and email errors therefore appear only when whoever handles the
 * messages supplies a new model. Two previews render one row and a three-teammate screen.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.pellania.loginflow.common.compose.button.ZenvirenTextButton
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.checkBoxColors
import net.pellania.view_compose.compose.keyBoardEmail
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSiblingsBigPadding
import net.pellania.view_compose.res_utils.adaptSpace12
import net.pellania.view_compose.res_utils.adaptSpace40
import net.pellania.view_compose.res_utils.adaptSpace8

/**
 * Emits BackClick, NextScreen and AddColleague from the bars and the list footer. Per-teammate
 * messages come from ColleagueRow, which receives the same onMessage.
 */
@Composable
internal fun AddColleaguesScreen(
    model: AddColleaguesScreenModel,
    onMessage: (AddColleaguesFeature.Message) -> Unit
) {
    ColumnScaffold(
        topBar = {
            val onBack = remember(onMessage) { { onMessage(AddColleaguesFeature.Message.BackClick) } }
            BackTopBar(title = stringResource(R.string.add_colleagues), onBack = onBack) },

        bottomBar = {
            val onNext = remember(onMessage) { { onMessage(AddColleaguesFeature.Message.NextScreen) } }
            PrimaryActionButton(
                text = stringResource(id = R.string.al_next),
                isLoading = model.isLoading,
                onClick = onNext
            )
        },

        modifier = Modifier
            .padding(horizontal = 16.dp)
    ) {
        // The weight lets the list fill the height the top and bottom bars leave inside the
        // scaffold's column.
        LazyColumn(
            modifier = Modifier
                .weight(1f),

            verticalArrangement = Arrangement.spacedBy(
                space = adaptSiblingsBigPadding
            ),
        ) {
            // The intro texts share one item so their own smaller spacers apply between them
            // instead of the list's larger gap.
            item {
                ColumnSpacer(space = adaptHeadPadding)
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.colleagues_will_get_a_link_for_login),
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Start
                    )
                )

                ColumnSpacer(space = adaptSpace8)
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.we_do_not_save_these_addresses),
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Start
                    )
                )

                ColumnSpacer(space = adaptSpace40)
            }

            // One row per teammate, in model order. Rows are tied to list position because no key
            // is given.
            items(model.teammates) { teammate ->
                ColleagueRow(teammate, onMessage)
            }

            item {
                // AddColleague carries no id; the handler creates the new teammate, and it shows
                // up here only through the next model.
                val onAdd = remember(onMessage) { { onMessage(AddColleaguesFeature.Message.AddColleague) } }
                ZenvirenTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.add_teammate),
                    onClick = onAdd
                )
                // Leaves room below the add button at the end of the scroll.
                ColumnSpacer(16.dp)
            }
        }
    }
}

/**
 * Shows one teammate's email field and admin checkbox. Every change is sent as a message with
 * teammate.id so the handler can find the entry.
 */
@Composable
private fun ColleagueRow(
    teammate: AddColleaguesScreenModel.Teammate,
    onMessage: (AddColleaguesFeature.Message) -> Unit
) {
    // Seeded from the model only when the row first enters composition. Later model values do not
    // overwrite what the field shows.
    val emailState = remember { mutableStateOf(teammate.email) }
    // Also seeded once. The checkbox reads this local value rather than teammate.isAdmin.
    val adminState = remember { mutableStateOf(teammate.isAdmin) }
    val emailError = stringResource(id = R.string.nd_invalid_email_format)

    Column {
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            val label = stringResource(id = R.string.nd_email)
            // The error text is null unless the model flags this teammate's email, so the field
            // shows an error only after the handler has validated it.
            val error = emailError.takeIf { teammate.emailError }
            // Keyed on teammate as well, so the captured id always matches the teammate currently
            // shown in this row.
            val onEmailChange: (String) -> Unit = remember(teammate, onMessage) {
                { s -> onMessage(AddColleaguesFeature.Message.ChangeEmail(teammate.id, s)) }
            }

            ZenvirenTextFieldWithDelete(
                inputValue = emailState,
                placeHolder = label,
                keyboardOptions = keyBoardEmail,
                errorText = error,
                onChange = onEmailChange,
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth(),

            verticalAlignment = Alignment.CenterVertically
        ) {
            // Turning off minimum-size enforcement keeps the checkbox at its natural size, without
            // the extra touch padding, so it lines up with the label.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                // The local state changes first, so the box toggles at once, and then
                // ChangeIsAdmin tells the handler.
                Checkbox(
                    checked = adminState.value,
                    onCheckedChange = { checked ->
                        adminState.value = checked
                        onMessage(AddColleaguesFeature.Message.ChangeIsAdmin(teammate.id, checked))
                    },
                    colors = checkBoxColors
                )
            }

            // The weight makes the label take the rest of the row after the checkbox.
            Text(
                text = stringResource(id = R.string.admin),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = adaptSpace8, end = adaptSpace12),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp
                )
            )
        }
    }
}

/**
 * Shows a row for a teammate with an empty email.
 */
@Preview
@Composable
private fun ColleagueRowScreenPreview() {
    ZenvirenAppTheme {
        ColleagueRow(
            teammate = AddColleaguesScreenModel.Teammate(0, "", false, false),
            onMessage = {}
        )
    }
}

/**
 * Three teammates with differing emails and flags, so the list, the error text and the checkbox
 * states are all visible.
 */
@Preview
@Composable
private fun AddColleaguesScreenPreview() {
    ZenvirenAppTheme {
        val dataParams = AddColleaguesScreenModel(
            teammates = listOf(
                AddColleaguesScreenModel.Teammate(0, "", false, false),
                AddColleaguesScreenModel.Teammate(
                    1,
                    "sample2@mail.com",
                    false,
                    false
                ),
                AddColleaguesScreenModel.Teammate(
                    2,
                    "sample2@mail..com",
                    true,
                    true
                )
            ),
            isLoading = false
        )

        AddColleaguesScreen(
            model = dataParams,
            onMessage = {}
        )
    }
}

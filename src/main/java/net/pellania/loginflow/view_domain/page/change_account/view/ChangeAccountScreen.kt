/*
 * Renders an account-switching screen from ChangeAccountScreenModel: a scrolling list of accounts,
 * an add-account row, and a button for a new organization. Every user action goes upward as a
 * ChangeAccountFeature.Message through onMessage. The only local state is the account key waiting
 * for delete confirmation. It is set only when the effects flow emits ShowDeleteAccountDialog, and
 * it is cleared when the dialog is confirmed or dismissed. Edit mode and per-account loading come
 * from the model, and they decide what each row shows at its trailing end.
 */
package net.pellania.loginflow.view_domain.page.change_account.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.flow.Flow

import net.pellania.common.core.account.AccountKey
import net.pellania.loginflow.common.compose.layout.AdaptiveColumn
import net.pellania.loginflow.common.compose.layout.ZenvirenColumn
import net.pellania.loginflow.common.compose.text.ZenvirenSubtitle
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.component.ZenvirenAppBarDefaults
import net.pellania.view_compose.component.ZenvirenTopAppBar
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.component.SpinningProgressBar
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.Subscribe
import net.pellania.view_compose.res_utils.adaptFooterPadding
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace12
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.utils.intervalCLick

/**
 * Deletion takes two messages: a row's delete icon sends RequestDeleteAccount, and DeleteAccount
 * is sent only after the user confirms in the dialog that a ShowDeleteAccountDialog effect opens.
 */
@Composable
fun ChangeAccountScreen(
    model: ChangeAccountScreenModel,
    onMessage: (ChangeAccountFeature.Message) -> Unit,
    effects: Flow<ChangeAccountFeature.Effect>
){
    // Using a mutable state to track if an alert should be shown
    val showAlert = remember { mutableStateOf<AccountKey?>(null) }
    // Each ShowDeleteAccountDialog effect stores its key. A later one replaces an earlier key even
    // if the dialog is already open. ShowError effects are received but change nothing on this
    // screen.
    effects.Subscribe {
        when (it) {
            is ChangeAccountFeature.Effect.ShowDeleteAccountDialog -> {
                showAlert.value = it.accountKey
            }
            is ChangeAccountFeature.Effect.ShowError -> {}
        }
    }
    // The dialog is shown only while a key is pending. For example, tapping delete on account A
    // sends RequestDeleteAccount(A). If the feature answers with ShowDeleteAccountDialog(A), the
    // key becomes A. Pressing Yes sends DeleteAccount(A) and then clears the key, which closes the
    // dialog.
    if (showAlert.value != null) {
        DeleteAlertDialog(
            onDismissRequest = { showAlert.value = null },
            onConfirmation = {
                showAlert.value?.let { value ->
                    onMessage(ChangeAccountFeature.Message.DeleteAccount(value))
                }
                showAlert.value = null
            })
    }
    ZenvirenColumn {
        // The top bar has no title. Its edit icon only sends ToggleEditMode, and rows read edit
        // mode back from model.isEditMode, so the icon holds no state of its own.
        ZenvirenTopAppBar(title = null, insets = ZenvirenAppBarDefaults.zeroInsets) {
            IconButton(onClick = {
                onMessage(ChangeAccountFeature.Message.ToggleEditMode)
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_edit),
                    contentDescription = "change account",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        }
        AdaptiveColumn{
            Logo()
            ColumnSpacer(adaptHeadPadding)
            // Weight 1f gives the list whatever height is left after the logo and the bottom
            // button. The list then scrolls inside that space and the button stays below it.
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(model.accounts){ account ->
                    AccountRowScreen(
                        account,
                        model.isEditMode,
                        onClick = {
                            onMessage(ChangeAccountFeature.Message.AccountClick(account.accountKey))
                        },
                        onDelete = {
                            onMessage(ChangeAccountFeature.Message.RequestDeleteAccount(account.accountKey))
                        }
                    )
                }
                // The add-account entry is always the last list item. It appears even when
                // model.accounts is empty.
                item {
                    Spacer(Modifier.padding(top = adaptSpace12))
                    AddAccountRowScreen(
                        onClick = {
                            onMessage(ChangeAccountFeature.Message.AddAccount)
                        }
                    )
                }
            }
            // The new-organization button sits outside the LazyColumn, so it does not scroll with
            // the accounts.
            SecondaryActionButton(
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = adaptSpace16,
                    bottom = adaptFooterPadding
                ),
                text = stringResource(R.string.create_a_new_organization),
                onClick = { onMessage(ChangeAccountFeature.Message.CreateNewOrg) }
            )
        }

    }
}

/**
 * One account row: the whole row sends onClick, and the trailing slot shows a spinner, a delete
 * icon or an empty placeholder. The row click goes through intervalCLick, while
 * AddAccountRowScreen passes its click unwrapped.
 */
@Composable
private fun AccountRowScreen(
    acc: ChangeAccountScreenModel.Acc,
    editMode: Boolean,
    onClick: () -> Unit,
    onDelete: () -> Unit) {
    // The interaction source is remembered per row so it survives recomposition and feeds the
    // clickable's indication.
    val interactionSource = remember { MutableInteractionSource() }

    // The spinner and the empty placeholder share this 24dp size, so switching between them does
    // not shift the text.
    val logoMaxSize = 24.dp
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = intervalCLick(onClick)
            ).padding(
                horizontal = 16.dp
            ),
    ) {
        // Weight 1f lets the text column take all width left by the trailing slot. Both lines are
        // cut to one line with an ellipsis.
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 8.dp).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = acc.orgName,
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp,
                ),overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            // A null email is shown as empty text instead of dropping the second line.
            Text(
                text = acc.email ?: "",
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),textAlign = TextAlign.Start, overflow = TextOverflow.Ellipsis, maxLines = 1
            )
        }
        // Loading takes priority over edit mode. With isLoading true and editMode true, the row
        // shows only the spinner and offers no delete icon.
        if (acc.isLoading) {
            SpinningProgressBar(Modifier.size(logoMaxSize))
        } else {

            if (editMode) {
                // This does not delete anything; the caller's onDelete only sends
                // RequestDeleteAccount for this row's key.
                IconButton(onClick = onDelete
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_delete),
                        contentDescription = "delete account",
                        tint = MaterialTheme.colorScheme.onBackground,
                    )
                }
            } else {
                // Outside edit mode, this empty box keeps the trailing slot at the spinner's size.
                Box(modifier = Modifier.size(logoMaxSize))
            }
        }
    }
}

/**
 * The row that starts adding an account. Unlike AccountRowScreen, it has no loading or edit-mode
 * states.
 */
@Composable
private fun AddAccountRowScreen(
    onClick: () -> Unit)
{
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onClick
            ).padding(
                horizontal = 16.dp
            ),
    ) {
            // The icon is 32dp with 18dp padding above and below, which sets the row's height.
            Image(
                painter = painterResource(id = R.drawable.ic_add_in_circle_green_32),
                contentDescription = "add account",
                modifier = Modifier
                    .padding(top = 18.dp, bottom = 18.dp, start = 18.dp, end = 4.dp)
                    .size(32.dp)
            )
            // Taking full width, the subtitle fills the rest of the row after the icon.
            ZenvirenSubtitle(
                Modifier.padding(start = 16.dp, end = 8.dp).fillMaxWidth(),
                stringResource(id = R.string.nd_add_account),
                TextAlign.Start
            )
    }
}

/**
 * Preview of the delete dialog with no-op callbacks, in light and dark themes.
 */
@PreviewLightDark
@Composable
private fun DeleteAlertDialogPreview(){
    ZenvirenAppTheme {
        DeleteAlertDialog(
            onDismissRequest = { },
            onConfirmation = { }
        )
    }
}

@Composable
private fun DeleteAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
) {

    // Yes calls onConfirmation. Both No and a dismiss request, such as tapping outside, call
    // onDismissRequest, so the caller clears the pending key either way.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirmation) {
                Text(stringResource(R.string.yes), color = MaterialTheme.colorScheme.onPrimary)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(stringResource(R.string.no), color = MaterialTheme.colorScheme.onPrimary)
            }
        },
        title = {
            Text(
                text = stringResource(R.string.are_you_sure),
                color = MaterialTheme.colorScheme.onPrimary,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        text = {
            Text(
                text = stringResource(R.string.del_org_sure_text),
                color = MaterialTheme.colorScheme.onPrimary,
            )
        }
    )

}

/**
 * Preview renders only an empty themed column, with no model, accounts or dialog.
 */
@PreviewLightDark
@Composable
private fun ChangeAccountScreenPreview(){
    ZenvirenAppTheme {
        ZenvirenColumn {
        }
    }
}

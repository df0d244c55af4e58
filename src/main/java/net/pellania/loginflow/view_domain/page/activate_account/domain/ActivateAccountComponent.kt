/*
 * Names the screen's store type: it exposes the view Model, takes view Intents and emits UiError
 * effects.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import net.pellania.loginflow.view_domain.UiError
import net.pellania.whitetea.core.Store

internal typealias ActivateAccountComponent = Store<ActivateAccountView.Model, ActivateAccountView.Intent, UiError>

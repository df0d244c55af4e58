/*
 * Hosts a multi-page company sign-up form, drawing its Compose UI from a store that a factory
 * builds using the fragment's arguments. Each state the store emits is collected in the
 * composition and turned into an AboutCompanyScreenModel by toModel. User actions go back to the
 * store through dispatch. Store effects are shown as errors by ErrorsSurface around the screen.
 */
package net.pellania.loginflow.view_domain.page.about_company

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.map
import net.pellania.common.orientation.Orientation
import net.pellania.common.textRes
import net.pellania.loginflow.common.compose.layout.ErrorsSurface
import net.pellania.loginflow.di.component
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature
import net.pellania.loginflow.view_domain.page.about_company.view.AboutCompanyScreen
import net.pellania.loginflow.view_domain.page.about_company.view.AboutCompanyScreenModel
import net.pellania.loginflow.view_domain.page.about_company.view.AboutCompanyScreenModel.Page
import net.pellania.resources.R
import net.pellania.view_compose.compose.composeView
import net.pellania.view_compose.utils.getArgs
import net.pellania.view_compose.utils.setArgs
import net.pellania.whitetea.instance_keeper.getStore
import net.pellania.whitetea.instance_keeper.instanceKeeper

class AboutCompanyScreenFragment : Fragment(), Orientation.PhonePortrait {

    companion object {

        /**
         * Attaches args with setArgs so that onCreateView can read them back with getArgs when the
         * store is first created.
         */
        fun newInstance(args: AboutCompanyArgs): AboutCompanyScreenFragment {
            return AboutCompanyScreenFragment().setArgs(args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lambda builds the feature only when instanceKeeper has no store to return, so the
        // factory and getArgs run just in that case.
        val store = instanceKeeper().getStore {
            component()
                .aboutCompanyFeatureFactory()
                .create(getArgs())
        }

        return composeView {
            // Uses the fragment itself as the lifecycle owner, so state is collected only while
            // the fragment's lifecycle allows it.
            val state by store.states().collectAsStateWithLifecycle(lifecycleOwner = this@AboutCompanyScreenFragment)
            // Remembering by store keeps one dispatch reference across recompositions instead of a
            // new method reference each time.
            val dispatch = remember(store) { store::dispatch }

            ErrorsSurface(
                errors = store.effects()
                    .map { effect -> (effect as ErrorEffect).error }
            ) {
                AboutCompanyScreen(
                    model = state.toModel(),
                    dispatch = dispatch
                )
            }
        }
    }

    /**
     * Page 1 gets the your_account title and every other page gets about_company. The next button
     * never shows loading on page 2; on page 3 with isLoading true it does.
     */
    private fun AboutCompanyFeature.State.toModel() =
        AboutCompanyScreenModel(
            title = textRes(
                if (currentPage == 1)
                    R.string.your_account
                else R.string.about_company
            ),
            nextButton = ButtonModel(
                isLoading = (currentPage == 2)
                        .not() && isLoading,
                enabled = nextEnabled
            ),
            page = when (currentPage) {
                // The email field is always built with no error.
                1 -> Page.Page1(
                    email = TextFieldModel(
                        textLp = emailLp,
                        error = null
                    ),
                    firstName = firstName,
                    lastName = lastName,
                    phone = phone
                )
                // Any page other than 1 or 2, such as 0 or 4, falls through to Page3.
                2 -> Page.Page2(
                    companyName = companyName
                )
                else -> Page.Page3(
                    orgSize = orgSize,
                    checkboxes = CheckboxesModel(
                        privacyPolicy = privacyPolicyCheck,
                        receiveNews = receiveNewsCheck
                    ),
                    countries = filteredCountries,
                    countriesSearchText = countrySearchText,
                    selectedCountry = selectedCountry
                )
            }
        )
}

/*
 * Shows a bottom-sheet dialog for picking a phone country code and sends the pick back to the
 * fragment that opened it. The fragment inflates and sizes the list, gets a presenter from
 * ViewModelProvider, and hands the list rendering to a separate view object, while the fragment
 * itself is the contract view that the presenter calls. The presenter starts in onViewCreated with
 * the prefix from the arguments and is detached in onDestroyView.
 */
package net.pellania.androidclient.newdesign.country_codes_dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialog

import net.pellania.androidclient.appComponent
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class CountryCodePhoneDialogFragment : DialogFragment(), CountryCodeChoosingContract.View {

    /**
     * Comes from ViewModelProvider, so it is kept across configuration changes of this fragment,
     * and it is null until onCreateView runs.
     */
    private var mCountryCodeChoosingPresenter: CountryCodeChoosingPresenter? = null
    /**
     * Renders the list rows. It is created only when the presenter exists, and calls through it
     * are skipped while it is null.
     */
    private var mCountryCodeChoosingView: CountryCodeChoosingContract.View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(
            requireActivity(),
            R.style.AppBottomSheetDialogTheme
        )
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            net.pellania.androidclient.R.layout.nd_choose_country_code_dialog_layout,
            container,
            false
        )

        val displayMetrics = DisplayMetrics()
        activity?.let { it.windowManager?.defaultDisplay?.getMetrics(displayMetrics) }

        // The list fills the display height minus TOP_MARGIN converted from dp to pixels.
        view.findViewById<View>(net.pellania.androidclient.R.id.nd_phone_code_list_rv).layoutParams.height =
            displayMetrics.heightPixels - ResourceUtils.dpToPx(TOP_MARGIN)

        mCountryCodeChoosingPresenter = ViewModelProvider(
            this,
            CountryCodeChoosingPresenter.PresenterFactory(
                appComponent(this).systemInfo(),
                appComponent(this).countryCodeProvider()
            )
        )[CountryCodeChoosingPresenter::class.java]
        mCountryCodeChoosingPresenter?.let {
            mCountryCodeChoosingView = CountryCodeChoosingView(
                view,
                it
            )
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets the prefix passed to newInstance, or an empty string when no
        // arguments were set.
        mCountryCodeChoosingPresenter?.onViewReady(
            this,
            arguments?.getString(PHONE_PREFIX_CODE_NUMBER) ?: ""
        )
    }

    override fun onDestroyView() {
        // The presenter is detached before the superclass tears the view down, while the view
        // still exists.
        mCountryCodeChoosingPresenter?.onViewCleared()
        super.onDestroyView()
    }

    override fun setShownCountries(countryCodeEntries: List<CountryCodeEntry>) {
        mCountryCodeChoosingView?.setShownCountries(countryCodeEntries)
    }

    override fun setCurrentlyChosenCountry(chosenCountryCodeEntry: CountryCodeEntry) {
        // The choice goes to the target fragment with its request code, under the same key used
        // for the input argument. When no target is set, nothing is sent, but the dialog still
        // closes.
        targetFragment?.onActivityResult(
            targetRequestCode, Activity.RESULT_OK, Intent().apply {
                putExtra(
                    PHONE_PREFIX_CODE_NUMBER, chosenCountryCodeEntry.countryCode
                )
            }
        )
        mCountryCodeChoosingView?.setCurrentlyChosenCountry(chosenCountryCodeEntry)
        dismiss()
    }

    companion object {
        /**
         * This value is in dp. It is converted to pixels and subtracted from the display height to
         * size the list.
         */
        private const val TOP_MARGIN = 144

        /**
         * This key names both the initial prefix argument and the extra that carries the result.
         */
        const val PHONE_PREFIX_CODE_NUMBER = "PHONE_PREFIX_CODE_NUMBER"

        fun newInstance(
            phoneNumber: String
        ): CountryCodePhoneDialogFragment {
            return CountryCodePhoneDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(PHONE_PREFIX_CODE_NUMBER, phoneNumber)
                }
            }
        }

        /**
         * Every instance shares this one tag, the simple class name.
         */
        fun generateTag(): String {
            return CountryCodePhoneDialogFragment::class.java.simpleName
        }
    }
}

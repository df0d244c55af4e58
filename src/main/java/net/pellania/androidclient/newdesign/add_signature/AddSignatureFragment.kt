/*
 * Hosts the signature-drawing screen as a thin MVP view. It gets an AddSignaturePresenter from
 * ViewModelProvider, built by a PresenterFactory from app and user components. It forwards the
 * close, confirm and delete clicks to that presenter. The presenter calls back configure, finish
 * and sendResult. The result travels to the parent fragment manager as a parcelable
 * SignatureResult under RESULT_KEY. Drawing setup waits until the drawing view has been laid out.
 */
package net.pellania.androidclient.newdesign.add_signature

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import kotlin.jvm.JvmStatic

import kotlinx.parcelize.Parcelize

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentAddSignatureBinding
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterFactory
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.CompatibilityUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class AddSignatureFragment : BaseFragmentNd(), AddSignatureContract.View {
    /**
     * Assigned in onViewCreated. The click lambdas and the presenter callbacks depend on it being
     * set.
     */
    private lateinit var mPresenter: AddSignaturePresenter
    override fun generateTag(): String {
        return TAG
    }

    /**
     * Assigned in onCreateView and read by every later method, so none of them may run before it.
     */
    private lateinit var binding: FragmentAddSignatureBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddSignatureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val presenterFactory: PresenterFactory = PresenterFactory(
            accountKey,
            cc(), appComponent().cm(), userComponent().organisationRepository(),
            appComponent().dirManagerTemp(), appComponent().ac(), appComponent().audioPlayer(),
            appComponent().copyToClipboardUseCase(), appComponent().schedulerProvider, appComponent().broadcaster(),
            userComponent().downloadHelper(), userComponent().commentDetailsUseCase(), appComponent().logger()
        )

        // ViewModelProvider keeps one presenter per fragment store, so a recreated view gets the
        // existing instance rather than a new one.
        mPresenter = ViewModelProvider(this, presenterFactory)[AddSignaturePresenter::class.java]
        mPresenter.onViewReady(this)

        binding.fragmentAddSignatureCloseButton.setOnClickListener { mPresenter.onClose() }
        binding.fragmentAddSignatureConfirmButton.setOnClickListener { mPresenter.onConfirmAndSave() }
        binding.fragmentAddSignatureDeleteButton.setOnClickListener { mPresenter.onDelete() }

        // The drawing helper gets the view only after layout. This happens immediately if the view
        // is already laid out, otherwise on the first qualifying layout pass.
        completeActionWhenViewIsReady {
            val view = binding.fragmentAddSignatureDrawingView
            mPresenter.initDrawingHelper(view)
        }
    }

    /**
     * NonEmptySignature colours the confirm button primary, shows delete and hides the
     * description. EmptySignature reverses all three. Other values change nothing.
     */
    override fun configure(viewState: AddSignatureContract.ViewState) {
        if (viewState == AddSignatureContract.ViewState.NonEmptySignature) {
            binding.fragmentAddSignatureConfirmButton.setTextColor(
                ResourceUtils.getColor(
                    net.pellania.resources.R.color.primary
                )
            )
            binding.fragmentAddSignatureDeleteButton.visibility = View.VISIBLE
            binding.fragmentAddSignatureDescriptionView.visibility =
                View.INVISIBLE
        } else if (viewState == AddSignatureContract.ViewState.EmptySignature) {
            binding.fragmentAddSignatureConfirmButton.setTextColor(
                ResourceUtils.getColor(
                    net.pellania.resources.R.color.text_h0
                )
            )
            binding.fragmentAddSignatureDeleteButton.visibility = View.INVISIBLE
            binding.fragmentAddSignatureDescriptionView.visibility = View.VISIBLE
        }
    }

    override fun finish() {
        FragmentUtils.pop(this)
    }

    override fun sendResult(filePath: String) {
        // A listener registered on the same fragment manager with RESULT_KEY receives this bundle
        // and can decode it with unpackResult.
        val bundle = packResult(SignatureResult(filePath))
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundle)
    }

    private fun completeActionWhenViewIsReady(action: () -> Unit) {
        if (ViewCompat.isLaidOut(binding.fragmentAddSignatureDrawingView)) {
            action.invoke()
        } else {
            binding.fragmentAddSignatureDrawingView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Global layout callbacks can fire before the view counts as laid out.
                        // Returning early keeps the listener attached for the next pass.
                        if (!ViewCompat.isLaidOut(binding.fragmentAddSignatureDrawingView)) {
                            return
                        }

                        // The listener is removed before the action runs, so the action runs at
                        // most once.
                        CompatibilityUtils.removeOnGlobalLayoutListener(
                            binding.fragmentAddSignatureDrawingView,
                            this
                        )
                        action.invoke()
                    }
                })
        }
    }

    companion object {
        private const val TAG = "AddSignatureFragment"
        const val RESULT_KEY = "SIGNATURE_RESULT"

        @JvmStatic
        fun getTAG(): String {
            return TAG
        }

        @JvmStatic
        fun unpackResult(bundle: Bundle): SignatureResult? {
            // Returns null when the bundle has no parcelable under RESULT_KEY.
            return bundle.getParcelable(RESULT_KEY)
        }

        private fun packResult(result: SignatureResult?): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(RESULT_KEY, result)

            return bundle
        }

        @JvmStatic
        fun newInstance(
            key: AccountKey,
            recipientUid: String
        ): AddSignatureFragment {
            val fragment = AddSignatureFragment()

            fragment.accountKey = key
            // The recipient uid goes into the fragment's arguments through Broadcaster's helper,
            // after the account key is assigned.
            Broadcaster.packRecipientUid(fragment.requireArguments(), recipientUid)

            return fragment
        }
    }

    @Parcelize
    data class SignatureResult(val filePath: String) : Parcelable
}

package net.pellania.androidclient.knowledge_base.present.error

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import net.pellania.androidclient.databinding.BottomSheetKbErrorBinding
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.setMaxWidthForBottomSheetDialog
import net.pellania.resources.R

/**
 * Shows an error message of the knowledge base. However the sheet is dismissed (the button, the
 * background, back or a drag), the caller gets an empty result under the request key, so it learns
 * that the user has seen the error.
 */
class ErrorBottomSheetDialog : BottomSheetFragment() {

    private lateinit var binding: BottomSheetKbErrorBinding

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BottomSheetKbErrorBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.content.tvErrorTitle.setText(ResourceUtils.string(R.string.error))
        binding.content.tvErrorMessage.setText(requireArguments().getString(ERROR_MESSAGE_KEY, ""))
        binding.content.cancelButton.setText(ResourceUtils.string(R.string.ok))
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        (binding.root.layoutParams as CoordinatorLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        setMaxWidthForBottomSheetDialog(binding.root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backgroundView.setOnClickListener { closeFragment() }
        binding.content.cancelButton.setOnClickListener { closeFragment() }
    }

    /**
     * Every dismissal path ends here, so the result is sent exactly once, just before the sheet is
     * taken off the back stack.
     */
    override fun disposeFragment() {
        if (!resultSent) {
            resultSent = true
            setFragmentResult(requireArguments().getString(REQUEST_KEY, EMPTY_REQUEST_KEY), bundleOf())
        }
        super.disposeFragment()
    }

    private var resultSent = false

    companion object {
        private const val ERROR_MESSAGE_KEY = "ERROR_MESSAGE_KEY"
        private const val REQUEST_KEY = "REQUEST_KEY"
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        @JvmStatic
        fun newInstance(errorMessage: String, requestKey: String) = ErrorBottomSheetDialog().apply {
            arguments = bundleOf(
                ERROR_MESSAGE_KEY to errorMessage,
                REQUEST_KEY to requestKey
            )
        }
    }
}

/*
 * Shows the status editor as a bottom sheet dialog and forwards every view command from the
 * presenter to a StatusInputViewImpl built over the layout's widgets. onCreateView inflates the
 * binding and returns no view when the cache isn't initialized. Otherwise it obtains the presenter
 * and wires the view helper. onViewCreated then attaches this fragment to the presenter, and
 * onDestroyView detaches it. startEditingStatusText may run before the dialog is on screen, so it
 * waits until the dialog is shown.
 */
package net.pellania.androidclient.newdesign.status_input_mvp

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentStatusInputLayoutBinding
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.AbstractDefaultStatusEntry
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class StatusInputFragment : BaseDialogFragmentNd(), StatusInputContract.View
{
    companion object
    {
        private const val TAG = "StatusInputFragment"
        private const val UID_KEY = "UID_KEY"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, uid: String) = StatusInputFragment().apply {
            this.accountKey = accountKey
            requireArguments().putString(UID_KEY, uid)
        }
    }

    private lateinit var presenter: StatusInputContract.Presenter
    private lateinit var statusInputView: StatusInputContract.View
    lateinit var binding: FragmentStatusInputLayoutBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog = BottomSheetDialog(requireActivity(), R.style.StatusInputBottomSheetDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        binding = FragmentStatusInputLayoutBinding.inflate(inflater, container, false)

        // When null is returned the fragment has no view, so onViewCreated never runs. presenter
        // then stays uninitialized, which is why onDestroyView checks it.
        if (!CacheController.isInitialized(cc()))
        {
            _L.e(TAG, "Cache is not initialized.")
            return null
        }

        val accountKey = accountKey
        // A missing uid becomes an empty string and reaches the presenter unchanged.
        val uid = requireArguments().getString(UID_KEY, "")
        // The presenter is a ViewModel scoped to this fragment, so the same instance survives view
        // recreation and keeps its state.
        presenter = ViewModelProviders
            .of(this, StatusInputPresenterFactory(accountKey, uid, cc(), appComponent().cm(), appComponent().broadcaster()))
            .get(StatusInputPresenterImpl::class.java)

        statusInputView = StatusInputViewImpl(
            presenter, lifecycle,
            binding.editStatusDefaultStatusesRv,
            binding.editStatusStatusEmojiEt, binding.editStatusStatusEmojiTv,
            binding.editStatusStatusEmojiDropDownIv, binding.editStatusStatusEt,
            binding.editStatusCancelButton, binding.editStatusApplyButton,
            {
                // dismiss() after the state is saved would throw, so the close callback does
                // nothing at that point.
                if (!isStateSaved)
                    dismiss()
            }, appComponent().appSettings()
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewReady(this)
        setStyle(STYLE_NORMAL, R.style.StatusInputBottomSheetDialogStyle)
    }

    override fun onDestroyView()
    {
        // Covers the early null return in onCreateView, where presenter was never assigned.
        if (::presenter.isInitialized)
            presenter.onViewCleared()
        super.onDestroyView()
    }

    override fun setStatusText(statusText: String)
    {
        statusInputView.setStatusText(statusText)
    }

    override fun setDefaultStatuses(defaultStatuses: List<AbstractDefaultStatusEntry>)
    {
        statusInputView.setDefaultStatuses(defaultStatuses)
    }

    override fun startEditingStatusText()
    {
        // Runs only once the dialog is showing, so the bottom sheet container can be looked up.
        val startEditing = {
            val layout = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            BottomSheetBehavior.from(layout!!).apply {
                // After this forced expansion, any later move to collapsed or hidden closes the
                // whole fragment instead of leaving a half-open sheet.
                state = BottomSheetBehavior.STATE_EXPANDED
                setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback()
                                       {
                                           override fun onStateChanged(bottomSheet: View, newState: Int)
                                           {
                                               if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN)
                                                   this@StatusInputFragment.dismiss()
                                           }

                                           override fun onSlide(bottomSheet: View, slideOffset: Float)
                                           {

                                           }
                                       })
            }

            statusInputView.startEditingStatusText()
            ViewUtils.showKeyboard(binding.editStatusStatusEt)
        }

        // If the dialog is not yet showing, the work is deferred to its show listener. That
        // listener replaces any show listener set on the dialog before.
        if (dialog!!.isShowing)
        {
            startEditing()
        }
        else
        {
            dialog!!.setOnShowListener {
                startEditing()
            }
        }
    }

    override fun setStatusEmoji(statusEmoji: String)
    {
        statusInputView.setStatusEmoji(statusEmoji)
    }

    override fun setDefaultStatusesViewShown(shown: Boolean)
    {
        statusInputView.setDefaultStatusesViewShown(shown)
    }

    override fun setStatusEmojiInputViewShown(shown: Boolean)
    {
        statusInputView.setStatusEmojiInputViewShown(shown)
    }

    override fun close()
    {
        dismiss()
    }

}

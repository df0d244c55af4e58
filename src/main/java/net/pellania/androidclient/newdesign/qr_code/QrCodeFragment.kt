/*
 * Shows a live back-camera preview, passes every decoded QR text to a QrCodePresenter, and draws
 * whatever state that presenter pushes back through the QrCodeView methods. The presenter comes
 * from a ViewModelProvider, so it outlives a recreated fragment; it is attached in onStart and
 * detached in onStop, and it replays its state on each attach. Camera frames are analysed on a
 * single-thread executor that lives from onCreate to onDestroy. Choices made in the confirm sheet
 * return through a fragment result listener, and the qrConfirmDialog field keeps at most one sheet
 * in the fragment's care at a time.
 */
package net.pellania.androidclient.newdesign.qr_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.FragmentQrCodeScannerBinding
import net.pellania.androidclient.dialogs.QrConfirmDialog
import net.pellania.androidclient.ui.activity.DeepLinkUtils
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class QrCodeFragment : BaseFragmentNd(), QrCodeView {

    private lateinit var binding: FragmentQrCodeScannerBinding
    /**
     * Non-null only while a sheet opened by showConfirmDialog is still up. It is cleared when the
     * sheet returns a result or hideInfoScreen closes it, and clearing it lets the next
     * showConfirmDialog open a new sheet.
     */
    private var qrConfirmDialog: QrConfirmDialog? = null

    private var presenter: QrCodePresenter? = null

    private lateinit var cameraExecutor: ExecutorService
    /**
     * Created with the fragment and reused on every camera bind, so setCameraCallbackActive
     * reaches the same analyzer the camera is using. Each decoded text goes to the presenter, or
     * nowhere if the presenter is null.
     */
    val qrCodeAnalyzer = QrCodeAnalyzer { text: String ->
        presenter?.processQrCode(text, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Goes through the factory, so a recreated fragment gets the QrCodePresenter it already
        // had instead of building a new one.
        presenter = ViewModelProvider(this, QrCodePresenterFactory(
            accountKey,
            cc(),
            userComponent().activateQrCodeApiUseCase(),
            appComponent().ac()
        )).get(QrCodePresenter::class.java)

        cameraExecutor = Executors.newSingleThreadExecutor()


        // Registered in onCreate so that a sheet still showing after the fragment is recreated can
        // still deliver its result. The field is cleared before the presenter is called, because
        // the presenter may ask straight away for another sheet.
        childFragmentManager.setFragmentResultListener(QrConfirmDialog.TAG, this) { _, bundle ->
            _L.d(TAG, "onCreate: result: $bundle")

            qrConfirmDialog = null
            if (QrConfirmDialog.isSuccess(bundle))
                presenter?.onActionClick()
            else presenter?.onCancelDialogClick()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentQrCodeScannerBinding.inflate(inflater, container, false)
        initSimpleToolbar(binding.root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Attaches the view before the camera starts, so the first decoded text already has a view
        // for the presenter to update.
        presenter?.onViewReady(this)
        // Runs on every start. CameraListener first unbinds everything, so binding again after a
        // stop does not add the same use cases twice.
        startCamera()
    }

    override fun onStop() {
        presenter?.onViewCleared()
        super.onStop()
    }

    override fun onDestroy() {
        // Pairs with the executor created in onCreate; once it is shut down, the analyzer cannot
        // be given any more frames.
        cameraExecutor.shutdown()
        super.onDestroy()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener(CameraListener(cameraProviderFuture), ContextCompat.getMainExecutor(requireContext()))
    }

    inner class CameraListener(
        private val cameraFuture: ListenableFuture<ProcessCameraProvider>,
    ) : Runnable {
        /**
         * Runs on the main executor once the provider future completes. Any failure while binding
         * is only logged, which leaves the screen with no preview.
         */
        override fun run() {
            try {
                val cameraProvider = cameraFuture.get()
                cameraProvider.unbindAll()

                val preview = Preview.Builder()
                    .setTargetRotation(binding.previewView.display.rotation)
                    .build()

                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

                preview.setSurfaceProvider(binding.previewView.surfaceProvider)

                cameraProvider.bindToLifecycle(this@QrCodeFragment, cameraSelector, preview)

                val imageAnalyzer = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setImageQueueDepth(3)
                    .setTargetRotation(binding.previewView.display.rotation)
                    .build()

                // Analysis runs on the single-thread executor; the scanner's success listener
                // still calls back on the main thread.
                imageAnalyzer.setAnalyzer(cameraExecutor, qrCodeAnalyzer)
                // The analyzer is bound to the same fragment lifecycle and camera as the preview,
                // so CameraX stops both together when the fragment stops.
                cameraProvider.bindToLifecycle(this@QrCodeFragment, cameraSelector, imageAnalyzer)
            } catch (e: Exception) {
                _L.e(TAG, e, "startCamera exception")
            }
        }
    }

    fun closeFragment() {
        FragmentUtils.pop(this)
    }

    override fun setCameraCallbackActive(isActive: Boolean) {
        // Only flips the analyzer's flag. The camera stays bound and the preview keeps running
        // while the flag is off.
        qrCodeAnalyzer.isEnabled = isActive
    }

    override fun setScanScreenVisibility(isVisible: Boolean) {
        binding.previewView.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.qrBorderBox.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Dismisses the sheet and drops the reference together, so a later showConfirmDialog is not
     * skipped because a dismissed sheet is still referenced.
     */
    override fun hideInfoScreen() {
        qrConfirmDialog?.dismiss()
        qrConfirmDialog = null
        binding.scanResult.visibility = View.GONE
    }

    /**
     * Each branch sets the loader, so the loader and the result block are never both visible.
     * LOADING shows only the loader, SUCCESS and ERROR show only the result block with one of its
     * two views, and NO_RESULT hides both.
     */
    override fun setScanResult(result: ScanResult) {
        when(result) {
            ScanResult.NO_RESULT -> {
                binding.scanResult.visibility = View.GONE
                binding.loader.visibility = View.GONE
            }
            ScanResult.SUCCESS -> {
                binding.scanResult.visibility = View.VISIBLE
                binding.scanSuccess.visibility = View.VISIBLE
                binding.scanError.visibility = View.GONE
                binding.loader.visibility = View.GONE
            }
            ScanResult.ERROR -> {
                binding.scanResult.visibility = View.VISIBLE
                binding.scanSuccess.visibility = View.GONE
                binding.scanError.visibility = View.VISIBLE
                binding.loader.visibility = View.GONE
            }
            ScanResult.LOADING -> {
                binding.scanResult.visibility = View.GONE
                binding.loader.visibility = View.VISIBLE
            }
        }
    }

    override fun showConfirmDialog(state: QrConfirmDialog.State) {
        // The presenter replays its state on every start, so a sheet still up from before a stop
        // is kept rather than shown a second time over it.
        if (qrConfirmDialog != null) return
        qrConfirmDialog = QrConfirmDialog.showState(state)
        qrConfirmDialog?.show(childFragmentManager, QrConfirmDialog.TAG)
    }

    /**
     * With a known key, it switches to that account and reopens the QR flow through a deep link
     * for the domain. Without a key, it starts adding an account with no email and the domain as
     * its base URL. Either way, the current activity is then finished.
     */
    override fun loginOrSwitchAccount(accountKey: AccountKey?, domain: String) {
        if (accountKey != null) {
            appComponent().ac().switchAccount(accountKey)
            startActivity(DeepLinkUtils.createOpenQrIntent(requireActivity(), accountKey, domain))
        } else {
            appComponent().appInteractor().addAccount(
                email = null,
                baseUrl = domain
            )
        }
        requireActivity().finish()
    }

    override fun returnToInbox() {
        FragmentUtils.popIfPossibleAndSelectInbox(this)
    }

    private fun initSimpleToolbar(view: View): SimpleToolbar {
        // When the arguments lack the flag, the back button defaults to visible.
        return SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.scan_qr_code_toolbar)
            .setBackVisibility(requireArguments().getBoolean(KEY_BACK_BUTTON_IS_VISIBLE, true))
            .setBackClickListener {
                activity?.onBackPressed()
            }
            .setVisible(true)
            .setSearchIvVisible(false)
            .setMoreVisible(false)
            .setTitleText(ResourceUtils.string(R.string.log_in_with_qr_code))
    }

    enum class ScanResult {
        SUCCESS,
        ERROR,
        NO_RESULT,
        LOADING
    }

    companion object {
        /**
         * Used as the tag for this fragment's log calls.
         */
        private val TAG = "QrCodeFragment"

        private const val KEY_BACK_BUTTON_IS_VISIBLE = "KEY_BACK_BUTTON_IS_VISIBLE"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, enableBackButton: Boolean): QrCodeFragment =
            QrCodeFragment().apply {
                setAccountKey(accountKey)
                // requireArguments throws if no Bundle has been set yet, so this relies on
                // setAccountKey, the only earlier call, having attached one. Putting the flag in
                // the arguments lets it survive recreation of the fragment.
                requireArguments().putBoolean(KEY_BACK_BUTTON_IS_VISIBLE, enableBackButton)
            }
    }
}

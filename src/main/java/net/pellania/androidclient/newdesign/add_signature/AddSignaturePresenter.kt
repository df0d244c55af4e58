package net.pellania.androidclient.newdesign.add_signature

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.utils.drawing_helper.DrawingView

private const val TAG = "AddSignaturePresenter"

/**
 * Signature screen: follows the drawing pad's empty state, saves the drawing as a PNG into a new
 * file beside the temp signature file on confirm and hands its file uri back to the view.
 */
class AddSignaturePresenter(
    private val dirManagerTemp: DirManagerTemp
) : PresenterBase<AddSignatureContract.View>(), AddSignatureContract.Presenter {

    private var drawingView: DrawingView? = null

    override fun onViewReady(view: AddSignatureContract.View) {
        super.onViewReady(view)
        view.configure(currentState())
    }

    override fun onViewCleared() {
        drawingView?.setOnDrawingChangedListener(null)
        drawingView = null
        super.onViewCleared()
    }

    fun initDrawingHelper(view: DrawingView) {
        drawingView = view
        view.setOnDrawingChangedListener { mView?.configure(currentState()) }
        mView?.configure(currentState())
    }

    override fun onConfirmAndSave() {
        val view = drawingView
        val bitmap = view?.bitmap
        if (view == null || view.isEmpty || bitmap == null) {
            return
        }
        // A file of its own per drawing: a form with two signature fields keeps both pictures.
        val file = dirManagerTemp.signatureTemp?.parentFile?.let { File.createTempFile("signature", ".png", it) }
        if (file == null) {
            _L.e(TAG, "onConfirmAndSave, no signature file")
            return
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file uri, as the crop screen hands back: the form reads the picked file through it.
        mView?.sendResult(Uri.fromFile(file).toString())
        mView?.finish()
    }

    override fun onClose() {
        mView?.finish()
    }

    override fun onDelete() {
        drawingView?.clear()
        mView?.configure(AddSignatureContract.ViewState.EmptySignature)
    }

    private fun currentState() =
        if (drawingView?.isEmpty == false) AddSignatureContract.ViewState.NonEmptySignature
        else AddSignatureContract.ViewState.EmptySignature
}

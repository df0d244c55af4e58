/*
 * Shows the avatar crop screen in portrait only. It builds a presenter from the fragment arguments
 * and app components, and sends rotate, retry and use taps to it. The presenter calls back through
 * the View methods to show bitmaps, read the crop, toggle progress and pop the fragment.
 * onViewReady runs after the listeners are set, and onViewCleared runs before super.onDestroyView,
 * so the presenter lets go of the view while the binding is still valid.
 */
package net.pellania.androidclient.newdesign.crop_photo

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.P
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentCropAvatarBinding
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.orientation.Orientation

class CropAvatarFragment : BaseFragmentNd(), CropPhotoContract.View, Orientation.Portrait {

    private lateinit var mPresenter: CropPhotoContract.Presenter
    private lateinit var binding: FragmentCropAvatarBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCropAvatarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both arguments are required, and the !! makes onViewCreated throw if either key is
        // absent.
        val recipientUid = arguments?.getString(RECIPIENT_UID_KEY)!!
        val pictureUri = arguments?.getParcelable<Uri>(PICTURE_URI_KEY)!!

        val factory = CropPhotoPresenterFactory(
            recipientUid,
            pictureUri,
            appComponent().dirManagerTemp(),
            activity?.contentResolver!!,
            P.getDependencyInjector(context!!).commonToolsDependencyInjector.schedulerProvider,
            appComponent().broadcaster()
        )

        // A ViewModelProvider scoped to this fragment returns the existing presenter when the view
        // is recreated. The rotation state and bitmap therefore survive, and the factory is only
        // used the first time.
        mPresenter = ViewModelProvider(this, factory).get(CropPhotoPresenter::class.java)
        binding.cropPhotoRotateButton.setOnClickListener { mPresenter.onRotateTriggered() }
        binding.cropPhotoRetryButton.setOnClickListener { mPresenter.onRetryTriggered() }
        binding.cropPhotoUseButton.setOnClickListener { mPresenter.onCropTriggered() }

        mPresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        mPresenter.onViewCleared()
        super.onDestroyView()
    }

    // Implementation CropPhotoContract.View
    override fun initPhoto(photoBitmap: Bitmap) {
        binding.cropPhotoView.setImageBitmap(photoBitmap)
    }

    override fun getCroppedPhoto(): Bitmap {
        // The !! throws if the crop view has no bitmap to give. The presenter calls this before it
        // starts saving.
        return binding.cropPhotoView.croppedBitmap!!
    }

    override fun closeView() {
        FragmentUtils.pop(this)
    }

    override fun showLoading() {
        binding.cropPhotoPb.show()
    }

    override fun hideLoading() {
        binding.cropPhotoPb.hide()
    }
    // ~Implementation CropPhotoContract.View

    companion object {

        private const val PICTURE_URI_KEY = "PICTURE_URI_KEY"
        private const val RECIPIENT_UID_KEY = "RECIPIENT_UID_KEY"

        @JvmStatic
        fun newInstance(key: AccountKey, recipientUid: String, pictureUri: Uri): CropAvatarFragment {
            val fragment = CropAvatarFragment()
            fragment.setAccountKey(key)
            fragment.arguments?.putString(RECIPIENT_UID_KEY, recipientUid)
            fragment.arguments?.putParcelable(PICTURE_URI_KEY, pictureUri)
            return fragment
        }
    }
}

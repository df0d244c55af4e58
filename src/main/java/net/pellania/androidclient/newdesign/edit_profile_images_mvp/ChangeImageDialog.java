/*
 * Shows an alert dialog that lets the user take a photo, pick one from the library or remove the
 * current one, and reports the choice to the fragment that opened it. newInstance stores the
 * options in the arguments Bundle. onCreateDialog reads them back to hide the remove button, set
 * the title and show or hide the description. Each option's listener puts its action code into an
 * Intent and hands it to sendResultAndClose. The opener must set a target fragment and request
 * code beforehand, or a choice closes the dialog without being delivered.
 */
package net.pellania.androidclient.newdesign.edit_profile_images_mvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Change Photo")
public class ChangeImageDialog extends BaseDialogFragmentNd
{
    /**
     * These are the action codes sent back under CHANGE_IMAGE_CHOSEN_ACTION_TYPE; the receiver
     * compares the int extra with these values.
     */
    public static final int TAKE_PHOTO_REQUESTED = 0;
    public static final int CHOOSE_FROM_LIBRARY_REQUESTED = 1;
    public static final int REMOVE_PHOTO_REQUESTED = 2;
    //not valid result
    public static final int FAILED_WHILE_CHANGING_PHOTO = -1;


    private static final String TITLE_TEXT_KEY = "TITLE_TEXT_KEY ";
    private static final String DESCRIPTION_TEXT_KEY = "DESCRIPTION_TEXT_KEY ";


    /**
     * Public so the receiving fragment can read the chosen code from the result Intent.
     */
    public static final String CHANGE_IMAGE_CHOSEN_ACTION_TYPE = "CHANGE_IMAGE_CHOSEN_ACTION_TYPE";
    private static final String HAS_REMOVE_ITEM_KEY = "HAS_REMOVE_ITEM_KEY";



    public ChangeImageDialog() {}


    public static String generateTag()
    {
        return "ChangeImageDialog";
    }

    public static ChangeImageDialog newInstance(boolean hasRemoveItem, String titleText, String descriptionText)
    {
        Bundle args = new Bundle();

        // Always stored, so onCreateDialog reads the caller's choice rather than getBoolean's
        // default of false.
        args.putBoolean(HAS_REMOVE_ITEM_KEY, hasRemoveItem);

        // Null texts are left out of the Bundle. onCreateDialog then gets null back, which
        // TextUtils.isEmpty treats like an empty string, so no title is set and the description
        // view is hidden.
        if (titleText != null)
            args.putString(TITLE_TEXT_KEY, titleText);

        if (descriptionText != null)
            args.putString(DESCRIPTION_TEXT_KEY, descriptionText);


        ChangeImageDialog fragment = new ChangeImageDialog();
        fragment.setArguments(args);

        return fragment;
    }




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View contentView = View.inflate(getActivity(), R.layout.dialog_nd_change_photo_dialog, null);


        View takePhotoBtn = contentView.findViewById(R.id.nd_dialog_change_photo_take_photo_btn);
        takePhotoBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(CHANGE_IMAGE_CHOSEN_ACTION_TYPE, TAKE_PHOTO_REQUESTED);
            sendResultAndClose(intent);
        });


        View fromLibraryBtn = contentView.findViewById(R.id.nd_dialog_change_photo_from_library_btn);
        fromLibraryBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(CHANGE_IMAGE_CHOSEN_ACTION_TYPE, CHOOSE_FROM_LIBRARY_REQUESTED);
            sendResultAndClose(intent);
        });

        View removePhotoBtn = contentView.findViewById(R.id.nd_dialog_change_photo_remove_btn);
        removePhotoBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(CHANGE_IMAGE_CHOSEN_ACTION_TYPE, REMOVE_PHOTO_REQUESTED);
            sendResultAndClose(intent);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), net.pellania.resources.R.style.CommonAlertDialog)
                .setView(contentView)
                .setNegativeButton(ResourceUtils.string(net.pellania.resources.R.string.cancel), (dialog, which) -> this.dismiss());


        // Arguments are null only if the no-argument constructor was used without newInstance. In
        // that case every button stays visible, no title is set and the description view keeps its
        // layout content.
        Bundle args = getArguments();
        if (args != null)
        {
            boolean hasRemoveItem = args.getBoolean(HAS_REMOVE_ITEM_KEY);
            if (!hasRemoveItem)
                removePhotoBtn.setVisibility(View.GONE);


            String titleText = args.getString(TITLE_TEXT_KEY);
            if (!TextUtils.isEmpty(titleText))
                builder.setTitle(titleText);

            String descriptionText = args.getString(DESCRIPTION_TEXT_KEY);
            TextView descriptionTextView = contentView.findViewById(R.id.nd_dialog_change_photo_description);
            if (!TextUtils.isEmpty(descriptionText))
                descriptionTextView.setText(descriptionText);
            else
                descriptionTextView.setVisibility(View.GONE);

        }


        return builder.create();
    }


    private void sendResultAndClose(Intent intent)
    {
        // Without a target fragment the choice is dropped, but the dialog still closes. The Cancel
        // button dismisses the dialog without sending anything.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }
}

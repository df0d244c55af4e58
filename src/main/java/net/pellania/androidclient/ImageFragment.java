/*
 * Shows one attachment either as an image preview or as a card with its name and size plus action
 * buttons. onCreateView picks the mode from the attachment. A stored attachment whose name ends in
 * .png, .jpg or .jpeg is loaded into the ImageView at the screen's size, and every other
 * attachment, including every reference, gets the text card. In preview mode the action buttons
 * start hidden behind a reveal control; in card mode showButtonsPanel shows them at once. Open and
 * Save As go to the CallBack with the attachment id only when local saving is allowed, while Copy
 * puts the remote URL on the clipboard.
 */
package net.pellania.androidclient;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.utils.ResourceUtils;

public class ImageFragment extends BaseFragment
{
    private static final String TAG = "ImageFragment";

    /**
     * These views are looked up in onCreateView and stay null until it runs; the image callbacks
     * check _ai_progress for null before hiding it.
     */
    private ImageView _ai_image;
    private View _ai_buttons;
    private View _ai_show_buttons;
    private TextView _ai_text;
    private ProgressBar _ai_progress;

    private Attachment _attach;
    /**
     * Receives Open and Save As clicks; once removeActionCallback clears it, those clicks do
     * nothing.
     */
    private CallBack _actionCallback;


    public ImageFragment()
    {
    }

    /**
     * Fields are set directly rather than through arguments, so _attach and _actionCallback are
     * null on a fragment the system re-creates; onCreateView then builds no view.
     */
    public static ImageFragment newInstance(Attachment attach, CallBack actionCallback, int userId)
    {
        ImageFragment fragment = new ImageFragment();
        fragment.setUserID(userId);

        fragment._attach = attach;
        fragment._actionCallback = actionCallback;

        _L.d(TAG, "newInstance, attachment: %s", attach);
        return fragment;
    }

    /**
     * After this, Open and Save As clicks are dropped; Copy never uses the callback and keeps
     * working.
     */
    public void removeActionCallback()
    {
        _actionCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (_attach == null)
            return null;

        View rootView = inflater.inflate(R.layout.attach_image, container, false);

        _ai_image = ((ImageView) rootView.findViewById(R.id.ai_image));
        _ai_buttons = rootView.findViewById(R.id.ai_buttons);
        _ai_show_buttons = rootView.findViewById(R.id.ai_show_buttons);
        _ai_text = (TextView) rootView.findViewById(R.id.ai_text);
        _ai_progress = (ProgressBar) rootView.findViewById(R.id.ai_progress);

        Uri uri = null;
        Uri linkUri = null;

        // A reference is always shown as a link, whatever its name, and a stored attachment is
        // previewed only by its extension.
        if (_attach.isReference())
            linkUri = Uri.parse(_attach.getRemoteUrl(getAccountKey()));
        else
        {
            // Lowercasing makes the extension test case-insensitive: "Photo.JPG" becomes
            // "photo.jpg" and is previewed, while "scan.gif" matches none of the three and goes to
            // the card.
            String lowerCase = _attach.name.toLowerCase();
            if (lowerCase.endsWith(".png") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg"))
                uri = Uri.parse(_attach.getRemoteUrl(getAccountKey()));
            else
                linkUri = Uri.parse(_attach.getRemoteUrl(getAccountKey()));
        }
        _L.d(TAG, "onCreateView, uri: %s, link: %s", uri, linkUri);


        if (uri != null)
        {
            try
            {
                _ai_progress.setVisibility(View.VISIBLE);

                // The default display's full pixel size is passed to ImageHelper as the target
                // width and height.
                Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                // The anonymous callback can capture only an effectively final local, and uri is
                // reassigned above.
                final Uri finalUri = uri;
                ImageHelper.setImageIntoView(uri, _ai_image, width, height, new ImageProvider.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Progress is hidden on success and on error alike; it was made visible
                        // just before the load began.
                        if (_ai_progress != null)
                            _ai_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        _L.d(TAG, "onError: image uri - %s, exception - %s", finalUri, e);

                        if (_ai_progress != null)
                            _ai_progress.setVisibility(View.GONE);
                    }
                }, P.getUserComponentStatic(getAccountKey()).imageProvider());
            }
            catch (Exception e)
            {
                // A failure to start the load is only logged, and the preview-mode layout below is
                // still applied.
                _L.e(TAG, e, "initFromAttachment, failed to set image uri. Local uri: %s, exception: %s", uri, e);
            }

            // In preview mode the button panel and caption are hidden and only the reveal control
            // is offered.
            _ai_buttons.setVisibility(View.GONE);
            _ai_show_buttons.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.ai_text).setVisibility(View.GONE);
        }
        else
        {
            String text = _attach.name;

            // A positive size is formatted under the name; a size of zero or less marks the item
            // as an external link instead.
            if (_attach.size > 0)
                text += "\n" + P.getFileSize(_attach.size);
            else
                text += "\n" + ResourceUtils.string(R.string.attachment_external_link);

            showButtonsPanel();

            _ai_text.setVisibility(View.VISIBLE);
            _ai_text.setText(text);
        }

        // Tapping the reveal control swaps it for the full button panel.
        _ai_show_buttons.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showButtonsPanel();
            }
        });


        rootView
                .findViewById(R.id.ai_button_open)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Permission is checked again at click time; without it, or with no
                        // callback, the click is logged or dropped.
                        if (!FragmentsHelper.canSaveFilesLocally(getActivity()))
                            _L.d(TAG, "ignoring File-Open action because WRITE_EXTERNAL_STORAGE permission is absent");
                        else if (_actionCallback != null)
                            _actionCallback.onOpenAttachClicked(_attach.id);
                    }
                });

        rootView
                .findViewById(R.id.ai_button_copy)
            .setOnClickListener(buttonView -> {
                // Copy needs neither permission nor callback: it stores the remote URL, labelled
                // with the attachment name, and confirms with a toast.
                String link = _attach.getRemoteUrl(getAccountKey());
                ClipboardManager clipboardManager = (ClipboardManager) P.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(_attach.name, link);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(P.getApp(), R.string.copied2clipboard, Toast.LENGTH_SHORT).show();
            });

        rootView
                .findViewById(R.id.ai_button_save)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!FragmentsHelper.canSaveFilesLocally(getActivity()))
                            _L.d(TAG, "ignoring File-SaveAs action because WRITE_EXTERNAL_STORAGE permission is absent");
                        else if (_actionCallback != null)
                            _actionCallback.onSaveAsAttachClicked(_attach.id);
                    }
                });

        return rootView;
    }


    /**
     * Swaps the reveal control for the panel; when local saving is not allowed, Open and Save As
     * are hidden and the other buttons stay.
     */
    private void showButtonsPanel()
    {
        _ai_show_buttons.setVisibility(View.GONE);
        _ai_buttons.setVisibility(View.VISIBLE);

        if (!FragmentsHelper.canSaveFilesLocally(getActivity()))
        {
            _L.d(TAG, "hiding File-Save As button because WRITE_EXTERNAL_STORAGE permission is absent");

            _ai_buttons.findViewById(R.id.ai_button_open).setVisibility(View.GONE);
            _ai_buttons.findViewById(R.id.ai_button_save).setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host for file actions; both methods get the attachment's id.
     */
    public interface CallBack
    {
        public void onOpenAttachClicked(int id);

        public void onSaveAsAttachClicked(int id);
    }

}

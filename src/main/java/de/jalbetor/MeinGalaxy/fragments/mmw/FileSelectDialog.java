/*
 * Dialog offering two ways to supply an invoice. The left button opens a chooser for an openable
 * file of the given MIME type. The right button asks for the camera permission and, once it is
 * granted, starts an image capture. Both paths start an activity for a result with the same
 * request code, so the hosting activity receives either outcome in its onActivityResult and cannot
 * tell the two apart by request code alone.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.util.PermissionHelper;

public class FileSelectDialog extends BaseDialog {
    /**
     * Shared by the chooser and the camera intents, which are started from the activity, so the
     * result arrives at the activity rather than at this dialog.
     */
    public static final int INTENT_REQUEST_CODE = 1338;
    private String mMimeType;

    public static FileSelectDialog newInstance(String mimeType) {
        final FileSelectDialog fragment = new FileSelectDialog();
        fragment.mMimeType = mimeType;
        fragment.initialize("Rechnung", "Sie können eine Rechnung auswählen oder ein Foto aufnehmen", true);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle.setText(mTitleString);
        mText.setText(mTextString);
        mLeftButton.setText("Auswählen");
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setText("Kamera");
        mRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();

        // A null MIME type falls back to any type, so the chooser then lists all openable content.
        final String type = mMimeType != null ? mMimeType : "*/*";

        final Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        getContentIntent.setType(type);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);

        final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Rechnung auswählen");

        // Starting from the activity rather than the fragment delivers the result to the
        // activity's onActivityResult with this request code unchanged.
        getActivity().startActivityForResult(chooserIntent, INTENT_REQUEST_CODE);
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        final FragmentActivity activity = getActivity();
        PermissionHelper.explainAndRequestPermission(
                activity,
                Manifest.permission.CAMERA,
                getString(R.string.invoice_camera_permission),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionResult(String permission, int status) {
                        // On a denied permission nothing further happens and no capture is
                        // started.
                        if (PackageManager.PERMISSION_GRANTED == status) {
                            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            activity.startActivityForResult(takePictureIntent,INTENT_REQUEST_CODE);
                        }
                    }
                });
    }
}

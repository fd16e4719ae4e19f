package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.fragments.manuals.ManualDownloadProgressDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Displays a dialog to get the affirmation of the user to download the manual.
 * If yes, the progress dialog is shown to download the manual.
 */
public class DialogGetDownloadManualAffirmation extends BaseDialog {

    /**
     * All fields are set only in newInstance and passed unchanged to the progress dialog when the
     * user confirms.
     */
    private String mUrl;
    private File mFile;
    /**
     * Size in MB. Zero or less counts as unknown and leaves the size line out of the message.
     */
    private float mFileSize;
    private ManualDownloadProgressDialog.DownloadCompleted mCallback;
    private String mDeviceModel;

    /**
     * Create a new DialogGetDownloadManualAffirmation and fill with parameters if applicable.
     *
     * @param title         Title of the Alert (e.g. Manual downloading).
     * @param message       String to describe the operation.
     * @param deviceModel   String of the model name of the device for which the manual will be downloaded.
     * @param dismissDialog Set to true, if dialog box should be dismissed on back.
     * @param url           URL of the manual for download.
     * @param manualFile    File which name will be saved onto the internal device with the downloaded manual.
     * @param size          Size of the manual in MB. (Optional)
     * @param caller        Callback notified when the download is completed.
     * @return The created DialogGetDownloadManualAffirmation
     */
    public static DialogGetDownloadManualAffirmation newInstance(String title, String message,
                                                                 String deviceModel, boolean dismissDialog, String url,
                                                                 File manualFile, float size,
                                                                 ManualDownloadProgressDialog.DownloadCompleted caller) {
        DialogGetDownloadManualAffirmation dialog = new DialogGetDownloadManualAffirmation();
        dialog.initialize(title, message, dismissDialog);
        dialog.mUrl = url;
        dialog.mFile = manualFile;
        dialog.mFileSize = size;
        dialog.mCallback = caller;
        dialog.mDeviceModel = deviceModel;
        return dialog;
    }

    /**
     * Like DialogActivatePush, inflates and binds the layout directly rather than using the base
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, null);
        ButterKnife.bind(this, view);

        if (mTitleString == null) {
            mTitle.setText(getString(R.string.manual_loading));
        } else {
            mTitle.setText(mTitleString);
        }

        // The size line is added only to the default message; a caller-supplied message is shown
        // as is.
        if (mTextString == null) {
            String message = getString(R.string.get_affirmation_to_download_manual);

            if (mFileSize > 0) {
                // "#.##" keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5",
                // 3.14159 gives "3.14", 2.0 gives "2".
                message += "\nDie Datei ist " + new DecimalFormat("#.##").format(mFileSize) + " MB groß.";
            }

            mText.setText(message);
        } else {
            mText.setText(mTextString);
        }

        // Left goes back and right confirms the download.
        mLeftButton.setText(getString(R.string.back));
        mRightButton.setText(getString(R.string.ok));
        return view;
    }

    /**
     * Requires a MainActivity host. Triggers the host's back navigation before the base
     * left-button handling.
     */
    @Override
    public void onLeftButtonClick() {
        ((MainActivity) getActivity()).onBackPressed();
        super.onLeftButtonClick();
    }

    /**
     * The progress dialog is shown only while the fragment is attached. If showing fails because
     * the state was already saved or the window token is stale, the error is logged and the app
     * does not crash.
     */
    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        ManualDownloadProgressDialog downloadDialog =
                ManualDownloadProgressDialog.newInstance(mUrl, mFile, mCallback, mDeviceModel);

        try {
            if (getActivity() != null) {
                downloadDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
            }
        } catch (IllegalStateException | WindowManager.BadTokenException e) {
            Log.e(TAG, "Could not show no-connection-dialog, because IllegalStateException occurred.");
        }
    }
}

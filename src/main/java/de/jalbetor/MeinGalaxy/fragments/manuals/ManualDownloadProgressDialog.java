/*
 * Shows a non-cancellable progress dialog while a DownloadManualTask fetches a manual, then acts
 * on the task's outcome. newInstance splits the URL into a base and a file name and stores them in
 * the fragment arguments, which onCreate reads back. onCreateView binds the views and starts the
 * task, which reports back through downloadCompleted(int). That method dismisses the dialog and
 * then, depending on the code, passes the device model to the caller, shows an error dialog or
 * only logs. The cancel button stops the download executor and the task, closes the dialog and
 * deletes an unfinished file.
 */
package de.jalbetor.MeinGalaxy.fragments.manuals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogContentNoConnection;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;

import java.io.File;

public class ManualDownloadProgressDialog extends DialogFragment implements DownloadManualTask.DownloadCompleted {
    SharedPreferences mPreferences;

    @Bind(R.id.fragment_progress_dialog_cancel_button)
    TextViewFont mCancelButton;
    @Bind(R.id.fragment_progress_dialog_progressbar)
    ProgressBar mProgressBar;
    @Bind(R.id.fragment_dialog_title)
    TextView mTitle;
    @Bind(R.id.fragment_dialog_text)
    TextView mText;

    /**
     * Optional: in a layout without this id the field stays null, and the outline clipping below
     * is skipped.
     */
    @Nullable @Bind(R.id.fragment_dialog_rounded_corners_layout)
    View mLayout;

    private static final String TAG = ManualDownloadProgressDialog.class.getSimpleName();

    private String mBaseURL; // from the arguments set in newInstance()
    private String mRemoteFileName; // from the arguments set in newInstance()
    private File mFile; // from the arguments set in newInstance()
    private DownloadCompleted mCallback; // set in newInstance() or, for a dialog made anew, setCallback()
    private String mDeviceModel; // from the arguments set in newInstance()
    private DownloadManualTask mDownloadManualTask; // initialized in onCreateView()

    /**
     * Last outcome reported by the task, -1 until it reports; the cancel button uses it to keep a
     * file that finished downloading.
     */
    private int mResult = -1;


    public static ManualDownloadProgressDialog newInstance(String downloadURL, File fileToStoreTo, DownloadCompleted callback, String deviceModel) {
        ManualDownloadProgressDialog progressDialogFragment = new ManualDownloadProgressDialog();

        // The arguments keep the values for a dialog the system makes anew, e.g. when the screen
        // turns.
        Bundle args = new Bundle();
        // Splits at the last slash, so host/dir/file.pdf gives the base host/dir and the file name
        // file.pdf, with the slash itself in neither.
        args.putString("baseURL", downloadURL.substring(0, downloadURL.lastIndexOf("/")));
        args.putString("remoteFileName", downloadURL.substring(downloadURL.lastIndexOf("/") + 1));

        Log.d(TAG, "baseURL + remoteFileName = " + args.getString("baseURL") + " + " + args.getString("remoteFileName"));

        args.putSerializable("file", fileToStoreTo);
        // The callback is kept in a field rather than in the arguments, so a dialog the system
        // recreates has none until setCallback is called.
        progressDialogFragment.mCallback = callback;
        args.putString("deviceModel", deviceModel);
        progressDialogFragment.setArguments(args);

        return progressDialogFragment;
    }

    /** The screen to report to, for a dialog made anew, whose callback is gone. */
    public void setCallback(DownloadCompleted callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds only for dialogs created through
        // newInstance.
        mBaseURL = getArguments().getString("baseURL");
        mRemoteFileName = getArguments().getString("remoteFileName");
        mFile = (File) getArguments().getSerializable("file");
        mDeviceModel = getArguments().getString("deviceModel");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_progress_dialog, null);
        ButterKnife.bind(this, view);
        mPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE); //Initalize SharedPreferences

        // Removes the title bar. requestFeature has to run before the window's content is set, and
        // DialogFragment sets that content only after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mTitle.setText(R.string.manual_loading);
        mText.setText(R.string.manual_loading_in_progress);

        // Clipping to the outline, available from Lollipop on, lets the rounded layout shape the
        // dialog, and the transparent window background keeps the square corners from showing.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mLayout != null)) {
            mLayout.setClipToOutline(true);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Each creation of the view starts a new download, so a recreated dialog downloads again,
        // which downloadCompleted relies on.
        mDownloadManualTask = new DownloadManualTask(mBaseURL, mRemoteFileName, mFile, this, mDeviceModel);
        mDownloadManualTask.execute();

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RestClientProvider.getExecutorService() != null) {
                    Log.d(TAG, "ExecutorService not null, trying to cancel download request now...");
                    // Stops the requests running on the shared download executor, so the transfer
                    // itself ends and not only the waiting task.
                    RestClientProvider.getExecutorService().shutdownNow();
                }
                Log.d(TAG, "Called cancel on mDownloadManualTask.");
                // cancel(true) interrupts the polling loop, and AsyncTask then skips
                // onPostExecute, so downloadCompleted is not called for this run.
                mDownloadManualTask.cancel(true);

                if (getDialog().isShowing()) {
                    getDialog().dismiss();
                }

                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }

                // Removes the partial file unless the task has already reported success.
                if ((mFile != null) && (mResult != DownloadManualTask.DOWNLOAD_MANUAL_RESULT_SUCCESS)) {
                    mFile.delete();
                }
            }
        });

        // Only the cancel button closes the dialog; outside touches and the back key are ignored.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        return view;
    }

    @Override
    public void downloadCompleted(int result) {
        Log.d(TAG, "onDownloadCompleted called: result = " + result);
        // The download of a dialog that is gone, e.g. made anew when the screen turned, reports to
        // no one: the new dialog downloads again.
        if (!isAdded()) {
            return;
        }
        // Stored for the cancel button's success check.
        mResult = result;

        // The dialog may be null or no longer showing by the time a late result arrives, hence
        // both checks.
        if ((getDialog() != null) && getDialog().isShowing()) {
            getDialog().dismiss();
        }

        switch (result) {
            case DownloadManualTask.DOWNLOAD_MANUAL_RESULT_SUCCESS:
                // mCallback is null for a recreated dialog until setCallback has been called.
                mCallback.downloadCompleted(mDeviceModel);
                break;

            case DownloadManualTask.DOWNLOAD_MANUAL_RESULT_NO_CONNECTION:
                ErrorDialogContentNoConnection errorDialog1 = ErrorDialogContentNoConnection.newInstance(
                                                                                getString(R.string.error),
                                                                                getString(R.string.general_error_occurred),
                                                                                false, false);

                // show throws IllegalStateException once the activity has saved its state, and
                // BadTokenException when its window is gone; in either case the error dialog is
                // only logged and not shown.
                try {
                    if (getActivity() != null) {
                        errorDialog1.show(getActivity().getSupportFragmentManager(), "Dialog");
                    }
                } catch (IllegalStateException | WindowManager.BadTokenException ex) {
                    Log.e(TAG, "Could not show connection error dialog because a IllegalStateException occurred.");
                }
                break;

            case DownloadManualTask.DOWNLOAD_MANUAL_RESULT_FILE_WRITE_ERROR:
                ErrorDialogContentNoConnection errorDialog2 = ErrorDialogContentNoConnection.newInstance(
                                                                                getString(R.string.error),
                                                                                getString(R.string.manual_loading_file_write_error),
                                                                                false, false);

                try {
                    if (getActivity() != null) {
                        errorDialog2.show(getActivity().getSupportFragmentManager(), "Dialog");
                    }
                } catch (IllegalStateException | WindowManager.BadTokenException ex) {
                    Log.e(TAG, "Could not show connection error dialog because a IllegalStateException occurred.");
                }
                break;

            // A missing URL shows no dialog. The progress dialog is just dismissed, and a cancel
            // code goes to default and does nothing more.
            case DownloadManualTask.DOWNLOAD_MANUAL_RESULT_URL_EMPTY:
                Log.e(TAG, "downloadCompleted: Manual could not be downloaded, because URL was null or empty.");
                break;

            default:
                break;
        }
    }


    /** Interface of the callback which is called when Download has finished */
    public interface DownloadCompleted {
        /**
         * Receives the device model once the manual has been stored.
         */
        public void downloadCompleted(String deviceModel);
    }
}

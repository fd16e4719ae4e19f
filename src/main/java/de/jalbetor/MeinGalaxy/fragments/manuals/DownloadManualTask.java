/*
 * Downloads one remote file into a local file off the main thread and reports a numeric outcome
 * code to a DownloadCompleted listener on the main thread. doInBackground starts an asynchronous
 * Retrofit request. Its success callback starts a separate thread that copies the response body
 * into the file, and its failure callback records a connection error. The request callbacks, the
 * write thread and doInBackground all share the result field, which starts at -1. doInBackground
 * polls it once a second and returns as soon as a path sets it, after which onPostExecute hands
 * the code to the listener and sends an analytics event.
 */
package de.jalbetor.MeinGalaxy.fragments.manuals;

import android.os.AsyncTask;
import android.util.Log;

import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** This is an AsyncTask which downloads a manual file in the background and stores it in a file.
 *  After Download has finished, a callback is called in {@link DownloadCompleted} */

public class DownloadManualTask extends AsyncTask<Void, Integer, Integer> {
    private String mBaseURL;
    private String mRemoteFileName;
    private File mFile;
    private DownloadCompleted mCallback; // For notifying the calling component that DownloadCompleted is finished
    private String mDeviceModel;
    /**
     * Outcome shared by the request callbacks, the write thread and doInBackground. A value of -1
     * means no outcome yet and keeps the polling loop running, so every path that ends a download
     * has to set one of the codes below.
     */
    private int result = -1;

    private final String TAG = getClass().getSimpleName();

    /**
     * Outcome codes returned by doInBackground and handed to the callback; none of them equals -1,
     * the value meaning no outcome yet.
     */
    public static final int DOWNLOAD_MANUAL_RESULT_SUCCESS = 0;
    public static final int DOWNLOAD_MANUAL_RESULT_NO_CONNECTION = 1; // Returned if a network or client/server error occurred in general
    public static final int DOWNLOAD_MANUAL_RESULT_FILE_WRITE_ERROR = 2; // Returned if an I/O error occurred while writing to file
    public static final int DOWNLOAD_MANUAL_RESULT_CANCEL = 4;
    public static final int DOWNLOAD_MANUAL_RESULT_URL_EMPTY = 5;


    /**
     * The base URL and the remote file name are passed separately. The given file is replaced by
     * the download, and the callback receives the outcome code.
     */
    public DownloadManualTask(String baseURL, String remoteFileName, File fileToDownloadTo,
                              DownloadCompleted callback, String deviceModel) {
        Log.d(TAG, "DownloadManualTask() called");
        this.mBaseURL = baseURL;
        this.mRemoteFileName = remoteFileName;
        this.mFile = fileToDownloadTo;
        this.mCallback = callback;
        this.mDeviceModel = deviceModel;
    }


    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute() called");
        super.onPreExecute();
        // Resets the outcome so the polling loop waits for this run's own result.
        result = -1;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled()) {
            Services downloadService = RestClientProvider.getDownloadClient(mBaseURL);
            // A null service ends the task at once with the URL-empty code and never reaches the
            // polling loop.
            if (downloadService == null) {
                return DOWNLOAD_MANUAL_RESULT_URL_EMPTY;
            }

            // Download the manual.
            Log.i(TAG, "Starting the manual download now...");
            // The request is asynchronous, so this call returns at once and control falls through
            // to the polling loop; the outcome arrives later through result.
            downloadService.getManualFile(mRemoteFileName, new Callback<Response>() {
                @Override
                public void success(Response responseDownload, final Response response) {
                    Log.d(TAG, "Download successful, storing manual now...");

                    /** Thread to store the result to a file */
                    if (!isCancelled()) {
                        // The copy runs on a new thread. result stays -1 until that thread ends,
                        // so doInBackground keeps waiting.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                InputStream is = null;
                                OutputStream fos = null;
                                try {
                                    if (mFile.exists()) {
                                        mFile.delete();
                                    }

                                    if (!mFile.exists()) {
                                        mFile.createNewFile();
                                    }

                                    is = response.getBody().in();
                                    fos = new FileOutputStream(mFile);

                                    int nread;
                                    // Reads at most 1024 bytes at a time and checks for
                                    // cancellation before each write; for example, a 2500-byte
                                    // body needs at least three reads before read returns -1.
                                    byte[] buf = new byte[1024];
                                    while ((nread = is.read(buf)) != -1) {
                                        if (!isCancelled()) {
                                            fos.write(buf, 0, nread);
                                        } else {
                                            // A cancel during the copy closes both streams,
                                            // removes the partial file and records the cancel
                                            // code, so no half-written manual stays on disk.
                                            if ((mFile != null) && (result != DOWNLOAD_MANUAL_RESULT_SUCCESS)) {
                                                is.close();
                                                fos.close();
                                                mFile.delete();
                                                result = DOWNLOAD_MANUAL_RESULT_CANCEL;
                                            }
                                            return;
                                        }
                                    }

                                    Log.d(TAG, "Stored manual to " + mFile.getAbsolutePath());
                                    // Set only after read has reported the end of the body.
                                    result = DOWNLOAD_MANUAL_RESULT_SUCCESS;

                                } catch (IOException e) {
                                    // Any I/O failure, from creating the file through reading the
                                    // body to writing, deletes the file and reports a write error.
                                    result = DOWNLOAD_MANUAL_RESULT_FILE_WRITE_ERROR;
                                    e.printStackTrace();
                                    if ((mFile != null) && (result != DOWNLOAD_MANUAL_RESULT_SUCCESS)) {
                                        mFile.delete();
                                    }
                                } finally {
                                    // Both streams are closed whatever the outcome.
                                    try {
                                        if (fos != null) fos.close();
                                        if (is != null) is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();

                    } else {
                        // A cancel that arrives before the copy starts records the cancel code and
                        // removes any existing file.
                        result = DOWNLOAD_MANUAL_RESULT_CANCEL;
                        if (mFile != null) {
                            mFile.delete();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "Downloading manual failed.");
                    // Every Retrofit failure, whether network, HTTP status or conversion, maps to
                    // this single code.
                    result = DOWNLOAD_MANUAL_RESULT_NO_CONNECTION;
                    if (error != null) {
                        Log.i(TAG, error.toString());
                    }
                }
            });

        } else {
            // Cancelled before starting: setting the code here lets the loop below exit at once.
            result = DOWNLOAD_MANUAL_RESULT_CANCEL;
        }

        // Waits, polling once a second, until the download or write thread sets the outcome, however
        // long the download takes; the download client's timeouts end a stalled download.
        while (result == -1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt, such as the one from cancel(true), is only logged, and the loop
                // keeps waiting for an outcome.
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.d(TAG, "onPostExecute() called.");
        // doInBackground returns only with an outcome, never -1. After cancel(), AsyncTask calls
        // onCancelled instead of this method, so cancelled runs never get here.
        if (result != -1) {
            mCallback.downloadCompleted(result);
            GATracker.getInstance().trackEvent("user_manual", "download", mDeviceModel, mDeviceModel);
        }
    }


    /**
     * Receives one of the DOWNLOAD_MANUAL_RESULT codes from onPostExecute on the main thread.
     */
    public interface DownloadCompleted {
        public void downloadCompleted(int result);
    }
}

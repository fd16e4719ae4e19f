/*
 * Shows a manual entry for the phone's model and, when a watch type is known, for the watch. Each
 * entry checks for a cached PDF in the app cache and asks the CDN REST client for the manual's
 * details, then shows open and download/update buttons. A finished download marks the entry and
 * opens the PDF in a viewer placed in a wrapper, which back press empties again. A pending open
 * request, taken from the arguments or from an early openManual call, waits for its model's
 * answer. Separately, testForContent checks both models' availability once, caches the result in a
 * static flag and reports it to the tab loader.
 */
package de.jalbetor.MeinGalaxy.fragments.manuals;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.PdfViewer;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.ManualResponse;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.observables.ConnectableObservable;

/**
 * Acts as back-press handler (closes the viewer), download callback (refreshes and opens the file)
 * and content tab (answers whether any manual exists).
 */
public class ManualFragment extends MeinGalaxyFragment implements MainActivity.IBackPressHandler, ManualDownloadProgressDialog.DownloadCompleted, TabsLoader.IContentTab
{
    /**
     * Argument key whose value is a device model; that model's manual is opened once its entry's
     * request answers.
     */
    public static final String ARG_OPEN_MANUAL = "arg.open.manual";

    private static final String TAG = ManualFragment.class.getSimpleName();
    /**
     * Fraction of screen width the viewer gets on tablets, e.g. 1200 px wide gives (int)(1200 *
     * 0.6) = 720 px.
     */
    private static final double MAX_WITH_SCALE_TABLET = 0.6;

    /**
     * Static, so shared by all instances; it stays null until the first check's onPostExecute, and
     * later calls reuse the stored answer.
     */
    private static AtomicBoolean mHasContent = null; // null means not checked

    /**
     * Keyed by device model string, either Build.MODEL or the watch type; entries are added only
     * by createManualEntry.
     */
    private final HashMap<String, ManualInformation> mManualInformationMap = new HashMap<>();

    private ViewGroup mManualLayout;

    /**
     * Holds at most one viewer, because openManual empties it before adding; a non-empty wrapper
     * means a manual is open.
     */
    private ViewGroup mPdfViewerWrapper;

    private ProgressBar mProgressBar;

    /**
     * Model whose manual should open as soon as its request answers; compared in both request
     * callbacks.
     */
    private String mManualToBeOpened;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_manual_reader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mManualLayout = (ViewGroup) view.findViewById(R.id.manual_list_layout);
        mPdfViewerWrapper = (ViewGroup) view.findViewById(R.id.manual_reader_pdf_viewer_wrapper);
        mProgressBar = (ProgressBar) view.findViewById(R.id.manual_progress_bar);
        mProgressBar.setVisibility(View.GONE);

        if (getArguments() != null)
        {
            // Read before the entries are built, so the request callbacks started by
            // createManualEntry can already compare against it.
            mManualToBeOpened = getArguments().getString(ARG_OPEN_MANUAL);
        }

        /************ Create views for each device *****************/
        createManualEntry(Build.MODEL, false);

        // An empty or null type means no watch is known, so only the phone entry is built.
        String watchModel = GearWrapper.getInstance().getDeviceType();
        if (!TextUtils.isEmpty(watchModel))
        {
            createManualEntry(watchModel, true);
        }

        // A download dialog made anew with the activity reports to this screen, made anew with it.
        Fragment download = getActivity().getSupportFragmentManager().findFragmentByTag("Dialog");
        if (download instanceof ManualDownloadProgressDialog)
        {
            ((ManualDownloadProgressDialog) download).setCallback(this);
        }

        /** Track Google Analytics Screen**/
        GATracker.getInstance().trackScreen("manual_screen");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set on every resume, so the title is restored when the fragment returns to the front.
        mFragmentTitle = getString(R.string.actionbar_title_manual);
    }

    /**
     * Inflates a hidden row, registers it and starts its refresh; the row appears only once a
     * cached file or a server answer exists.
     */
    private ManualInformation createManualEntry(String deviceModel, boolean isWatch)
    {
        Log.d(TAG, "createManualEntry: " + deviceModel);

        ViewGroup manualView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_manual, null);
        manualView.setVisibility(View.GONE); // only show if available, not loading
        ManualInformation newInfo = new ManualInformation();
        newInfo.layout = manualView;
        // Must come before updateManualInformation, which looks the entry up in the map and would
        // get null otherwise.
        mManualInformationMap.put(deviceModel, newInfo);
        mManualLayout.addView(manualView);

        updateManualInformation(deviceModel, isWatch);

        return newInfo;
    }

    /**
     * Refreshes once right away from the cached file alone, so a downloaded manual can be opened
     * offline, then again after the server answers.
     */
    private void updateManualInformation(String deviceModel, boolean isWatch)
    {
        final ManualInformation info = mManualInformationMap.get(deviceModel);
        updateUiFromManualInformation(deviceModel, isWatch);

        RestClientProvider.withCdnBaseUrlGsonConverter(false).getManualInformation(deviceModel, new Callback<ManualResponse>()
        {
            @Override
            public void success(ManualResponse manualResponse, Response response)
            {
                Log.d(TAG, "success: status " + response.getStatus());
                // Any other status leaves info.response null, so no download button appears and
                // openManual shows the no-manual dialog.
                if (response.getStatus() == 200)
                {
                    info.response = manualResponse;
                }

                updateUiFromManualInformation(deviceModel, isWatch);

                // A pending open request is served when the answer comes in, whether it succeeded
                // or failed, while the screen is shown; else it waits for the screen's next answer.
                if (deviceModel.equals(mManualToBeOpened) && isAdded())
                {
                    openManual(mManualToBeOpened);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // A failed request stores nothing and does not refresh the row, but a pending open
                // still runs.
                if (deviceModel.equals(mManualToBeOpened) && isAdded())
                {
                    openManual(mManualToBeOpened);
                }
            }
        });
    }

    /**
     * Builds the file path as cacheDir/<model>.pdf, e.g. model "SM-G930F" gives "SM-G930F.pdf". A
     * found file sets downloaded and shows the open button, and a stored response shows the title
     * and download button. The row stays hidden if neither holds.
     */
    private void updateUiFromManualInformation(final String deviceModel, boolean isWatch)
    {
        final ManualInformation info = mManualInformationMap.get(deviceModel);

        info.localFile = new File(MeinGalaxyApplication.getContext().getCacheDir(), deviceModel + ".pdf");
        if (info.localFile.exists())
        {
            // Only ever set to true here; nothing in this class clears it.
            info.downloaded = true;

            TextView textView = (TextView) info.layout.findViewById(R.id.fragment_manual_dialog_text);
            textView.setText(R.string.downloaded_manual);

            TextView openButton = (TextView) info.layout.findViewById(R.id.fragment_manual_open_button);
            openButton.setVisibility(View.VISIBLE);
            openButton.setOnClickListener(e -> openManual(deviceModel));
            info.layout.setVisibility(View.VISIBLE);
        }

        if (info.response != null)
        {
            TextView titleView = (TextView) info.layout.findViewById(R.id.manual_title);
            // The title depends only on the watch flag, not on the actual model.
            titleView.setText((isWatch ? "Gear S2 " : "Geräte-") + "Handbuch");

            // Up to date when a file exists and the server date is not later than the file's
            // modification time; e.g. a server date one day after the file time gives false, so
            // the button shows "Aktualisieren".
            boolean upToDate = info.downloaded && !info.response.getDate().after(new Date(info.localFile.lastModified()));

            TextView downloadButton = (TextView) info.layout.findViewById(R.id.fragment_manual_download_button);
            downloadButton.setVisibility(upToDate ? View.GONE : View.VISIBLE);
            if (!upToDate)
            {
                String buttonText = info.downloaded ? "Aktualisieren" : "Herunterladen";
                downloadButton.setText(buttonText);
                // Listeners are set on each refresh and replace the previous one.
                downloadButton.setOnClickListener(v -> downloadManual(deviceModel));
            }
            info.layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A model without an entry is stored as pending and opened when its request answers. With no
     * server response a dialog is shown, but there is no return after it, so a cached file is
     * still opened.
     */
    public void openManual(String deviceModel)
    {
        ManualInformation info = mManualInformationMap.get(deviceModel);
        if (info == null)
        {
            mManualToBeOpened = deviceModel;
            return;
        }

        if (info.response == null)
        {
            DialogInfo dialogfrag = DialogInfo.newInstance(MeinGalaxyApplication.getContext().getString(R.string.actionbar_title_manual),
                getString(R.string.no_device_manual_available, deviceModel), null);
            try
            {
                // Uses the same "Dialog" tag as the download dialog; onViewCreated only reconnects
                // a dialog with that tag if it is a ManualDownloadProgressDialog.
                dialogfrag.show(getActivity().getSupportFragmentManager(), "Dialog");
            }
            catch (NullPointerException | IllegalStateException | WindowManager.BadTokenException e)
            {
                Log.e(TAG, "No-manual-dialog could not be shown, because an IllegalStateException occurred.");
                Toast.makeText(MeinGalaxyApplication.getContext(), R.string.no_manual_available, Toast.LENGTH_LONG).show();
            }
        }
        // The file's existence is checked again because the flag alone could be stale.
        if(info.downloaded && info.localFile.exists())
        {
            PdfViewer pdfViewer = new PdfViewer(getContext());

            // Clears any earlier viewer so only one is open and onBackPressed can close it by
            // child count.
            mPdfViewerWrapper.removeAllViews();
            mPdfViewerWrapper.addView(pdfViewer);

            mProgressBar.setVisibility(View.GONE);

            pdfViewer.setBackgroundColor(getContext().getResources().getColor(R.color.B));
            pdfViewer.load(info.localFile);
            pdfViewer.setVisibility(View.VISIBLE);
            pdfViewer.bringToFront();

            if(DeviceData.isDeviceTablet())
            {
                // The layout params are present here because the viewer was already added to the
                // wrapper.
                ViewGroup.LayoutParams lP = pdfViewer.getLayoutParams();
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                lP.width = (int) (displayMetrics.widthPixels * MAX_WITH_SCALE_TABLET);
                pdfViewer.setLayoutParams(lP);
            }

            GATracker.getInstance().trackEvent("user_manual", "open_on_phone", deviceModel, deviceModel);
        }
    }

    /**
     * Called only from the download button, which is set up only once info.response is present.
     * The dialog gets this fragment as its completion callback.
     */
    private void downloadManual(String deviceModel)
    {
        ManualInformation info = mManualInformationMap.get(deviceModel);
        if (info != null)
        {
            ManualDownloadProgressDialog progressDialog = ManualDownloadProgressDialog.newInstance(info.response.getUrl(), info.localFile, this, deviceModel);
            GATracker.getInstance().trackEvent("user_manual", "download", deviceModel, deviceModel);
            try
            {
                // Without an activity the dialog is not shown, but the download event has already
                // been tracked.
                if (getActivity() != null)
                    progressDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
            }
            catch (IllegalStateException | WindowManager.BadTokenException e)
            {
                Log.e(TAG, "Could not show no-connection-dialog, because IllegalStateException occurred.");
            }
        }
    }

    @Override
    public void downloadCompleted(String deviceModel)
    {
        // First, so that openManual finds the file marked as downloaded.
        updateUiFromManualInformation(deviceModel, !Build.MODEL.equals(deviceModel));
        if(getActivity() != null)
        {
            // The open and the toast are posted to the main thread, since they touch views.
            getActivity().runOnUiThread(() -> {
                openManual(deviceModel);
                Toast.makeText(getActivity(), R.string.downloaded_manual_toast, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Returns true to consume the press while a viewer is open, and false to let the activity
     * handle it otherwise.
     */
    @Override
    public boolean onBackPressed()
    {
        if(mPdfViewerWrapper.getChildCount() > 0)
        {
            mPdfViewerWrapper.removeAllViews();
            return true;
        }
        return false;
    }

    @Override
    public Observable<AtomicBoolean> testForContent(final String tabUrl) {
        final AtomicBoolean resultbool;
        final Observable<AtomicBoolean> observable;

        if(mHasContent == null){
            resultbool = new AtomicBoolean(); // default set to false until the check has finished
            // publish() holds back emission until connect() in onPostExecute, and the emitted
            // object is the same AtomicBoolean that gets set just before.
            observable = Observable.just(resultbool).publish();

            final String handheldDeviceModel = DeviceData.getModel();
            final String watchDeviceModel = GearWrapper.getInstance().getDeviceType();

            AsyncTask<Void, Void, Boolean> read = new AsyncTask<Void, Void, Boolean>()
            {
                @Override
                protected Boolean doInBackground(Void... unused)
                {
                    // Both flags start false, so a failed or missing request counts as no manual.
                    final AtomicBoolean handheldManualAvailable = new AtomicBoolean();
                    final AtomicBoolean watchManualAvailable = new AtomicBoolean();
                    // One count for each request; both callbacks, success or failure, count down,
                    // so await ends once both answer.
                    final CountDownLatch countDownLatch = new CountDownLatch(2);

                    RestClientProvider.withCdnBaseUrlGsonConverter(false).getManualInformation(handheldDeviceModel, new Callback<ManualResponse>()
                    {
                        @Override
                        public void success(ManualResponse manualResponse, Response response)
                        {
                            // Available means a non-null answer with a non-empty URL; unlike the
                            // entry refresh, the status code is not checked.
                            handheldManualAvailable.set(manualResponse != null && !TextUtils.isEmpty(manualResponse.getUrl()));
                            countDownLatch.countDown();
                        }

                        @Override
                        public void failure(RetrofitError error)
                        {
                            countDownLatch.countDown();
                        }
                    });

                    if(!TextUtils.isEmpty(watchDeviceModel))
                    {
                        RestClientProvider.withCdnBaseUrlGsonConverter(false).getManualInformation(watchDeviceModel, new Callback<ManualResponse>()
                        {
                            @Override
                            public void success(ManualResponse manualResponse, Response response)
                            {
                                watchManualAvailable.set(manualResponse != null && !TextUtils.isEmpty(manualResponse.getUrl()));
                                countDownLatch.countDown();
                            }

                            @Override
                            public void failure(RetrofitError error)
                            {
                                countDownLatch.countDown();
                            }
                        });
                    } else
                    {
                        // Just count down to keep the latch in 'sync' ...
                        countDownLatch.countDown();
                    }

                    // ... wait for the requests to finish here ...
                    try
                    {
                        // Blocks the AsyncTask worker thread, not the main thread, until both
                        // answers have counted down.
                        countDownLatch.await();
                    } catch (InterruptedException e)
                    {
                        // After an interrupt the method goes on with whatever flags were set so
                        // far.
                        e.printStackTrace();
                    }

                    // ... in case either the handheld or the watch has a manual
                    // set it to available
                    return handheldManualAvailable.get() || watchManualAvailable.get();
                }

                @Override
                protected void onPostExecute(Boolean manualIsAvailable)
                {
                    // The tab is reported empty when neither model has a manual; a null tabUrl
                    // skips the report.
                    if (tabUrl != null)
                        TabsLoader.getInstance().notifyTabEmpty(tabUrl, !manualIsAvailable);
                    resultbool.set(manualIsAvailable);
                    // Stored only now, so calls made during the check still see null and start
                    // their own check.
                    mHasContent = resultbool;
                    mHasContent.set(manualIsAvailable);
                    ((ConnectableObservable) observable).connect();
                }
            };
            read.execute();
        }else //mHasContent already initialized, so just return a cached observable of it
        {
            // Reuses the stored object; cache() replays its value to every subscriber.
            resultbool = mHasContent;
            if (tabUrl != null)
                TabsLoader.getInstance().notifyTabEmpty(tabUrl, !mHasContent.get());
            observable = Observable.just(resultbool).cache();
        }
        return observable;
    }

    // Structural Data

    private class ManualInformation
    {
        /**
         * Stays null until a 200 answer arrives; null hides the download button and leads to the
         * no-manual dialog.
         */
        ManualResponse response;
        /**
         * True once the cached PDF was found by updateUiFromManualInformation.
         */
        boolean downloaded;
        boolean upToDate;
        /**
         * Cache-dir path set on every UI refresh, whether or not the file exists.
         */
        File localFile;
        /**
         * Row view holding the title, status text and buttons for this model.
         */
        ViewGroup layout;
    }
}

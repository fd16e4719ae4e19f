package de.jalbetor.MeinGalaxy.fragments.webviewpopup;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogTermsNoConnection;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

/**
 * Popup that shows one page in a WebView. Links clicked inside it open in an external app, and a
 * load error shows a dialog and closes the popup.
 */
public class WebViewPopupFragment extends Fragment {

    //member variables
    private static final String TAG = WebViewPopupFragment.class.getSimpleName();
    /**
     * Argument key for the page URL. newInstance writes it and onViewCreated reads it, so create
     * the fragment through newInstance.
     */
    public static final String TARGET_URL = "TARGET_URL";

    @Bind(R.id.web_view_popup_progressbar)
    ProgressBar mProgressBar;
    @Bind(R.id.web_view_popup_holder) FrameLayout mHolder;
    @Bind(R.id.web_view_popup) WebView mWebView;

    /**
     * The URL goes into the arguments bundle rather than a field so it is still there when the
     * system re-creates the fragment.
     */
    public static WebViewPopupFragment newInstance(String targetURL) {
        WebViewPopupFragment fragment = new WebViewPopupFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_URL, targetURL);
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewPopupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_web_view_popup, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //show progress bar
        mProgressBar.setVisibility(View.VISIBLE);

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //clip web view content in view (edges rounded)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {mHolder.setClipToOutline(true);}

        //load external url
        mWebView.loadUrl(getArguments().getString(TARGET_URL));
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page can finish loading after the bound views are gone, so this check avoids
                // a null dereference.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }

            //open clicked links outside of the popup
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //GA tracking
                GATracker.getInstance().trackEvent(
                        "extern",
                        "link",
                        url,
                        null
                );

                // Returning true stops the WebView from loading the link itself. Every navigation
                // the page starts goes to an external app instead; on API 24 and later a server
                // redirect stays in the popup (see below).
                Intent urlLoad = new Intent(Intent.ACTION_VIEW);
                urlLoad.setData(Uri.parse(url));
                try {
                    startActivity(urlLoad);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "shouldOverrideUrlLoading: no activity found to open link", e);
                }
                return true;
            }

            // A server redirect of the page being loaded is loaded in the popup, not handed out.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return !request.isRedirect() && shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            // Callback for older platforms. The API 23 overload below replaces it there.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                //show error msg
                handleWebViewError();

            }

            // On API 23 and later this also fires for failing subresources, such as images or
            // scripts; only a failing page closes the popup.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                if (request.isForMainFrame()) {
                    handleWebViewError();
                }

            }
        });

        //animate view
        Animation anim = new ScaleAnimation(
                0.3f, 1f, 0.15f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the popup at full size after the 300 ms animation. It grows from 30% width and 15%
        // height around its centre.
        anim.setFillAfter(true);
        anim.setDuration(300L);
        mHolder.startAnimation(anim);

    }

    /**
     * Shows the dialog first, then pops the back stack at once to close the popup. Without an
     * activity it does nothing.
     */
    private void handleWebViewError() {
        //show error msg
        ErrorDialogTermsNoConnection dialog = ErrorDialogTermsNoConnection.newInstance(null, null, false);
        // The dialog and the pop both need the activity's fragment manager.
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "ErrorDialogTermsNoConnection");
        } else {return;}

        //close popup, if error occurred
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * A tap on the surrounding container acts like the back key.
     */
    @OnClick(R.id.web_view_popup_container)
    void onWebViewClicked() {
        //simulate click on back pressed
        getActivity().onBackPressed();
    }
}

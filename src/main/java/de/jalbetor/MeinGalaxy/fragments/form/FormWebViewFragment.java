/*
 * Opens the URL given to newInstance() in a WebView with JavaScript and DOM storage on, and hides
 * the progress bar when a page has finished loading.
 */
package de.jalbetor.MeinGalaxy.fragments.form;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;

/**
 * Registration form of an external provider, shown inside the app: the page and every page it
 * leads to load in the WebView.
 */
public class FormWebViewFragment extends MeinGalaxyFragment {

    private static final String ARG_URL = "arg.url";

    /**
     * The URL travels in the arguments bundle, which the framework restores when it recreates the
     * fragment, so onCreateView finds it again.
     */
    public static FormWebViewFragment newInstance(String url) {
        FormWebViewFragment fragment = new FormWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_web_view, container, false);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.form_web_view_progress);
        WebView webView = (WebView) view.findViewById(R.id.form_web_view);

        mFragmentTitle = getString(R.string.actionbar_title_register_form);

        // web forms need scripts and storage to validate and send
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With any WebViewClient set, link clicks load inside this WebView instead of an outside
        // browser; onPageFinished fires for every page, so the bar is hidden after the first one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // getArguments() is set only by newInstance(), so the fragment has to be created through
        // it.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}

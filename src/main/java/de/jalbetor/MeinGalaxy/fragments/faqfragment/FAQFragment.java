/*
 * Loads the FAQ text from a string resource into a WebView and hides the progress bar once the
 * page has finished.
 */
package de.jalbetor.MeinGalaxy.fragments.faqfragment;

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
 * FAQ tab: questions and answers about the app, shown as a local HTML page.
 */
public class FAQFragment extends MeinGalaxyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.faq_progress);
        WebView webView = (WebView) view.findViewById(R.id.faq_web_view);

        mFragmentTitle = "FAQ";

        // onPageFinished is the only place that hides the progress bar, so it stays visible if the
        // page never finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The HTML is taken from a string resource rather than from a URL, and both the base URL
        // and the history URL are empty.
        webView.loadDataWithBaseURL("", getString(R.string.faq_content), "text/html", "UTF-8", "");
        return view;
    }
}

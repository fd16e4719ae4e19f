/*
 * Builds the support page as an HTML string from string resources and shows it in a WebView, with
 * a progress bar until the page has loaded. Every link tap goes to the system instead of the
 * WebView. The screen is reported to the tracker once, guarded by the inherited
 * screenWasAlreadyTracked flag.
 */
package de.jalbetor.MeinGalaxy.fragments.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

/**
 * Support tab: the hotlines and the support mail address. A tapped number opens the dialer and the
 * address the mail app.
 */
public class SupportFragment extends MeinGalaxyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.support_progress);
        WebView webView = (WebView) view.findViewById(R.id.support_web_view);

        mFragmentTitle = "Support";

        String hotlineAllProducts = getString(R.string.imprint_content_hotlinenumber_all_Products_first);
        String hotlineMobile = getString(R.string.imprint_content_hotlinenumber_for_mobile_first);
        String mail = getString(R.string.imprint_content_mailto);
        String html = "<html><body>"
                + "<p>" + getString(R.string.imprint_content_first_part) + " " + link("tel:", hotlineAllProducts) + "</p>"
                + "<p>" + getString(R.string.imprint_content_second_part).trim() + " " + link("tel:", hotlineMobile) + "</p>"
                + "<p>" + getString(R.string.imprint_content_fourth_part) + link("mailto:", mail) + "</p>"
                + "</body></html>";

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // Returning true stops the WebView from loading the tel: or mailto: URL itself; the
            // intent goes to whichever app handles that scheme.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: opens the dialer, mailto: the mail app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        // Without the flag, every later onCreateView of this fragment would be reported as a new
        // screen view.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("support_screen");
            screenWasAlreadyTracked = true;
        }
        return view;
    }

    /**
     * Example: scheme "tel:" and value "0800 12 34" give <a href="tel:08001234">0800 12 34</a>.
     * Only spaces are removed, and only from the href; a null value throws.
     */
    private static String link(String scheme, String value) {
        return "<a href=\"" + scheme + value.replace(" ", "") + "\">" + value + "</a>";
    }
}

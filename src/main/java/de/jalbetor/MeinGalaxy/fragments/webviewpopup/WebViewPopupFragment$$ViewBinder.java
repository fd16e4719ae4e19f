/*
 * Connects a WebViewPopupFragment to the views of its layout: bind looks up each required view by
 * id in source, casts it into the matching field of the target and wires a debounced click on the
 * popup container to onWebViewClicked. unbind clears the three view fields again, so bind must run
 * before the fragment uses them.
 */
package de.jalbetor.MeinGalaxy.fragments.webviewpopup;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class WebViewPopupFragment$$ViewBinder<T extends WebViewPopupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view_popup_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.web_view_popup_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.web_view_popup_holder, "field 'mHolder'");
    target.mHolder = finder.castView(view, R.id.web_view_popup_holder, "field 'mHolder'");
    view = finder.findRequiredView(source, R.id.web_view_popup, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view_popup, "field 'mWebView'");
    // The container is looked up only to receive the click listener; no field keeps it, which is
    // why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.web_view_popup_container, "method 'onWebViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWebViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mHolder = null;
    target.mWebView = null;
  }
}

/*
 * Shows one Benefit in detail: a banner image, a title, an HTML description in a WebView and a
 * button that opens the benefit's link in another app. newInstance puts the Benefit in the
 * arguments bundle and onViewCreated reads it back. From there, getContent posts a runnable that
 * shows the refresh spinner and calls the pull-to-refresh listener, which runs generateContent to
 * fill the views. A fade-in animation ends by stopping the spinner, and the image callbacks reveal
 * the content whether the banner loads or fails. Links tapped in the description go either back
 * into the app through MainActivity or out to another app.
 */
package de.jalbetor.MeinGalaxy.fragments.benefit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.util.ContentDetailURLHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.Serializable;
import java.net.URISyntaxException;

/**
 * Fragment für die Ansicht der Benefit-Detailansicht
 */
public final class BenefitDetailFragment extends MeinGalaxyFragment implements UrlImageViewLayout.Callback {
    /**
     * Argument key under which newInstance stores the Benefit and onViewCreated reads it back.
     */
    public static final String BENEFIT_OBJECT = "BENEFIT_OBJECT";
    private static final String TAG = BenefitDetailFragment.class.getSimpleName();
    @Bind(R.id.fragment_benefit_detail_image) UrlImageViewLayout mImage;
    @Bind(R.id.fragment_benefit_detail_title) TextViewFont mTitle;
    @Bind(R.id.fragment_benefit_detail_content) WebView mDescription;
    @Bind(R.id.fragment_benefit_detail_parent_view) ViewGroup mParentView;
    @Bind(R.id.fragment_benefit_image_frame_layout) View mImageContainer;
    @Bind(R.id.fragment_benefit_detail_image_loading_indicator) View mImageLoadingIndicator;
    @Nullable @Bind(R.id.detail_scrollview_right) NestedScrollView mScrollViewRight;
    @Bind(R.id.base_swipe_to_refresh_content) protected SwipeRefreshLayout mRefreshLayout;

    private Benefit mBenefit;
    private ViewTreeObserver.OnScrollChangedListener mRightScrollViewListener;
    /**
     * HTML wrapper placed around the description: it declares UTF-8 and sets grey text with no
     * body margin or padding, and htmlContentEnd closes it.
     */
    private String mHtmlContentStart = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
            "</head><body style='color:#878787;margin:0px;padding:0px'>";
    private String htmlContentEnd = "</body></html>";
    /**
     * Created in initPullToRefresh during onCreateView; getContent calls it directly, so it must
     * exist before onViewCreated runs.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;


    /**
     * Null is rejected up front because the screen has nothing to show without a Benefit; the
     * model is kept with the fragment through its arguments bundle.
     */
    public static BenefitDetailFragment newInstance(Benefit model) {
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable(BENEFIT_OBJECT, model);

        BenefitDetailFragment fragment = new BenefitDetailFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // increase opened contents counter if item gets shown
        PreferencesHelper.increaseOpenedContentsCounter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        View layout = inflater.inflate(R.layout.fragment_benefit_detail, container, false);
        // Binding must come before the clipping and initPullToRefresh below, which read the bound
        // fields.
        ButterKnife.bind(this, layout);

        // activate outline clipping
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mScrollViewRight != null) {
                mScrollViewRight.setClipToOutline(true);
            }
            if (mImageContainer != null) {
                mImageContainer.setClipToOutline(true);
            }
        }

        // Runs here so that mRefreshListener is set before onViewCreated calls getContent.
        initPullToRefresh();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        mFragmentTitle = getString(R.string.actionbar_title_benefits);

        Bundle arguments = getArguments();

        // try to get a Benefit from the arguments
        if (arguments != null) {
            // A missing value or one that is not a Benefit leaves mBenefit null, and
            // generateContent then leaves the screen through onBackPressed.
            Serializable serializable = arguments.getSerializable(BENEFIT_OBJECT);
            if (serializable != null && serializable instanceof Benefit) {
                mBenefit = (Benefit) serializable;
            }
        }

        getContent();

        // screenWasAlreadyTracked is inherited; once it is set, a later view creation on the same
        // instance does not log the screen again.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("benefit_detail_screen", mBenefit.getId(), mBenefit.getTitle());
            screenWasAlreadyTracked = true;
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();

        // Stops the spinner and clears its cache and animation, so it is not left running while
        // the fragment is paused.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        // Undoes the registration made in initPullToRefresh, which only happens when the right
        // scroll view exists.
        if (mScrollViewRight != null) {
            mScrollViewRight.getViewTreeObserver().removeOnScrollChangedListener(mRightScrollViewListener);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        super.onDestroyView();
    }

    /**
     * Both outcomes reveal the content and hide the loading indicator, so a failed banner does not
     * leave the screen waiting.
     */
    @Override
    public void onImageLoaded() {
        mParentView.setVisibility(View.VISIBLE);
        mImageLoadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onImageError() {
        mParentView.setVisibility(View.VISIBLE);
        mImageLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Generiert den Content
     */
    private void getContent() {
        // start the refresh animation and trigger generating the content
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this to a later turn of the UI thread's message queue, after the
                // current view setup; the listener then runs generateContent with the spinner
                // already showing.
                mRefreshLayout.setRefreshing(true);
                mRefreshListener.onRefresh();
            }
        });
    }

    public void generateContent() {
        // A null Benefit ends the screen instead of showing empty views, and the return skips
        // everything below, which reads mBenefit.
        if (mBenefit == null) {
            Log.e(TAG, "no Benefit has been loaded, that could be shown. Returning now.");
            getActivity().onBackPressed();
            return;
        }

        // Passing this means onImageLoaded or onImageError is called back, and the placeholder
        // drawable shows in the meantime.
        mImage.load(mBenefit.getBannerUrl(), R.drawable.dummypic_detailseite, this);
        mTitle.setText(mBenefit.getTitle());

        mDescription.setLongClickable(false);
        // Intercepts every link in the description: each one is tracked, then app links go to
        // getDataFromURL and all others to an ACTION_VIEW intent. Returning true keeps the WebView
        // from navigating on its own.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                GATracker.getInstance().trackEvent("extern", "link", url, null);

                // App links are those with the meingalaxy scheme, or intent URIs that mention
                // meingalaxy anywhere.
                if (url.startsWith("meingalaxy:") ||
                        (url.startsWith("intent") && url.contains("meingalaxy"))) {
                    getDataFromURL(url);
                } else {
                    Intent urlLoad = new Intent(Intent.ACTION_VIEW);
                    urlLoad.setData(Uri.parse(url));
                    try {
                        startActivity(urlLoad);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "shouldOverrideUrlLoading: no activity found to open link", e);
                    }
                }

                return true;
            }

        };

        mDescription.setWebViewClient(webViewClient);

        // The description is rewritten by ContentDetailURLHelper, then placed between the HTML
        // start and end strings.
        String content = ContentDetailURLHelper.getInstance().generateContentWithShortLinks(mBenefit.getDescription());

        mDescription.loadDataWithBaseURL(null, this.mHtmlContentStart + content + this.htmlContentEnd, "text/html", null, "");
        mDescription.getSettings().setSupportZoom(false);

         /*
        Starting the animation of the content.
         */
        startAlphaAnimation();

        // track view event
        GATracker.getInstance().trackEvent("benefit",
                "view",
                mBenefit.getTitle(),
                mBenefit.getId() + "_" + mBenefit.getTitle());
    }

    /**
     * Fügt dem Hauptlayout eine sehr einfache Alpha-Animation (einblenden) hinzu
     */
    private void startAlphaAnimation() {
        mParentView.setVisibility(View.VISIBLE);
        // Fades from 0.01 to full opacity over 500 ms.
        Animation alphaAnimation = new AlphaAnimation(0.01f, 1f);;// Creating alpha animation from invisibile to visible
        alphaAnimation.setDuration(500);
        mParentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRefreshLayout != null) {
                    // The spinner stops 1000 ms after the 500 ms fade ends, about 1.5 s after the
                    // animation starts.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Pulls an id and a category out of an app link and passes both to
     * MainActivity.showContentDetail; when neither is found, both stay null and are passed on
     * anyway.
     */
    private void getDataFromURL(String data) {
        // meingalaxy links are split at every '?', and each part is tested for the id and category
        // identifiers taken from string resources.
        String tmpData[] = data.split("\\?");
        Intent intent = null;
        String id = null;
        String category = null;
        if (data.startsWith("meingalaxy")) {
            if (tmpData.length > 0) {
                for (int i = 0; i < tmpData.length; i++) {
                    if (tmpData[i].contains(getResources().getString(R.string.item_id_identifier_for_intent))) {
                        String idData = tmpData[i];
                        // The value is everything after the first '='. For a part "x=42" that is
                        // "42"; a part with no '=' gives indexOf -1 and so the whole part.
                        int index = idData.indexOf("=");
                        id = idData.substring(index + 1);
                    } else if (tmpData[i].contains(getResources().getString(R.string.item_category_identifier_for_intent))) {
                        String categoryData = tmpData[i];
                        int index = categoryData.indexOf("=");
                        category = categoryData.substring(index + 1);
                    }
                }
            }
        } else if (data.startsWith("intent")) {
            try {
                // Intent URIs are parsed into an Intent whose extras carry the id and category;
                // the fallback URL is only logged.
                intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Error while parsing intent " + data);
                Log.e(TAG, "" + e);
            }

            if (intent != null && intent.getExtras() != null) {
                Log.i(this.getClass().getSimpleName(), "intent has extras");
                String fallBackURL = intent.getExtras().getString("browser_fallback_url");
                Log.i("FALLBACKURL", String.valueOf(fallBackURL));
                id = intent.getExtras().getString("id");
                Log.i("ID", String.valueOf(id));
                category = intent.getExtras().getString("category");
                Log.i("CATEGORY", String.valueOf(category));
            }
        }
        ((MainActivity) getActivity()).showContentDetail(id, category);
    }

    @OnClick(R.id.fragment_benefit_detail_link_button)
    public void onClick() {
        // Without a URL the user gets a toast instead; the activity null checks cover a fragment
        // that is already detached.
        if (mBenefit.getUrl() != null) {

            // track button click
            GATracker.getInstance().trackEvent("benefit",
                    "link_detail_screen",
                    mBenefit.getTitle(),
                    mBenefit.getId() + "_" + mBenefit.getTitle());

            // show target landing page in external browser
            Intent urlLoad = new Intent(Intent.ACTION_VIEW);
            urlLoad.setData(Uri.parse(mBenefit.getUrl()));

            if (getActivity() != null) {
                try {
                    getActivity().startActivity(urlLoad);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "onClick: no activity found to open link", e);
                }
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.benefit_url_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Public entry point that rebuilds the views from the current mBenefit without starting the
     * spinner first.
     */
    public void updateData() {
        generateContent();
    }

    /**
     * Because pull-to-refresh is wired to generateContent, a swipe redraws the same Benefit rather
     * than fetching it again.
     */
    private void initPullToRefresh() {
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateContent();
            }
        };

        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setColorSchemeResources(R.color.defaultControlColor);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRightScrollViewListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override public void onScrollChanged() {
                try {
                    // canScrollVertically(-1) is true while the right column is not at its top.
                    // Pull-to-refresh is disabled then, so a downward swipe scrolls the column
                    // instead of refreshing.
                    if (mScrollViewRight.canScrollVertically(-1)) { // scrolled down
                        mRefreshLayout.setEnabled(false); // disable pull to refresh, when scrolling down
                    } else { // scrolled up
                        mRefreshLayout.setEnabled(true);
                    }
                } catch (NullPointerException e) {
                    Log.i(TAG, "RightScrollView - NullPointer catched");
                }
            }
        };

        // Registered only when the layout has the right scroll view; onDestroy removes it under
        // the same check.
        if (mScrollViewRight != null) {
            mScrollViewRight.getViewTreeObserver().addOnScrollChangedListener(mRightScrollViewListener);
        }
    }
}

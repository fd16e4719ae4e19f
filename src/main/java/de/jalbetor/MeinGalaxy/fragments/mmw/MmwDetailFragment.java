/*
 * Shows the details of one campaign. It reads the campaign id from its arguments, inflates the
 * detail layout, and asks DataManager for that campaign's config. From the answer it fills in the
 * header image, name, HTML description and remaining days. The same load runs once when the view
 * is created and again on each pull-to-refresh. The register button opens the registration and
 * purchase screen for the same campaign.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.MySwipeRefreshLayout;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.CampaignConfig;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.Urls;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

import retrofit.RetrofitError;

public class MmwDetailFragment extends MeinGalaxyFragment {
    /**
     * Bundle key for the campaign id; create writes it and onCreate reads it.
     */
    public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";
    @Bind(R.id.fragment_content_detail_progressbar)
    ProgressBar mFragmentContentDetailProgressbar;
    @Bind(R.id.fragment_content_detail_image)
    UrlImageViewLayout mDetailImage;
    @Bind(R.id.fragment_content_detail_category)
    TextViewFont mFragmentContentDetailCategory;
    @Bind(R.id.fragment_content_detail_register_button)
    TextViewFont mRegisterButton;
    @Bind(R.id.fragment_content_detail_info_text_first)
    TextViewFont mInfoTextFirst;
    @Bind(R.id.fragment_content_detail_info_text)
    TextViewFont mInfoText;
    @Bind(R.id.fragment_content_detail_info_text_container)
    LinearLayout mFragmentContentDetailInfoTextContainer;
    @Bind(R.id.fragment_content_detail_info_lizenz)
    TextViewFont mInfoLicense;
    @Bind(R.id.item_content_detail_headline)
    TextViewFont mHeadlineTextView;
    @Bind(R.id.fragment_content_detail_content)
    WebView mContent;
    @Bind(R.id.base_swipe_to_refresh_content)
    MySwipeRefreshLayout mBaseSwipeToRefreshContent;
    @Bind(R.id.fragment_content_detail_image_loading_indicator)
    ProgressBar mImageLoadingIndicator;
    @Bind(R.id.fragment_content_detail_image_play)
    ImageView mImagePlay;
    @Bind(R.id.fragment_content_detail_facebook_button)
    TextViewFont mFacebookButton;
    /**
     * Stays 0 when the fragment has no arguments, and 0 is then requested as the campaign id.
     */
    private Integer mCampaignId = 0;

    /**
     * A null campaignId throws here, when it is unboxed for putInt.
     */
    public static MmwDetailFragment create(Integer campaignId) {
        final MmwDetailFragment fragment = new MmwDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_CAMPAIGN_ID, campaignId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive fragment recreation, so the id is restored from them here rather
            // than held only in the field.
            mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content_detail, container, false);
        // The bound fields are usable only between this bind and the unbind in onDestroyView.
        ButterKnife.bind(this, rootView);

        // hide the play button, image loading indicator and facebook button
        mImagePlay.setVisibility(View.GONE);
        mImageLoadingIndicator.setVisibility(View.GONE);
        mFacebookButton.setVisibility(View.GONE);

        // The refresh spinner is cleared in both the success and the failure callbacks of
        // loadContent.
        mBaseSwipeToRefreshContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContent(true);
            }
        });

        // The initial load runs without the spinner; the views it fills are already bound at this
        // point.
        loadContent(false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void loadContent(boolean forceServer) {
        DataManager.getDataManagerInstance().getCampaignConfig(mCampaignId, new DataManager.SimpleCallback<CampaignConfig>() {
            @Override
            public void success(CampaignConfig config) {
                // The screen may have been left before the answer came; its views are unbound then.
                if (getView() == null) {
                    return;
                }
                // A null config leaves the current content in place, but the refresh is still
                // ended.
                if (config != null) {
                    updateViewsFromConfig(config);
                }
                mBaseSwipeToRefreshContent.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                mBaseSwipeToRefreshContent.setRefreshing(false);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void updateViewsFromConfig(CampaignConfig config) {
        // The image path is the campaign id after a slash, e.g. id 42 gives "/42".
        mDetailImage.load(Urls.getMmwUrl(Urls.MmwUrl.CAMPAIGN_IMAGE, String.format("/%d", config.getCampaignId())), R.drawable.dummypic_einfacherinhalt, null);
        mHeadlineTextView.setText(config.getName());

        // A null description is formatted as the text "null" inside the html element.
        String htmlData = String.format("<html>%s</html>", config.getDescription());
        // The charset is given explicitly so that non-ASCII characters in the description render
        // correctly, and the data is base64-encoded so that '%' and '#' in it stay text.
        mContent.loadData(Base64.encodeToString(htmlData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
        mContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page has finished loading, the WebView's height is set to wrap its
                // content, so its size follows the rendered description.
                ViewGroup.LayoutParams params = mContent.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContent.setLayoutParams(params);
            }
        });

        // When no date comes back for the end date, both info texts are hidden instead of showing
        // a count.
        Date date = DateHelper.getDateFromString(config.getEndDate(), "yyyy-MM-dd");
        if (date != null) {
            // Counts whole days from now to the end date, with partial days dropped. For example,
            // noon on the 10th to an end date of the 12th (midnight) is 36 hours, which gives 1.
            int days = Days.daysBetween(new DateTime(), new DateTime(date.getTime())).getDays();
            // Past end dates are clamped to 0, so a negative count is never shown.
            if (days <= 0) days = 0;
            // The plural form is chosen by the count and then formatted with it. For example, 1
            // selects the singular string and 5 the plural one.
            mInfoText.setText(String.format(getResources().getQuantityText(R.plurals.days, days).toString(), days));
        } else {
            mInfoText.setVisibility(View.GONE);
            mInfoTextFirst.setVisibility(View.GONE);
        }

        // INVISIBLE hides the license text but keeps its space in the layout, unlike GONE.
        mInfoLicense.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.fragment_content_detail_register_button)
    public void onClick() {
        // The registration screen gets the same campaign id. The cast requires the host to be
        // MainActivity, which supplies the container to push into.
        MmwRegistrationPurchaseFragment fragment = MmwRegistrationPurchaseFragment.newInstance(mCampaignId);
        NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(), fragment, MmwRegistrationPurchaseFragment.class.getName());
    }
}

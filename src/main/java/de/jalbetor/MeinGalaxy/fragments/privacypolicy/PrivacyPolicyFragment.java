/*
 * Shows the privacy policy. onCreateView inflates the layout, finds its views and starts an
 * asynchronous fetch of the policy from a REST client. On success the title goes into a text view
 * and the main HTML into a web view, whose link clicks are handed to other activities. The
 * chapters go into a RecyclerView adapter that reports section changes back to this fragment,
 * which then scrolls the list. On failure the web view shows a not-connected string. Outside the
 * login activity, a tracking switch row is shown and wired to a TrackingActivator.
 */
package de.jalbetor.MeinGalaxy.fragments.privacypolicy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter.BaseExpandableAdapter;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter.PrivacyAdapter;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.TrackingActivator;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrivacyPolicyFragment extends MeinGalaxyFragment implements
        BaseExpandableAdapter.OnSectionChangedListener {

    private final static String TAG = PrivacyPolicyFragment.class.getSimpleName();
    private TextView title;
    private TextView mainPart;
    private WebView mainPartWeb;

    private RelativeLayout mTrackingContainer;
    private SwitchCompat mTrackingSwitch;
    private TextViewFont mTrackingSwitchTitle;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_privacy_policy, null);

        title = (TextView) view.findViewById(R.id.privacy_policy_title);
        mainPart = (TextView) view.findViewById(R.id.privacy_policy_main_part);
        mainPartWeb = (WebView) view.findViewById(R.id.privacy_policy_main_part_web);
        mTrackingContainer = (RelativeLayout) view.findViewById(R.id.tracking_item_container);
        mTrackingSwitchTitle = (TextViewFont) view.findViewById(R.id.tracking_item_title);
        mTrackingSwitch = (SwitchCompat) view.findViewById(R.id.tracking_item_switch);
        // Lets the policy HTML in the main web view use DOM storage.
        mainPartWeb.getSettings().setDomStorageEnabled(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list does not dispatch nested scroll events to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        // With a pool that keeps nothing, no view holder is reused, so an item that comes back on
        // screen gets a newly created holder.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool(){
            @Override
            public void putRecycledView(RecyclerView.ViewHolder scrap) {
                // scrap views are discarded instead of being pooled
            }
        });

        // The callback runs after onCreateView has returned, so the fragment may already be gone;
        // both branches check for that first.
        RestClientProvider.withCdnBaseUrlGsonConverter(false).
                getPrivacyPolicyItems(new Callback<PrivacyPolicyResponse>() {
                    @Override
                    public void success(final PrivacyPolicyResponse privacyPolicyResponse, final Response response) {
                        if (isDetached()) {
                            return;
                        }

                        title.setText(privacyPolicyResponse.getTitle());
                        // The HTML comes straight from the response and is loaded with an empty
                        // base URL.
                        mainPartWeb.loadDataWithBaseURL("", privacyPolicyResponse.getMainPart(), "text/html", "UTF-8", "");
                        mainPartWeb.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Every link tapped in the policy text is sent out as an
                                // ACTION_VIEW intent; returning true keeps the web view itself
                                // from loading it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // If no app can open the link, it is only logged and the tap
                                    // does nothing.
                                    Log.e(TAG, "shouldOverrideUrlLoading: no activity found to open link", e);
                                }
                                return true;
                            }
                        });

                        Log.d(TAG, "success: " + privacyPolicyResponse.getChapters());

                        // The context comes from the inflater captured by onCreateView, not from
                        // the fragment.
                        Context context =  inflater.getContext();
                        if(context!=null) {
                            PrivacyAdapter adapter = new PrivacyAdapter(context, privacyPolicyResponse
                                    .getChapters());
                            // Section expand and collapse events come back to onSectionChanged.
                            adapter.setListener(PrivacyPolicyFragment.this);
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            mRecyclerView.requestLayout();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A fragment already removed has no context for getString.
                        if (!isAdded()) {
                            return;
                        }

                        // The fallback text is loaded into the same web view that would hold the
                        // main part.
                        mainPartWeb.loadDataWithBaseURL("", getString(R.string.privacy_not_connected), "text/html", "UTF-8", "");
                        Log.d(TAG, "ERROR while fetching privacyPolicyResponse: " + error.getMessage());
                    }
                });

        // In LoginActivity, or when there is no activity, the tracking row keeps the visibility
        // set in the layout and its switch is not wired.
        if(getActivity()!=null && !(getActivity() instanceof LoginActivity)) {
            mTrackingContainer.setVisibility(View.VISIBLE);
            setTrackingItem();
        }

        return view;
    }

    @Override
    public void onSectionChanged(int pos, boolean expanded) {
        // loadSectionState reports HEADER_POSITION (-1); Math.max turns that into 0, the top of
        // the list.
        mLayoutManager.scrollToPosition(Math.max(0, pos));
    }

    private void setTrackingItem() {
        // The activator both listens to the switch and is given the switch itself.
        TrackingActivator trackingActivator = new TrackingActivator(getActivity());
        mTrackingSwitchTitle.setText(getResources().getString(R.string.tracking_preview_item));
        if (mTrackingSwitch != null) {
            mTrackingSwitch.setOnCheckedChangeListener(trackingActivator);
            trackingActivator.setButtonView(mTrackingSwitch);

        }
    }

}

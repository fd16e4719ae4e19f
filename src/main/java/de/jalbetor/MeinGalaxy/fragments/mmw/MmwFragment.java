/*
 * Lists the device's MMW campaigns in a vertical RecyclerView and pushes a detail fragment for a
 * tapped campaign. onCreateView sets up the list and starts a first load. loadCampaigns() then
 * answers through a DataManager callback that stops the spinner and either replaces the list or,
 * on failure with nothing shown, displays the error text.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Campaign;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * MMW tab: the campaigns for this device. A tap opens the campaign's detail; pull-to-refresh asks
 * the server again instead of using the campaigns already loaded.
 */
public class MmwFragment extends MeinGalaxyFragment implements MGOnItemClickCallback {

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mEmptyText;
    /**
     * Created anew with each view, so campaigns loaded for an earlier view are not kept.
     */
    private CampaignAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mmw, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mmw_swipe_refresh);
        mEmptyText = (TextView) view.findViewById(R.id.mmw_empty_text);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mmw_recycler_view);

        mAdapter = new CampaignAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.defaultControlColor);
        mRefreshLayout.setOnRefreshListener(() -> loadCampaigns(false));
        // Switched on before the first load, so the spinner shows until a callback stops it.
        mRefreshLayout.setRefreshing(true);
        loadCampaigns(true);
        return view;
    }

    /**
     * cached is passed straight to DataManager; the first load passes true and a pull passes
     * false.
     */
    private void loadCampaigns(boolean cached) {
        DataManager.getDataManagerInstance().getMmwCampaigns(cached, new DataManager.SimpleCallback<List<Campaign>>() {
            @Override
            public void success(List<Campaign> campaigns) {
                mRefreshLayout.setRefreshing(false);
                mEmptyText.setVisibility(View.GONE);
                // The campaigns are copied into a list of ContentItem, the type the adapter takes.
                mAdapter.setItemList(new ArrayList<ContentItem>(campaigns));
            }

            @Override
            public void failure(RetrofitError error) {
                mRefreshLayout.setRefreshing(false);
                // The error text appears only when the list is empty; a failed pull keeps the
                // campaigns already shown and just stops the spinner.
                if (mAdapter.getItemCount() == 0) {
                    mEmptyText.setText(R.string.general_error_occurred);
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onContentGridItemClick(ContentItem contentItem, View view) {
        // Without an activity (the fragment is detached) the tap is ignored.
        if (getActivity() != null) {
            // The cast holds because this adapter only receives campaigns.
            Campaign campaign = (Campaign) contentItem;
            // One detail per campaign on the back stack; the tag makes a second tap return to it.
            NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                    MmwDetailFragment.create(campaign.getCampaignId()),
                    Constants.computeFragmentTag(MmwDetailFragment.class.getName(), String.valueOf(campaign.getCampaignId())));
        }
    }
}

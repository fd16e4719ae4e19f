/*
 * Binds recommendation grid cells. Every view type gets a holder from
 * RecommendationItemViewHolder.create, built with the adapter's click callback, and each position
 * is bound to the item at that index of mContentItems.
 */
package de.jalbetor.MeinGalaxy.fragments.recommendations;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.base.BaseGridAdapter;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;

public class RecommendationGridRecyclerAdapter extends BaseGridAdapter {

    private final String TAG = RecommendationGridRecyclerAdapter.class.getSimpleName();

    public RecommendationGridRecyclerAdapter(MGOnItemClickCallback onItemClickCallback) {
        super(onItemClickCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCreateViewHolder() called.");

        // viewType and viewGroup are ignored here; each holder builds its own RecommendationView.
        return RecommendationItemViewHolder.create(mOnItemClickCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder() called.");

        RecommendationItemViewHolder viewHolder = (RecommendationItemViewHolder) holder;

        viewHolder.bind(mContentItems.get(position));
    }
}

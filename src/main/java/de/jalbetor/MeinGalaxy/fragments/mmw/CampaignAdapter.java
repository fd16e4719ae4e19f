/*
 * Grid adapter that builds MmwItemViewHolder rows and binds each to the content item at its
 * position, handing the click callback kept by the base class to every holder it creates.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.base.BaseGridAdapter;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;

public class CampaignAdapter extends BaseGridAdapter {
    private static final String TAG = CampaignAdapter.class.getName();
    public CampaignAdapter(MGOnItemClickCallback onItemClickCallback) {
        super(onItemClickCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder() called.");
        return MmwItemViewHolder.create(mOnItemClickCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder() called.");
        // The cast holds because onCreateViewHolder returns an MmwItemViewHolder for every view
        // type.
        MmwItemViewHolder mmwItemViewHolder = (MmwItemViewHolder) holder;
        mmwItemViewHolder.bind(mContentItems.get(position));
    }
}

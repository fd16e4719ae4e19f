/*
 * Supplies StatusItemView cells for the status grid: the click callback given to the constructor
 * goes to every holder created, and each bind hands the holder the ContentItem at that position
 * from the inherited mContentItems.
 */
package de.jalbetor.MeinGalaxy.fragments.status;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.base.BaseGridAdapter;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;

public class DeviceStatusGridAdapter extends BaseGridAdapter {

    private final String TAG = DeviceStatusGridAdapter.class.getSimpleName();

    public DeviceStatusGridAdapter(MGOnItemClickCallback onItemClickCallback) {
        super(onItemClickCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCreateViewHolder() called.");
        return StatusItemViewHolder.create(mOnItemClickCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder() called.");
        // The cast holds because onCreateViewHolder creates only StatusItemViewHolder instances.
        StatusItemViewHolder statusItemViewHolder = (StatusItemViewHolder) viewHolder;
        statusItemViewHolder.bind(mContentItems.get(position));
    }
}

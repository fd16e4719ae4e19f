/*
 * Binds tutorial content items to grid cells. Each new cell is a TutorialItemViewHolder built
 * around the click callback held by the base adapter. Binding takes the item at the position from
 * mContentItems and hands it to the holder.
 */
package de.jalbetor.MeinGalaxy.fragments.tutorials;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.base.BaseGridAdapter;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;

/**
 * Adapter fot tutorial information in grid representation.
 */
public class TutorialGridRecyclerAdapter extends BaseGridAdapter {

    private final String TAG = TutorialGridRecyclerAdapter.class.getSimpleName();

    public TutorialGridRecyclerAdapter(MGOnItemClickCallback onItemClickCallback) {
        super(onItemClickCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCreateViewHolder() called.");
        // The view type is ignored, so every cell gets the same holder kind.
        return TutorialItemViewHolder.create(mOnItemClickCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder() called.");
        // The cast holds because onCreateViewHolder only ever creates TutorialItemViewHolder
        // instances.
        TutorialItemViewHolder holder = (TutorialItemViewHolder) viewHolder;
        holder.bind(mContentItems.get(position));
    }
}

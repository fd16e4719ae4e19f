package de.jalbetor.MeinGalaxy.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for the grid.
 * 
 * NOTE: Try to NOT override anything.
 */
public abstract class BaseGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The list of content items */
    protected List<ContentItem> mContentItems;

    /** User interaction callback */
    protected MGOnItemClickCallback mOnItemClickCallback;

    /**
     * Creates an instance of BaseGridAdapter
     * 
     * @param callback    Click callback
     */
    public BaseGridAdapter(MGOnItemClickCallback callback) {
        // The list starts empty rather than null, so getItemCount returns 0 before setItemList is
        // first called.
        mOnItemClickCallback = callback;
        mContentItems = new ArrayList<ContentItem>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // setItemList accepts null, and a null list counts as zero items.
        return (mContentItems == null) ? 0 : mContentItems.size();
    }

    /**
     * Sets the list of content items
     * 
     * @param contentItems        The list
     */
    public void setItemList(List<ContentItem> contentItems) {
        // The caller's list is kept by reference. Later changes to it reach the grid only after a
        // notify call.
        mContentItems = contentItems;
        notifyDataSetChanged();
    }

    /**
     * Removes an item from the content items list.
     * 
     * @param position        The position of the item to be removed.
     */
    public void removeItem(int position) {
        // A negative or too large position leaves the list unchanged.
        if (mContentItems != null && position < getItemCount() && position >= 0)
            mContentItems.remove(position);
        notifyItemRemoved(position);
    }

}

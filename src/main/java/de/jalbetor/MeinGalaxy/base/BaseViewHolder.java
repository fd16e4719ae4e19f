package de.jalbetor.MeinGalaxy.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

/**
 * This is the base view holder class to be extended by every other view holder class. Implement all the bindings of UI components in the extending class.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

    /** Hands the callback from a holder's create() to its constructor */
	public static MGOnItemClickCallback mCallBack;

    /** User interaction callback of this holder */
    protected final MGOnItemClickCallback mItemCallBack = mCallBack;

    /** Reference to the current root view */
    protected View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Views are bound before any subclass constructor body runs, so subclasses can use their
        // bound fields straight away.
        ButterKnife.bind(this, itemView);
        rootView = itemView;
    }

    /**
     * This method is called by the cell renderer to bind the UI components with the content item data.
     * @param contentItem        The {@link ContentItem}
     */
	public abstract void bind(ContentItem contentItem);


}

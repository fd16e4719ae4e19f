/*
 * Displays the mmw link tile: create builds a SimpleItemView from the fragment's activity, bind
 * fills it from a Content item with its banner as background and its title hidden, and a click
 * passes the bound item back to the item callback.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemView;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;

public class MmwLinkItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Null until the first bind with a Content; onClick sends whatever was last bound.
     */
    private Content simpleItem;

    public MmwLinkItemViewHolder(View itemView) {
        super(itemView);
    }

    public static MmwLinkItemViewHolder create(MGOnItemClickCallback callBack) {
        // Handed to the new holder, which keeps it. It must be a ContentGridFragment, or the cast
        // below throws.
        mCallBack = callBack;
        SimpleItemView view = new SimpleItemView(((ContentGridFragment) callBack).getActivity());
        return new MmwLinkItemViewHolder(view);
    }

    @Override
    public void bind(ContentItem item) {
        // Other ContentItem types are ignored, keeping the previous item and view.
        if (item instanceof Content) {
            simpleItem = (Content) item;
            itemView.setOnClickListener(this);
            ((SimpleItemView) itemView).set(simpleItem);
            ((SimpleItemView) itemView).getImage().setTutorialsBG(simpleItem.getBannerUrl());
            ((SimpleItemView) itemView).getTitleContainer().setVisibility(View.GONE);
            // Forces a redraw after the image and title visibility changed.
            itemView.invalidate();
        }
    }

    public Content getSimpleItem() {
        return simpleItem;
    }

    @Override
    public void onClick(View view) {
        mItemCallBack.onContentGridItemClick(simpleItem, view);
    }
}

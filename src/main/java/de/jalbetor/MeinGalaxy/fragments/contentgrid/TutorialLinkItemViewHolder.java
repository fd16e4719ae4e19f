package de.jalbetor.MeinGalaxy.fragments.contentgrid;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemView;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemViewHolder;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;

/**
 * Tutorial link tile: a simple item view with the configured tile image, or the tutorials
 * picture without one. ContentGridFragment opens the tutorial tab for its id.
 */
public class TutorialLinkItemViewHolder extends SimpleItemViewHolder {

    public TutorialLinkItemViewHolder(View itemView) {
        super(itemView);
    }

    public static TutorialLinkItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        return new TutorialLinkItemViewHolder(new SimpleItemView(((ContentGridFragment) callBack).getActivity()));
    }

    @Override
    public void bind(ContentItem item) {
        if (item instanceof Content) {
            simpleItem = (Content) item;
            itemView.setOnClickListener(this);
            ((SimpleItemView) itemView).set(simpleItem);
            ((SimpleItemView) itemView).getImage().setTutorialsBG(simpleItem.getBannerUrl());
        }
    }
}

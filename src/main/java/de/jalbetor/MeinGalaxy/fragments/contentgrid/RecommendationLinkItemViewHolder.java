package de.jalbetor.MeinGalaxy.fragments.contentgrid;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemView;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemViewHolder;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;

/**
 * Recommendation link tile: a simple item view with the configured tile image, or the
 * recommendations picture without one. ContentGridFragment opens the recommendation grid for its
 * id.
 */
public class RecommendationLinkItemViewHolder extends SimpleItemViewHolder {

    public RecommendationLinkItemViewHolder(View itemView) {
        super(itemView);
    }

    public static RecommendationLinkItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        return new RecommendationLinkItemViewHolder(new SimpleItemView(((ContentGridFragment) callBack).getActivity()));
    }

    @Override
    public void bind(ContentItem item) {
        if (item instanceof Content) {
            simpleItem = (Content) item;
            itemView.setOnClickListener(this);
            ((SimpleItemView) itemView).set(simpleItem);
            ((SimpleItemView) itemView).getImage().setRecommendationsBG(simpleItem.getBannerUrl());
        }
    }
}

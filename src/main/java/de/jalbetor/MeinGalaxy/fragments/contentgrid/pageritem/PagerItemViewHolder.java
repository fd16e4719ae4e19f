package de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.PriorityContent;

public class PagerItemViewHolder extends BaseViewHolder implements PagerItemView.OnItemClickListener {

    private PagerItemModel pagerItem;

    public PagerItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * mCallBack hands the callback to the new holder, which keeps it. The callback must be a
     * ContentGridFragment, because its activity is the context for the view.
     */
    public static PagerItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        View pagerItem = new PagerItemView(((ContentGridFragment) mCallBack).getActivity());
        return new PagerItemViewHolder(pagerItem);
    }

    @Override
    public void bind(ContentItem item) {
        // Items that are not PagerItemModel are ignored.
        if (item instanceof PagerItemModel) {
            pagerItem = (PagerItemModel) item;

            ((PagerItemView)itemView).setOnItemClickListener(this);
            ((PagerItemView)itemView).set(pagerItem);
        }
    }

    @Override
    public void onItemClick(PriorityContent model, PagerItemView pagerItemView) {
        // Pager clicks go to this holder's fragment callback.
        mItemCallBack.onContentGridItemClick(model, pagerItemView);
    }
}

package de.jalbetor.MeinGalaxy.fragments.contentgrid.saturdayitem;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Saturday;

/**
 * Wraps a SaturdayItemView and forwards taps on it to the holder's grid click callback.
 */
public class SaturdayItemViewHolder extends BaseViewHolder implements SaturdayItemView.OnItemClickListener {

    //the saturday item that will be bound to the SaturdayItemView
    private Saturday saturdayItem;

    public
    SaturdayItemViewHolder(View itemView) {
        super(itemView);
    }

    public static
    SaturdayItemViewHolder create(MGOnItemClickCallback callBack) {
        // mCallBack hands the callback to the new holder, which keeps it. The cast requires the
        // callback to be a ContentGridFragment.
        mCallBack = callBack;
        View itemView = new SaturdayItemView(((ContentGridFragment) callBack).getActivity());
        return new SaturdayItemViewHolder(itemView);
    }

    @Override
    public
    void bind(ContentItem item) {
        // Items of any other type are ignored and leave the view showing its previous content.
        if (item instanceof Saturday) {
            saturdayItem = (Saturday) item;

            ((SaturdayItemView)
                    itemView).setmOnItemClickListener(this);

            ((SaturdayItemView)
                    itemView).set(saturdayItem);
        }
    }

    @Override
    public
    void onItemClick(Saturday saturdayItem, SaturdayItemView view) {
        mItemCallBack.onContentGridItemClick(saturdayItem, view);
    }
}

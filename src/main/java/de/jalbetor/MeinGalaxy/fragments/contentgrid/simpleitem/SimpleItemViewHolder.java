package de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem;

import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;

/**
 * Binds a Content item to a SimpleItemView and sends taps to the holder's grid click callback.
 */
public class SimpleItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    //the content item that will be bound to the SimpleItemView
    protected Content simpleItem;

    public
    SimpleItemViewHolder(View itemView) {
        super(itemView);
    }

    public static
    SimpleItemViewHolder create(MGOnItemClickCallback callBack) {
        // This static field hands the callback to the new holder, which keeps it.
        mCallBack = callBack;
        View itemView = new SimpleItemView(((ContentGridFragment) callBack).getActivity());
        return new SimpleItemViewHolder(itemView);
    }

    @Override
    public
    void bind(ContentItem item) {
        if (item instanceof Content) {

            // The item is stored before the click listener is attached, so onClick always reports
            // the item bound most recently.
            simpleItem = (Content) item;

            itemView.setOnClickListener(this);

            ((SimpleItemView)
                    itemView).set(simpleItem);

            ((SimpleItemView)
                    itemView).getImage().load(simpleItem.getBannerUrl(), R.drawable.dummypic_einfacherinhalt, null);
        }
    }

    public
    Content getSimpleItem() {
        return simpleItem;
    }

    @Override
    public
    void onClick(View v) {
        mItemCallBack.onContentGridItemClick(simpleItem, v);
    }
}

/*
 * Wraps a StatusItemView for the status grid and forwards taps on it to the item callback. create
 * builds the view with the fragment's activity as context, bind stores the StatusDataModel and
 * shows it, and onClick passes that stored model back.
 */
package de.jalbetor.MeinGalaxy.fragments.status;

import android.util.Log;
import android.view.View;

import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

public class StatusItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    private static final String TAG = StatusItemViewHolder.class.getSimpleName();
    private StatusDataModel mStatusData;

    public StatusItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * Stores the callback in mCallBack, from which the new holder keeps it. The cast requires the
     * callback to be a DeviceStatusFragment, whose activity is the view context.
     */
    public static StatusItemViewHolder create(MGOnItemClickCallback callBack) {
        // mCallBack is assigned from a static method, so it is a static field shared by every
        // holder, and each create call replaces it.
        mCallBack = callBack;
        StatusItemView view = new StatusItemView(((DeviceStatusFragment) callBack).getActivity());
        return new StatusItemViewHolder(view);
    }

    @Override
    public void bind(ContentItem contentItem) {
        if (!(contentItem instanceof StatusDataModel)) {
            Log.d(TAG, "wrong instance!");
        } else {
            mStatusData = (StatusDataModel) contentItem;

            // The listener is attached only for a StatusDataModel, so onClick is reached with a
            // model; a holder rebound with another item type keeps its previous model and
            // listener.
            itemView.setOnClickListener(this);
            ((StatusItemView) itemView).set(mStatusData);
        }
    }

    @Override
    public void onClick(View view) {
        mItemCallBack.onContentGridItemClick(mStatusData, view);
    }
}

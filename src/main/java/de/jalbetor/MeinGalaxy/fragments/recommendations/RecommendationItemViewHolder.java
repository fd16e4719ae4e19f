/*
 * Builds and fills recommendation grid cells. create makes a RecommendationView from the activity
 * of the callback, which must be a RecommendationGridFragment, and wraps it in a holder. bind
 * accepts only Recommendation items, shows their text and banner, and sets this holder as the
 * click listener.
 */
package de.jalbetor.MeinGalaxy.fragments.recommendations;

import android.util.Log;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Recommendation;

/**
 * Grid cell for one Recommendation. Clicks are forwarded to the holder's callback along with the
 * last bound item.
 */
public class RecommendationItemViewHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = RecommendationItemViewHolder.class.getSimpleName();

    private Recommendation mRecommendation;

    public RecommendationItemViewHolder(View itemView) {
        super(itemView);

        // rootView and itemView point to the same RecommendationView.
        rootView = itemView;
    }

    public static RecommendationItemViewHolder create(final MGOnItemClickCallback callBack) {
        // mCallBack hands the callback to the new holder, which keeps it.
        mCallBack = callBack;

        // The cast requires the callback to be a RecommendationGridFragment; any other
        // MGOnItemClickCallback throws ClassCastException here.
        View view = new RecommendationView(((RecommendationGridFragment) callBack).getActivity());

        RecommendationItemViewHolder holder = new RecommendationItemViewHolder(view);
        // The holder has taken the callback; the static field lets go of the fragment.
        mCallBack = null;
        return holder;
    }

    @Override
    public void bind(ContentItem contentItem) {
        // Other ContentItem types are logged and skipped, leaving the cell showing whatever it
        // held before.
        if (!(contentItem instanceof Recommendation)) {
            Log.d(TAG, "wrong instance!");
            return;
        }
        mRecommendation = (Recommendation) contentItem;

        // The listener is attached only after mRecommendation is assigned, so a click on the cell
        // sends a non-null item.
        itemView.setOnClickListener(this);

        ((RecommendationView) itemView).set(mRecommendation);
        ((RecommendationView) itemView).getImage().load(
                mRecommendation.getBannerUrl(),
                R.drawable.dummypic_einfacherinhalt,
                null
        );
    }

    private void initHolderData(Recommendation recommendation) {
        ((RecommendationView) rootView).set(recommendation);
        ((RecommendationView) rootView).getImage().load(
                recommendation.getBannerUrl(),
                R.drawable.dummypic_einfacherinhalt, null
        );
    }

    @Override
    public void onClick(View view) {
        mItemCallBack.onContentGridItemClick(mRecommendation, view);
    }
}

/*
 * Shows recommendations in the shared content grid. onCreate marks the fragment as the
 * RECOMMENDATION type and sets its title. getContent asks the DataManager for recommendations with
 * this fragment as the callback, and the two callback methods pass the outcome to the base class.
 * Results become a list of ContentItem for super.success, while failures reach super.error only
 * when the fragment is attached and visible.
 */
package de.jalbetor.MeinGalaxy.fragments.recommendations;

import android.os.Bundle;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Recommendation;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

public class RecommendationGridFragment extends BaseContentFragment
        implements MGOnItemClickCallback,
        DataManager.RecommendationsCallback {
    public static final String RECOMMENDATION_GRID_TILE_ID = "RECOMMENDATIONS_LINK_TILE";

    private static final String TAG = RecommendationGridFragment.class.getSimpleName();

    private final ContentFragmentType CONTENTFRAGMENTTYPE
            = ContentFragmentType.RECOMMENDATION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragmentType();
        mFragmentTitle = getString(R.string.actionbar_title_recommendations);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While this flag is true, the screen event is not sent again on later view creations.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("recommendations_list_screen");
            screenWasAlreadyTracked = true;
        }
    }

    @Override
    protected void getContent() {
        // Previews are requested only when the stored preference is true; with no stored value it
        // defaults to false.
        mDataManager.getRecommendations(
                mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false), this
        );
    }

    @Override
    public void setContentFragmentType() {
        mFragmentType = CONTENTFRAGMENTTYPE;
    }

    @Override
    public void onContentGridItemClick(ContentItem i, View view) {

    }

    @Override
    public void successfullyRetrievedRecommendations(List<Recommendation> recommendations, boolean cashed) {
        mRecommendations = recommendations;
        // A null result is treated as an empty list, so the grid gets zero items rather than null.
        if (mRecommendations == null)
            mRecommendations = Collections.emptyList();
        final ArrayList<ContentItem> itemList = new ArrayList<>(mRecommendations.size());
        // Each Recommendation goes straight into the ContentItem list the base class expects; the
        // list is sized to the result beforehand.
        itemList.addAll(mRecommendations);
        super.success(itemList, cashed);
    }

    @Override
    public void failedToRetrieveRecommendations(RetrofitError error) {
        // Errors are dropped while the fragment is detached or not visible, so nothing is shown on
        // a screen that is not on display.
        if (!isDetached() && isVisible()) {
            if (error != null) {
                super.error(error.getMessage());
            } else {
                // A null error still reports the failure, with an empty message.
                super.error("");
            }
        }
    }
}

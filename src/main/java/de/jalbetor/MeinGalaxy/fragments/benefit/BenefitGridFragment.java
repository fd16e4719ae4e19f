/*
 * Shows the list of Benefits as a grid and opens a tapped one in BenefitDetailFragment. getContent
 * asks the DataManager for benefits, passing whether previews are enabled. The success callback
 * records their ids as seen, greys the benefit button, sets the banner and hands the items to the
 * base class's success handling. Failures reach the base error handling only while the fragment is
 * attached and visible.
 */
package de.jalbetor.MeinGalaxy.fragments.benefit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Fragment für das Benefit-Grid
 */
public class BenefitGridFragment extends BaseContentFragment implements MGOnItemClickCallback, DataManager.BenefitsCallback {
    private static final String TAG = BenefitGridFragment.class.getSimpleName();
    private final ContentFragmentType CONTENTFRAGMENTTYPE = ContentFragmentType.BENEFIT;
    public static final String SEEN_BENEFITS = "seen_benefits";
    /**
     * Instance flag, so the list screen is tracked once per fragment instance even when its view
     * is recreated.
     */
    private boolean screenWasAlreadyTracked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentFragmentType();

        mFragmentTitle = getString(R.string.actionbar_title_benefits);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("benefits_list_screen");
            screenWasAlreadyTracked = true;
        }
    }

    @Override
    protected void getContent() {
        // The previews preference defaults to false when it has never been set.
        mDataManager.getBenefits(mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false), this);
    }

    @Override
    public void setContentFragmentType() {
        mFragmentType = CONTENTFRAGMENTTYPE;
    }

    /**
     * mark Benefits as seen, save it to SharedPrefs
     * @param benefits List<Benefit>
     */
    private void markAsSeen(List<Benefit> benefits) {
        // Seen ids are kept as one comma-joined string in preferences named after the package. An
        // id is appended only if it is absent, so a stored "a,b" plus benefits b and c gives
        // "a,b,c". An empty list or a detached fragment changes nothing.
        if (getActivity() != null) {
            if (benefits != null && benefits.size() > 0) {
                SharedPreferences sp = getActivity().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

                if (sp != null) {
                    String alreadySeenBenefitsString = sp.getString(SEEN_BENEFITS, "");
                    List<String> alreadySeenBenefits = Arrays.asList(alreadySeenBenefitsString.split(","));

                    for (Benefit b : benefits) {
                        String currentID = b.getId();

                        if (!alreadySeenBenefits.contains(currentID)) {
                            alreadySeenBenefitsString += ","+currentID;
                        }
                    }

                    sp.edit().putString(SEEN_BENEFITS, alreadySeenBenefitsString).apply();
                }
                // grey the benefit button
                ((MainActivity) getActivity()).setGreyBenefitButton();
            }
        }
    }

    /**
     *
     * reaction on click on benefit grid item
     *
     * @param contentItem content item
     * @param view clicked grid view
     */
    @Override
    public void onContentGridItemClick(ContentItem contentItem, View view) {
        // Grid items here are Benefits, so the cast holds; the fragment tag is built from the
        // BENEFIT category name and the benefit's id.
        Benefit item = (Benefit) contentItem;
        Fragment fragment = BenefitDetailFragment.newInstance(item);
        NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(),
                ((MainActivity) getActivity()).getContainerResId(),
                fragment,
                Constants.computeFragmentTag(Constants.FragmentCategoryType.BENEFIT.name(), item.getId()));
    }

    @Override
    public void successfullyRetrievedBenefits(List<Benefit> benefits, boolean cashed) {
        mBenefits = benefits;

        // Ids are marked as seen and the banner is set before the grid receives the items.
        markAsSeen(mBenefits);
        setBenefitBanner();

        // Copies the benefits into a ContentItem list of matching size, because the base success
        // handler takes ContentItems.
        ArrayList<ContentItem> items = new ArrayList<>(mBenefits.size());
        items.addAll(mBenefits);

        super.success(items, cashed);
    }

    @Override
    public void failedToRetrieveBenefits(RetrofitError error) {
        // A null error is reported with an empty message.
        if (!this.isDetached() && this.isVisible()) {
            if (error != null) {
                super.error(error.getMessage());
            } else {
                super.error("");
            }
        }
    }
}

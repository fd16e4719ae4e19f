/*
 * Shows the main page as a grid of content tiles. getContent asks DataManager for the main page
 * content and the tutorial list, and the main content callback stores the result and splices extra
 * link tiles into it before handing the list to the base class. Tile positions come from
 * TileConfiguration entries, which insertSpecialTiles sorts, shifts when no pager, Advent or
 * Saturday item is present, and applies in a fixed order: special, tutorials, then the
 * asynchronous recommendations and super deals tiles. super.success gets the list only after those
 * asynchronous insertions have completed. Clicks are routed by tile id to the tutorials tab, the
 * recommendations fragment, the mmw tab or the content detail screen.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemModel;
import de.jalbetor.MeinGalaxy.fragments.recommendations.RecommendationGridFragment;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Advent;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentType;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Recommendation;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Saturday;
import de.jalbetor.MeinGalaxy.requests.model.allContent.TileConfiguration;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Tutorial;
import de.jalbetor.MeinGalaxy.util.BadgeUtils;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

import rx.Completable;

public class ContentGridFragment extends BaseContentFragment implements MGOnItemClickCallback, DataManager.MainPageContentCallback {

    /**
     * Bundle key under which newInstance stores the page number.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    private static final String TAG = ContentGridFragment.class.getSimpleName();
    /**
     * Fixed to GRID; copied into mFragmentType by setContentFragmentType, which onCreate calls.
     */
    private final ContentFragmentType CONTENTFRAGMENTTYPE = ContentFragmentType.GRID;
    /**
     * Set when a load starts and cleared only by the two main content callbacks, so the tutorials
     * result has no effect on it.
     */
    private boolean mIsRefreshing;
    private String[] mNewContentIds;
    private boolean screenWasAlreadyTracked = false;

    public static ContentGridFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        ContentGridFragment fragment = new ContentGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragmentType();
        mFragmentTitle = "";
    }

    @Override
    protected void getContent() {
        // Checked and set before either request, so a second call while the main content is still
        // loading starts nothing.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            // load tiles
            mDataManager.getMainPageContent(mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false), this);
            // The tutorials result only records in preferences whether any tutorials exist;
            // insertTutorialsTile reads that flag whenever it next runs, and a failure leaves the
            // stored value as it was.
            mDataManager.getTutorials(mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false), new DataManager.TutorialsCallback() {
                @Override
                public void successfullyRetrievedTutorials(List<Tutorial> tutorials, boolean isCacheData) {
                    if (tutorials != null && !tutorials.isEmpty())
                        mPreferences.edit().putBoolean("PREF_ARE_TUTORIALS_AVAILABLE", true).apply();
                    else
                        mPreferences.edit().putBoolean("PREF_ARE_TUTORIALS_AVAILABLE", false).apply();
                }

                @Override
                public void failedToRetrieveTutorials(RetrofitError error) {

                }
            });
        }
    }

    @Override
    public void successfullyRetrievedMainContent(List<ContentItem> contentItems, List<Benefit> benefits, List<TileConfiguration> tileConfigurations, Content specialContent, boolean isCacheData) {
        // Cleared before the isAdded check, so a result that arrives after the fragment was
        // detached still lets the next getContent run.
        mIsRefreshing = false;
        if (isAdded()) {
            // mMainPageContent becomes the same list object as contentItems, so the tiles the
            // insert methods add to it are part of the list later passed to super.success; that
            // list must therefore accept add.
            mMainPageContent = contentItems;
            mBenefits = benefits;
            mSpecialContent = specialContent;

            // super.success waits for the merged Completable, which finishes only after the
            // recommendations request has answered; the steps below run without waiting for it.
            insertSpecialTiles(tileConfigurations).doOnCompleted(() -> {
                super.success(contentItems, isCacheData);
            }).subscribe();

            super.setBenefitBanner();

            resetBadgeIcon();

            Activity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                // update the floating button
                ((MainActivity) activity).updateFloatingButton();
                String itemID = mPreferences.getString("PREF_ITEM_ID", null);
                String itemCategory = mPreferences.getString("PREF_ITEM_CATEGORY", null);
                // A stored item id opens that item's detail screen, with the stored category, once
                // the main content has arrived.
                if (itemID != null) {
                    ((MainActivity) activity).showContentDetail(itemID, itemCategory);
                }
            }
        }
    }

    @Override
    public void failedToRetrieveMainContent(RetrofitError error) {
        if (error != null) {
            super.error(error.getMessage());
        } else {
            // A null error is reported with an empty message instead of being dereferenced.
            super.error("");
        }
        // Cleared after reporting so a later getContent can retry.
        mIsRefreshing = false;
    }

    private Completable insertSpecialTiles(List<TileConfiguration> tileConfigurations) {
        Log.d(TAG, "insertSpecialTiles: " + tileConfigurations);
        // Ascending by position, so the shifting below only touches configurations that sort after
        // the one being checked.
        Collections.sort(tileConfigurations, (lhs, rhs) -> lhs.getPosition() - rhs.getPosition());
        // adjust positions, if content tiles are missing
        for (int i = 0; i < tileConfigurations.size(); i++) {
            TileConfiguration config = tileConfigurations.get(i);
            // For each of these three tile names the check passes if the list holds any Advent,
            // Saturday or pager item, not only the matching kind.
            if (config.getTileName() == TileConfiguration.TileName.advent ||
                    config.getTileName() == TileConfiguration.TileName.contentPriority ||
                    config.getTileName() == TileConfiguration.TileName.saturday) {
                boolean found = false;
                for (ContentItem contentItem : mMainPageContent) {
                    if (contentItem instanceof Advent || contentItem instanceof Saturday ||
                            contentItem instanceof PagerItemModel) {
                        found = true;
                        break;
                    }
                }
                // When none is present, each later configuration with a greater position moves up
                // by one, floored at 0; e.g. saturday 2, special 5, tutorial 7 become saturday 2,
                // special 4, tutorial 6, so the remaining tiles close the gap.
                if (!found) {
                    for (int j = i + 1; j < tileConfigurations.size(); j++) {
                        if (tileConfigurations.get(j).getPosition() > config.getPosition()) {
                            int position = Math.max(tileConfigurations.get(j).getPosition() - 1, 0);
                            tileConfigurations.get(j).setPosition(position);
                        }
                    }
                }
            }
        }

        // Keyed by tile name; if two configurations share a name, the one later in sorted order
        // replaces the earlier.
        ArrayMap<TileConfiguration.TileName, TileConfiguration> tilePositions = new ArrayMap<>();
        for (TileConfiguration tileConfiguration : tileConfigurations) {
            tilePositions.put(tileConfiguration.getTileName(), tileConfiguration);
        }

        // insert special content
        insertSpecialTile(tilePositions.get(TileConfiguration.TileName.special));

        // Special goes in before tutorials, so the tutorials position is counted in a list that
        // may already hold the special tile.
        insertTutorialsTile(tilePositions.get(TileConfiguration.TileName.tutorial));

        // The two remaining insertions run when the returned Completable is subscribed, not here;
        // merge completes once both have completed.
        return Completable.merge(
                insertRecommendationsTile(tilePositions.get(TileConfiguration.TileName.recommendation)),
                insertSuperDealsTile(tilePositions.get(TileConfiguration.TileName.superdeal))
        );
    }

    /**
     * Only Content items are compared, by exact id; the insert methods use this to keep each tile
     * from appearing twice in the list.
     */
    private boolean containsTile(String id) {
        for (ContentItem contentItem : mMainPageContent) {
            if (contentItem instanceof Content && ((Content) contentItem).getId().equals(id))
                return true;
        }
        return false;
    }

    private void insertSpecialTile(TileConfiguration config) {
        Log.d(TAG, "insertSpecialTile: " + mSpecialContent);
        Log.d(TAG, "insertSpecialTile: " + config);
        // A missing config or a negative position leaves the special content out.
        if (mSpecialContent != null && config != null && config.getPosition() >= 0 && !containsTile(mSpecialContent.getId())) {
            // Clamped to the list end; e.g. position 10 with 4 items appends at index 4.
            int position = Math.min(config.getPosition(), mMainPageContent.size());
            mMainPageContent.add(position, mSpecialContent);
        }
    }

    private void insertTutorialsTile(TileConfiguration config) {
        // The availability flag defaults to true, so the tile is added until a tutorials response
        // with no entries has been stored.
        if (config != null && config.getPosition() >= 0) {
            // special tile for tutorials with the configured tile image
            if (mPreferences.getBoolean("PREF_ARE_TUTORIALS_AVAILABLE", true) && !containsTile("TIPPS_UND_TRICKS_LINK_TILE")) {
                Content simpleItemModel = new Content("TIPPS_UND_TRICKS_LINK_TILE", getString(R.string.tutorials_tile_title),
                        config.getTileImage(), "", ContentType.TIPS, "", "", "");
                int position = Math.min(config.getPosition(), mMainPageContent.size());
                mMainPageContent.add(position, simpleItemModel);
            }
        }
    }

    private Completable insertRecommendationsTile(TileConfiguration config) {
        if (config != null && config.getPosition() >= 0) {
            // The recommendations request is made only when the Completable is subscribed, once
            // per subscription.
            return Completable.create((subscriber) -> {
                Content simpleItemModel = new Content("RECOMMENDATIONS_LINK_TILE",
                        getString(R.string.recommendations_tile_title),
                        config.getTileImage(), "",
                        ContentType.RECOMMENDATION, "", "", "");
                DataManager.getDataManagerInstance().getRecommendations(mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false), new DataManager.RecommendationsCallback() {
                    @Override
                    public void successfullyRetrievedRecommendations(List<Recommendation> recommendations, boolean isCacheData) {
                        if (recommendations != null && !recommendations.isEmpty()) {
                            // Clamped against the list size at response time, after the special
                            // and tutorials tiles were added.
                            int position = Math.min(config.getPosition(), mMainPageContent.size());
                            if (!containsTile("RECOMMENDATIONS_LINK_TILE"))
                                mMainPageContent.add(position, simpleItemModel);
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void failedToRetrieveRecommendations(RetrofitError error) {
                        // A failed request also completes, so it does not hold back super.success.
                        subscriber.onCompleted();
                    }
                });

            });
        } else {
            return Completable.complete();
        }
    }

    private Completable insertSuperDealsTile(TileConfiguration config) {
        // Completes at once without adding a tile.
        return Completable.complete();
    }

    @Override
    public void setContentFragmentType() {
        mFragmentType = CONTENTFRAGMENTTYPE;
    }

    // simple item click
    @Override
    public void onContentGridItemClick(ContentItem contentItem, View view) {
        if (getActivity() != null) {
            // Assumes every clicked item is a Content; any other ContentItem type would throw
            // here.
            Content item = (Content) contentItem;
            Log.d(TAG, "onContentGridItemClick: open " + contentItem.toString());

            // These ids must match the ones the insert methods and the adapter use; the tutorials
            // and recommendations ids compare case-insensitively, the mmw id exactly.
            if ("TIPPS_UND_TRICKS_LINK_TILE".equalsIgnoreCase(item.getId())) {
                TabsLoader.getInstance().showTab((MainActivity) getActivity(), "meingalaxy:///tutorial");
            } else if ("RECOMMENDATIONS_LINK_TILE".equalsIgnoreCase(item.getId())) {
                // The refresh indicator is stopped before another fragment is pushed over this
                // one.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.destroyDrawingCache();
                mRefreshLayout.clearAnimation();
                NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                        new RecommendationGridFragment(),
                        Constants.computeFragmentTag(Constants.FragmentCategoryType.RECOMMENDATIONS.name(), null));
            } else if ("mmw.tile.id".equals(item.getId())) {
                TabsLoader.getInstance().showTab((MainActivity) getActivity(), "meingalaxy:///mmw");
            } else {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.destroyDrawingCache();
                mRefreshLayout.clearAnimation();
                ((MainActivity) getActivity()).showContentDetail(item.getId(), item.getType().name());
            }
        }
    }

    /**
     * Case-insensitive id match over the last loaded benefits; returns null if none matches or no
     * content has loaded yet.
     */
    public Benefit getBenefit(String benefitId) {
        if (mBenefits != null)
            for (Benefit benefit : mBenefits) {
                if (benefit.getId().equalsIgnoreCase(benefitId)) {
                    return benefit;
                }
            }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracks the screen once per fragment instance; onViewCreated runs again when the view is
        // rebuilt, and the flag keeps that from counting twice.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("main_screen");
            screenWasAlreadyTracked = true;
        }
    }

    private void resetBadgeIcon() {
        try {
            // An IllegalArgumentException from the badge call is logged and swallowed so the id
            // bookkeeping below still runs.
            BadgeUtils.clearBadge(MeinGalaxyApplication.getContext());
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "resetBadgeIcon: unable to reset badge icon", ex);
        }
        mNewContentIds = null;
        // Reads the space-separated ids into an array, e.g. "a b" gives [a, b], then empties the
        // preference so the same ids are read only once.
        mNewContentIds = mPreferences.getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "").trim().split(" ");
        mPreferences.edit().putString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "").apply();
    }
}

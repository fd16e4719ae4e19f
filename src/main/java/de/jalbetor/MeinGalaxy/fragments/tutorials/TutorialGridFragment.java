/*
 * Shows the tutorial list as a content grid. onCreate sets the fragment type and title, and
 * getContent asks the data manager for tutorials with this fragment as the callback. Results come
 * back through successfullyRetrievedTutorials or failedToRetrieveTutorials. On success the
 * tutorials go to the base class as content items, and the tab loader is told whether the tab is
 * empty. A tapped tile becomes a view intent on a meingalaxy URI that the main activity opens.
 * testForContent lets the tab loader start the same fetch after storing the tab URL to report on.
 */
package de.jalbetor.MeinGalaxy.fragments.tutorials;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Tutorial;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.RetrofitError;

import rx.Observable;

public class TutorialGridFragment extends BaseContentFragment implements MGOnItemClickCallback, TabsLoader.IContentTab, DataManager.TutorialsCallback {
    public static final String TUTORIAL_GRID_TILE_ID = "TIPPS_UND_TRICKS_LINK_TILE";
    private static final String TAG = TutorialGridFragment.class.getSimpleName();
    private final ContentFragmentType CONTENTFRAGMENTTYPE = ContentFragmentType.TUTORIAL;
    private String mTabUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragmentType();
        mFragmentTitle = getString(R.string.actionbar_title_tutorials);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag lives on the fragment instance, so a recreated view of the same fragment does
        // not report the screen a second time.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("tipps_and_tricks_list_screen");
            screenWasAlreadyTracked = true;
        }
    }

    @Override
    protected void getContent() {
        // The previews preference defaults to false when it was never stored. The flag and this
        // fragment as callback receiver go to the data manager.
        mDataManager.getTutorials(mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false), this);
    }

    @Override
    public void setContentFragmentType() {
        mFragmentType = CONTENTFRAGMENTTYPE;
    }

    @Override
    public void onContentGridItemClick(ContentItem contentItem, View view) {
        Tutorial item = (Tutorial) contentItem;
        String uri = "meingalaxy:///tutorial/" + item.getId();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ((MainActivity) getActivity()).openContent(intent);
    }

    @Override
    public void successfullyRetrievedTutorials(List<Tutorial> tutorials, boolean cashed) {
        mTutorials = tutorials;
        // The list is presized to the tutorial count. addAll works because Tutorial items are
        // accepted into a ContentItem list. An empty result still goes through success and marks
        // the tab empty.
        ArrayList<ContentItem> contentItems = new ArrayList<>(mTutorials.size());
        contentItems.addAll(mTutorials);
        super.success(contentItems, cashed);
        // mTabUrl holds whatever testForContent last stored and stays null until it has run.
        TabsLoader.getInstance().notifyTabEmpty(mTabUrl, contentItems.isEmpty());
    }

    @Override
    public void failedToRetrieveTutorials(RetrofitError e) {
        // Failures are shown only while the fragment is attached and visible, otherwise they are
        // dropped. A null error is shown with an empty message.
        if(!this.isDetached() && this.isVisible()) {
            if (e != null) {
                super.error(e.getMessage());
            } else {
                super.error("");
            }
        }
    }

    @Override
    public Observable<AtomicBoolean> testForContent(String tabUrl) {
        // The URL is stored before fetching so the success callback reports emptiness for this
        // tab. That result arrives through TabsLoader.notifyTabEmpty rather than through the
        // returned value.
        mTabUrl = tabUrl;
        getContent();
        return null;
    }
}

package de.jalbetor.MeinGalaxy.navigation.utilities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.fragments.faqfragment.FAQFragment;
import de.jalbetor.MeinGalaxy.fragments.imprint.ImprintFragment;
import de.jalbetor.MeinGalaxy.fragments.manuals.ManualFragment;
import de.jalbetor.MeinGalaxy.fragments.mmw.MmwFragment;
import de.jalbetor.MeinGalaxy.fragments.navigationtabbar.SettingsFragment;
import de.jalbetor.MeinGalaxy.fragments.navigationtabbar.SubtabsFragment;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyFragment;
import de.jalbetor.MeinGalaxy.fragments.status.DeviceStatusFragment;
import de.jalbetor.MeinGalaxy.fragments.support.SupportFragment;
import de.jalbetor.MeinGalaxy.fragments.tutorials.TutorialGridFragment;
import de.jalbetor.MeinGalaxy.navigation.models.TabModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

/**
 * Builds the tab hierarchy from the navigation model and maps tab URLs to content fragments.
 */
public class TabsLoader implements TabLayout.OnTabSelectedListener {

    private static final String TAG = TabsLoader.class.getSimpleName();
    private static final String SCHEME = "meingalaxy://";
    /** URL of the root tab. */
    public static final String ROOT_URI = SCHEME + "/root";
    public static final String CONTENT_URI = SCHEME + "/content";
    public static final String MMW_URI = SCHEME + "/mmw";
    public static final String STATUS_URI = SCHEME + "/status";
    public static final String TUTORIALS_URI = SCHEME + "/tutorial";
    public static final String SUPPORT_URI = SCHEME + "/support";
    public static final String MANUAL_URI = SCHEME + "/manual";
    public static final String FAQ_URI = SCHEME + "/faq";
    public static final String SUB_TABS_URI = SCHEME + "/subtabs";
    public static final String PRIVACY_POLICY_URI = SCHEME + "/privacypolicy";
    public static final String IMPRINT_URI = SCHEME + "/impressum";
    public static final String SETTINGS_URI = SCHEME + "/settings";
    private static TabsLoader sInstance;
    private OnInitializedListener mInitListener;
    private Tab mRootTab;
    /**
     * Keyed by normalized tab URL; a later tab with the same URL replaces the earlier one.
     */
    private HashMap<String, Tab> mTabLookupMap = new HashMap<>();
    /**
     * Suffix for tabs with children but no URL, giving keys SUB_TABS_URI + "0", + "1" and so on.
     * It is never reset, so keys stay unique across initTabs calls.
     */
    private int mDummyUrls = 0;
    private List<OnTabSelectedListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mIsInitializing = false;
    private boolean mIsInitialized = false;

    public static TabsLoader getInstance() {
        if (sInstance == null) {
            sInstance = new TabsLoader();
        }
        return sInstance;
    }

    /**
     * This class is used to create tabs which represent URI clients and map fragments.
     */
    public static class Tab {
        /**
         * parent is null only for the root tab. fragmentManager and targetContainer stay unset
         * until a bar showing this tab is populated. tabBar is set only on tabs passed to
         * registerTabBar, as are the back stack listener and the fragment manager it was added to.
         */
        private String name;
        private String url;
        private List<Tab> children;
        private Tab parent;
        private boolean hidden;
        private FragmentManager fragmentManager;
        private int targetContainer;
        private TabLayout tabBar;
        private FragmentManager backStackManager;
        private FragmentManager.OnBackStackChangedListener backStackListener;

        public Tab() {
            children = new ArrayList<>();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Tab getParent() {
            return parent;
        }

        public void setParent(Tab parent) {
            this.parent = parent;
        }

        public List<Tab> getChildren() {
            return children;
        }

        public void setChildren(List<Tab> children) {
            this.children = children;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public int getTargetContainer() {
            return targetContainer;
        }

        public void setTargetContainer(int targetContainer) {
            this.targetContainer = targetContainer;
        }

        public TabLayout getTabBar() {
            return tabBar;
        }

        public void setTabBar(TabLayout tabBar) {
            this.tabBar = tabBar;
        }

        @Override
        public String toString() {
            return "Tab{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", hidden=" + hidden +
                    '}';
        }
    }

    /**
     * Fragments implementing this interface can test whether a tab has content.
     */
    public interface IContentTab {
        /**
         * Called from initTabs on a fresh fragment instance, right after the tab was hidden.
         */
        Observable<AtomicBoolean> testForContent(String url);
    }

    /** Implement on tab root to be notified when initialization has finished. */
    public interface OnInitializedListener {
        void onInitialized();
    }

    /** Implement to be notified when any tab is selected or reselected. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab selectedTab);
    }

    private TabsLoader() {
    }

    /**
     * Initialize the tab hierarchy below a new root tab.
     */
    public void initTabs(List<TabModel> rootTabs) {
        mRootTab = new Tab();
        mRootTab.url = ROOT_URI;
        mTabLookupMap.put(ROOT_URI, mRootTab);
        initTabs(mRootTab, rootTabs);
        // Set before the listener runs; setInitListener relies on it to call late listeners
        // immediately.
        mIsInitialized = true;
        if ( mInitListener != null) {
            mInitListener.onInitialized();
        }
    }

    /**
     * Recursively initialize a tab hierarchy from a given root.
     */
    private void initTabs(Tab parent, List<TabModel> models) {
        // models must not be null; the recursion only passes non-empty sub-lists.
        for (TabModel model : models) {
            Tab tab = new Tab();
            tab.parent = parent;
            tab.name = model.getName();
            tab.url = model.getActionUrl();
            // Keep only simple URLs which target one fragment.
            if (tab.url != null) {
                Uri uri = Uri.parse(tab.url);
                if (!TextUtils.isEmpty(uri.getHost())) {
                    Uri.Builder builder = uri.buildUpon().authority("").path(uri.getAuthority());
                    if (!TextUtils.isEmpty(uri.getPath())) {
                        builder.appendPath(uri.getPath());
                    }
                    tab.url = builder.build().toString();
                }
            }
            // Add this tab if it maps a fragment or has children mapping a fragment
            if (getFragmentForUrl(tab.url) != null || (model.getSubTabs() != null && !model.getSubTabs().isEmpty())) {
                // Child order here is the tab index used for views and for "arg.tab.index".
                parent.children.add(tab);
                if (model.getSubTabs() != null && !model.getSubTabs().isEmpty()) {
                    initTabs(tab, model.getSubTabs());
                    // Assigned after the recursion, so only a parent without its own URL gets a
                    // generated SUB_TABS_URI key, which maps to SubtabsFragment.
                    if (tab.url == null || tab.url.isEmpty()) {
                        tab.url = SUB_TABS_URI + mDummyUrls++;
                    }
                }
                mTabLookupMap.put(tab.url, tab);
                Fragment tabFragment = getFragmentForUrl(tab.url);
                if (tabFragment != null && tabFragment instanceof IContentTab) {
                    // Tabs whose fragment can test for content start hidden; notifyTabEmpty can
                    // show them again.
                    setTabVisibility(tab, false);
                    ((IContentTab)tabFragment).testForContent(tab.url);
                }
            }
        }
    }

    /**
     * Retrieve and push a fragment corresponding to a tab url, to the activity's content container.
     */
    public Fragment showTab(final MainActivity mainActivity, String url, final Bundle fragmentArgs) {
        final Fragment fragment;
        // Fetch the tab by url, resolve the fragment for it (or its parent) and push it to the content container
        Tab tab = mTabLookupMap.get(url);
        if (tab != null) {
            // A nested tab is shown through its parent's fragment, with its position among its
            // siblings passed as "arg.tab.index". fragmentArgs are not applied on this path.
            if (tab.getParent() != mRootTab) {
                Tab parent = tab.getParent();
                int subTabIndex = parent.getChildren().indexOf(tab);
                fragment = getFragmentForUrl(parent.getUrl());
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putInt("arg.tab.index", subTabIndex);
            } else {
                // fragmentArgs must not be null; the two-argument overload passes an empty Bundle.
                fragment = getFragmentForUrl(url);
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putAll(fragmentArgs);
            }
            // The requested URL is the tag, so showing it again pops back to the existing entry
            // instead of stacking a second one.
            NavigationUtil.pushFragmentToContent(
                    mainActivity.getSupportFragmentManager(),
                    mainActivity.getContainerResId(),
                    fragment,
                    url);
        } else {
            // Unknown URL: nothing is pushed and null is returned.
            fragment = null;
        }
        return fragment;
    }

    /**
     * Retrieve and push a fragment corresponding to a tab url, to the activity's content container.
     */
    public Fragment showTab(final MainActivity mainActivity, String url) {
        return showTab(mainActivity, url, new Bundle());
    }

    /**
     * Retrieve the child tabs of a parent url.
     */
    public List<Tab> getTabsForUrl(String url) {
        List<Tab> result;
        Tab tab = mTabLookupMap.get(url);
        if (tab != null && tab.children != null) {
            // Returns the live child list, so changes made by the caller alter the tree.
            result = tab.children;
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    public Tab getTabForUrl(String url) {
        return mTabLookupMap.get(url);
    }

    /**
     * Retrieve a fragment associated with a tab info url.
     */
    public Fragment getFragmentForUrl(String url) {
        Fragment fragment = null;
        Log.d(TAG, "getFragmentForUrl: ==== " + url + " " + MMW_URI + " " + MMW_URI.equals(url));
        if (!TextUtils.isEmpty(url)) {
            // Exact string match on the normalized URL. Each call returns a new instance, and null
            // or empty input gives null.
            switch (url) {
                //tab information
                case MMW_URI:
                    fragment = new MmwFragment();
                    break;
                case STATUS_URI:
                    fragment = new DeviceStatusFragment();
                    break;
                case TUTORIALS_URI:
                    fragment = new TutorialGridFragment();
                    break;
                case SUPPORT_URI:
                    fragment = new SupportFragment();
                    break;
                case MANUAL_URI:
                    fragment = new ManualFragment();
                    break;
                case FAQ_URI:
                    fragment = new FAQFragment();
                    break;
                //Settings information
                case PRIVACY_POLICY_URI:
                    fragment = new PrivacyPolicyFragment();
                    break;
                case IMPRINT_URI:
                    fragment = new ImprintFragment();
                    break;
                case SETTINGS_URI:
                    fragment = new SettingsFragment();
                    break;
                default:
                    // Any URL with this prefix, including numbered keys like SUB_TABS_URI + "0",
                    // opens a SubtabsFragment for that URL.
                    if (url.startsWith(SUB_TABS_URI)) {
                        fragment = SubtabsFragment.newInstance(url);
                    }
            }
        }
        return fragment;
    }

    /**
     * Hook this tab layout to the root tab whose subtabs it displays and populate it.
     *
     * @param tabBar
     * @param rootUrl
     * @param fragmentManager
     * @param targetContainer
     */
    public void registerTabBar(final TabLayout tabBar, final String rootUrl, final FragmentManager fragmentManager, final int targetContainer) {
        // Suppresses onTabSelected while tabs are added and selected, so populating the bar pushes
        // no fragments.
        mIsInitializing = true;
        Tab root = mTabLookupMap.get(rootUrl);
        if (root != null) {
            // Kept on the root so setTabVisibility and updateSelectedTab can reach this bar's
            // views.
            root.tabBar = tabBar;
        }
        updateTabBar(tabBar, rootUrl, fragmentManager, targetContainer);
        updateTabSelection(tabBar, rootUrl, fragmentManager, targetContainer);
        mIsInitializing = false;
    }

    /**
     * Unhook this tab layout from the view it displays tabs from.
     *
     * @param rootUrl
     */
    public void unregisterTabBar(final String rootUrl) {
        Tab root = mTabLookupMap.get(rootUrl);
        if (root != null) {
            root.tabBar = null;
        }
    }

    /**
     * Populate the designated tab bar with tabs corresponding to a root tab url subtabs.
     * @param tabBar
     * @param rootUrl
     * @param fragmentManager
     * @param targetContainer
     */
    private void updateTabBar(final TabLayout tabBar, final String rootUrl, final FragmentManager fragmentManager, final int targetContainer) {
        // Tabs are rebuilt in child order, so tab index i equals the index in getChildren(); the
        // visibility and selection code relies on that.
        tabBar.removeAllTabs();
        List<Tab> pushTabs = getTabsForUrl(rootUrl);
        int firstVisible = -1;
        int i = 0;

        for (Tab pushTab : pushTabs) {
            // Stored per tab so onTabSelected can push the fragment without an activity reference.
            pushTab.fragmentManager = fragmentManager;
            pushTab.targetContainer = targetContainer;
            TabLayout.Tab tab = tabBar.newTab().setText(pushTab.name).setTag(pushTab);
            tabBar.addTab(tab);
            tabBar.setOnTabSelectedListener(this);
            // Applies a hidden flag set before this bar existed, for example during initTabs.
            if ( pushTab.hidden ) {
                setTabVisibility(pushTab, false);
            }
            // Index of the first visible tab, or -1 when all are hidden.
            if ( firstVisible < 0 && !pushTab.hidden ) {
                firstVisible = i;
            }
            i++;
        }

        // In a subtab bar, select the first visible tab when leading tabs are hidden.
        if (pushTabs.size() > 0) {
            // Only subtab bars. If index 0 is visible (0) or all tabs are hidden (-1), the
            // selection stays as is.
            if (mTabLookupMap.get(rootUrl) != mRootTab) {
                if (firstVisible > 0) {
                    tabBar.getTabAt(firstVisible).select();
                }
            }
        }
        updateTabSelection(tabBar, rootUrl, fragmentManager, targetContainer);
        updateSelectedTab(mTabLookupMap.get(rootUrl));
        // Keep the tab selection in sync with back stack changes. A bar registered again for this
        // root replaces the listener of the earlier registration.
        Tab root = mTabLookupMap.get(rootUrl);
        if (root.backStackListener != null) {
            root.backStackManager.removeOnBackStackChangedListener(root.backStackListener);
        }
        root.backStackManager = fragmentManager;
        root.backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTabSelection(tabBar, rootUrl, fragmentManager, targetContainer);
            }
        };
        fragmentManager.addOnBackStackChangedListener(root.backStackListener);
    }

    /** Mark a tab as empty. In case all the subtabs of a tab are hidden, that tab is hidden too. */
    public void notifyTabEmpty(final String key, boolean isEmpty) {
        Tab tab = mTabLookupMap.get(key);
        if (tab != null) {
            if (tab.getParent() != null) {
                // The root tab has no parent and is never hidden here; unknown keys are ignored.
                setTabVisibility(tab, !isEmpty);
            }
        }
    }

    /**
     * For each sub-tab of the reference tab info, check whether the active tab in the tab layout
     * should change when the parent is updated.
     *
     * @param tabLayout The TabLayout on which tabs should be selected.
     */
    public void updateTabSelection(TabLayout tabLayout, String tabKey, FragmentManager fragmentManager, int targetContainer) {
        List<Tab> pushTabs = getTabsForUrl(tabKey);
        Fragment activeFragment = fragmentManager.findFragmentById(targetContainer);
        boolean selected = false;
        boolean isShowing;
        for (int i = 0; i < pushTabs.size(); i++) {
            Tab pushTab = pushTabs.get(i);
            isShowing = false;
            // A tab counts as showing when its URL equals the tag of the fragment in the
            // container, which is the tag pushFragmentToContent used.
            if (activeFragment != null
                    && pushTab.getUrl() != null
                    && pushTab.getUrl().equals(activeFragment.getTag())) {
                isShowing = true;
            }
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).setSelected(isShowing);
            if (isShowing) {
                // Listener detached so this programmatic select does not push the fragment again.
                tabLayout.setOnTabSelectedListener(null);
                tabLayout.getTabAt(i).select();
                tabLayout.setOnTabSelectedListener(this);
                selected = true;
            }
        }
        // The indicator is hidden when no tab matches the shown fragment.
        tabLayout.setSelectedTabIndicatorColor(selected ? Color.BLACK : Color.TRANSPARENT);
    }

    /**
     * Look whether the active tab in the parent tab group is set to a hidden tab and the selected
     * tab in the tab layout should change.
     *
     * @param tab
     */
    private void updateSelectedTab(Tab tab) {
        // Only tabs passed to registerTabBar have tabBar set; others are skipped.
        if (tab.tabBar != null) {
            int selected = tab.tabBar.getSelectedTabPosition();
            // A bar without tabs has no selection (-1), and nothing changes.
            if (selected >= 0 && tab.getChildren().get(selected).hidden) {
                // Moves the selection to the first visible sibling and notifies listeners with it.
                for (Tab subTab : tab.getChildren()) {
                    if (!subTab.hidden && tab.tabBar != null) {
                        int subTabIndex = tab.getChildren().indexOf(subTab);
                        // Guards against a bar holding fewer tabs than the model has children.
                        if (subTabIndex >= 0 && subTabIndex < tab.tabBar.getTabCount()) {
                            TabLayout.Tab selectIt = tab.tabBar.getTabAt(subTabIndex);
                            if (selectIt != null) {
                                selectIt.select();
                                notifyTabListeners(subTab);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides a tab and if the parent is a subtab, check recursively for children visibility.
     *
     * @param tab
     * @param isVisible
     */
    private void setTabVisibility(Tab tab, boolean isVisible) {
        if (tab != null) {
            // The root tab has no parent, so this does nothing for it.
            Tab parent = tab.getParent();
            if (parent != null) {
                // Position in the parent's children, used as the view index in the parent's bar.
                int tabIndex = parent.getChildren().indexOf(tab);
                tab.hidden = !isVisible;
                if (tab.getParent().tabBar != null) {
                    ((ViewGroup) parent.tabBar.getChildAt(0)).getChildAt(tabIndex).setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                // Walks up the tree: a parent is hidden once all its children are hidden, and
                // shown again once any child is visible. Tabs directly under the root are updated,
                // but nothing propagates to the root.
                if (parent != mRootTab) {
                    boolean hideParent = true;
                    for (Tab child : parent.getChildren()) {
                        if (!child.hidden) {
                            hideParent = false;
                            break;
                        }
                    }
                    // Runs before the parent itself changes, so a selected tab that just got
                    // hidden is replaced by a visible sibling.
                    updateSelectedTab(parent);
                    setTabVisibility(parent, !hideParent);
                }
            }
        }
    }

    public boolean isTabVisible(String url) {
        Tab tab = mTabLookupMap.get(url);
        // Unknown URLs count as not visible.
        return tab != null && !tab.isHidden();
    }

    @Override
    public void onTabSelected(TabLayout.Tab t) {
        // Ignored while registerTabBar populates the bar.
        if (!mIsInitializing) {
            Tab tab = (Tab) t.getTag();
            // The first call only tests the mapping; a second, fresh fragment is the one pushed.
            if (tab != null && getFragmentForUrl(tab.url) != null) {
                // No push if the container already shows a fragment tagged with this URL.
                NavigationUtil.pushFragmentToContentIfNotExists(tab.fragmentManager, tab.targetContainer, getFragmentForUrl(tab.url), tab.url);
                notifyTabListeners(tab);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting re-runs selection; the push is skipped while the same tab's fragment is
        // shown.
        onTabSelected(tab);
    }

    /** Notify any additional listeners upon selecting a tab. */
    private void notifyTabListeners(Tab tab) {
        // CopyOnWriteArrayList lets listeners add or remove themselves during this loop.
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabSelected(tab);
        }
    }

    /** Allow other classes to be notified when changes in the active tab layout content occur. */
    public boolean addListener(final OnTabSelectedListener object) {
        return mListeners.add(object);
    }

    /** Stop listening for changes in the active tab layout content. */
    public boolean removeListener(final OnTabSelectedListener object) {
        return mListeners.remove(object);
    }

    public OnInitializedListener getInitListener() {
        return mInitListener;
    }

    public void setInitListener(OnInitializedListener initListener) {
        // Let the listener know immediately if the initialization already finished.
        if (mIsInitialized) {
            initListener.onInitialized();
        }
        mInitListener = initListener;
    }
}

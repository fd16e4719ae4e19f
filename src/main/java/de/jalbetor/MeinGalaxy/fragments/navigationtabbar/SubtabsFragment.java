/*
 * Hosts a tab bar whose tabs come from the shared TabsLoader, keyed by a root URL, with child
 * fragments shown in an inner container. onCreate reads the URL and an optional starting tab index
 * from the arguments. onCreateView inflates and binds the bar and registers it with the loader,
 * and onViewCreated picks a starting tab and selects it. onDestroyView unregisters the bar under
 * the same URL. Back presses go first to the fragment in the container, then to the child back
 * stack.
 */
package de.jalbetor.MeinGalaxy.fragments.navigationtabbar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;

public class SubtabsFragment extends Fragment implements MainActivity.IBackPressHandler {

    public static final String ARG_TAB_INDEX = "arg.tab.index";
    public static final String ARG_ROOT_URL = "arg.root.url";

    @Bind(R.id.subtabs_tab_bar)
    TabLayout mSubTabsTabBar;

    private String mRootUrl;
    private int mInitialIndex;

    public static SubtabsFragment newInstance(String rootUrl) {
        SubtabsFragment fragment = new SubtabsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROOT_URL, rootUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mRootUrl = args.getString(ARG_ROOT_URL);
            // newInstance never puts ARG_TAB_INDEX, so by default the index is -1, and
            // onViewCreated then falls back to the first tab that is not hidden.
            mInitialIndex = args.getInt(ARG_TAB_INDEX, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.navigation_tab_bar_subtabs, container, false);
        ButterKnife.bind(this, rootView);

        TabsLoader.getInstance().registerTabBar(mSubTabsTabBar, mRootUrl, getChildFragmentManager(), getContainerResourceId());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int tabIndex = 0;
        // A stored index is used only when the bar has more tabs than that index; for example,
        // index 2 is taken with 3 tabs, but with 2 tabs the loop below is used instead.
        if (mInitialIndex >= 0 && mSubTabsTabBar.getTabCount() > mInitialIndex) {
            tabIndex = mInitialIndex;
        } else {
            // select the first tab that is not hidden
            for (TabsLoader.Tab tab : TabsLoader.getInstance().getTabsForUrl(mRootUrl)) {
                // Counts the hidden tabs at the front of the loader's list: for hidden, hidden,
                // shown the index ends at 2.
                if (tab.isHidden()) {
                    tabIndex++;
                } else {
                    break;
                }
            }
        }

        // The pop is done right away rather than queued, so it is finished before the tab below is
        // selected.
        getChildFragmentManager().popBackStackImmediate();
        TabLayout.Tab tab = mSubTabsTabBar.getTabAt(tabIndex);
        // getTabAt gives null for an index past the bar's last tab, for example when the count of
        // hidden tabs runs past it, and then no tab is selected.
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Uses the same root URL that registerTabBar got in onCreateView.
        TabsLoader.getInstance().unregisterTabBar(mRootUrl);
    }

    @Override
    public boolean onBackPressed() {
        // The fragment in the inner container gets the first chance to consume the back press.
        Fragment fragment = getChildFragmentManager().findFragmentById(getContainerResourceId());
        if (fragment != null && fragment instanceof MainActivity.IBackPressHandler) {
            if (((MainActivity.IBackPressHandler) fragment).onBackPressed()) {
                return true;
            }
        }

        // The last remaining entry is never popped here; with one entry or none, false is returned
        // so the caller handles the back press.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    /**
     * Shared by registerTabBar and the lookup in onBackPressed, so both address the same
     * container.
     */
    private int getContainerResourceId() {
        return R.id.subtabs_fragment_container;
    }
}

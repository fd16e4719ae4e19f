/*
 * Base activity that hosts fragments under a custom toolbar, a tab bar built from a remote
 * configuration, and a floating action button. onCreate binds the views, installs the toolbar and
 * registers a listener with the shared TabsLoader that re-expands the app bar on each tab
 * selection; onDestroy removes that listener and the root tab bar registration. initTabBar is not
 * called by onCreate: it fetches the tab configuration, caches it as a serialized file and hands
 * the main tabs to TabsLoader, falling back to the cached file when the request fails or returns
 * no tabs. The floating button shows a configured URL only while a ContentGridFragment fills the
 * container and until that URL has been clicked once; a click opens it as an in-app detail, a web
 * page, or an app or store link.
 */
package de.jalbetor.MeinGalaxy.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.navigation.CustomToolbar;
import de.jalbetor.MeinGalaxy.navigation.interfaces.SubtabSelectedListener;
import de.jalbetor.MeinGalaxy.navigation.models.NavigationTabBarModel;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Is the base of all Activities which can host fragments with toolbar, floating button and tab bar content.
 */
public class NavigationActivity extends AppCompatActivity implements SubtabSelectedListener {

    /**
     * LOGGINGTAG
     */
    protected static final String TAG = NavigationActivity.class.getSimpleName();

    /**
     * Filename where the navtab configuration as a serialized object is cached
     */
    private static final String TABBAR_CONFIGURATION_CACHE_FILENAME = "tabbar_configuration_cache_file";


    /************************
     * ELEMENTS OF THE MAIN VIEW
     **************************************************************************************************************/

    @Bind(R.id.navigation_floatingbutton)
    FloatingActionButton mFloatingButton;
    @Bind(R.id.navigation_tab_bar)
    TabLayout mTabBar;
    @Bind(R.id.navigation_tool_bar)
    CustomToolbar mToolBar;
    @Bind(R.id.main_coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    /**
     * mMainAppBar and mCoordinatorLayout are used only by resetToolbarPosition to expand the app
     * bar again.
     */
    @Bind(R.id.main_app_bar)
    AppBarLayout mMainAppBar;

    /**
     * Private preferences named after the package; the key floating_button_url holds the URL of
     * the last floating-button click.
     */
    protected SharedPreferences mPreferences;

    /********************** MEMBERS *******************************************************************************************************/

    //variables for GoogleAnalytics tracking
    private String cat = "";
    private String id = "";

    // Removed from the shared TabsLoader in onDestroy, so it keeps no destroyed activity.
    private TabsLoader.OnTabSelectedListener mTabSelectedListener;


    /********************** LIFECYCLE METHODS **********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, which looks the views up in the
        // inflated layout, and bind must run before mToolBar is used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity_main);
        ButterKnife.bind(this);

        mPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        setSupportActionBar(mToolBar);
        mToolBar.init(this);
        // getSupportActionBar is non-null here because setSupportActionBar installed the toolbar
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationIcon(R.drawable.btn_actionbar_home);
        TabsLoader tabsLoader = TabsLoader.getInstance();
        // Kept in a field so onDestroy can remove this same listener instance from the shared
        // TabsLoader.
        mTabSelectedListener = tab -> {
            resetToolbarPosition();
        };
        tabsLoader.addListener(mTabSelectedListener);
    }

    /************************
     * HANDLE TAB BAR
     **************************************************************************************************************/

    protected void initTabBar() {
        boolean isNewLanguage = true;
        // The request completes later through the callback, so the tab bar is filled only after
        // onCreate has returned.
        RestClientProvider.withCdnBaseUrlGsonConverter(isNewLanguage).getNavigationTabBarConfiguration(new Callback<NavigationTabBarModel>() {

            @Override
            public void success(NavigationTabBarModel navigationTabBarModel, Response response) {
                // A missing model or missing main tabs is handled like a failed request, so the
                // last cached configuration wins over an empty one.
                if (navigationTabBarModel != null && navigationTabBarModel.getMainTabs() != null) {
                    // save Tabbar configuration in file
                    try {
                        // The cache is written before the tabs are loaded; a write error,
                        // including a model that cannot be serialized, is only printed, and the
                        // fresh model is still used.
                        FileOutputStream fos = openFileOutput(TABBAR_CONFIGURATION_CACHE_FILENAME, MODE_PRIVATE);
                        ObjectOutputStream os = new ObjectOutputStream(fos);
                        os.writeObject(navigationTabBarModel);
                        os.close();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // load tabs
                    TabsLoader tabsLoader = TabsLoader.getInstance();
                    tabsLoader.initTabs(navigationTabBarModel.getMainTabs());
                    tabsLoader.registerTabBar(mTabBar, "meingalaxy:///root", getSupportFragmentManager(),
                            getContainerResId());
                } else {
                    loadTabbarConfigFromCache();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or conversion error the tabs come from the last successfully
                // fetched configuration, if any.
                loadTabbarConfigFromCache();
            }
        });
    }

    /**
     * Tries to load the tabbar-configuration from cache
     */
    private void loadTabbarConfigFromCache() {
        Log.d(TAG, "loadTabbarConfigFromCache: Loading tabs configuration from cache...");
        try {
            // Throws FileNotFoundException, an IOException, when no configuration has ever been
            // cached; the catch below then leaves the tab bar unloaded.
            FileInputStream fis = openFileInput(TABBAR_CONFIGURATION_CACHE_FILENAME);
            ObjectInputStream is = new ObjectInputStream(fis);
            NavigationTabBarModel tabBarModel = (NavigationTabBarModel) is.readObject();
            is.close();
            fis.close();
            if (tabBarModel != null && tabBarModel.getMainTabs() != null) {
                // load tabs
                TabsLoader tabsLoader = TabsLoader.getInstance();
                tabsLoader.initTabs(tabBarModel.getMainTabs());
                tabsLoader.registerTabBar(mTabBar, "meingalaxy:///root", getSupportFragmentManager(), getContainerResId());
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /************************
     * HANDLE FLOATINGBUTTON
     **************************************************************************************************************/

    /**
     * Show / hide the floating-button depending on configuration
     */
    public void updateFloatingButton() {
        Log.i(TAG, "updateFloatingButton() called");
        // Visible only if a non-empty floating URL exists, the container holds a
        // ContentGridFragment, and that URL differs from the one saved on the last click. For
        // example, with the saved URL x, a current URL x keeps the button hidden, while y shows
        // it.
        if (!DataManager.getDataManagerInstance().getFloatingButtonURL().equals("")
                && getSupportFragmentManager().findFragmentById(getContainerResId()) instanceof
                ContentGridFragment) {
            String lastUrl = mPreferences.getString("floating_button_url", null);
            if (lastUrl != null) {
                Log.i(TAG, "floating_url: " + lastUrl);
                if (DataManager.getDataManagerInstance().getFloatingButtonURL().equals
                        (lastUrl)) {

                    mFloatingButton.setVisibility(View.GONE);
                    return;
                }
            }
            mFloatingButton.setVisibility(View.VISIBLE);
        } else {
            mFloatingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks on the floating action button
     */
    @OnClick(R.id.navigation_floatingbutton)
    void onFloatingButtonClick() {

        // mPreferences is assigned in onCreate; without it the click is ignored entirely.
        if (mPreferences != null) {
            String url = DataManager.getDataManagerInstance().getFloatingButtonURL();

            if (!url.equals("")) {
                openLink(url);

                // Hiding the button and saving the URL together stop updateFloatingButton from
                // showing it again for the same URL.
                mFloatingButton.setVisibility(View.GONE);
                mPreferences.edit().putString("floating_button_url", url).apply();

                //google analytics tracking: pressed the floating button
                GATracker.getInstance().trackEvent("floating_button", "pressed", cat, id
                        + "_" + cat);
            }
        }
    }

    /************************
     * HELPER METHODS - FLOATINGBUTTON
     **************************************************************************************************************/

    /**
     * opens a given URL, depending on the string itself it opens it correctly
     *
     * @param url The URL to be opened
     */
    private void openLink(String url) {
        Intent intent = null;

        if (url.startsWith("meinGalaxy://")) {

            // detail view should be opened
            cat = url.substring(13, url.lastIndexOf("/"));
            id = url.substring(url.lastIndexOf("/") + 1);

            // Both detail calls cast this to MainActivity, so this branch requires the activity to
            // be a MainActivity; the benefit category, matched ignoring case, goes to
            // showBenefitDetail.
            Log.d(TAG, "Trying to open detail page with category: " + cat + " and id: " + id);

            //handle benefits
            if (cat.equalsIgnoreCase("benefit")) {
                ((MainActivity) this).showBenefitDetail(id);
            } else {
                // open detail by id
                ((MainActivity) this).showContentDetail(id, cat);
            }
        } else {

            // Stays empty unless a market or samsungapps URL supplies a package name.
            String packageName = "";

            // Any URL beginning with http, including https, is viewed directly without a chooser
            // or an installed-app check.
            if (url.startsWith("http")) {

                // just open in browser
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } else {

                //extract package name and convert url
                if (url.startsWith("market")) {

                    Log.i(TAG, "market: " + url);

                    int start, end;
                    start = url.indexOf('=') + 1;

                    if (url.contains("&")) {
                        end = url.indexOf('&', start);
                    } else {
                        end = url.length();
                    }

                    packageName = url.substring(start, end);
                    url = "market://details?id=" + packageName;
                }

                if (url.startsWith("samsungapps://")) {
                    packageName = url.substring(url.lastIndexOf('/') + 1);
                }

                //check if the app is installed

                if (AppHelper.isPackageInstalled(this, packageName)) {

                    //if installed, create normal intent to open it
                    Log.i(TAG, "open Floating Button Link: Creating intent to open " + packageName +
                            " app...");
                    intent = getPackageManager().getLaunchIntentForPackage(packageName);
                }

                //the launch intent may be null even if the package is installed
                if (!AppHelper.isPackageInstalled(this, packageName) || intent == null) {

                    //app is not installed or cannot be launched, open store
                    Log.i(TAG, "open Floating Button Link: Creating intent to open " + url + " in " +
                            "store...");
                    intent = new Intent(Intent.ACTION_VIEW);
                    // Market links fall back to their rebuilt store URL; both the launch intent
                    // and this view intent are then shown through a chooser.
                    intent.setData(Uri.parse(url));
                }

                //start intent
                startActivity(Intent.createChooser(intent, "Öffne"));
            }
        }
    }

    /************************
     * HANDLE TOOLBAR
     **************************************************************************************************************/

    public void changeToolbarTitle(String title) {
        mToolBar.changeToolbarTitle(title);
    }

    /************************
     * HELPER METHODS - TOOLBAR
     **************************************************************************************************************/

    /**
     * sets the visibility value of the floating button
     *
     * @param visibility the visibility value for the button
     */
    public void setVisibilityFloatingButton(int visibility) {

        // do not show the floating-button if the top fragment is not a ContentGridFragment
        if (visibility != View.VISIBLE
                || getSupportFragmentManager().findFragmentById(getContainerResId()) instanceof
                ContentGridFragment) {
            // Hiding always applies, but VISIBLE is applied only while a ContentGridFragment fills
            // the container; unlike updateFloatingButton, the clicked URL is not checked.
            mFloatingButton.setVisibility(visibility);
        }

    }

    public void setVisibilityBenefitButton(int visible) {

        // Passes the visibility value straight to the toolbar's benefit button.
        mToolBar.setVisibilityBenefitButton(visible);
    }

    /**
     * Tints the benefit button red
     */
    public void setRedBenefitButton() {

        mToolBar.setRedBenefitButton();
    }

    /**
     * Tints the benefit button grey
     */
    public void setGreyBenefitButton() {

        mToolBar.setGreyBenefitButton();
    }

    /**
     * Container used for tab fragments and for the ContentGridFragment checks; overridable by
     * subclasses.
     */
    public int getContainerResId() {
        return R.id.main_fragment_container;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the TabsLoader registration made under the same root key in initTabBar or
        // loadTabbarConfigFromCache, and the listener added in onCreate.
        TabsLoader.getInstance().unregisterTabBar("meingalaxy:///root");
        TabsLoader.getInstance().removeListener(mTabSelectedListener);
    }

    public View getTabBarTab(int tabIndex){
        // Relies on the TabLayout's first child being the ViewGroup that holds one view per tab,
        // so index i gives tab i; getChildAt returns null for an index out of range.
        return ((ViewGroup)mTabBar.getChildAt(0)).getChildAt(tabIndex);
    }

    public void resetToolbarPosition(){
        // mMainAppBar is null until ButterKnife.bind runs in onCreate; in that case nothing is
        // done.
        if(mMainAppBar==null){
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mMainAppBar
                .getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params
                .getBehavior();
        // The behavior is null when none is attached to the app bar; the velocity of -1000 is an
        // upward fling, reported as consumed.
        if (behavior != null) {
            // fling upwards to expand the app bar again
            behavior.onNestedFling(mCoordinatorLayout, mMainAppBar, null, 0,
                        -1000, true);
        }
    }

    @Override
    public void onSubtabSelected() {
        // A subtab selection resets the app bar, just as a main-tab selection does through the
        // TabsLoader listener.
        resetToolbarPosition();
    }
}

/*
 * Fetches the tab bar configuration asynchronously and, on success, hands the main tabs to the
 * shared TabsLoader with one extra content tab placed first.
 */
package de.jalbetor.MeinGalaxy.navigation.utilities.handlers;

import android.support.design.widget.TabLayout;

import de.jalbetor.MeinGalaxy.navigation.models.NavigationTabBarModel;
import de.jalbetor.MeinGalaxy.navigation.models.TabModel;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NavigationTabBarHandler
{
    public NavigationTabBarHandler()
    {
    }

    public void createNavigationTabBar(final TabLayout tabLayout)
    {
        RestClientProvider.withCdnBaseUrlGsonConverter(true)
            .getNavigationTabBarConfiguration(new Callback<NavigationTabBarModel>() {
                @Override
                public void success(NavigationTabBarModel navigationTabBarModel, Response response)
                {
                    // A null model or a null tab list leaves TabsLoader untouched, and so does a
                    // failed request.
                    if (navigationTabBarModel != null && navigationTabBarModel.getMainTabs() != null) {
                        TabModel tabModel = new TabModel();
                        tabModel.actionUrl = "meingalaxy:///content";
                        tabModel.name = "";
                        navigationTabBarModel.getMainTabs().add(0, tabModel);
                        TabsLoader loader = TabsLoader.getInstance();
                        loader.initTabs(navigationTabBarModel.getMainTabs());
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {

                }
            });
    }
}

/*
 * Connects NavigationActivity's view fields to the views of its layout and wires the floating
 * button's click handler. bind looks up each required view by id in the given source, casts it to
 * the field's type and assigns it to the target. The floating button's view also gets a debouncing
 * click listener that calls onFloatingButtonClick on the target. unbind clears the same five
 * fields again.
 */
package de.jalbetor.MeinGalaxy.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.navigation.CustomToolbar;

public class NavigationActivity$$ViewBinder<T extends NavigationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_tab_bar, "field 'mTabBar'");
    target.mTabBar = finder.castView(view, R.id.navigation_tab_bar, "field 'mTabBar'");
    view = finder.findRequiredView(source, R.id.navigation_tool_bar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.navigation_tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.navigation_floatingbutton, "field 'mFloatingButton' and method 'onFloatingButtonClick'");
    target.mFloatingButton = finder.castView(view, R.id.navigation_floatingbutton, "field 'mFloatingButton'");
    // The listener goes on the view from the lookup just above, so it must be set before view is
    // reassigned by the next lookup; the debouncing listener drops further clicks until the
    // current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFloatingButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.main_app_bar, "field 'mMainAppBar'");
    target.mMainAppBar = finder.castView(view, R.id.main_app_bar, "field 'mMainAppBar'");
    view = finder.findRequiredView(source, R.id.main_coordinator_layout, "field 'mCoordinatorLayout'");
    target.mCoordinatorLayout = finder.castView(view, R.id.main_coordinator_layout, "field 'mCoordinatorLayout'");
  }

  @Override public void unbind(T target) {
    // Nulls every field that bind assigned, so the target keeps no view references; the click
    // listener stays attached to the view itself.
    target.mTabBar = null;
    target.mToolBar = null;
    target.mFloatingButton = null;
    target.mMainAppBar = null;
    target.mCoordinatorLayout = null;
  }
}

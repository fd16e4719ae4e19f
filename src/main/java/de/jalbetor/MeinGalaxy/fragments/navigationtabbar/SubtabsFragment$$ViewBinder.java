/*
 * Binds the subtab bar of a SubtabsFragment: bind finds the required view by id in the source and
 * casts it into the target's field, and unbind sets that field back to null.
 */
package de.jalbetor.MeinGalaxy.fragments.navigationtabbar;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class SubtabsFragment$$ViewBinder<T extends SubtabsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.subtabs_tab_bar, "field 'mSubTabsTabBar'");
        target.mSubTabsTabBar = finder.castView(view, R.id.subtabs_tab_bar, "field 'mSubTabsTabBar'");
    }

    @Override public void unbind(T target) {
        target.mSubTabsTabBar = null;
    }
}

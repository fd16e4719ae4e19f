/*
 * Binds PagerItemView's six view fields to views found by id in an inflated layout, and clears
 * them again. bind must run before any of these fields is used. unbind sets all six fields back to
 * null.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.viewpagerindicator.UnderlinePageIndicator;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.ViewPagerClickable;

public class PagerItemView$$ViewBinder<T extends PagerItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing and names the field in its message, so any
        // layout bound here must contain these five views.
        view = finder.findRequiredView(source, R.id.item_content_pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.item_content_pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.item_content_pager_indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.item_content_pager_indicator, "field 'mIndicator'");
        view = finder.findRequiredView(source, R.id.item_content_pager_item_subtitle_or_description, "field 'mSubtitle'");
        target.mSubtitle = finder.castView(view, R.id.item_content_pager_item_subtitle_or_description, "field 'mSubtitle'");
        view = finder.findRequiredView(source, R.id.item_content_pager_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.item_content_pager_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.item_content_pager_category_text, "field 'mCategoryText'");
        target.mCategoryText = finder.castView(view, R.id.item_content_pager_category_text, "field 'mCategoryText'");
        // The rounded-corners layout is looked up as optional, so mLayout can be null when the
        // layout lacks it. PagerItemView checks mLayout for null before using it.
        view = finder.findOptionalView(source, R.id.pager_rounded_corners_layout, null);
        target.mLayout = finder.castView(view, R.id.pager_rounded_corners_layout, "field 'mLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference stops the target from holding on to views after it is unbound.
        target.mPager = null;
        target.mIndicator = null;
        target.mSubtitle = null;
        target.mTitle = null;
        target.mCategoryText = null;
        target.mLayout = null;
    }
}

/*
 * Moves views from the inflated Saturday item layout into a SaturdayItemView's fields, and later
 * clears them. bind finds each view in source by resource id and casts it to the field's type. The
 * image and title are required, so a missing one fails with the field name in its message, while
 * the rounded-corners layout is looked up as optional. unbind sets all three fields to null so the
 * views are no longer held.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid.saturdayitem;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;

public
class SaturdayItemView$$ViewBinder<T extends SaturdayItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public
    void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_content_saturday_item_image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.item_content_saturday_item_image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.item_content_saturday_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.item_content_saturday_title, "field 'mTitle'");
        view = finder.findOptionalView(source, R.id.saturday_rounded_corners_layout, null);
        target.mLayout = finder.castView(view, R.id.saturday_rounded_corners_layout, "field 'mLayout'");
    }

    @Override public
    void unbind(T target) {
        target.mImage = null;
        target.mTitle = null;
        target.mLayout = null;
    }
}

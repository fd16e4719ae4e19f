/*
 * Connects StatusItemView's four package-private view fields to their children in the inflated
 * item_device_data layout. bind looks each one up by id as a required view and casts it to the
 * field's type, and unbind clears all four. The lookups find nothing until the layout has been
 * inflated into the target, which is why StatusItemView inflates before binding.
 */
package de.jalbetor.MeinGalaxy.fragments.status;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class StatusItemView$$ViewBinder<T extends StatusItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_device_data_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.item_device_data_layout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.item_device_data_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.item_device_data_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.item_device_data_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.item_device_data_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.item_device_data_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.item_device_data_icon, "field 'mIcon'");
  }

  @Override public void unbind(T target) {
    target.mLayout = null;
    target.mTitle = null;
    target.mText = null;
    target.mIcon = null;
  }
}

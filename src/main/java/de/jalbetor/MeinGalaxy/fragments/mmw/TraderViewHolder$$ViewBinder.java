/*
 * Attaches the three views of a trader list row to a TraderViewHolder. bind looks up each view by
 * id inside source and stores it in the holder's field. unbind clears those fields so the holder
 * no longer holds the views.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class TraderViewHolder$$ViewBinder<T extends TraderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these three ids cannot be bound.
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.nameTextView, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'mAddressTextView'");
    target.mAddressTextView = finder.castView(view, R.id.addressTextView, "field 'mAddressTextView'");
    view = finder.findRequiredView(source, R.id.selectTraderButton, "field 'mSelectButton'");
    target.mSelectButton = finder.castView(view, R.id.selectTraderButton, "field 'mSelectButton'");
  }

  @Override public void unbind(T target) {
    target.mNameTextView = null;
    target.mAddressTextView = null;
    target.mSelectButton = null;
  }
}

/*
 * Binds the manual-trader registration fragment's six views from its layout into the fragment's
 * package-visible fields: five text inputs for the trader's name, street, number, zip code and
 * city, plus the next button. A click on that button is forwarded to the fragment's onClick. Each
 * lookup uses findRequiredView, so a layout missing any of these IDs makes binding fail with the
 * quoted field description. unbind clears the same six fields again once the fragment's view is
 * destroyed.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class MmwRegistrationNewTraderFragment$$ViewBinder<T extends MmwRegistrationNewTraderFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.traderNameEditText, "field 'mTraderNameEditText'");
    target.mTraderNameEditText = finder.castView(view, R.id.traderNameEditText, "field 'mTraderNameEditText'");

    view = finder.findRequiredView(source, R.id.traderStreetEditText, "field 'mTraderStreetEditText'");
    target.mTraderStreetEditText = finder.castView(view, R.id.traderStreetEditText, "field 'mTraderStreetEditText'");

    view = finder.findRequiredView(source, R.id.traderNrEditText, "field 'mTraderNrEditText'");
    target.mTraderNrEditText = finder.castView(view, R.id.traderNrEditText, "field 'mTraderNrEditText'");

    view = finder.findRequiredView(source, R.id.traderZipCodeEditText, "field 'mTraderZipCodeEditText'");
    target.mTraderZipCodeEditText = finder.castView(view, R.id.traderZipCodeEditText, "field 'mTraderZipCodeEditText'");

    view = finder.findRequiredView(source, R.id.traderCityEditText, "field 'mTraderCityEditText'");
    target.mTraderCityEditText = finder.castView(view, R.id.traderCityEditText, "field 'mTraderCityEditText'");

    // The next button is both stored in a field and given the click listener, which is why its
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = finder.castView(view, R.id.nextButton, "field 'mNextButton'");
    // The debouncing listener drops repeated clicks until the current one has been dispatched, so
    // a double tap cannot run validation and navigation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Called from the fragment's onDestroyView, so that no view references outlive the view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.mTraderNameEditText = null;
    target.mTraderStreetEditText = null;
    target.mTraderNrEditText = null;
    target.mTraderZipCodeEditText = null;
    target.mTraderCityEditText = null;
    target.mNextButton = null;
  }
}

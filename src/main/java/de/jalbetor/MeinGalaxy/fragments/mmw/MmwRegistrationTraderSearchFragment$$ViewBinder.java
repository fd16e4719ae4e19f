/*
 * Connects the fragment's layout views to its fields and click handlers, and later releases those
 * fields. bind looks up each view in source by resource id and casts it into the matching field of
 * target. For the search button, both radio buttons and the manual-trader button, it also attaches
 * a click listener that calls the fragment's method. The text passed with each lookup names the
 * field or method, so an absent view is reported by that name. unbind clears only the fields bind
 * set, so it belongs after bind.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class MmwRegistrationTraderSearchFragment$$ViewBinder<T extends MmwRegistrationTraderSearchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view inflated in onCreateView, so every id here must exist in that layout
   * or the lookup fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with id setDateButton fills mSearchButton and also gets the search click handler,
    // so the local view is reused for both before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.setDateButton, "field 'mSearchButton' and method 'onSearchTraders'");
    target.mSearchButton = finder.castView(view, R.id.setDateButton, "field 'mSearchButton'");
    // DebouncingOnClickListener ignores a click that follows another one too quickly, so a double
    // tap starts only one search request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchTraders();
      }
    });
    view = finder.findRequiredView(source, R.id.searchResultRecyclerView, "field 'mSearchResultRecyclerView'");
    target.mSearchResultRecyclerView = finder.castView(view, R.id.searchResultRecyclerView, "field 'mSearchResultRecyclerView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.emptyView, "field 'mEmptyView'");
    // Both radio buttons call the same onSearchChanged, which reads both checked states, so the
    // order of their clicks does not matter.
    view = finder.findRequiredView(source, R.id.radioSimpleSearch, "field 'mRadioSimpleSearch' and method 'onSearchChanged'");
    target.mRadioSimpleSearch = finder.castView(view, R.id.radioSimpleSearch, "field 'mRadioSimpleSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.radioExtendedSearch, "field 'mRadioExtendedSearch' and method 'onSearchChanged'");
    target.mRadioExtendedSearch = finder.castView(view, R.id.radioExtendedSearch, "field 'mRadioExtendedSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.traderZipSimpleEditText, "field 'mTraderZipSimpleEditText'");
    target.mTraderZipSimpleEditText = finder.castView(view, R.id.traderZipSimpleEditText, "field 'mTraderZipSimpleEditText'");
    view = finder.findRequiredView(source, R.id.simpleLayout, "field 'mSimpleLayout'");
    target.mSimpleLayout = finder.castView(view, R.id.simpleLayout, "field 'mSimpleLayout'");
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
    view = finder.findRequiredView(source, R.id.extendedLayout, "field 'mExtendedLayout'");
    target.mExtendedLayout = finder.castView(view, R.id.extendedLayout, "field 'mExtendedLayout'");
    // This button gets a click handler but fills no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.manualTraderButton, "method 'onManualTraderClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onManualTraderClicked();
      }
    });
  }

  /**
   * Called from onDestroyView through ButterKnife.unbind, so the fragment holds no reference to
   * the destroyed views; any later use of these fields meets null, which is why onResult first
   * checks getView.
   */
  @Override public void unbind(T target) {
    target.mSearchButton = null;
    target.mSearchResultRecyclerView = null;
    target.mProgressBar = null;
    target.mEmptyView = null;
    target.mRadioSimpleSearch = null;
    target.mRadioExtendedSearch = null;
    target.mTraderZipSimpleEditText = null;
    target.mSimpleLayout = null;
    target.mTraderNameEditText = null;
    target.mTraderStreetEditText = null;
    target.mTraderNrEditText = null;
    target.mTraderZipCodeEditText = null;
    target.mTraderCityEditText = null;
    target.mExtendedLayout = null;
  }
}

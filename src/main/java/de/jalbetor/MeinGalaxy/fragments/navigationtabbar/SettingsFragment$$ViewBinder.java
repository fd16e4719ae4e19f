/*
 * Connects SettingsFragment's layout to its fields and click handlers. bind finds each required
 * view by id and casts it to its field's type. For four buttons it attaches a listener that calls
 * the matching fragment method. Only the login view is both stored in a field and given a
 * listener; the install, account and profile buttons are looked up only for their listeners.
 * unbind nulls every field that bind set. The fragment calls its setup methods right after binding
 * in onCreateView, so every field they use is set by then.
 */
package de.jalbetor.MeinGalaxy.fragments.navigationtabbar;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final so the anonymous listeners below can capture it, and each click calls back
   * into that same fragment instance.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method, so a missing id is reported
    // against both.
    view = finder.findRequiredView(source, R.id.menu_login_button, "field 'mLoginButton' and method 'onLoginButtonClick'");
    // The explicit type argument sets the cast target; if the view with this id has another class,
    // castView fails and names the field.
    target.mLoginButton = finder.<TextViewFont>castView(view, R.id.menu_login_button, "field 'mLoginButton'");
    // DebouncingOnClickListener drops a click that arrives before clicking is re-enabled on the
    // main thread, so a double tap runs the login or logout in onLoginButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    // The fragment shows or hides this container with the login state, so it must be in the layout
    // even when no user is logged in.
    view = finder.findRequiredView(source, R.id.samsung_account_container, "field 'mSamsungAccountContainer'");
    target.mSamsungAccountContainer = finder.<LinearLayout>castView(view, R.id.samsung_account_container, "field 'mSamsungAccountContainer'");
    view = finder.findRequiredView(source, R.id.navigation_header_mail, "field 'mEmail'");
    target.mEmail = finder.<TextViewFont>castView(view, R.id.navigation_header_mail, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.push_item_switch, "field 'mPushSwitch'");
    target.mPushSwitch = finder.<SwitchCompat>castView(view, R.id.push_item_switch, "field 'mPushSwitch'");
    view = finder.findRequiredView(source, R.id.push_item_title, "field 'mPushSwitchTitle'");
    target.mPushSwitchTitle = finder.<TextViewFont>castView(view, R.id.push_item_title, "field 'mPushSwitchTitle'");
    // Only the view is stored here; the fragment attaches its own listener in setPushItem.
    view = finder.findRequiredView(source, R.id.push_info_button, "field 'mPushInfoButton'");
    target.mPushInfoButton = finder.<TextView>castView(view, R.id.push_info_button, "field 'mPushInfoButton'");
    view = finder.findRequiredView(source, R.id.preview_item_switch, "field 'mPreviewSwitch'");
    target.mPreviewSwitch = finder.<SwitchCompat>castView(view, R.id.preview_item_switch, "field 'mPreviewSwitch'");
    view = finder.findRequiredView(source, R.id.preview_item_title, "field 'mPreviewSwitchTitle'");
    target.mPreviewSwitchTitle = finder.<TextViewFont>castView(view, R.id.preview_item_title, "field 'mPreviewSwitchTitle'");
    view = finder.findRequiredView(source, R.id.watch_connection_info, "field 'mWatchConnectionInfoText'");
    target.mWatchConnectionInfoText = finder.<TextViewFont>castView(view, R.id.watch_connection_info, "field 'mWatchConnectionInfoText'");
    // setPreviewItem makes this layout visible only when the build is a UAT build.
    view = finder.findRequiredView(source, R.id.preview_item_layout, "field 'mPreviewItemLayout'");
    target.mPreviewItemLayout = finder.<ViewGroup>castView(view, R.id.preview_item_layout, "field 'mPreviewItemLayout'");
    view = finder.findRequiredView(source, R.id.ud_id_info, "field 'mUdIdInfoText'");
    target.mUdIdInfoText = finder.<TextViewFont>castView(view, R.id.ud_id_info, "field 'mUdIdInfoText'");
    view = finder.findRequiredView(source, R.id.gear_tile_layout, "field 'mGearTileLayout'");
    target.mGearTileLayout = finder.<ViewGroup>castView(view, R.id.gear_tile_layout, "field 'mGearTileLayout'");
    // showDatePicker writes the chosen date into the text view below as dd.MM.yyyy.
    view = finder.findRequiredView(source, R.id.purchaseDateLayout, "field 'mPurchaseDateLayout'");
    target.mPurchaseDateLayout = finder.<ViewGroup>castView(view, R.id.purchaseDateLayout, "field 'mPurchaseDateLayout'");
    view = finder.findRequiredView(source, R.id.dateButton, "field 'mPurchaseDateTextView'");
    target.mPurchaseDateTextView = finder.<TextViewFont>castView(view, R.id.dateButton, "field 'mPurchaseDateTextView'");
    // updateAccountData hides each of these rows when its value is empty and fills the matching
    // text view otherwise, so every row and its text view must be present.
    view = finder.findRequiredView(source, R.id.rowName, "field 'nameTableRow'");
    target.nameTableRow = finder.<TableRow>castView(view, R.id.rowName, "field 'nameTableRow'");
    view = finder.findRequiredView(source, R.id.rowBirthday, "field 'birthdayTableRow'");
    target.birthdayTableRow = finder.<TableRow>castView(view, R.id.rowBirthday, "field 'birthdayTableRow'");
    view = finder.findRequiredView(source, R.id.rowAddress, "field 'addressTableRow'");
    target.addressTableRow = finder.<TableRow>castView(view, R.id.rowAddress, "field 'addressTableRow'");
    // These ids also occur in the trader row, but the lookup only searches within source, so the
    // two never clash.
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = finder.<TextView>castView(view, R.id.addressTextView, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.<TextView>castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.birthdayTextView, "field 'birthdayTextView'");
    target.birthdayTextView = finder.<TextView>castView(view, R.id.birthdayTextView, "field 'birthdayTextView'");
    view = finder.findRequiredView(source, R.id.deviceTypeLayout, "field 'mDeviceTypeLayout'");
    target.mDeviceTypeLayout = finder.<ViewGroup>castView(view, R.id.deviceTypeLayout, "field 'mDeviceTypeLayout'");
    view = finder.findRequiredView(source, R.id.deviceTypeSpinner, "field 'mDeviceTypeSpinner'");
    target.mDeviceTypeSpinner = finder.<Spinner>castView(view, R.id.deviceTypeSpinner, "field 'mDeviceTypeSpinner'");
    // No field stores this view, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fragment_settings_install_button, "method 'onInstallButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInstallButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_account_button, "method 'onGoToAccountSettingsButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoToAccountSettingsButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_profile_button, "method 'onGoToProfileButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoToProfileButtonClick();
      }
    });
  }

  /**
   * Nulls each of the 22 fields that bind assigned. The click listeners stay on their views and
   * still hold target.
   */
  @Override public void unbind(T target) {
    target.mLoginButton = null;
    target.mSamsungAccountContainer = null;
    target.mEmail = null;
    target.mPushSwitch = null;
    target.mPushSwitchTitle = null;
    target.mPushInfoButton = null;
    target.mPreviewSwitch = null;
    target.mPreviewSwitchTitle = null;
    target.mWatchConnectionInfoText = null;
    target.mPreviewItemLayout = null;
    target.mUdIdInfoText = null;
    target.mGearTileLayout = null;
    target.mPurchaseDateLayout = null;
    target.mPurchaseDateTextView = null;
    target.nameTableRow = null;
    target.birthdayTableRow = null;
    target.addressTableRow = null;
    target.addressTextView = null;
    target.nameTextView = null;
    target.birthdayTextView = null;
    target.mDeviceTypeLayout = null;
    target.mDeviceTypeSpinner = null;
  }
}

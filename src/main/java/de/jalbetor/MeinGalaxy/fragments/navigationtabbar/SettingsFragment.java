package de.jalbetor.MeinGalaxy.fragments.navigationtabbar;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.interfaces.ISamsungAccountDataUpdatedCallback;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PreviewsActivator;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PushesActivator;
import de.jalbetor.MeinGalaxy.navigation.utilities.handlers.LoginHandler;
import de.jalbetor.MeinGalaxy.navigation.utilities.handlers.SettingsHandler;
import de.jalbetor.MeinGalaxy.push.PushInfoDialogHelper;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Fragment for the settings. Holds switches for activation and deactivation of items in navigation
 * drawer. Holds login/logout button and handles its state. User information is also viewed in this
 * fragment.
 */
public class SettingsFragment extends Fragment implements ISamsungAccountDataUpdatedCallback {

	private static final String TAG = SettingsFragment.class.getSimpleName();
	/**
	 * Container for the Samsung account data, shown only while the user is logged in.
	 */
	@Bind(R.id.samsung_account_container)
	LinearLayout mSamsungAccountContainer;
	/**
	 * Switch for the push item in navigation drawer.
	 */
	@Bind(R.id.push_item_switch)
	SwitchCompat mPushSwitch;
	/**
	 * Title for the push item switch.
	 */
	@Bind(R.id.push_item_title)
	TextViewFont mPushSwitchTitle;
	/**
	 * Info button for the push item switch.
	 */
	@Bind(R.id.push_info_button)
	TextView mPushInfoButton;
	/**
	 * Switch for the preview item in navigation drawer.
	 */
	@Bind(R.id.preview_item_switch)
	SwitchCompat mPreviewSwitch;
	/**
	 * Title for the preview item switch.
	 */
	@Bind(R.id.preview_item_title)
	TextViewFont mPreviewSwitchTitle;
	/**
	 * Email text view.
	 */
	@Bind(R.id.navigation_header_mail)
	TextViewFont mEmail;
	/**
	 * Layout tile for the Gear.
	 */
	@Bind(R.id.gear_tile_layout)
	ViewGroup mGearTileLayout;
	/**
	 * View that holds the preview option.
	 */
	@Bind(R.id.preview_item_layout)
	ViewGroup mPreviewItemLayout;
	/**
	 * View that holds the UD ID information
	 */
	@Bind(R.id.ud_id_info)
	TextViewFont mUdIdInfoText;
	/**
	 * View that holds the Watch connection information
	 */
	@Bind(R.id.watch_connection_info)
	TextViewFont mWatchConnectionInfoText;
	/**
	 * Its text switches between login and logout in updateLoginButton.
	 */
	@Bind(R.id.menu_login_button)
	TextViewFont mLoginButton;
	/**
	 * Purchase date text view created from TextViewFont.
	 */
	@Bind(R.id.dateButton)
	TextViewFont mPurchaseDateTextView;
	/**
	 * Layout of the purchase date part (item)
	 */
	@Bind(R.id.purchaseDateLayout)
	ViewGroup mPurchaseDateLayout;


	@Bind(R.id.deviceTypeLayout)
	ViewGroup mDeviceTypeLayout;
	@Bind(R.id.deviceTypeSpinner)
	Spinner mDeviceTypeSpinner;


	/**
	 * Both handlers are created in onCreateView from the host activity, so they are null until the
	 * view exists.
	 */
	private LoginHandler mLoginHandler;
	private SettingsHandler mSettingsHandler;
	// Account information
	@Bind(R.id.rowName)
	TableRow nameTableRow;
	@Bind(R.id.rowBirthday)
	TableRow birthdayTableRow;
	@Bind(R.id.rowAddress)
	TableRow addressTableRow;
	@Bind(R.id.addressTextView)
	TextView addressTextView;
	@Bind(R.id.nameTextView)
	TextView nameTextView;
	@Bind(R.id.birthdayTextView)
	TextView birthdayTextView;
	public String actionName = null;


	/**
	 * Inflates the layout and sets up the settings items (push, preview, watch connection info,
	 * UD ID and Gear tile).
	 *
	 * @param inflater           Layout inflater necessary to inflate the UI layout.
	 * @param container          Necessary for inflating layout.
	 * @param savedInstanceState Arguments in this case are ignored.
	 * @return View inflated based on the layout view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		// Must run before the set* calls below, which all use the bound views.
		ButterKnife.bind(this, view);
		// Created before the set* calls, which read from mSettingsHandler.
		mLoginHandler = new LoginHandler(getActivity());
		mSettingsHandler = new SettingsHandler(getActivity());

		setPushItem();
		setPreviewItem();
		setConnectionInfoItem();
		setUdIdItem();

		// The Gear tile is checked only here. A later connect or disconnect shows up only when the
		// view is recreated.
		updateGearTile();
		setPurchaseDate();
		setDeviceVariant();
		return view;
	}


	@Override
	public void onStart() {
		// onStart runs on every return to this screen. The login button and account rows therefore
		// reflect a login or logout that finished in another screen.
		super.onStart();
		Log.d(TAG, "onStart called");
		updateLoginButton();
	}

	/**
	 * Invoked on login button clicked. If user isn't logged in, the login is started. Otherwise,
	 * the user is logged out.
	 */
	@OnClick(R.id.menu_login_button)
	void onLoginButtonClick() {
		// Only starts the login or logout. The button text and account rows change in
		// updateLoginButton on the next onStart.
		if (mLoginHandler.isUserLogged()) {
			mLoginHandler.userLogout();
		} else {
			mLoginHandler.userLogin();
		}
	}

	@OnClick(R.id.fragment_settings_install_button)
	void onInstallButtonClick() {
		// The launch intent is null when the watch manager app is not installed, and then the
		// click does nothing.
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.samsung.android.app.watchmanager");
		if (intent != null && getActivity() != null) {
			getActivity().startActivity(intent);
		}
	}

	@OnClick(R.id.settings_account_button)
	void onGoToAccountSettingsButtonClick() {
		// Opens the system sync settings screen, where the accounts on the device are listed.
		startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
	}

	@OnClick(R.id.settings_profile_button)
	void onGoToProfileButtonClick() {
		// Opens the profile page in whichever app handles https links.
		String url = "https://account.samsung.com/membership/updateProfileView.do";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}


	/**
	 * Shows the Gear tile if the watch manager app is installed and no Gear is connected.
	 */
	private void updateGearTile() {
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.samsung.android.app.watchmanager");
		// Only ever sets VISIBLE. Otherwise the tile keeps the visibility given in the layout.
		if (intent != null && !GearWrapper.isConnected()) {
			mGearTileLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles visibility changes and the content of the login button based on the current login
	 * status of the user. If user is logged in, his email and account data are shown and the
	 * button offers logout. Otherwise, they are hidden and the button offers login.
	 */
	private void updateLoginButton() {
		Log.d(TAG, "updateLoginButton called");
		if (mLoginHandler.isUserLogged()) {
			mEmail.setText(mLoginHandler.getUserEmail());
			mEmail.setVisibility(View.VISIBLE);
			mSamsungAccountContainer.setVisibility(View.VISIBLE);
			// Passes this fragment as the callback. The account rows are filled only when
			// MainActivity reports back through one of the two callback methods. Under any other
			// host activity the rows keep their current content.
			if (getActivity() != null && getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).initSamsungAccountData(this);
			}
			mLoginButton.setText(R.string.settings_logout_button);
		} else {
			mEmail.setVisibility(View.GONE);
			mSamsungAccountContainer.setVisibility(View.GONE);
			mLoginButton.setText(R.string.settings_login_button);
		}
	}

	/**
	 * Handles visibility of the preview item in navigation drawer. If application is production
	 * version, item will be automatically hidden.
	 */
	private void setPreviewItem() {
		// The preview item is offered only in UAT builds and is hidden in all others.
		if (mSettingsHandler.isUatBuildVersion()) {
			mPreviewItemLayout.setVisibility(View.VISIBLE);
			PreviewsActivator previewsActivator = new PreviewsActivator();
			mPreviewSwitchTitle.setText(getResources().getString(R.string.navigation_preview_item));
			if (mPreviewSwitch != null) {
				// The activator reacts to switch changes and also receives the switch itself.
				mPreviewSwitch.setOnCheckedChangeListener(previewsActivator);
				previewsActivator.setButtonView(mPreviewSwitch);
			}
		} else {
			mPreviewItemLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * handles the visibility for Watch connection info. If no connection returns empty string, it will collapse
	 */
	private void setConnectionInfoItem() {

		if (!TextUtils.isEmpty(mSettingsHandler.getWatchConnectionInfo())) {
			mWatchConnectionInfoText.setText(getResources().getString(R.string.settings_watch_connection_label) + mSettingsHandler.getWatchConnectionInfo());
			mWatchConnectionInfoText.setVisibility(View.VISIBLE);
		} else {
			mWatchConnectionInfoText.setVisibility(View.GONE);
		}
	}

	private void setUdIdItem() {
		// Always visible, whatever the login state.
		mUdIdInfoText.setText(getResources().getString(R.string.settings_udid_label) + mSettingsHandler.getUid());
		mUdIdInfoText.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets up the push item switch in navigation drawer and its info button.
	 */
	private void setPushItem() {
		PushesActivator pushesActivator = new PushesActivator(getActivity());
		mPushSwitchTitle.setText(getResources().getString(R.string.navigation_push_item));
		if (mPushSwitch != null) {
			mPushSwitch.setOnCheckedChangeListener(pushesActivator);
			pushesActivator.setButtonView(mPushSwitch);
		}
		// Uses the child fragment manager so the dialog belongs to this fragment.
		mPushInfoButton.setOnClickListener(v -> PushInfoDialogHelper.showDialog(v.getContext(), getChildFragmentManager()));
	}

	private void setPurchaseDate() {
	}

	private void showDatePicker(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);


		DatePickerDialog datePickerDialog = new DatePickerDialog(this.getActivity(), (datePicker, year, monthOfYear, dayOfMonth) -> {
			cal.set(year, monthOfYear, dayOfMonth);
			Date date = cal.getTime();
			PreferencesHelper.getPreferences().edit().putLong("pref.purchase.date", date.getTime()).apply();
			mPurchaseDateTextView.setText(DateHelper.getStringFromDate(date, "dd.MM.yyyy"));
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	/**
	 * Each row is hidden when its value is null or empty. Text is set only for rows that are
	 * shown, so a hidden row keeps whatever text it had before.
	 */
	private void updateAccountData() {
		SamsungAccountManager samsungAccountManager = SamsungAccountManager.getInstance();

		// Set gone if null or empty
		boolean isFullNameNullOrEmpty = TextUtils.isEmpty(samsungAccountManager.getFullName());
		nameTableRow.setVisibility(isFullNameNullOrEmpty ? View.GONE : View.VISIBLE);
		if (!isFullNameNullOrEmpty) {
			nameTextView.setText(samsungAccountManager.getFullName());
		}
		// Set gone if null or empty
		boolean isAddreessnullOrEmpty = TextUtils.isEmpty(samsungAccountManager.getAddress());
		addressTableRow.setVisibility(isAddreessnullOrEmpty ? View.GONE : View.VISIBLE);
		if (!isAddreessnullOrEmpty) {
			addressTextView.setText(samsungAccountManager.getAddress());
		}
		// Set gone if null or empty
		boolean isBirthdayNullOrEmpty = TextUtils.isEmpty(samsungAccountManager.getBirthday());
		birthdayTableRow.setVisibility(isBirthdayNullOrEmpty ? View.GONE : View.VISIBLE);
		if (!isBirthdayNullOrEmpty) {
			birthdayTextView.setText(samsungAccountManager.getBirthday());
		}

	}

	private void setDeviceVariant() {
	}

	@Override
	public void onSuccessfullyUpdatedSamsungAccountData() {
		// Refreshes the rows from whatever SamsungAccountManager currently holds.
		updateAccountData();
	}

	@Override
	public void onFailedToUpdateSamsungAccountData() {
		// A failed update still refreshes the rows, using whatever SamsungAccountManager holds at
		// that point.
		updateAccountData();
	}


}

/*
 * Shows and checks the personal-data step of a campaign registration. onCreate fetches the
 * campaign's RegistrationRequest from DataManager, and onCreateView binds the form, after which
 * initFields fills each empty Consumer field from the account data, saved preferences or the
 * phone's line number before displaying it. The birthday and country buttons open pickers. The
 * next button runs validate, which copies the form back into the Consumer and stores the request,
 * and then next pushes the bank account step with the same campaign id. The arguments must carry
 * the campaign id, since initFields reads mRequest without a null check.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Consumer;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.DatePickerHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;

import java.util.Date;

public class MmwRegistrationUserDataFragment extends MeinGalaxyFragment
{

	/**
	 * Argument key for the campaign id; onCreate reads only this key from the arguments.
	 */
	public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";

	private static final String TAG = MmwRegistrationUserDataFragment.class.getName();

	// /////////////////////////////////////////////////////////////////////////
	// View members
	// /////////////////////////////////////////////////////////////////////////

	@Bind(R.id.emailEditText)
	EditText mEmailEditText;

	@Bind(R.id.emailConfirmEditText)
	EditText mEmailConfirmEditText;

	@Bind(R.id.femaleRadioButton)
	RadioButton mFemaleRadioButton;

	@Bind(R.id.maleRadioButton)
	RadioButton mMaleRadioButton;

	@Bind(R.id.forenameEditText)
	EditText mForenameEditText;

	@Bind(R.id.surnameEditText)
	EditText mSurnameEditText;

	@Bind(R.id.birthdayButton)
	TextViewFont mBirthdayButton;

	@Bind(R.id.streetEditText)
	EditText mStreetEditText;

	@Bind(R.id.numberEditText)
	EditText mNumberEditText;

	@Bind(R.id.zipCodeEditText)
	EditText mZipCodeEditText;

	@Bind(R.id.cityEditText)
	EditText mCityEditText;

	@Bind(R.id.countryButton)
	TextViewFont mCountryButton;

	@Bind(R.id.phoneEditText)
	EditText mPhoneEditText;

	@Bind(R.id.nextButton)
	TextViewFont mNextButton;

	// /////////////////////////////////////////////////////////////////////////
	// Private fields
	// /////////////////////////////////////////////////////////////////////////

	private int mCampaignId;

	/**
	 * Request shared through DataManager for this campaign; initFields, the country picker and
	 * validate all write its Consumer in place.
	 */
	private RegistrationRequest mRequest;

	// /////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////

	public static MmwRegistrationUserDataFragment newInstance(final Integer campaignId)
	{
		final Bundle args = new Bundle();
		// putInt takes an int, so the Integer is unboxed here and a null campaignId throws a
		// NullPointerException.
		args.putInt(ARG_CAMPAIGN_ID, campaignId);
		final MmwRegistrationUserDataFragment fragment = new MmwRegistrationUserDataFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null && getArguments().containsKey(ARG_CAMPAIGN_ID))
		{
			mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
			// Values that the returned request's Consumer already holds win over the account
			// defaults, because initFields only fills fields that are empty.
			mRequest = DataManager.getDataManagerInstance().getOrCreateMmwRequest(mCampaignId);
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Lifecycle methods
	// /////////////////////////////////////////////////////////////////////////

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_mmw_user_data, container, false);
		// Binding has to come before initFields, which writes straight into the bound views.
		ButterKnife.bind(this, view);

		initFields();

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulls the view fields so the fragment keeps no references to the destroyed layout; the
		// next onCreateView binds fresh views.
		ButterKnife.unbind(this);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Click handlers
	// /////////////////////////////////////////////////////////////////////////

	@OnClick({
			R.id.nextButton,
			R.id.birthdayButton,
			R.id.countryButton
	})
	public void onClick(final View view)
	{
		// Ids other than these three fall through the switch and are ignored.
		switch (view.getId())
		{
			case R.id.nextButton:
				next();
				break;
			case R.id.birthdayButton:
				onBirthdayButtonClicked();
				break;
			case R.id.countryButton:
				onCountryButtonClicked();
				break;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Private methods
	// /////////////////////////////////////////////////////////////////////////

	private void initFields()
	{
		// Every field follows the same pattern: fill the Consumer value from a fallback source
		// only when it is empty, then show the Consumer value. The model is therefore updated
		// before the user changes anything, and values from an earlier visit are kept.
		final SamsungAccountManager sam = SamsungAccountManager.getInstance();

		final Consumer consumer = mRequest.getConsumer();

		if (TextUtils.isEmpty(consumer.getEmail()))
		{
			// Falls back to the email saved under PREF_EMAIL; if there is none the value stays
			// null and both email fields stay blank.
			consumer.setEmail(PreferencesHelper.getPreferences().getString("PREF_EMAIL", null));
		}
		final String email = consumer.getEmail();

		// Both email fields get the consumer's address, at first the login's, so the match check
		// passes unless the user edits one of them.
		if (!TextUtils.isEmpty(email))
		{
			mEmailEditText.setText(email);
			mEmailConfirmEditText.setText(email);
		}

		if (TextUtils.isEmpty(consumer.getDomkeySalutation()))
		{
			consumer.setDomkeySalutation(sam.getGender());
		}

		// String.valueOf turns a null salutation into "null", so only "m" or "M" checks male and
		// anything else, including no value, checks female; one of the two radio buttons ends up
		// checked.
		if ("m".equals(String.valueOf(consumer.getDomkeySalutation()).toLowerCase()))
		{
			mMaleRadioButton.setChecked(true);
		}
		else
		{
			mFemaleRadioButton.setChecked(true);
		}

		if (TextUtils.isEmpty(consumer.getFirstName()))
		{
			consumer.setFirstName(sam.getFirstName());
		}
		mForenameEditText.setText(consumer.getFirstName());

		if (TextUtils.isEmpty(consumer.getLastName()))
		{
			consumer.setLastName(sam.getFamilyName());
		}
		mSurnameEditText.setText(consumer.getLastName());

		if (TextUtils.isEmpty(consumer.getBirthDate()))
		{
			// The account birthday arrives as dd.MM.yyyy and is kept in the Consumer as
			// yyyy-MM-dd, e.g. 24.12.1980 becomes 1980-12-24.
			final String converted = DateHelper.convertString(sam.getBirthday(), "dd.MM.yyyy", "yyyy-MM-dd");
			consumer.setBirthDate(converted);
		}

		if (!TextUtils.isEmpty(consumer.getBirthDate()))
		{
			// If the stored date does not parse, text and tag stay unset and validate later
			// reports a missing birthday.
			final Date date = DateHelper.getDateFromString(consumer.getBirthDate(), "yyyy-MM-dd");
			if (date != null)
			{
				final String dateString = DateHelper.getStringFromDate(date, "dd.MM.yyyy");
				mBirthdayButton.setText(dateString);
				// The tag holds the Date that validate reads; the button text is only for display.
				mBirthdayButton.setTag(date);
			}
		}

		// Split the account address into street name and house number
		String street = sam.getStreetOrPostOfficeBox();
		String number = "";

		if (street != null)
		{
			// The first piece of the split is everything before the first run of digits:
			// "Hauptstraße 12a" gives street "Hauptstraße " (the space is kept) and number "12a".
			// With no digits the whole string is the street and the number is empty, and "12 Main"
			// gives an empty street and number "12 Main".
			final String tmpStreet = street.split("\\d+")[0];
			number = street.substring(tmpStreet.length());
			street = tmpStreet;
		}

		if (TextUtils.isEmpty(consumer.getStreet()))
		{
			consumer.setStreet(street);
		}
		mStreetEditText.setText(consumer.getStreet());

		if (TextUtils.isEmpty(consumer.getNr()))
		{
			consumer.setNr(number);
		}
		mNumberEditText.setText(consumer.getNr());

		if (TextUtils.isEmpty(consumer.getZipCode()))
		{
			consumer.setZipCode(sam.getZipCode());
		}
		mZipCodeEditText.setText(consumer.getZipCode());

		if (TextUtils.isEmpty(consumer.getCity()))
		{
			consumer.setCity(sam.getCity());
		}
		mCityEditText.setText(consumer.getCity());

		if (TextUtils.isEmpty(consumer.getPhone()))
		{
			final TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			// If the line number is unknown the phone field stays empty and validate asks for it.
			consumer.setPhone(tMgr.getLine1Number());
		}
		mPhoneEditText.setText(consumer.getPhone());
	}

	private void onBirthdayButtonClicked()
	{
		DatePickerHelper.showDatePicker(getActivity(), null, null, DateHelper.getStringFromDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss'Z'"), new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
			{
				// DatePickerDialog reports monthOfYear zero-based (January is 0), and the value
				// goes to getCalendarFromParts unchanged.
				final Date date = DateHelper.getCalendarFromParts(year, monthOfYear, dayOfMonth).getTime();
				mBirthdayButton.setText(DateHelper.getStringFromDate(date, "dd.MM.yyyy"));
				// Setting the tag is what makes validate accept the birthday.
				mBirthdayButton.setTag(date);
			}
		});
	}

	private void onCountryButtonClicked()
	{
		// Only one choice is offered, and which indexes this array. Unlike the other fields, the
		// country is written to the Consumer as soon as it is picked; initFields does not prefill
		// it and validate does not check it.
		final String[] countries = { "Deutschland" };
		new AlertDialog.Builder(getActivity())
				.setTitle("Land auswählen")
				.setItems(countries, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						final String country = countries[which];
						mRequest.getConsumer().setCountry(country);
						mCountryButton.setText(country);
						mCountryButton.setTag(country);
						dialog.dismiss();
					}
				})
				.show();

	}

	/**
	 * Checks the form top to bottom and stops at the first failing field, showing one error dialog
	 * and returning false. Each field that passes is copied into the Consumer before the next is
	 * checked. A failure partway therefore leaves the earlier fields updated in memory without
	 * storing the request.
	 */
	private boolean validate()
	{
		boolean valid = true;

		final Consumer consumer = mRequest.getConsumer();

		final String email = mEmailEditText.getText().toString();
		final String confirmEmail = mEmailConfirmEditText.getText().toString();

		if (!email.equals(confirmEmail))
		{
			DialogInfo.show(getActivity(), R.string.error, R.string.error_mail_address_not_matching);
			valid = false;
		}
		else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
		{
			DialogInfo.show(getActivity(), R.string.error, R.string.error_invalid_mail);
			valid = false;
		}
		else if (!mMaleRadioButton.isChecked() && !mFemaleRadioButton.isChecked())
		{
			DialogInfo.show(getActivity(), R.string.error, R.string.error_no_salutation);
			valid = false;
		}
		else
		{
			consumer.setEmail(email);
			// Male maps to "m" and everything else to "f", the values initFields reads.
			consumer.setDomkeySalutation(mMaleRadioButton.isChecked() ? "m" : "f");

			final String firstName = mForenameEditText.getText().toString();
			if (TextUtils.isEmpty(firstName))
			{
				DialogInfo.show(getActivity(), R.string.error, R.string.error_no_first_name);
				valid = false;
			}
			else
			{
				consumer.setFirstName(firstName);

				final String lastName = mSurnameEditText.getText().toString();
				if (TextUtils.isEmpty(lastName))
				{
					DialogInfo.show(getActivity(), R.string.error, R.string.error_no_last_name);
					valid = false;
				}
				else
				{
					consumer.setLastName(lastName);

					if (mBirthdayButton.getTag() == null)
					{
						DialogInfo.show(getActivity(), R.string.error, R.string.error_no_birthday);
						valid =  false;
					}
					else
					{
						// Stored as yyyy-MM-dd, the format initFields parses on the next visit.
						consumer.setBirthDate(DateHelper.getStringFromDate((Date) mBirthdayButton.getTag(), "yyyy-MM-dd"));

						final String street = mStreetEditText.getText().toString();
						if (TextUtils.isEmpty(street))
						{
							DialogInfo.show(getActivity(), R.string.error, R.string.error_no_street);
							valid = false;
						}
						else
						{

							consumer.setStreet(street);

							final String number = mNumberEditText.getText().toString();
							if (TextUtils.isEmpty(number))
							{
								DialogInfo.show(getActivity(), R.string.error, R.string.error_no_number);
								valid = false;
							}
							else
							{

								consumer.setNr(number);

								final String zipCode = mZipCodeEditText.getText().toString();
								if (TextUtils.isEmpty(zipCode))
								{
									DialogInfo.show(getActivity(), R.string.error, R.string.error_no_zip_code);
									valid = false;
								}
								else
								{

									consumer.setZipCode(zipCode);

									final String city = mCityEditText.getText().toString();
									if (TextUtils.isEmpty(city))
									{
										DialogInfo.show(getActivity(), R.string.error, R.string.error_no_city);
										valid = false;

									}
									else
									{

										consumer.setCity(city);

										final String phone = mPhoneEditText.getText().toString();
										if (TextUtils.isEmpty(phone))
										{
											DialogInfo.show(getActivity(), R.string.error, R.string.error_no_phone);
											valid = false;

										}
										else
										{

											consumer.setPhone(phone);

											// Reached only when every field has passed, so only a
											// complete Consumer is stored.
											DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return valid;
	}

	private void next()
	{
		if (validate())
		{
			final MmwRegistrationBankAccountFragment fragment = MmwRegistrationBankAccountFragment.newInstance(mCampaignId);
			// The cast requires the fragment to be hosted by MainActivity, whose container id
			// receives the bank account step.
			NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(), fragment, MmwRegistrationBankAccountFragment.class.getName());
		}
	}
}

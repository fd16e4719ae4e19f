/*
 * Shows the imprint in two text views built from string resources, where the two hotline numbers,
 * the support mail address and the developer URL are clickable spans. A click on a span calls a
 * public method that records an analytics event and then starts a dial intent, a mail chooser or a
 * browser intent. The views are bound in onCreateView so that setTextOfImprint, called from
 * onViewCreated, can fill them. A button opens the licenses dialog.
 */
package de.jalbetor.MeinGalaxy.fragments.imprint;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogImprintLicenses;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.util.Calendar;

/**
 * This fragment displays the imprint with clickable hotline numbers, the support mail address and the developer link
 */
public class ImprintFragment extends MeinGalaxyFragment {

	/**
	 * An instance field holding the runtime class name, used as the tag for error logs.
	 */
	public final String TAG = this.getClass().getSimpleName();

	@Bind(R.id.imprint_text_first_part)
	TextView mTxtImprintFirstPart;

	@Bind(R.id.imprint_text_second_part)
	TextView mTxtImprintSecondPart;

	private GATracker mTracker = GATracker.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without being attached, and the returned view is handed back to the
		// fragment machinery.
		View layout = inflater.inflate(R.layout.fragment_imprint, container, false);
		// Binding must happen here, before onViewCreated reads the text views in setTextOfImprint.
		ButterKnife.bind(this, layout);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFragmentTitle = "Impressum";

		setTextOfImprint();

		// Once the inherited flag is set, later onViewCreated calls on this object skip the screen
		// hit.
		if (!screenWasAlreadyTracked) {
			mTracker.trackScreen("imprint_screen");
			screenWasAlreadyTracked = true;
		}
	}

	private int getContainerResId() {
		return 0;
	}

	/**
	 * Generates and sets the text with the clickable telephone numbers, the mail address and the developer link. After
	 * a click on a number or the mail address it will open a intent to call the number/send an mail.
	 */
	private void setTextOfImprint() {

		String imprintContentFirstPart = getActivity().getResources().getString(R.string.imprint_content_first_part);
		final String imprintContentHotlineNumberAllProducts = getActivity().getResources().getString
				(R.string.imprint_content_hotlinenumber_all_Products_first);

		String imprintContentSecondPart = getActivity().getResources().getString(R.string.imprint_content_second_part);
		final String imprintContentHotlineNumberMobilePhones = getActivity().getResources().getString
				(R.string.imprint_content_hotlinenumber_for_mobile_first);

		// The layout is first part, a space, number one, second part, a space, number two. There
		// is no space after number one. The span offsets below depend on this exact order.
		SpannableString firstPart = new SpannableString(imprintContentFirstPart + " " +
				imprintContentHotlineNumberAllProducts
				+ imprintContentSecondPart + " " +
				imprintContentHotlineNumberMobilePhones);

		// The spans call back into the fragment's methods, which use getActivity(), so a click
		// needs the fragment to still be attached.
		ClickableSpan hotlineAllProductsFirstNumber = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Log.i(this.getClass().getSimpleName(), "HotlineAllProducts_First");

				callHotlineAllProducts();
			}
		};
		ClickableSpan hotlineForMobileFirstNumber = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Log.i(this.getClass().getSimpleName(), "HotlineForMobile_First");

				callHotlineForMobile();
			}
		};

		// The +1 skips the space. If the first part has 10 characters, the number spans 11 to
		// 11+length, with the end exclusive.
		int firstNumberSpanStart = imprintContentFirstPart.length() + 1;
		int firstNumberSpanEnd = firstNumberSpanStart + imprintContentHotlineNumberAllProducts.length();
		firstPart.setSpan(hotlineAllProductsFirstNumber, firstNumberSpanStart, firstNumberSpanEnd, 0);

		// The span starts after number one, the second part and one space. With an end of 16 and
		// an 8-character second part, the start is 25.
		int secondNumberSpanStart = firstNumberSpanEnd + imprintContentSecondPart.length() + 1;
		int secondNumberSpanEnd = secondNumberSpanStart + imprintContentHotlineNumberMobilePhones.length();
		firstPart.setSpan(hotlineForMobileFirstNumber, secondNumberSpanStart, secondNumberSpanEnd, 0);

		String imprintContentFourthPart = getActivity().getResources().getString(R.string.imprint_content_fourth_part);
		final String imprintContentMailTo = getActivity().getResources().getString(R.string.imprint_content_mailto);
		String imprintContentFifthPart = getActivity().getResources().getString(R.string.imprint_content_fifth_part);
		final String imprintContentURLDeveloper = getActivity().getResources().getString(R.string.imprint_content_url_developer);

		// The mail address has no separator around it, so its span starts exactly at the fourth
		// part's length.
		SpannableString secondPart = new SpannableString(imprintContentFourthPart +
				imprintContentMailTo +
				imprintContentFifthPart + " " +
				imprintContentURLDeveloper);

		ClickableSpan mailto = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Log.i(this.getClass().getSimpleName(), "openMailto");

				sendMailToSupport();
			}
		};
		ClickableSpan urlDeveloper = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Log.i(this.getClass().getSimpleName(), "openURLDeveloper");

				openRenviVexURL();
			}
		};

		secondPart.setSpan(mailto, imprintContentFourthPart.length(), imprintContentFourthPart.length() +
				imprintContentMailTo.length(), 0);
		// The URL comes last, so its span is measured back from the end of the whole text.
		secondPart.setSpan(urlDeveloper, secondPart.length() - imprintContentURLDeveloper.length(), secondPart.length
				(), 0);

		mTxtImprintFirstPart.setText(firstPart);
		// LinkMovementMethod makes taps reach the ClickableSpans. Without it the spans are drawn
		// but never fire.
		mTxtImprintFirstPart.setMovementMethod(LinkMovementMethod.getInstance());

		mTxtImprintSecondPart.setText(secondPart);
		mTxtImprintSecondPart.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Calls to the telephone number from IMPRINT_CONTENT_HOTLINENUMBER_ALLPRODUCTS_FIRST on click
	 */
	public void callHotlineAllProducts() {
		mTracker.trackEvent("imprint", "call", null, null);

		// ACTION_DIAL only prefills the dialer and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.fromParts("tel", getActivity().getResources().getString(R.string
						.imprint_content_hotlinenumber_all_Products_first), null));
		// A missing dialer is only logged, and the tap does nothing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "callHotlineAllProducts: no dialer found", e);
		}
	}

	/**
	 * Calls to the telephone number from IMPRINT_CONTENT_HOTLINENUMBER_FORMOBILE_FIRST on click
	 */
	public void callHotlineForMobile() {
		mTracker.trackEvent("imprint", "call", null, null);

		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.fromParts("tel", getActivity().getResources().getString
						(R.string.imprint_content_hotlinenumber_for_mobile_first), null));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "callHotlineForMobile: no dialer found", e);
		}
	}

	/**
	 * Sends a Mail to the support email address
	 */
	public void sendMailToSupport() {
		mTracker.trackEvent("imprint", "mail", null, null);

		// SENDTO with a mailto URI narrows the targets to apps that handle email.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", getActivity().getResources().getString(R.string.imprint_content_mailto), null));
		// Gives a subject of day.month.year. Calendar.MONTH is zero-based, so 2 becomes 3.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Supportanfrage: " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "." +
						(Calendar.getInstance().get(Calendar.MONTH) + 1) +
						"." + Calendar.getInstance().get(Calendar.YEAR));
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * Opens the link to the developer website
	 */
	public void openRenviVexURL() {
		mTracker.trackEvent("imprint", "link", null, null);

		String url = getActivity().getString(R.string.imprint_content_url_developer);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	//
	// Listeners
	//

	void onPrivacyClick() {
	}

	@OnClick(R.id.imprint_licenses_button)
	void onImprintLicensesClick() {
		try {
			// show commits a fragment transaction. It can throw once the activity has saved its
			// state, and here that case is only logged.
			new DialogImprintLicenses().show(getFragmentManager(), "licenseDialog");
		} catch (IllegalStateException | WindowManager.BadTokenException exception) {
			Log.e(TAG, "Could not open imprint licence fragment because IllegalStateException was thrown. Probably a " +
					"FragmentTransaction was committed after saving instance state of MainActivity.");
		}
	}
}

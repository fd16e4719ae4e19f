package de.jalbetor.MeinGalaxy.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemModel;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.PriorityContent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filters content for this device and user, and builds coupon intents, labels and byte-size
 * strings.
 */
public class ContentHelper
{

	// *****************************************************************************************************************
	// CONSTANTS
	// *****************************************************************************************************************

	private static final String TAG = ContentHelper.class.getName();

	// *****************************************************************************************************************
	// PUBLIC METHODS
	// *****************************************************************************************************************
	

	/**
	 * Method for content filtering
	 * 
	 * @param source the item to be filtered
	 * @param deviceModel the device model, matched against the devices of the content
	 * @param includePreviews defines whether previews should be included or not
	 * @return null if source is null or filtered out
	 */
	public static ContentItem filterContent(final ContentItem source, final String deviceModel, final boolean includePreviews)
	{
		// The date, preview and push checks can only reject. After them, the first provider,
		// vendor or device match keeps the item.
		if (source == null)
		{
			return null;
		}
		else if (source instanceof Content)
		{
			Content contentToEvaluate = (Content) source;

			// 1. DATE FILTERING
			if (!contentToEvaluate.isDateValid()) 
			{
				return null;
			}
			// 2. PREVIEW FILTERING
			if (contentToEvaluate.isPreview() && !includePreviews) 
			{
				return null;
			}
			// 3. PUSHENABLED
			if (contentToEvaluate.getPushEnabled() != null) 
			{
				boolean isPushEnabled = PreferencesHelper.getPreferences().getBoolean("PREF_PUSH_ACTIVE", false);
				if (isPushEnabled != contentToEvaluate.getPushEnabled().booleanValue()) 
				{
					return null;
				}
			}

			// 4. PROVIDER, VENDOR and DEVICES: any match keeps the content
			// 4.1 Check for Provider
			if (contentToEvaluate.getProvider() != null && !contentToEvaluate.getProvider().isEmpty()
					&& (DeviceData.getProviderCode().equals(contentToEvaluate.getProvider()) || DeviceData.getSimOperator().equals(contentToEvaluate.getProvider()))) 
			{
				return source;
			} 
			// 4.2 Check for Vendor
			if (contentToEvaluate.getVendor() != null && !contentToEvaluate.getVendor().isEmpty()
					&& DeviceData.getVendor().equals(contentToEvaluate.getVendor())) 
			{
				return source;
			} 
			// 4.3 Check DEVICES (no device restriction keeps the content)
			if (contentToEvaluate.getDevices() == null || contentToEvaluate.getDevices().isEmpty()) 
			{
				return source;
			}

			// Exact, case-sensitive model match. A null deviceModel never matches, so
			// device-restricted content is dropped.
			for (String deviceName : contentToEvaluate.getDevices()) 
			{
				if (deviceModel != null && deviceModel.equals(deviceName))
				{
					return source;
				}
			}
			return null;
		}
		else if (source instanceof PagerItemModel)
		{
			// special handling for CarouselSlider: the slider itself is the list of slides
			PagerItemModel filteredSlider = (PagerItemModel) source;

			// filter content slides
			List<PriorityContent> filteredSlides = filterList(filteredSlider, deviceModel, includePreviews);

			// if list is empty, discard the slider completely
			if (!filteredSlides.isEmpty())
			{
				// The slider object is trimmed in place and returned, not copied.
				filteredSlider.retainAll(filteredSlides);
				return filteredSlider;
			}
			return null;
		}

		// no filtering for other item types
		return source;
	}

	/**
	 * Filter a list of ContentItems
	 * 
	 * @param source the list to be filtered
	 * @param deviceModel the device model, matched against the devices of the content
	 * @param includePreviews defines whether previews should be included or not
	 * @return null if source is null 
	 */
	public static <T extends ContentItem> List<T> filterList(final List<T> source, final String deviceModel, final boolean includePreviews)
	{
		// Null input gives null; otherwise the result is a new list. Items are kept or dropped,
		// except sliders, which are trimmed in place.
		List<T> filteredList = null;
		if (source != null)
		{
			filteredList = new ArrayList<T>();
			for (T contentItem : source)
			{
				// The cast holds because filterContent returns either null or the object it was
				// given.
				T filteredContentItem = (T) filterContent(contentItem, deviceModel, includePreviews);
				if (filteredContentItem != null)
					filteredList.add(filteredContentItem);
			}
		}

		return filteredList;
	}


	/**
	 * Filter all content components of the ContentResponse
	 * 
	 * @param source ContentResponse to be filtered
	 * @param deviceModel the device model, matched against the devices of the content
	 * @param includePreviews defines whether previews should be included or not
	 * @return the original response with filtered lists, null if source is null
	 */
	public static ContentResponse filterResponse(final ContentResponse source, final String deviceModel, final boolean includePreviews)
	{
		ContentResponse filteredResponse = null;

		if (source != null)
		{
			// The source response is changed in place and returned.
			filteredResponse = source;
			// Contents
			if (source.getContents() != null) 
			{
				filteredResponse.setContents(filterList(source.getContents(), deviceModel, includePreviews));
			}
			// Benefits
			if (source.getBenefits() != null) 
			{
				filteredResponse.setBenefits(filterList(source.getBenefits(), deviceModel, includePreviews));
			}
			// Carousel Slide components
			if (source.getPriorityContents() != null) 
			{
				filteredResponse.setPriorityContents(filterList(source.getPriorityContents(), deviceModel, includePreviews));
			}
			// Special Content
			if (source.getSpecialContent() != null) 
			{
				// Wrapped in a one-element list to reuse the filter. If it passes, the special
				// content stays unchanged.
				List<Content> contents = filterList(Collections.singletonList(source.getSpecialContent()), deviceModel, includePreviews);
				// Special Content must be null if empty
				if (contents.isEmpty()) 
				{
					filteredResponse.setSpecialContent(null);
				} 
			}
		}

		return filteredResponse;
	}


	public static void sendCouponIntent(Context context, String couponType, String couponID, String couponReference) 
	{
		Intent couponIntent = null;

		// String.valueOf turns a null type into "null", which falls to the default case instead of
		// throwing. Matching ignores case.
		String type = String.valueOf(couponType).toLowerCase();
		switch (type) 
		{
		case "link":
			couponIntent = getCouponLinkIntent(couponReference);
			break;
		case "app":
			couponIntent = getCouponAppIntent(context, couponReference);
			break;
		default:
			Log.w(TAG, "sendCouponIntent: unknown coupon type: " + type);
			break;
		}

		// copy the coupon code to clipboard
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Code", couponID);
		clipboard.setPrimaryClip(clip);

		// show toast
		Toast.makeText(context, R.string.coupons_code_clipboard, Toast.LENGTH_LONG).show();

		if (couponIntent != null) 
		{
			// NEW_TASK allows starting from a context that is not an activity.
			couponIntent = Intent.createChooser(couponIntent, "Coupon einl\u00f6sen");
			couponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(couponIntent);
		}
	}


	private static Intent getCouponLinkIntent(String couponReference) 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(couponReference));

		return intent;
	}


	private static Intent getCouponAppIntent(Context context, String couponReference) 
	{
		String packageName	= "";
		String linkURL		= couponReference;

		Log.d(TAG, "getCouponAppIntent() reference: " + couponReference);

		// check if reference is a valid market link
		if (couponReference.startsWith("market://")) 
		{
			// Example value: "market://details?id=de.jalbetor.orf.TVPlayer&hl=de"

			// create link
			int index = couponReference.indexOf('=');
			// The package name starts after the first '='; the example yields
			// "de.jalbetor.orf.TVPlayer". The link is rebuilt without other parameters such as hl.
			// Without a '=', indexOf gives -1, so the name starts at index 0.
			index += 1;

			int index2 = couponReference.indexOf('&', index);
			// no further parameters: package name runs to the end
			if (index2 < 0)
			{
				index2 = couponReference.length();
			}
			packageName = couponReference.substring(index, index2);
			linkURL = "market://details?id=" + packageName;
		}

		// check if reference is a valid samsungapps link
		else if (couponReference.startsWith("samsungapps://")) 
		{
			// Example value: "samsungapps://ProductDetail/com.tvnow"

			// extract package name
			int index = couponReference.lastIndexOf('/');
			// Everything after the last '/' is the package name; the example yields "com.tvnow".
			// The store link stays the original reference.
			packageName = couponReference.substring(++index);
		}

		// For any other scheme, packageName stays empty and the original reference is opened as a
		// store link.
		Log.d(TAG, "getCouponAppIntent() package name: " + packageName);

		Intent intent = null;

		// check if app is installed
		if (AppHelper.isPackageInstalled(context, packageName)) 
		{
			// return link for intent which launches installed app
			Log.i(TAG, "getCouponAppIntent(): Creating intent to open " + packageName + " app...");
			// Returns null for an installed app without a launch activity; sendCouponIntent then
			// starts nothing.
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		else
		{
			// return link for intent which opens app in store
			Log.i(TAG, "getCouponAppIntent(): Creating intent to open " + linkURL + " in store...");
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(linkURL));
		}

		return intent;
	}

	public static void generateLabelTextAndColor(String labelText, String labelColor, TextViewFont textView)
	{
		// Null or empty text hides the label but keeps its layout space.
		if (!TextUtils.isEmpty(labelText))
		{
			textView.setText(labelText);

			try
			{
				// A color string that is missing, empty or cannot be parsed falls back to the default
				// label color.
				textView.setBackgroundColor(Color.parseColor(labelColor));
			}
			catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e)
			{
				Log.e(TAG, e.toString());

				// set default label color
				textView.setBackgroundColor(ContextCompat.getColor(MeinGalaxyApplication.getContext(), R.color._08));
			}

			textView.setVisibility(View.VISIBLE);
		}
		else
		{
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Convert a byte count to a human readable string.
	 *
	 * @param size The long integer of bytes
	 * @return A human readable string
	 */
	public static String bytesToHumanReadableString(long size) 
	{
		// Binary units, each 1024 times the previous: 1536 gives "1.5 KB" and 1048576 gives "1
		// MB".
		final long K = 1024;
		final long M = K * K;
		final long G = M * K;
		final long T = G * K;
		final long P = T * K;
		final long E = P * K;

		// Negative sizes also land here and print as bytes.
		if (size < K)
		{
			return floatForm(size) + " byte";
		}
		else if (size >= K && size < M) 
		{
			return floatForm((double) size / K) + " KB";
		}
		else if (size >=M && size < G) 
		{
			return floatForm((double) size / M) + " MB";
		}
		else if (size >= G && size < T) 
		{
			return floatForm((double) size / G) + " GB";
		}
		else if (size >= T && size < P) 
		{
			return floatForm((double) size / T) + " TB";
		}
		else if (size >= P && size < E) 
		{
			return floatForm((double) size / P) + " PB";
		}
		else if (size >= E) 
		{
			// Long.MAX_VALUE is just under 8 EB, so this is the last range.
			return floatForm((double) size / E) + " EB";
		}

		// This should never happen.
		return "???";
	}

	public static String floatForm(double d) 
	{
		// At most two decimals, trailing zeros dropped; the decimal separator follows the default
		// locale.
		return new DecimalFormat("#.##").format(d);
	}
}

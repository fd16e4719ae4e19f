package de.jalbetor.MeinGalaxy.fragments.coupons;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.fragments.webviewpopup.WebViewPopupFragment;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Grid cell for one coupon. Every set() call rebuilds its children, so one instance can be reused
 * for any coupon.
 */
public class CouponItemView extends FrameLayout {

	private final String TAG = CouponItemView.class.getSimpleName();

	private Context mContext;
	private CouponGridFragment mCallback;

	private CouponGridRecyclerAdapter mGridAdapter;
	private Coupon mCoupon;

	@Bind(R.id.item_content_simple_image_container)
	UrlImageViewLayout mImage;

	@Bind(R.id.item_coupon_text_valid_until)
	TextViewFont mValidUntilFixedText;

	@Bind(R.id.item_coupon_days_remain)
	TextViewFont mValidUntilInfoText;

	@Bind(R.id.item_coupon_info_lizenz)
	TextViewFont mTermsAndConditionsLink;

	@Bind(R.id.item_coupon_title_text)
	TextViewFont mTextTitle;

	@Bind(R.id.item_coupon_show_code_button)
	TextViewFont mShowCodeButton;

	@Bind(R.id.item_coupon_cash_in_code_button)
	TextViewFont mCashInButton;

	@Bind(R.id.item_coupon_overlay)
	View mOverlay;

	/**
	 * The callback must be a CouponGridFragment whose grid adapter is a CouponGridRecyclerAdapter,
	 * or the casts throw. The fragment must be attached, since its activity becomes the context.
	 */
	public CouponItemView(MGOnItemClickCallback callback) {
		super(((CouponGridFragment)callback).getActivity());
		mCallback = (CouponGridFragment) callback;
		mContext = mCallback.getActivity();

		mGridAdapter = (CouponGridRecyclerAdapter) mCallback.getBaseGridAdapter();

		initializeView();
	}

	private void initializeView() {
		inflate(mContext,R.layout.item_coupon, this);
		ButterKnife.bind(this);

		// Clip the layout to its outline so the rounded corners are applied
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View roundedCornersLayout = findViewById(R.id.coupon_rounded_corners_layout);
			if(roundedCornersLayout != null) {
				roundedCornersLayout.setClipToOutline(true);
			}
		}
	}

	/**
	 * Called when an Item is recycled or initialized
	 */
	public void set(Coupon coupon) {
		// The views are removed and inflated again so a recycled cell loses the GONE link, grey
		// buttons and non-clickable state of an expired coupon. ButterKnife then rebinds the
		// fields to the new children.
		removeAllViews();
		initializeView();

		mCoupon = coupon;
		mTextTitle.setText(mCoupon.getTitle());
		if(coupon.getContractUrl() != null){
			mTermsAndConditionsLink.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// getContext() must be the MainActivity. Any failure here is only logged,
						// so the tap does nothing.
						NavigationUtil.pushFragmentToContent(((MainActivity) getContext()).getSupportFragmentManager(),
								((MainActivity)getContext()).getContainerResId(),
								WebViewPopupFragment.newInstance(mCoupon.getContractUrl()),
								Constants.computeFragmentTag(Constants.FragmentCategoryType.TERMSANDCONDITIONS.name(),
										Integer.toString(mCoupon.getCouponId())));
					}catch(Exception e){
						Log.e(this.getClass().getSimpleName(), "Error after clicking on Terms and Conditions with url: " + mCoupon.getContractUrl() + "\n", e);
					}
				}
			});
		}
		else
			mTermsAndConditionsLink.setVisibility(View.GONE);

		refreshRemainingTime(coupon);

		mShowCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showCode(mCoupon);
				}catch(Exception e){
					Log.e(this.getClass().getSimpleName(), "getView", e);
				}
			}
		});

		mCashInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GATracker.getInstance().trackContentEvent("coupon", "cashin", mCoupon.getTitle(), String.valueOf(mCoupon.getCouponId()));

				String couponType = mCoupon.getType();
				try{

					Intent couponEinloesenIntent = null;
					// The type is matched ignoring case. Any other type gets no intent, but the
					// code is still copied and the toast still shown.
					if("link".equalsIgnoreCase(couponType)){
						// create intent to open goal
						couponEinloesenIntent = getCouponLinkIntent(mCoupon.getReference());
					} else if("app".equalsIgnoreCase(couponType)){
						// create intent to open app
						couponEinloesenIntent = getCouponAppIntent(mCoupon.getReference());
					}

					// copy coupon code to clipboard
					ClipboardManager clipboard = (ClipboardManager) CouponItemView.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// The code is copied before the chooser opens so it can be pasted in the
					// target app or page.
					ClipData clip = ClipData.newPlainText("Code", mCoupon.getCode());
					clipboard.setPrimaryClip(clip);

					// show toast and start intent
					Toast.makeText(MeinGalaxyApplication.getContext(), R.string.coupons_code_clipboard, Toast.LENGTH_LONG).show();
					if(couponEinloesenIntent != null){
						CouponItemView.this.mContext.startActivity(Intent.createChooser(couponEinloesenIntent, "Coupon einl\u00f6sen"));
					}
				}catch (ActivityNotFoundException e) {
					Log.e(getClass().getSimpleName(), "Exception occurred while trying to start cash in intent: \n", e);
				}
			}
		});

		// Zero or negative days counts as expired. The overlay shows, both buttons turn grey and
		// the show-code button stops taking taps.
		if(coupon.getExpireDays() <= 0) {
			mOverlay.setVisibility(View.VISIBLE);

			mShowCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._05));
			mCashInButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._05));
			mShowCodeButton.setClickable(false);
		} else {
			mOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Will open a link in the webBrowser to let the user cash in the coupon
	 * @return an Intent which can be used to open the link
	 */
	private Intent getCouponLinkIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		return intent;
	}

	/**
	 * Will return an Intent to start the referenced app, or to open it in the store if it can't be launched
	 * @return an Intent which can be used to open the app or the store
	 */
	private Intent getCouponAppIntent(String url) {
		Intent openAppIntent = null;
		String packageName = "";

		Log.d(TAG, "getCouponAppIntent() reference: " + url);

		if(url.startsWith("market://")){
			int packageNameStart = url.indexOf('=')+1;
			int packageNameEnd = url.contains("&") ? url.indexOf('&', packageNameStart) : url.length();
			packageName = url.substring(packageNameStart, packageNameEnd);

			url = "market://details?id="+packageName;
		}else if(url.startsWith("samsungapps://")){
			packageName = url.substring(url.lastIndexOf('/')+1);
		}

		Log.d(TAG, "getCouponAppIntent() package name: " + packageName);

		// check if the app is installed, if yes, start it
		if(AppHelper.isPackageInstalled(mContext, packageName)){
			Log.i(TAG, "getCouponAppIntent(): Creating intent to open " + packageName + " app...");
			openAppIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
		}

		// app is not installed or has no launch intent, so open it in the store
		if(!AppHelper.isPackageInstalled(mContext, packageName) || openAppIntent == null) {
			Log.i(TAG, "getCouponAppIntent(): Creating intent to open " + url + " in store...");
			openAppIntent = new Intent(Intent.ACTION_VIEW);

			openAppIntent.setData(Uri.parse(url));
		}

		return openAppIntent;
	}

	/**
	 * Will refresh the Information remaining time, for other informations pass the Remaining time string
	 */
	private void refreshRemainingTime(Coupon coupon) {

		// This remaining time is passed by the json. Sometimes not
		// We prefer this remaining time if it is given

		if (!TextUtils.isEmpty(coupon.getRemainingTime())) {
			mValidUntilInfoText.setText(coupon.getRemainingTime());
			return;
		}

		// On the last day, the time left is counted to midnight in Berlin time. At 14:20 it is
		// 23-14 = 9h and 60-20 = 40m; at 14:00 the 60 minutes roll over into 10h 0m.
		if (coupon.getExpireDays() == 1) {
			// This calculates the remaining time for the coupon, based on current time (always Berlin time)

			DateTime now = DateTime.now(DateTimeZone.forID("Europe/Berlin"));
			int remainingHours = 23 - now.getHourOfDay();
			int remainingMinutes = 60 - now.getMinuteOfHour();

			if(remainingMinutes == 60) {
				remainingHours++;
				remainingMinutes = 0;
			}
			Log.d(TAG, "Now: " + now.getHourOfDay() + ":" + now.getMinuteOfHour() + " Uhr. Remaining time: " + remainingHours + "h " + remainingMinutes + "m");
			String remainingTimeString = AppHelper.MillisecondsToHumanReadableString(AppHelper.hoursAndMinutesToMilliseconds(remainingHours, remainingMinutes));
			mValidUntilInfoText.setText(remainingTimeString);

			// Only the first last-day cell starts the adapter's shared timer, using its own time
			// to midnight.
			if (mGridAdapter.getTimer() == null) {
				mGridAdapter.startTimer(AppHelper.hoursAndMinutesToMilliseconds(remainingHours, remainingMinutes));
			}
		}

		// If coupon is valid for more than 1 day
		else if (coupon.getExpireDays() > 1) {
			mValidUntilInfoText.setText(coupon.getExpireDays() + " TAGE");
		} else {
			mValidUntilInfoText.setText("");
			mValidUntilFixedText.setText("ABGELAUFEN");
		}
	}

	/**
	 * Will open the ShowCouponCodeFragment
	 */
	private void showCode(Coupon coupon) {
		Fragment fragment = ShowCouponCodeFragment.newInstance(coupon);
		try{
			NavigationUtil.pushFragmentToContent(((MainActivity) mContext).getSupportFragmentManager(),
					((MainActivity) mContext).getContainerResId(),
					fragment,
					Constants.computeFragmentTag(Constants.FragmentCategoryType.SHOWCOUPONCODE.name(),
							Integer.toString(mCoupon.getCouponId())));
		}catch(IllegalStateException e){
			Log.e(TAG, "Could not open coupon code fragment because IllegalStateException was thrown. " +
					"Probably a FragmentTransaction was committed after saving instance state of MainActivity.");
		}


	}

	public UrlImageViewLayout getImage() {
		return mImage;
	}

}

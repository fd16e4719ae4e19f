/*
 * Shows a single coupon code on its own screen. The code comes from fragment arguments, either as
 * a whole Coupon serialized to JSON or as a bare code string. Tapping anywhere on the container
 * hands control to the activity's back handling. A screen view is tracked at most once per
 * fragment instance, and only when the whole Coupon was supplied.
 */
package de.jalbetor.MeinGalaxy.fragments.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class ShowCouponCodeFragment extends MeinGalaxyFragment {

	/**
	 * Stays true across repeated onViewCreated calls on the same instance, so recreating the view
	 * does not track the screen again.
	 */
	private boolean screenWasAlreadyTracked = false;

	public static final String ARG_COUPON = "coupon";
	public static final String ARG_COUPON_CODE = "couponCode";

	/**
	 * This Fragment is used to show the coupon code. The coupon is passed as JSON.
	 */
	public static ShowCouponCodeFragment newInstance(Coupon coupon){
		Bundle args = new Bundle();
		// Gson turns the Coupon into a String so it fits in the Bundle; onViewCreated parses it
		// back into a Coupon.
		args.putString(ARG_COUPON, new Gson().toJson(coupon));

		ShowCouponCodeFragment fragment = new ShowCouponCodeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * This Fragment is used to show the coupon code.
	 */
	public static ShowCouponCodeFragment newInstance(String couponCode){
		Bundle args = new Bundle();
		// Passing only the code gives onViewCreated no Coupon, so no screen tracking happens for
		// this form.
		args.putString(ARG_COUPON_CODE, couponCode);

		ShowCouponCodeFragment fragment = new ShowCouponCodeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_coupon_code, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Coupon coupon = null;
		String couponCode = "";

		if (getArguments() != null) {
			// When both keys are present, ARG_COUPON_CODE wins because it is checked second.
			// Example: a coupon with code "A" plus couponCode "B" displays "B".
			if(getArguments().containsKey(ARG_COUPON)){
				coupon = new Gson().fromJson(getArguments().getString(ARG_COUPON), Coupon.class);
				couponCode = coupon.getCode();
			}
			if(getArguments().containsKey(ARG_COUPON_CODE))
				couponCode = getArguments().getString(ARG_COUPON_CODE);
		}

		((TextViewFont) view.findViewById(R.id.fragment_showcode_code)).setText(couponCode);

		// Tapping the code screen closes it

		view.findViewById(R.id.fragment_show_coupon_code_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		// Track screen
		if(!screenWasAlreadyTracked && coupon != null) {
			// The id and title are only available because this branch requires the parsed Coupon.
			GATracker.getInstance().trackScreen("coupon_code_screen", String.valueOf(coupon.getCouponId()),coupon.getTitle());
			screenWasAlreadyTracked = true;
		}
	}
}

/*
 * Lists the user's coupons in the base content grid and marks them as seen. getContent asks
 * DataManager for the coupons of the saved email, or reports an empty list when no email is saved.
 * successfullyRetrievedCoupons keeps the list in mCoupons, hands it to the base class as grid
 * items and then reports every unseen coupon to the backend. Failures reach the base error display
 * only while the fragment is visible. The adapter is cast to CouponGridRecyclerAdapter, so it must
 * be one.
 */
package de.jalbetor.MeinGalaxy.fragments.coupons;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public
class CouponGridFragment extends BaseContentFragment implements MGOnItemClickCallback, DataManager.CouponsCallback {
    private static final String TAG = CouponGridFragment.class.getSimpleName();
    private final ContentFragmentType CONTENTFRAGMENTTYPE = ContentFragmentType.COUPON;

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragmentType();
        mFragmentTitle = getString(R.string.actionbar_title_coupons);
    }

    @Override
    public
    void setContentFragmentType() {
        mFragmentType = CONTENTFRAGMENTTYPE;
    }

    /**
     * Stops the coupon adapter's countdown timer before the base view teardown runs.
     */
    @Override
    public
    void onDestroyView() {
        ((CouponGridRecyclerAdapter) mBaseGridAdapter).cancelTimer();
        super.onDestroyView();
    }

    @Override
    protected
    void getContent() {
        String email = mPreferences.getString("PREF_EMAIL", null);

        // A null or empty email means no coupons can be requested, so an empty list goes through
        // the success path and the grid shows no coupons instead of an error.
        if ((email != null) && (!email.equals(""))) {
            mDataManager.getCoupons(email, this);
        } else {
            successfullyRetrievedCoupons(new ArrayList<Coupon>(), false);
        }
    }

    @Override
    public
    void onContentGridItemClick(ContentItem contentItem, View v) {
    }

    @Override
    public
    void successfullyRetrievedCoupons(List<Coupon> coupons, boolean isOldData) {
        // A null list is handled as a failure with no error object, which ends up as an empty
        // error message.
        if (coupons == null) {
            failedToRetrieveCoupons(null);
        } else {
            mCoupons = coupons;

            // Copies the coupons into a ContentItem list because the base success method takes
            // ContentItems; the list is sized to the coupon count.
            ArrayList<ContentItem> couponItems = new ArrayList<>(mCoupons.size());
            couponItems.addAll(mCoupons);

            super.success(couponItems, isOldData);

            setAllCouponsToSeen();
        }
    }

    private void setAllCouponsToSeen() {
        for (Coupon coupon : mCoupons) {
            if (!coupon.wasSeen()) {
                // The seen report ignores both success and failure, and the local flag is set
                // right after the request is sent, whatever its outcome.
                RestClientProvider.withBaseUrlGsonConverter(false)
                        .tellBackendThatCouponWasSeen(coupon.getCouponId(), new Callback<Response>() {
                            @Override
                            public void success(Response response, Response response2) {

                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                coupon.setWasSeen(true);
            }
        }

        // With every coupon now flagged as seen, the unseen counter is reset to zero, but only
        // when the host is MainActivity.
        Activity actiivty = getActivity();
        if (actiivty != null && actiivty instanceof MainActivity) {
            ((MainActivity) actiivty).setUnseenCouponsCounter(0);
        }
    }

    @Override
    public
    void failedToRetrieveCoupons(RetrofitError error) {
        // Errors are shown only while the fragment is attached and visible; a null error becomes
        // an empty message.
        if (!isDetached() && isVisible()) {
            if (error != null) {
                super.error(error.getMessage());
            } else {
                super.error("");
            }
        }
    }

    /* ###########################################################
       #####################  LIFE CYCLE     #####################
       ########################################################### */

    @Override
    public
    void onConfigurationChanged(Configuration newConfig) {
        // On a configuration change the grid is emptied, the layout manager is detached from the
        // recycler view, and the stored coupons are run through the success path again; that
        // repeats the seen check, which now finds every coupon already flagged.
        super.onConfigurationChanged(newConfig);
        mBaseGridAdapter.setItemList(new ArrayList<ContentItem>());
        mBaseGridAdapter.notifyDataSetChanged();
        mGridLayoutManager.onDetachedFromWindow(mRecyclerView, null);
        successfullyRetrievedCoupons(mCoupons, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is set after the first tracking so that later view creations do not send the
        // screen event again.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("coupons_list_screen");
            screenWasAlreadyTracked = true;
        }
    }

}

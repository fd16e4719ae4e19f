/*
 * Shows coupons in the grid and can count down the last day of coupons that expire in one day.
 * Each row is a CouponItemViewHolder wrapping a CouponItemView. Binding casts the item at each
 * position to Coupon, so the list must hold only coupons. startTimer runs a CountDownTimer that
 * rewrites the remaining-time text of those coupons every minute and clears it when the count
 * ends. cancelTimer stops the timer.
 */
package de.jalbetor.MeinGalaxy.fragments.coupons;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseGridAdapter;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.util.AppHelper;

public
class CouponGridRecyclerAdapter extends BaseGridAdapter {
    private final String TAG = CouponGridRecyclerAdapter.class.getSimpleName();
    private CountDownTimer mTimer;

    public
    CouponGridRecyclerAdapter(MGOnItemClickCallback onItemClickCallback) {
        super(onItemClickCallback);
    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every row uses the same coupon view.
        return new CouponItemViewHolder(new CouponItemView(mOnItemClickCallback));
    }

    @Override
    public
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        Coupon coupon = (Coupon) mContentItems.get(i);
        ((CouponItemViewHolder) viewHolder).initHolderData(coupon);
    }

    public
    CountDownTimer getTimer() {
        return mTimer;
    }

    public
    void startTimer(long millisecondsToCount) {
        // Ticks once every 60000 ms; for 3 hours, for example, that gives about 180 ticks before
        // onFinish.
        mTimer = new CountDownTimer(millisecondsToCount, 60000) {
            @Override
            public
            void onTick(long millisUntilFinished) {
                for (int i = 0; i < mContentItems.size(); i++) {
                    // Only coupons with exactly one expire day get the formatted remaining time,
                    // and the list is refreshed after each update.
                    if ((((Coupon) mContentItems.get(i)).getExpireDays()) == 1) {
                        ((Coupon) mContentItems.get(i)).setRemainingTime(AppHelper.MillisecondsToHumanReadableString(millisUntilFinished));
                        notifyDataSetChanged();
                    } 
                }
                Log.d(TAG, "Still Ticking...");
            }

            @Override
            public
            void onFinish() {
                for (int i = 0; i < mContentItems.size(); i++) {
                    // When the count ends, those one-day coupons become zero-day coupons and their
                    // remaining text is cleared.
                    if ((((Coupon) mContentItems.get(i)).getExpireDays()) == 1) {
                        ((Coupon) mContentItems.get(i)).setExpiredays(0);
                        ((Coupon) mContentItems.get(i)).setRemainingTime("");
                        notifyDataSetChanged();
                    }
                }
            }
        };
        mTimer.start();
    }

    public
    void cancelTimer() {
        // Does nothing if startTimer was never called.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public class CouponItemViewHolder extends BaseViewHolder {

        public
        CouponItemViewHolder(View itemView) {
            super(itemView);
            // rootView keeps the CouponItemView so initHolderData can cast it back.
            rootView = itemView;
        }

        @Override
        public
        void bind(ContentItem model) {
            //coupons are bound through initHolderData instead
        }

        /**
         * Puts the coupon's data on the view and loads its icon, with the coupon placeholder
         * drawable shown until the icon arrives.
         */
        private
        void initHolderData(Coupon coupon) {

            ((CouponItemView)
                    rootView).set(coupon);

            ((CouponItemView)
                    rootView).getImage().load(coupon.getIconUrl(), R.drawable.dummypic_coupon, null);
        }
    }
}

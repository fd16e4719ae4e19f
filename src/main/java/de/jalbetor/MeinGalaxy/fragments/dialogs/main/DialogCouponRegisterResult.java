package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;

/**
 * Dialog box for showing information after a coupon register for Coupon.
 */
public class DialogCouponRegisterResult extends BaseDialog {
    /**
     * Set only through newInstance. false keeps the yes/no pair, and true reduces the dialog to a
     * single OK button.
     */
    private boolean mIsRaffle = false;

    /**
     * Create a new DialogCouponRegisterResult dialog and set parameters, if applicable.
     *
     * @param title                   - appropriate title (e.g. 'Registration was not possible').
     * @param message                 - Message that is displayed to the user (e.g. Reason).
     * @param dismissDialogOnBackTouch - Set to true, if dialog box should be dismissed without choosing button.
     * @param isRaffle                 - true, if dialog box will be shown after a raffle registration.
     * @return The created DialogCouponRegisterResult
     */
    public static DialogCouponRegisterResult newInstance(String title, String message,
                                                         boolean dismissDialogOnBackTouch, boolean isRaffle) {
        DialogCouponRegisterResult dialog = new DialogCouponRegisterResult();
        dialog.initialize(title, message, dismissDialogOnBackTouch);
        dialog.mIsRaffle = isRaffle;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A null title falls back to the coupon title and a null message to the generic error
        // text.
        if (mTitleString == null) {
            mTitle.setText(getString(R.string.coupon));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.error));
        } else {
            mText.setText(mTextString);
        }
        // In the non-raffle case, yes leads to the coupon grid and no runs only the base handling.
        if (mIsRaffle == false) {
            mLeftButton.setText(getString(android.R.string.yes));
            mRightButton.setText(getString(android.R.string.no));
        } else {
            // raffle section
            mLeftButton.setVisibility(View.GONE);
            mRightButton.setText(getString(android.R.string.ok));
        }

        return view;
    }

    /**
     * Requires the host to be a MainActivity that is still attached, otherwise the cast or
     * getActivity() fails. Pushes a new CouponGridFragment under the COUPONS tag with no further
     * tag part.
     */
    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(),
                ((MainActivity) getActivity()).getContainerResId(), new CouponGridFragment(),
                Constants.computeFragmentTag(Constants.FragmentCategoryType.COUPONS.name(), null));
    }
}

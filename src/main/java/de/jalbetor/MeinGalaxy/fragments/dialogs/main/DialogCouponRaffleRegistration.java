package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Dialog box for showing success or failure information after a coupon/raffle registration.
 */
public class DialogCouponRaffleRegistration extends BaseDialog {

    /**
     * Create a new DialogCouponRaffleRegistration and set parameters, if applicable.
     *
     * @param title                   - appropriate title (e.g. 'Registration was not possible').
     * @param message                 - Message that is displayed to the user (e.g. Reason).
     * @param dismissDialogOnBackTouch - Set to true, if dialog box should be dismissed without choosing button.
     * @return The created DialogCouponRaffleRegistration
     */
    public static DialogCouponRaffleRegistration newInstance(String title, String message,
                                                             boolean dismissDialogOnBackTouch) {
        DialogCouponRaffleRegistration dialog = new DialogCouponRaffleRegistration();
        dialog.initialize(title, message, dismissDialogOnBackTouch);
        return dialog;
    }

    /**
     * Only the right button stays visible, so the user can only acknowledge the result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A null title falls back to the offer-participation title and a null message to the
        // generic error text, so a call without details still shows something.
        if (mTitleString == null) {
            mTitle.setText(getString(R.string.offer_participation_title));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.error));
        } else {
            mText.setText(mTextString);
        }

        // Hidden, so this dialog never reaches the left-button handling.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setText(getString(R.string.raffle_participation_button_text));

        return view;
    }
}

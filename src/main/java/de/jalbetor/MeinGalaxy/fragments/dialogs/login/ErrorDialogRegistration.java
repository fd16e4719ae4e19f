/*
 * Shows a registration error with a single OK button. Title and message come from the factory
 * arguments, or from string resources when either is null; the left button is hidden and the right
 * button keeps BaseDialog's click handling.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Login error dialog
 *
 */
public class ErrorDialogRegistration extends BaseDialog {

    public static ErrorDialogRegistration newInstance(String title, String text, boolean forceShowDialog) {
        ErrorDialogRegistration fragment = new ErrorDialogRegistration();
        fragment.initialize(title, text, forceShowDialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (mTitleString == null) {
            mTitle.setText(getString(R.string.error));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.error_while_registration_in_backend));
        } else {
            mText.setText(mTextString);
        }

        mLeftButton.setVisibility(View.GONE);
        // android.R.string.ok is the platform's localized OK label, not an app resource.
        mRightButton.setText(getString(android.R.string.ok));
        return view;
    }
}

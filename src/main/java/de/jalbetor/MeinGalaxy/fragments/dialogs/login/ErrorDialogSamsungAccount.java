/*
 * Shows a login failure about getting the account, with a single OK button. Title and message come
 * from the factory arguments, or from string resources when either is null; the left button is
 * hidden and the right button keeps BaseDialog's click handling.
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
public class ErrorDialogSamsungAccount extends BaseDialog {

    public static ErrorDialogSamsungAccount newInstance(String title, String text, boolean forceShowDialog) {
        ErrorDialogSamsungAccount fragment = new ErrorDialogSamsungAccount();
        fragment.initialize(title, text, forceShowDialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (mTitleString == null) {
            mTitle.setText(getString(R.string.login_failed));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.login_error_get_account));
        } else {
            mText.setText(mTextString);
        }

        mLeftButton.setVisibility(View.GONE);
        // Here OK is the app's own string resource, not the platform's android.R.string.ok.
        mRightButton.setText(getString(R.string.ok));
        return view;
    }
}

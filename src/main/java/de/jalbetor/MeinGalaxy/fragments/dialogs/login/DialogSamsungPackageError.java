/*
 * Shows a login error about a package check, with one confirming button. Title and message come
 * from the factory arguments, falling back to string resources when either is null; the left
 * button is hidden and the right one, labelled with the platform's OK string, keeps BaseDialog's
 * click handling.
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
public class DialogSamsungPackageError extends BaseDialog {

    public static DialogSamsungPackageError newInstance(String title, String text, boolean forceShowDialog) {
        DialogSamsungPackageError fragment = new DialogSamsungPackageError();
        fragment.initialize(title, text, forceShowDialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (mTitleString == null) {
            mTitle.setText(getString(R.string.login_error_check_package_title));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.login_error_check_package));
        } else {
            mText.setText(mTextString);
        }

        // GONE rather than INVISIBLE frees the button's space, leaving the right button as the
        // only action.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setText(getString(android.R.string.ok));
        return view;
    }
}

/*
 * Shows a connection error during login with a single Close button. Title and message come from
 * the factory arguments, or from string resources when either is null; the left button is hidden
 * and the right button keeps BaseDialog's click handling.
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
public class ErrorDialogLoginNoConnection extends BaseDialog {

    public static ErrorDialogLoginNoConnection newInstance(String title, String text, boolean forceShowDialog) {
        ErrorDialogLoginNoConnection fragment = new ErrorDialogLoginNoConnection();
        fragment.initialize(title, text, forceShowDialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (mTitleString == null) {
            mTitle.setText(getString(R.string.connection_error));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.connection_error_message));
        } else {
            mText.setText(mTextString);
        }

        mLeftButton.setVisibility(View.GONE);
        // The Close label comes from the app's own resources, unlike the platform OK string used
        // by some sibling dialogs.
        mRightButton.setText(getString(R.string.close));
        return view;
    }
}

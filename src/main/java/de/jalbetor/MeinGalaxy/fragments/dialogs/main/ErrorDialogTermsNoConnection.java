/*
 * Connection-error dialog with a single OK button. A null title or text is replaced by the default
 * connection-error strings, the left button is hidden, and the right button shows the app's OK
 * string. No click handler is overridden, so OK does whatever BaseDialog's right-button handling
 * does.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Error dialog which is shown when certain terms are requested by the content without an internet
 * connection being available
 */
public class ErrorDialogTermsNoConnection extends BaseDialog {

    public ErrorDialogTermsNoConnection() {
    }


    /**
     * Passes title, text and clickOutside to BaseDialog.initialize; defaults are filled in
     * onCreateView.
     */
    public static ErrorDialogTermsNoConnection newInstance(String title, String text,
                                                           boolean clickOutside) {
        ErrorDialogTermsNoConnection customDialog = new ErrorDialogTermsNoConnection();
        customDialog.initialize(title, text, clickOutside);
        return customDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View addContentView = super.onCreateView(inflater, container, savedInstanceState);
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
        // Hiding the left button leaves OK as the only action.
        mLeftButton.setVisibility(View.GONE);
        // Uses the app's own R.string.ok, not android.R.string.ok as the other single-button
        // dialogs do.
        mRightButton.setText(getString(R.string.ok));
        return addContentView;
    }
}

/*
 * Single-button error dialog for a form with missing mandatory fields. A null title falls back to
 * the registration-failed string and a null text to the generic error string. The left button is
 * hidden and the right button reads OK. Click handling is left entirely to BaseDialog.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Error Dialog which is shown if not all mandatory fields haven been provided during form
 * registration
 */
public class ErrorDialogFormMissingElement extends BaseDialog {

    public ErrorDialogFormMissingElement() {
    }

    /**
     * Passes title, text and the clickOutside flag to BaseDialog.initialize; null title or text is
     * resolved in onCreateView.
     */
    public static ErrorDialogFormMissingElement newInstance(String title, String text,
                                                            boolean clickOutside) {
        ErrorDialogFormMissingElement customDialog = new ErrorDialogFormMissingElement();
        customDialog.initialize(title, text, clickOutside);
        return customDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View addContentView = super.onCreateView(inflater, container, savedInstanceState);
        if (mTitleString == null) {
            mTitle.setText(getString(R.string.register_failed));
        } else {
            mTitle.setText(mTitleString);
        }
        if (mTextString == null) {
            mText.setText(getString(R.string.error));
        } else {
            mText.setText(mTextString);
        }
        // Hiding the left button leaves OK, handled by BaseDialog, as the only action.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setText(getString(android.R.string.ok));
        return addContentView;
    }
}

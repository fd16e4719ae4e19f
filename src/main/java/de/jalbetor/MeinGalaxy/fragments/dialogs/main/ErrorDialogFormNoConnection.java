/*
 * Connection-error dialog for a form submission, with try-again and close buttons. A null title or
 * message is replaced by the default connection-error strings. Try again closes the dialog and, if
 * the fragment in the MainActivity container is a FormFragment, calls its sendForm to submit
 * again; any other fragment only has its class name logged. Close keeps BaseDialog's right-button
 * behaviour.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.fragments.form.FormFragment;

/**
 * Error Dialog which is shown when trying to submit a form but there is no internet connection.
 */
public class ErrorDialogFormNoConnection extends BaseDialog {

    public ErrorDialogFormNoConnection() {
    }

    /**
     * Passes title, text and clickOutside to BaseDialog.initialize; no extra arguments are stored.
     */
    public static ErrorDialogFormNoConnection newInstance(String title, String text,
                                                          boolean clickOutside) {
        ErrorDialogFormNoConnection customDialog = new ErrorDialogFormNoConnection();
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

        // No visibility is set here, so both buttons keep the state BaseDialog gives them; only
        // their labels change.
        mLeftButton.setText(getString(R.string.try_again));
        mRightButton.setText(getString(R.string.close));
        return addContentView;
    }

    /**
     * The dialog closes first. The resend happens only when the host is a MainActivity and the
     * current container fragment is a FormFragment.
     */
    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick(); //close dialog
        if (getActivity() instanceof MainActivity) {
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(((MainActivity) getActivity())
                            .getContainerResId());
            if (fragment instanceof FormFragment) {
                Log.i(TAG, "resend Form");
                ((FormFragment) fragment).sendForm();
            } else {
                Log.i(TAG, fragment.getClass().getSimpleName());
            }

        }
    }
}

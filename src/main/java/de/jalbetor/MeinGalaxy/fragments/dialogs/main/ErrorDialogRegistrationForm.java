/*
 * Dialog for a failed registration with a single OK button; title and message both fall back to
 * the generic error string. Pressing OK first pops the top back-stack entry synchronously. It then
 * asks the ContentDetailFragment now in the MainActivity container to refresh its register button.
 * Only after that does it close through BaseDialog.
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
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Error Dialog that is shown when registering fails
 */
public class ErrorDialogRegistrationForm extends BaseDialog {

    public ErrorDialogRegistrationForm() {
    }

    /**
     * Passes title, text and clickOutside to BaseDialog.initialize.
     */
    public static ErrorDialogRegistrationForm newInstance(String title, String text,
            boolean clickOutside) {
        ErrorDialogRegistrationForm customDialog = new ErrorDialogRegistrationForm();
        customDialog.initialize(title, text, clickOutside);
        return customDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View addContentView = super.onCreateView(inflater, container, savedInstanceState);
        if (mTitleString == null) {
            mTitle.setText(getString(R.string.error));
        } else {
            mTitle.setText(mTitleString);
        }
        if (mTextString == null) {
            mText.setText(getString(R.string.error));
        } else {
            mText.setText(mTextString);
        }
        // The left button is hidden, so OK is the only way to act on this dialog.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setText(getString(android.R.string.ok));
        return addContentView;
    }

    /**
     * popBackStackImmediate runs synchronously, so the findFragmentById below already sees the
     * fragment that was beneath the popped entry. If that is a ContentDetailFragment, its register
     * button is updated; other fragments are only logged.
     */
    @Override
    public void onRightButtonClick() {
        // remove the top entry from the back stack
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        if (getActivity() instanceof MainActivity) {
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(((MainActivity) getActivity())
                            .getContainerResId());
            if (fragment instanceof ContentDetailFragment) {
                ((ContentDetailFragment) fragment).updateRegisterButton();
            } else {
                Log.i(TAG, fragment.getClass().getSimpleName());
            }

        }
        // Closing comes last, after the back stack and the register button have been updated.
        super.onRightButtonClick(); //close dialog
    }
}

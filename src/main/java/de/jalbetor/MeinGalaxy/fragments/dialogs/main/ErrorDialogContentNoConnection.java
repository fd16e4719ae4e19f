/*
 * Error dialog for content that could not be loaded because there is no connection, built on
 * BaseDialog. A null title or message falls back to the default connection-error strings. A
 * try-again button appears only when the tryAgain flag is set, and that flag travels through the
 * fragment arguments. Try again closes the dialog and calls onResume on the ContentDetailFragment
 * shown in the MainActivity container so it reloads. Back closes the dialog and clears the back
 * stack.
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
 * Error Dialog which is shown when trying to get access to content without an internet connection
 */
public class ErrorDialogContentNoConnection extends BaseDialog {

    /**
     * Bundle key under which newInstance stores the retry flag and onCreateView reads it back.
     */
    private static final String ARG_TRY_AGAIN = "tryAgain";

    // indicator if the server call shall be repeated or not
    private boolean mTryAgain = false;

    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public ErrorDialogContentNoConnection() {
    }

    /**
     * Passes title, text and clickOutside to BaseDialog.initialize and stores the retry flag in
     * both the field and the arguments.
     */
    public static ErrorDialogContentNoConnection newInstance(String title, String text, boolean clickOutside,
            boolean tryAgain) {
        ErrorDialogContentNoConnection customDialog = new ErrorDialogContentNoConnection();
        customDialog.initialize(title, text, clickOutside);
        // Kept in the arguments too, so a dialog the system re-creates still offers the retry.
        customDialog.mTryAgain = tryAgain;
        Bundle args = new Bundle();
        args.putBoolean(ARG_TRY_AGAIN, tryAgain);
        customDialog.setArguments(args);
        return customDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "no connection dialog shown");
        View addContentView = super.onCreateView(inflater, container, savedInstanceState);
        // Precondition: the dialog must come from newInstance, because only it sets the arguments
        // that this read relies on.
        mTryAgain = getArguments().getBoolean(ARG_TRY_AGAIN);
        // A null title or text given to newInstance selects the default connection-error strings.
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

        // With tryAgain false the left button is GONE, so only the back button remains.
        if (mTryAgain) {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setText(getString(R.string.try_again));
        } else {
            mLeftButton.setVisibility(View.GONE);
        }
        mRightButton.setText(getString(R.string.back));
        return addContentView;
    }

    /**
     * Closes the dialog, then looks up the fragment in the MainActivity container. A
     * ContentDetailFragment gets onResume called directly to request its content again; any other
     * fragment only has its class name logged.
     */
    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick(); //close dialog
        if (getActivity() instanceof MainActivity) {
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(((MainActivity) getActivity())
                            .getContainerResId());
            if (fragment instanceof ContentDetailFragment) {
                if (getActivity() == null) {
                    Log.e(TAG, "Content Detail could not be shown, because id was empty.");
                } else {
                    fragment.onResume(); //try to reload the content
                }
            } else {
                Log.i(TAG, fragment.getClass().getSimpleName());
            }

        }
    }

    /**
     * The host must be a MainActivity for the cast below to succeed; clearBackstack leads back to
     * the home screen.
     */
    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick(); //close dialog
        //show home screen
        ((MainActivity) getActivity()).clearBackstack();
    }
}

/*
 * Tells the user that an action needs registration and offers to register or abort, falling back
 * to the error string for a missing title or text. Register opens LoginActivity and finishes the
 * current activity. Abort removes two stored item entries from the base dialog's preferences.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

public class DialogRegisterForAction extends BaseDialog {

    public static DialogRegisterForAction newInstance(String title, String message, boolean dismissDialogOnBackTouch) {
        DialogRegisterForAction dialog = new DialogRegisterForAction();
        dialog.initialize(title, message, dismissDialogOnBackTouch);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Both title and message fall back to the same error string when null.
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

        mLeftButton.setText(getString(R.string.register_for_action_register));
        mRightButton.setText(getString(R.string.register_for_action_abort));

        return view;
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        // Starts the login screen first and then finishes the current activity, so going back from
        // login does not return here; getActivity() must be non-null.
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();

        // clean up
        mPreferences.edit().remove("PREF_ITEM_ID").remove("PREF_ITEM_CATEGORY").apply();
    }
}

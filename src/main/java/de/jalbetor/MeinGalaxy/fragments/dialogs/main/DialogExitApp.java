/*
 * Asks whether to leave the app, filling in exit strings from resources when no title or message
 * is supplied. Confirming with the left button ends the analytics session and finishes the host
 * activity. The right button keeps the base behaviour.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class DialogExitApp extends BaseDialog {

    public static DialogExitApp newInstance(String title, String message, boolean dismissDialogOnBackTouch) {
        DialogExitApp dialog = new DialogExitApp();
        dialog.initialize(title, message, dismissDialogOnBackTouch);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A null title or message falls back to the fixed exit strings, so newInstance can be
        // called with nulls.
        if (mTitleString == null) {
            mTitle.setText(getString(R.string.exitmeingalaxy_title));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.exitmeingalaxy_text));
        } else {
            mText.setText(mTextString);
        }

        mLeftButton.setText(getString(R.string.exitmeingalaxy_button_yes));
        mRightButton.setText(getString(R.string.exitmeingalaxy_button_no));

        return view;
    }

    /**
     * Unlike the other dialogs' handlers, this override does not call the base click handler. It
     * ends the analytics session first, then finishes the host activity, so getActivity() must be
     * non-null here.
     */
    @Override
    public void onLeftButtonClick() {
        GATracker.getInstance().endSession();
        getActivity().finish();
    }
}

/*
 * Shows a push information dialog with only a center OK button, hiding the left and right buttons.
 * newInstance creates it without calling initialize, so the title and text shown are whatever
 * mTitleString and mTextString hold when onCreateView runs.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Dialog Box to show Information for Push Dialog
 */
public class DialogInfoPush extends BaseDialog {

    /**
     * Factory method for creating a new DialogInfoPush.
     */
    public static DialogInfoPush newInstance() {

        return new DialogInfoPush();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mTitle.setText(mTitleString);
        mText.setText(mTextString);
        // No click method is overridden here, so a tap on this button is handled entirely by
        // BaseDialog.
        mCenterButton.setText(R.string.ok);
        mCenterButton.setVisibility(View.VISIBLE);
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setVisibility(View.GONE);

        return view;
    }
}

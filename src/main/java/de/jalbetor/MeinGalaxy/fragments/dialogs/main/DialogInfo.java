package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Dialog box with general information text and "Okay" button.
 */
public class DialogInfo extends BaseDialog {

    /**
     * Optional. Called with the right button after the base handling; when null, only the base
     * handling runs.
     */
    View.OnClickListener mRightButtonListener;
    /**
     * Shows a modal information dialog and returns it.
     *
     * @param titleResId   Title resource.
     * @param messageResId Info text resource.
     * @return Created dialog box with title and message from resources.
     */
    public static DialogInfo show(FragmentActivity activity, int titleResId, int messageResId) {
        // The tag is "dialog" plus the resolved title, so a title "Info" gives "dialogInfo".
        // Dialogs with the same title share a tag.
        DialogInfo dialog = newInstance(titleResId, messageResId);
        dialog.show(activity.getSupportFragmentManager(), "dialog" + activity.getString(titleResId));
        return dialog;
    }

    /**
     * Create a new DialogInfo and set parameters, if applicable.
     *
     * @param titleResId   Title resource.
     * @param messageResId Info text resource.
     * @return The created DialogInfo
     */
    public static DialogInfo newInstance(int titleResId, int messageResId) {
        return newInstance(titleResId, messageResId, null);
    }

    /**
     * Resolves the strings through the application context, so it works before any dialog is
     * attached. Back-dismissal is always allowed.
     */
    public static DialogInfo newInstance(int titleResId, int messageResId, View.OnClickListener rightButtonListener) {
        DialogInfo dialog = new DialogInfo();
        Context context = MeinGalaxyApplication.getContext();
        dialog.initialize(context.getString(titleResId), context.getString(messageResId), true);
        dialog.mRightButtonListener = rightButtonListener;
        return dialog;
    }

    /**
     * Takes ready strings instead of resources. Back-dismissal is always allowed.
     */
    public static DialogInfo newInstance(String title, String text, View.OnClickListener rightButtonListener) {
        DialogInfo dialog = new DialogInfo();
        dialog.initialize(title, text, true);
        dialog.mRightButtonListener = rightButtonListener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mTitle.setText(mTitleString);
        mText.setText(mTextString);
        // Only the right button, labelled OK, is shown.
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setText(getString(R.string.ok));
        return view;
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        if (mRightButtonListener != null) {
            mRightButtonListener.onClick(mRightButton);
        }
    }
}

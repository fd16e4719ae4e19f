/*
 * Asks the user to rate the app and remembers the answer in shared preferences. The static show
 * checks two flags and creates and displays the dialog only when neither is set. Yes opens the
 * app's store page and sets the done flag, and No sets the decline flag. Later stores nothing, so
 * the next call to show displays the dialog again.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;

/**
 * Dialog Box to ask to rate meinGalaxy
 */
public class DialogRate extends BaseDialog {
    /**
     * Set once the user chose Yes; together with the decline flag below, it stops the dialog from
     * ever showing again.
     */
    private static final String PREF_RATE_DIALOG_DONE = "pref.rate.dialog.done";
    private static final String PREF_RATE_DIALOG_NO = "pref.rate.dialog.no";

    /**
     * Shows the rate dialog, if it was neither declined nor done before.
     *
     * @param activity FragmentActivity which will show the Dialog
     * @return true, if the dialog was shown
     */
    public static boolean show(FragmentActivity activity) {
        boolean shown = true;
        SharedPreferences preferences = PreferencesHelper.getPreferences();

        // Both flags read as false when absent, so on a fresh install the dialog shows. After a
        // tap on No, PREF_RATE_DIALOG_NO is true and show returns false without creating a dialog.
        if (preferences.getBoolean(PREF_RATE_DIALOG_NO, false) == false &&
                preferences.getBoolean(PREF_RATE_DIALOG_DONE, false) == false) {
            Context context = MeinGalaxyApplication.getContext();
            DialogRate dialog = new DialogRate();
            dialog.initialize(context.getString(R.string.rate_dialog_title),
                    context.getString(R.string.rate_dialog_message), true);
            dialog.show(activity.getSupportFragmentManager(), "rateDialog");
        } else {
            shown = false;
        }
        return shown;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, null);
        ButterKnife.bind(this, view);
        mTitle.setText(mTitleString);
        mText.setText(mTextString);
        mRightButton.setText(getString(R.string.general_yes));
        // Later sits on the left button, whose click is not overridden here, so it writes neither
        // flag.
        mLeftButton.setText(getString(R.string.general_later));
        mCenterButton.setText(getString(R.string.general_no));
        mCenterButton.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Stores the decline flag after the base center-button handling.
     */
    @Override
    public void onCenterButtonClick() {
        super.onCenterButtonClick();
        PreferencesHelper.getPreferences().edit().putBoolean(PREF_RATE_DIALOG_NO, true).apply();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();

        // open the app's page in the Play Store
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
        // A device with no app that handles market URIs throws ActivityNotFoundException here. It
        // is only logged, and the done flag below is still written.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "onRightButtonClick: no app store found", e);
        }
        PreferencesHelper.getPreferences().edit().putBoolean(PREF_RATE_DIALOG_DONE, true).apply();
    }
}

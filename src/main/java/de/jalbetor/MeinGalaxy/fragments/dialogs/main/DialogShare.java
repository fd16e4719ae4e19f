/*
 * Asks the user to share the app and remembers the answer in shared preferences under two flags of
 * its own. The static show displays the dialog only while neither the decline nor the done flag is
 * set, and reports whether it did. Yes sends the store link through a share chooser and sets the
 * done flag, and No sets the decline flag. Later writes nothing, so the dialog comes back on the
 * next show call.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;

/**
 * Dialog Box to ask to share meinGalaxy
 */
public class DialogShare extends BaseDialog {
    private static final String PREF_SHARE_DIALOG_DONE = "pref.share.dialog.done";
    private static final String PREF_SHARE_DIALOG_NO = "pref.share.dialog.no";

    /**
     * Shows the share dialog, if it was neither declined nor done before.
     *
     * @param activity FragmentActivity which will show the Dialog
     * @return true, if the dialog was shown
     */
    public static boolean show(FragmentActivity activity) {
        boolean shown = true;
        SharedPreferences preferences = PreferencesHelper.getPreferences();

        // Missing flags read as false. Once either is true, for example after a tap on Yes, show
        // returns false and no dialog is created.
        if (preferences.getBoolean(PREF_SHARE_DIALOG_NO, false) == false &&
                preferences.getBoolean(PREF_SHARE_DIALOG_DONE, false) == false) {
            Context context = MeinGalaxyApplication.getContext();
            // Constructed directly with the share strings, since this class has no newInstance.
            DialogShare dialog = new DialogShare();
            dialog.initialize(context.getString(R.string.share_dialog_title),
                    context.getString(R.string.share_dialog_message), true);
            dialog.show(activity.getSupportFragmentManager(), "shareDialog");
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
        PreferencesHelper.getPreferences().edit().putBoolean(PREF_SHARE_DIALOG_NO, true).apply();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();

        // share the app's Play Store link
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Plain text body holding the store URL, built from the running app's package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        sendIntent.setType("text/plain");
        // The chooser lets the user pick the target app each time. The done flag is set right
        // after starting it, whether or not anything is actually shared.
        startActivity(Intent.createChooser(sendIntent, "meinGalaxy teilen"));
        PreferencesHelper.getPreferences().edit().putBoolean(PREF_SHARE_DIALOG_DONE, true).apply();
    }
}

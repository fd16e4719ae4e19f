/*
 * Offers the user the app's store listing and then closes the hosting activity. Title and message
 * come from the factory arguments, or from string resources when those are null. The left button
 * tries a market: URI first and, if no app can handle it, a web store URL; the right button only
 * finishes the activity.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;

/**
 * Dialog which makes it possible to open Playstore version
 *
 */
public class DialogForceUpdate extends BaseDialog {

    /**
     * initialize is inherited from BaseDialog; onCreateView later reads mTitleString and
     * mTextString and uses a resource string for whichever is null.
     */
    public static DialogForceUpdate newInstance(String title, String text, boolean forceShowDialog) {
        DialogForceUpdate fragment = new DialogForceUpdate();
        fragment.initialize(title, text, forceShowDialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (mTitleString == null) {
            mTitle.setText(getString(R.string.new_version));
        } else {
            mTitle.setText(mTitleString);
        }

        if (mTextString == null) {
            mText.setText(getString(R.string.new_version_text));
        } else {
            mText.setText(mTextString);
        }

        mLeftButton.setText(getString(R.string.ok));
        mRightButton.setText(getString(R.string.close));
        return view;
    }

    @Override
    public void onLeftButtonClick() {
        try {
            try {
                // The inner catch handles getActivity() returning null once the fragment is
                // detached; ActivityNotFoundException, raised when nothing handles the market:
                // URI, escapes to the outer catch.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
            } catch (NullPointerException e) {
                Log.d(TAG, "Could not open Playstore, because app was already closed. This happens, when force update is called twice on login. In this case the app store has already been opened by the first call.");
            }
        } catch (ActivityNotFoundException anfe) {
            Log.e(getClass().getSimpleName(), "forceUpdate", anfe);
            // The web URL takes the package name from the application context, so this path does
            // not need an attached activity.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MeinGalaxyApplication.getContext().getPackageName())));
        }
        // Runs after either store attempt; the null check skips finishing when the fragment is
        // already detached.
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void onRightButtonClick() {
        // Declining also finishes the hosting activity, without opening the store.
        getActivity().finish();
    }
}

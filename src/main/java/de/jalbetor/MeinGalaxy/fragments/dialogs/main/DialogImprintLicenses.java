/*
 * Shows the imprint licenses in a one-button dialog. onCreateView sets its own title, swaps the
 * base content area for an included license layout and shows only the center OK button. A text
 * view in that layout opens the Apache 2 license address from resources in a browser. onResume
 * reports the screen to Google Analytics once per dialog instance.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

/**
 * Dialog box to show the imprint licenses.
 */
public class DialogImprintLicenses extends BaseDialog {

    private static final String TAG = DialogImprintLicenses.class.getSimpleName();
    /**
     * Set after the first tracked resume. It is not saved, so a recreated dialog instance tracks
     * the screen again.
     */
    private boolean screenWasAlreadyTracked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, before the base view is built, so mTitleString is set
        // before it is read below. No message is passed.
        initialize(getString(R.string.imprint_licenses), null, true);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_include_imprint_licenses, null, false);
        final TextView licenseTextView = (TextView) contentView.findViewById(R.id.imprint_licenses_linkToAppache);

        // Skipped when the included layout has no view with that id.
        if (licenseTextView != null) {
            licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
            licenseTextView.setOnClickListener(v -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.imprint_license_apache_2)));
                startActivity(browserIntent);
            });
        }

        mTitle.setText(mTitleString);
        // Clears the base content area so only the license view is shown inside it.
        mContentLayout.removeAllViews();
        mContentLayout.addView(contentView);
        mCenterButton.setText(R.string.ok);
        mCenterButton.setVisibility(View.VISIBLE);
        mLeftButton.setVisibility(View.GONE);
        mRightButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("imprint_license_screen");
            screenWasAlreadyTracked = true;
        }
    }
}

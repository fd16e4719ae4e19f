package de.jalbetor.MeinGalaxy.fragments.dialogs.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.NavigationActivity;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PushesActivator;

/**
 * Dialog Box to ask for push activation.
 */
public class DialogActivatePush extends BaseDialog {

    /**
     * Create a new DialogActivatePush and set parameters, if applicable.
     *
     * @return The created DialogActivatePush
     */
    public static DialogActivatePush newInstance() {
        // Title and text come from app resources, and back-dismissal is always allowed, so callers
        // pass no parameters.
        DialogActivatePush dialog = new DialogActivatePush();
        Context context = MeinGalaxyApplication.getContext();
        dialog.initialize(context.getString(R.string.activate_push_title), context.getString(R.string.activate_push_text),
                true);
        return dialog;
    }

    /**
     * Inflates the layout and binds the views with ButterKnife itself instead of using the base
     * view creation. The bind must happen before any of the view fields are used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, null);
        ButterKnife.bind(this, view);
        mTitle.setText(mTitleString);
        mText.setText(mTextString);
        mLeftButton.setText(getString(R.string.activate_push_button));
        mRightButton.setText(getString(R.string.disable_push_button));
        return view;
    }

    /**
     * On left button click activate push for application.
     */
    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();

        // the PushActivate should only be created in the NavigationActivity
        if (getActivity() != null && getActivity() instanceof NavigationActivity) {
            // true switches push on. Outside a NavigationActivity only the base click handling
            // runs.
            PushesActivator.activatePush(getActivity(), true, this);
        }
    }

    /**
     * On right button click deactivate push for application.
     */
    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();

        // the PushActivate should only be created in the NavigationActivity
        if (getActivity() != null && getActivity() instanceof NavigationActivity) {
            // Same host check as the left button; false switches push off.
            PushesActivator.activatePush(getActivity(), false, this);
        }
    }
}

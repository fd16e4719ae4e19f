/*
 * Screen shown after a successful registration. onViewCreated binds the views, reads the form id
 * from the arguments, and offers the push opt-in only while push is not active. It also wires the
 * info text to the push info dialog and tracks the screen once per instance. Tapping the back
 * button activates push if the checkbox is ticked, clears the MainActivity back stack and tracks
 * the main screen.
 */
package de.jalbetor.MeinGalaxy.fragments.form;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PushesActivator;
import de.jalbetor.MeinGalaxy.push.PushInfoDialogHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

/**
 * Fragment that shows the hints which have to be displayed after a successful registration
 */
public class FormConfirmationFragment extends MeinGalaxyFragment implements View.OnClickListener {
    /**
     * Keeps the screen tracked once per fragment instance, even when onViewCreated runs again for
     * a recreated view.
     */
    private boolean screenWasAlreadyTracked = false;
    @Bind(R.id.form_confirmation_back_button)
    TextView mBackToStartTextView;
    @Bind(R.id.form_confirmation_push_container)
    ViewGroup mPushContainer;
    @Bind(R.id.form_confirmation_push_checkbox)
    CheckBox mPushCheckbox;
    @Bind(R.id.form_confirmation_push_info_text)
    TextView mPushInfoButton;

    /**
     * Form id from the arguments; it stays null when the key is absent and is exposed through
     * getContentFormId.
     */
    private String mContentFormId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any of the fields below are used.
        ButterKnife.bind(this, view);

        if (getArguments() != null && getArguments().containsKey("/Content/Form/")) {
            mContentFormId = getArguments().getString("/Content/Form/", "");
        }

        mBackToStartTextView.setOnClickListener(this);

        // The container is made visible only while the push preference is false; otherwise it
        // keeps the visibility set in the layout.
        if (!PreferencesHelper.getPreferences().getBoolean("PREF_PUSH_ACTIVE", false)) {
            mPushContainer.setVisibility(View.VISIBLE);
        }

        mPushInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushInfoDialogHelper.showDialog(v.getContext(), getChildFragmentManager());
            }
        });

        // setClipToOutline exists only from API 21; the null check covers layouts without the root
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View rootView = view.findViewById(R.id.form_confirmation_layout);
            if (rootView != null) {
                rootView.setClipToOutline(true);
            }
        }
        if (!screenWasAlreadyTracked) {
            // screen tracking for Google Analytics
            GATracker.getInstance().trackScreen("register_success_screen");
            screenWasAlreadyTracked = true;
        }
    }

    /**
     * This listener is registered only on the back button.
     */
    @Override
    public void onClick(View v) {
        if (mPushCheckbox.isChecked()) {
            // Push is activated before the back stack is cleared and the screen is left.
            PushesActivator.activatePush(getActivity(), true, this);
        }
        // go back to the start screen
        ((MainActivity) getActivity()).clearBackstack();
        // screen tracking for Google Analytics
        GATracker.getInstance().trackScreen("main_screen");
    }

    /**
     * Null if the arguments had no form id.
     */
    public String getContentFormId() {
        return mContentFormId;
    }
}

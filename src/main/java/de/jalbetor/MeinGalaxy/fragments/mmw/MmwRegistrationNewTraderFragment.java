/*
 * Registration step in which the user types in a trader by hand: company name, street, house
 * number, zip code and city. As in the other steps, onCreate loads the campaign's
 * RegistrationRequest from DataManager using the campaign ID from the arguments. onCreateView
 * binds the views and prefills them from the request's existing manual trader, if there is one. On
 * next, the inputs are checked in form order. Only when all five are present does the request get
 * a new TraderSelection holding the new trader. After that the request is stored and the user-data
 * step is pushed with the same campaign ID.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.ManualTrader;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.requests.model.mmw.TraderSelection;

public class MmwRegistrationNewTraderFragment extends MeinGalaxyFragment {

    private static final String TAG = MmwRegistrationNewTraderFragment.class.getName();

    public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";

    private int mCampaignId;

    /**
     * Set only when the arguments carry ARG_CAMPAIGN_ID. initFields and validate dereference it
     * without a check.
     */
    private RegistrationRequest mRequest;

    @Bind(R.id.traderNameEditText)
    EditText mTraderNameEditText;

    @Bind(R.id.traderStreetEditText)
    EditText mTraderStreetEditText;

    @Bind(R.id.traderNrEditText)
    EditText mTraderNrEditText;

    @Bind(R.id.traderZipCodeEditText)
    EditText mTraderZipCodeEditText;

    @Bind(R.id.traderCityEditText)
    EditText mTraderCityEditText;

    @Bind(R.id.nextButton)
    TextViewFont mNextButton;

    /**
     * A null campaignId throws a NullPointerException when putInt unboxes it.
     */
    public static MmwRegistrationNewTraderFragment newInstance(Integer campaignId) {
        Bundle args = new Bundle();
        args.putInt(ARG_CAMPAIGN_ID, campaignId);

        MmwRegistrationNewTraderFragment fragment = new MmwRegistrationNewTraderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getArguments() != null) && (getArguments().containsKey(ARG_CAMPAIGN_ID))) {
            // The default 0 is not used, because the key's presence is checked just before.
            mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
            mRequest = DataManager.getDataManagerInstance().getOrCreateMmwRequest(mCampaignId);
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mmw_manual_trader, container, false);

        // Binding must happen before initFields writes into the EditTexts.
        ButterKnife.bind(this, view);

        initFields();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields once the view is gone.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.nextButton})
    public void onClick(View v) {
        // Only nextButton is routed here, so other IDs are ignored.
        switch (v.getId()) {
            case R.id.nextButton:
                next();
                break;
        }
    }

    private void initFields() {
        ManualTrader trader = null;

        // Both a missing selection and a selection without a manual trader leave the fields as the
        // layout defines them.
        TraderSelection selection = mRequest.getTraderSelection();
        if (selection != null) {
            trader = selection.getManualTrader();
        }

        // Init fields
        if (trader != null) {
            mTraderNameEditText.setText(trader.getCompany());
            mTraderStreetEditText.setText(trader.getStreet());
            mTraderNrEditText.setText(trader.getNr());
            mTraderZipCodeEditText.setText(trader.getZipCode());
            mTraderCityEditText.setText(trader.getCity());
        }
    }

    /**
     * Builds the trader in a local object, so the request changes only if all five fields pass.
     * The checks run in form order, and only the first empty field gets an error dialog. Returns
     * true only on full success.
     */
    private boolean validate() {
        boolean result = false;

        // Create object
        ManualTrader trader = new ManualTrader();
        // The country is fixed and never taken from user input.
        trader.setCountry("DE");

        String traderName = mTraderNameEditText.getText().toString();
        if (TextUtils.isEmpty(traderName)) {
            DialogInfo.show(getActivity(), R.string.error, R.string.error_no_trader_name);
        } else {
            // Each value is copied into the trader only after it has passed its emptiness check,
            // and the next field is only read after that.
            trader.setCompany(traderName);

            String traderStreet = mTraderStreetEditText.getText().toString();
            if (TextUtils.isEmpty(traderStreet)) {
                DialogInfo.show(getActivity(), R.string.error, R.string.error_no_street);
            } else {
                trader.setStreet(traderStreet);

                String traderNumber = mTraderNrEditText.getText().toString();
                if (TextUtils.isEmpty(traderNumber)) {
                    DialogInfo.show(getActivity(), R.string.error, R.string.error_no_number);
                } else {
                    trader.setNr(traderNumber);

                    String traderZipCode = mTraderZipCodeEditText.getText().toString();
                    if (TextUtils.isEmpty(traderZipCode)) {
                        DialogInfo.show(getActivity(), R.string.error, R.string.error_no_zip_code);
                    } else {
                        trader.setZipCode(traderZipCode);

                        String traderCity = mTraderCityEditText.getText().toString();
                        if (TextUtils.isEmpty(traderCity)) {
                            DialogInfo.show(getActivity(), R.string.error, R.string.error_no_city);
                        } else {
                            trader.setCity(traderCity);
                            result = true;

                            // A fresh selection replaces whatever the request held before, so any
                            // earlier trader choice is dropped and only this manual trader
                            // remains.
                            TraderSelection traderSelection = new TraderSelection();
                            traderSelection.setManualTrader(trader);

                            mRequest.setTraderSelection(traderSelection);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Navigation happens only after validate has put the new trader into mRequest. A failed
     * validation leaves the screen and the stored request as they were.
     */
    private void next() {
        // Save user input
        if (validate()) {
            // Save to model
            DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);

            // Goto next fragment
            MmwRegistrationUserDataFragment fragment = MmwRegistrationUserDataFragment.newInstance(mCampaignId);
            // The activity cast means this fragment must be hosted by a MainActivity, whose
            // container ID receives the user-data step.
            NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                    fragment, MmwRegistrationUserDataFragment.class.getName());
        }
    }
}

/*
 * One step of a campaign registration flow, in which the user enters an account owner and an IBAN.
 * newInstance puts the campaign ID into the arguments. onCreate uses that ID to fetch the
 * RegistrationRequest from DataManager, and the other steps fetch it the same way. onCreateView
 * binds the views and prefills them from that request, so onCreate must have set mRequest first.
 * The next button runs validate, which writes the inputs into the request's account. When
 * validation passes, the request is stored and the question step is pushed with the same campaign
 * ID.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import de.jalbetor.MeinGalaxy.requests.model.mmw.Consumer;
import de.jalbetor.MeinGalaxy.requests.model.mmw.ConsumerAccount;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;

import org.iban4j.IbanUtil;

public class MmwRegistrationBankAccountFragment extends MeinGalaxyFragment {

    private static final String TAG = MmwRegistrationBankAccountFragment.class.getName();

    public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";

    private int mCampaignId;

    /**
     * Set only when the arguments carry ARG_CAMPAIGN_ID. initFields and validate read it without a
     * null check.
     */
    private RegistrationRequest mRequest;

    @Bind(R.id.ibanHintTextView)
    TextViewFont mIbanHintTextView;

    @Bind(R.id.ownerEditText)
    EditText mOwnerEditText;

    @Bind(R.id.ibanEditText)
    EditText mIbanEditText;

    @Bind(R.id.nextButton)
    TextViewFont mNextButton;

    /**
     * putInt unboxes campaignId, so passing null throws a NullPointerException here.
     */
    public static MmwRegistrationBankAccountFragment newInstance(Integer campaignId) {
        Bundle args = new Bundle();
        args.putInt(ARG_CAMPAIGN_ID, campaignId);

        MmwRegistrationBankAccountFragment fragment = new MmwRegistrationBankAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getArguments() != null) && (getArguments().containsKey(ARG_CAMPAIGN_ID))) {
            // The default 0 is never returned, because containsKey has already confirmed that the
            // key is present.
            mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
            mRequest = DataManager.getDataManagerInstance().getOrCreateMmwRequest(mCampaignId);
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mmw_bank_account, container, false);

        // Must come before initFields, because the bound fields are null until ButterKnife sets
        // them.
        ButterKnife.bind(this, view);

        initFields();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @OnClick({R.id.nextButton})
    public void onClick(View v) {
        // Only nextButton is wired to this handler, so any other ID falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.nextButton:
                next();
                break;
        }
    }

    private void initFields() {
        Consumer consumer = mRequest.getConsumer();
        ConsumerAccount consumerAccount = mRequest.getAccount();

        // The hint string resource holds HTML markup, which fromHtml turns into styled text.
        mIbanHintTextView.setText(Html.fromHtml(getString(R.string.bank_account_hint)));

        String accountOwner = consumerAccount.getAccountOwner();
        // An owner saved earlier wins. Otherwise the consumer's first and last name are joined
        // with one space, and if both are null, Java string concatenation yields "null null".
        if (TextUtils.isEmpty(accountOwner)) {
            accountOwner = consumer.getFirstName() + " " + consumer.getLastName();
        }
        mOwnerEditText.setText(accountOwner);

        mIbanEditText.setText(consumerAccount.getIban());
    }

    /**
     * Checks the owner first, then the IBAN, and shows one error dialog for the first failure
     * only. The owner is written into the account as soon as it is non-empty, even when the IBAN
     * then fails. Returns true only when both checks pass.
     */
    private boolean validate() {
        boolean result = false;

        ConsumerAccount consumerAccount = mRequest.getAccount();

        String owner = mOwnerEditText.getText().toString();
        if (TextUtils.isEmpty(owner)) {
            DialogInfo.show(getActivity(), R.string.error, R.string.error_no_owner);
        } else {
            consumerAccount.setAccountOwner(owner);

            String iban = mIbanEditText.getText().toString();
            if (TextUtils.isEmpty(iban)) {
                DialogInfo.show(getActivity(), R.string.error, R.string.error_no_iban);
            } else {
                try {
                    // iban4j throws when the IBAN's format or check digits are wrong. Any
                    // exception here leads to the invalid-IBAN dialog, and the IBAN is stored
                    // exactly as typed only after it passes.
                    IbanUtil.validate(iban);
                    consumerAccount.setIban(iban);
                    result = true;
                } catch (Exception ex) {
                    DialogInfo.show(getActivity(), R.string.error, R.string.error_invalid_iban);
                }
            }
        }

        return result;
    }

    private void next() {
        if (validate()) {
            // Save to model
            DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);

            // Goto next fragment
            MmwRegistrationQuestionFragment fragment = MmwRegistrationQuestionFragment.newInstance(mCampaignId);
            // The cast requires the hosting activity to be a MainActivity, which supplies the
            // container the next step replaces into.
            NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                    fragment, MmwRegistrationQuestionFragment.class.getName());
        }
    }
}

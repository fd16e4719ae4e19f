/*
 * Lets the user pick a trader for a campaign registration request, searching by zip code alone or
 * by name, street, number, zip code and city. onCreate loads the request for the campaign id, and
 * onCreateView binds the views before initFields restores the last search and fills a blank zip
 * code or city from the request's consumer or the account manager. onSearchTraders checks the
 * input, shows the progress bar, starts an asynchronous search and saves the criteria. onResult
 * sorts the hits by company and shows them or the empty view. Choosing a trader, or the manual
 * button, stores the request and pushes the next registration fragment.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.OrgUnit;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Pagination;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;

import java.util.Collections;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

/**
 * The adapter built in onResult calls back into onTraderSelected through this interface.
 */
public class MmwRegistrationTraderSearchFragment extends MeinGalaxyFragment implements TraderAdapter.IOnTraderSelectListener {
    public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";

    /**
     * The key under which the last SearchCriteria is kept as JSON; it is written each time a
     * search starts and read in initFields.
     */
    public static final String PREF_LAST_SEARCH = "pref.last.search";

    /**
     * Set by initFields and then updated in place by onSearchTraders, so a search relies on
     * initFields having run.
     */
    private SearchCriteria mCriteria;

    @Bind(R.id.setDateButton)
    TextViewFont mSearchButton;
    @Bind(R.id.searchResultRecyclerView)
    RecyclerView mSearchResultRecyclerView;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.emptyView)
    TextView mEmptyView;
    @Bind(R.id.radioSimpleSearch)
    RadioButton mRadioSimpleSearch;
    @Bind(R.id.radioExtendedSearch)
    RadioButton mRadioExtendedSearch;
    @Bind(R.id.traderZipSimpleEditText)
    EditText mTraderZipSimpleEditText;
    @Bind(R.id.simpleLayout)
    LinearLayout mSimpleLayout;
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
    @Bind(R.id.extendedLayout)
    LinearLayout mExtendedLayout;

    private int mCampaignId;
    /**
     * initFields reads this request's consumer, so the fragment depends on the campaign argument
     * that newInstance supplies.
     */
    private RegistrationRequest mRequest;

    public static MmwRegistrationTraderSearchFragment newInstance(Integer campaignId) {
        Bundle args = new Bundle();
        // campaignId is unboxed here, so passing a null Integer throws a NullPointerException.
        args.putInt(ARG_CAMPAIGN_ID, campaignId);
        MmwRegistrationTraderSearchFragment fragment = new MmwRegistrationTraderSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_CAMPAIGN_ID)) {
            // The default 0 is never used, because containsKey has already confirmed the key
            // exists.
            mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
            mRequest = DataManager.getDataManagerInstance().getOrCreateMmwRequest(mCampaignId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mmw_trader_search, container, false);
        // Binding must come before initFields, since initFields writes into the bound views.
        ButterKnife.bind(this, view);
        initFields();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initFields() {
        // Without a saved search, a fresh SearchCriteria starts with empty strings and simple
        // mode.
        String json = PreferencesHelper.getPreferences().getString(PREF_LAST_SEARCH, null);
        if (json != null) {
            mCriteria = new Gson().fromJson(json, SearchCriteria.class);
        } else {
            mCriteria = new SearchCriteria();
        }

        // A value is taken from the saved search first, then from the request's consumer, then
        // from the account manager; for example, an empty saved zip code, an empty consumer zip
        // code and an account zip code of "12345" give "12345".
        if (TextUtils.isEmpty(mCriteria.zipCode)) {
            mCriteria.zipCode = mRequest.getConsumer().getZipCode();
            if (TextUtils.isEmpty(mCriteria.zipCode)) {
                mCriteria.zipCode = SamsungAccountManager.getInstance().getZipCode();
            }
        }
        if (TextUtils.isEmpty(mCriteria.city)) {
            mCriteria.city = mRequest.getConsumer().getCity();
            if (TextUtils.isEmpty(mCriteria.city)) {
                mCriteria.city = SamsungAccountManager.getInstance().getCity();
            }
        }

        mRadioSimpleSearch.setChecked(!mCriteria.extended);
        mRadioExtendedSearch.setChecked(mCriteria.extended);

        // Only the active mode's fields are filled, so the extended fields stay blank in simple
        // mode, even when the criteria hold values for them.
        if (!mCriteria.extended) {
            mTraderZipSimpleEditText.setText(mCriteria.zipCode);
        } else {
            mTraderNameEditText.setText(mCriteria.name);
            mTraderStreetEditText.setText(mCriteria.street);
            mTraderNrEditText.setText(mCriteria.number);
            mTraderZipCodeEditText.setText(mCriteria.zipCode);
            mTraderCityEditText.setText(mCriteria.city);
        }

        // setChecked does not fire the click handlers, so the layouts are switched here by hand to
        // match the restored mode.
        onSearchChanged();

        mSearchResultRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_count_mmw_traders)));
    }


    @OnClick({R.id.radioSimpleSearch, R.id.radioExtendedSearch})
    void onSearchChanged() {
        mSimpleLayout.setVisibility(mRadioSimpleSearch.isChecked() ? View.VISIBLE : View.GONE);
        mExtendedLayout.setVisibility(mRadioExtendedSearch.isChecked() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.setDateButton)
    void onSearchTraders() {
        AppHelper.hideKeyboard(getActivity());

        // zipCode has no initial value; each branch below assigns it before it is used.
        String city = null, zipCode, street = null, number = null, name = null;

        // mCriteria is updated even when validation then returns early; in that case only the
        // preferences write at the end is skipped.
        mCriteria.extended = mRadioExtendedSearch.isChecked();
        if (mRadioSimpleSearch.isChecked()) {
            mCriteria.zipCode = mTraderZipSimpleEditText.getText().toString().trim();
            // Simple mode needs exactly five digits after trimming, so "12345" passes, while
            // "1234" or "12 345" show the error dialog.
            if (!Pattern.compile("\\d{5}").matcher(mCriteria.zipCode).matches()) {
                DialogInfo.show(getActivity(), R.string.error, R.string.error_no_zip_code);
                return;
            }

            zipCode = mCriteria.zipCode;
        } else {
            mCriteria.name = mTraderNameEditText.getText().toString().trim();
            mCriteria.zipCode = mTraderZipCodeEditText.getText().toString().trim();
            mCriteria.city = mTraderCityEditText.getText().toString().trim();
            mCriteria.street = mTraderStreetEditText.getText().toString().trim();
            mCriteria.number = mTraderNrEditText.getText().toString().trim();

            // The joined text is empty only when all five fields are empty; for example, an empty
            // name with the city "Berlin" joins to "Berlin" and the search goes ahead.
            if (TextUtils.isEmpty(TextUtils.join("",
                    new String[]{mCriteria.name, mCriteria.zipCode, mCriteria.city, mCriteria.street, mCriteria.number}))) {
                DialogInfo.show(getActivity(), R.string.error, R.string.error_min_one_field);
                return;
            }

            // Empty fields are sent to the search as null instead of as empty strings.
            name = TextUtils.isEmpty(mCriteria.name) ? null : mCriteria.name;
            zipCode = TextUtils.isEmpty(mCriteria.zipCode) ? null : mCriteria.zipCode;
            city = TextUtils.isEmpty(mCriteria.city) ? null : mCriteria.city;
            street = TextUtils.isEmpty(mCriteria.street) ? null : mCriteria.street;
            number = TextUtils.isEmpty(mCriteria.number) ? null : mCriteria.number;
        }

        // The old results and the empty view are hidden until onResult decides which of them to
        // show.
        mProgressBar.setVisibility(View.VISIBLE);
        mSearchResultRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        DataManager.getDataManagerInstance().searchTraders(name, zipCode, city, street, number,
                new DataManager.SimpleCallback<Pagination<OrgUnit>>() {
                    @Override
                    public void success(Pagination<OrgUnit> result) {
                        MmwRegistrationTraderSearchFragment.this.onResult(result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request is passed on as null, so the screen shows the empty
                        // view just as it would for no hits.
                        MmwRegistrationTraderSearchFragment.this.onResult(null);
                    }
                });

        // The criteria are saved as soon as the search starts, before any answer arrives, so they
        // are restored next time even if the search fails.
        PreferencesHelper.getPreferences().edit().putString(PREF_LAST_SEARCH, new Gson().toJson(mCriteria)).apply();
    }

    public void onResult(Pagination<OrgUnit> result) {
        // The screen may have been left before the answer came; its views are unbound then.
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mSearchResultRecyclerView.setVisibility(result != null ? View.VISIBLE : View.GONE);
        if (result != null) {
            // The list is sorted in place with String.compareTo, so the order is case-sensitive
            // and "Zeta" comes before "alpha".
            Collections.sort(result.getList(), (lhs, rhs) ->
                    lhs.getAddress().getCompany().compareTo(rhs.getAddress().getCompany()));
            // Each result gets a new adapter that replaces the previous one, and it reports
            // selections back to this fragment.
            TraderAdapter adapter = new TraderAdapter(getActivity());
            adapter.setTraders(result.getList());
            adapter.setListener(this);
            mSearchResultRecyclerView.setAdapter(adapter);
        }
        // The empty view appears for a failed request, a null list or an empty list.
        if (result == null || result.getList() == null || result.getList().isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    //************************************************** callbacks **********************************************************************************
    @Override
    public void onTraderSelected(OrgUnit trader) {
        // The trader id is set on the request and stored before moving on, so the next screen
        // works with the updated request.
        mRequest.setTraderId(trader.getOrgUnitId());
        DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);

        MmwRegistrationUserDataFragment fragment = MmwRegistrationUserDataFragment.newInstance(mCampaignId);
        // The container id comes from the host activity, so this fragment must be hosted by
        // MainActivity.
        NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                fragment, MmwRegistrationUserDataFragment.class.getName());
    }

    @OnClick(R.id.manualTraderButton)
    void onManualTraderClicked() {
        // The request is stored without a trader id being set here, and the new-trader screen
        // takes over from there.
        DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);

        MmwRegistrationNewTraderFragment fragment = MmwRegistrationNewTraderFragment.newInstance(mCampaignId);
        NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                fragment, MmwRegistrationNewTraderFragment.class.getName());
    }

    /**
     * Serialized to and from JSON with Gson under PREF_LAST_SEARCH; when constructed directly,
     * every text field starts empty and extended is false.
     */
    public class SearchCriteria {
        String name = "";
        String zipCode = "";
        String city = "";
        String street = "";
        String number = "";
        boolean extended = false;
    }

}

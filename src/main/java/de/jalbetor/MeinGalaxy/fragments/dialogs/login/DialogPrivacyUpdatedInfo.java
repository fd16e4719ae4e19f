/*
 * Tells the user the privacy policy changed, lists which parts changed since the locally stored
 * date, and sends acceptance to the server. updateChangesView, called from onCreateView, compares
 * the overall and per-chapter update dates of the policy response with the stored
 * "last.privacy.update" value, adds an entry for each newer part and keeps the newest date seen in
 * mLatestDate. A term in the message becomes a link that shows or hides an embedded
 * PrivacyPolicyFragment. Accepting posts mLatestDate and stores it locally only on success, so the
 * next check compares against it.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyElementModel;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyFragment;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyResponse;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.AcceptPrivacyPolicyRequest;
import de.jalbetor.MeinGalaxy.requests.model.ConfigResponse;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.TextViewLinkHandler;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Information dialog that privacy policy was updated
 *
 */
public class DialogPrivacyUpdatedInfo extends BaseDialog {

    /**
     * Both responses are set only through newInstance; if either is null, updateChangesView shows
     * the default message.
     */
    private ConfigResponse mConfigResponse;
    private PrivacyPolicyResponse mPrivacyResponse;
    /**
     * Date sent on accept; starts as the stored date and is raised by getMoreRecentDate for the
     * config date and every newer entry.
     */
    private String mLatestDate;

    public static DialogPrivacyUpdatedInfo newInstance(ConfigResponse configResponse, PrivacyPolicyResponse privacyPolicyResponse) {
        DialogPrivacyUpdatedInfo fragment = new DialogPrivacyUpdatedInfo();
        fragment.mConfigResponse = configResponse;
        fragment.mPrivacyResponse = privacyPolicyResponse;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitle.setText(getString(R.string.privacy_dialog_title));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        mRightButton.setText(R.string.ok);
        mLeftButton.setText(R.string.general_no_thanks);
        // Removing the background and using the default text colour makes the decline button look
        // like plain text beside the OK button.
        mLeftButton.setBackgroundDrawable(null);
        mLeftButton.setTextColor(getContext().getResources().getColor(R.color.defaultTextColor));
        updateChangesView();

        return view;
    }

    private void updateChangesView() {
        SharedPreferences preferences = PreferencesHelper.getPreferences();
        // The empty default marks that no acceptance has been stored, which later forces the
        // default message.
        String lastPrivacyUpdateLocal = preferences.getString("last.privacy.update", "");
        String termToHighlight = "Datenschutzbestimmungen";
        mLatestDate = lastPrivacyUpdateLocal;

        // The server's privacy update date is the one to accept, unless the stored date is later.
        if (mConfigResponse != null) {
            mLatestDate = getMoreRecentDate(mLatestDate, mConfigResponse.getPrivacyUpdate());
        }

        // The change list is built only when both responses exist and both the config date and the
        // stored date are non-empty; otherwise the default message is shown.
        if (mPrivacyResponse != null && mConfigResponse != null && !TextUtils.isEmpty(mConfigResponse.getPrivacyUpdate()) && !TextUtils.isEmpty(lastPrivacyUpdateLocal)) {
            List<PrivacyPolicyElementModel> changesList = mPrivacyResponse.getChapters();
            boolean hastChanges = false;

            // A positive result is taken as the policy's overall update being newer than the
            // stored date, which adds a general entry and may raise mLatestDate.
            int difference = DateHelper.compare(
                    mPrivacyResponse.getLastUpdate(), lastPrivacyUpdateLocal,
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            if (difference > 0) {
                createEntry("Allgemein", mPrivacyResponse.getLastUpdateDescription());
                mLatestDate = getMoreRecentDate(mLatestDate, mPrivacyResponse.getLastUpdate());
                hastChanges = true;
            }

            // Every chapter is compared with the same stored date, so each one changed since then
            // gets its own entry.
            for (int i = 0; i < changesList.size(); i++) {
                PrivacyPolicyElementModel element = changesList.get(i);
                difference = DateHelper.compare(
                        element.getLastUpdate(), lastPrivacyUpdateLocal,
                        "yyyy-MM-dd'T'HH:mm:ss'Z'");
                if (difference > 0) {
                    createEntry(element.getTitle(), element.getLastUpdateDescription());
                    mLatestDate = getMoreRecentDate(mLatestDate, element.getLastUpdate());
                    hastChanges = true;
                }
            }

            if (hastChanges) {
                // Adds a spacer of default_space height after the entries.
                mContentLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.default_space)));
                mText.setText(R.string.privacy_dialog_message_changes);
                // The term is compiled as a regex and matched against the message text, so it has
                // to occur in the chosen string resource or no link is created.
                termToHighlight = "aktualisierten Datenschutzbestimmung";
            } else {
                mText.setText(R.string.privacy_dialog_message_default);
            }
        } else {
            mText.setText(R.string.privacy_dialog_message_default);
        }

        // only the first match becomes a link
        final AtomicBoolean linkCreated = new AtomicBoolean();
        // The match filter accepts a match only while getAndSet still returns false, which holds
        // for the first call alone.
        Linkify.addLinks(mText, Pattern.compile(termToHighlight), null, (s, start, end) -> !linkCreated.getAndSet(true), null);

        mText.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // The link URL is ignored; any link click toggles the embedded policy.
                showPrivacyPolicy();
            }
        });
    }

    /**
     * Adds a title line and, when description is not null, an indented description below it to
     * mContentLayout.
     */
    private void createEntry(String title, String description) {
        int smallSpacing = getResources().getDimensionPixelSize(R.dimen.small_space);
        int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.default_space);
        int textColor = getResources().getColor(R.color._02);

        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(title);
        titleTextView.setTextColor(textColor);
        titleTextView.setPadding(0, smallSpacing, 0, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mContentLayout.addView(titleTextView);

        if (description != null) {
            TextView changeDescriptionTextView = new TextView(getContext());
            changeDescriptionTextView.setText(description);
            changeDescriptionTextView.setPadding(defaultSpacing, 0, 0, 0);
            mContentLayout.addView(changeDescriptionTextView);
        }
    }

    private void showPrivacyPolicy() {
        // The child fragment manager keeps the policy inside this dialog; a policy already in
        // contentLayout is removed, otherwise a new one is added, so repeated clicks toggle it.
        FragmentManager manager = getChildFragmentManager();

        Fragment privacyFragment = manager.findFragmentById(R.id.contentLayout);

        if (privacyFragment != null) {
            manager.beginTransaction().remove(privacyFragment).commit();
        } else {
            manager.beginTransaction().add(R.id.contentLayout, new PrivacyPolicyFragment()).commit();
        }
    }

    /**
     * Returns date1 only when it parses and date2 either does not parse or is strictly earlier;
     * equal dates, for example, return date2, and an unparseable date1 always yields date2.
     */
    private String getMoreRecentDate(String date1, String date2) {
        Date dateOne = DateHelper.getDateFromString(date1);
        Date dateTwo = DateHelper.getDateFromString(date2);

        String latestDate = date1;

        if (dateOne == null) {
            latestDate = date2;
        } else if (dateTwo != null) {
            if (!dateOne.after(dateTwo)) {
                latestDate = date2;
            }
        }

        return latestDate;
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        // After the base handling, an info dialog with the imprint_privacy and privacy_necessary
        // strings is shown.
        DialogInfo.show(getActivity(), R.string.imprint_privacy, R.string.privacy_necessary);
    }

    @Override
    public void onRightButtonClick() {
        AcceptPrivacyPolicyRequest request = new AcceptPrivacyPolicyRequest();
        // The UDID comes from the inherited mPreferences, an empty string when absent.
        request.setUdid(mPreferences.getString("PREF_UDID", ""));
        request.setDate(mLatestDate);
        Log.d(TAG, "onRightButtonClick: latest date: " + mLatestDate);

        RestClientProvider.withBaseUrlGsonConverter(false).acceptPrivacyPolicy(request, new Callback<PrivacyPolicyResponse>() {
            @Override
            public void success(PrivacyPolicyResponse privacyPolicyResponse, Response response) {
                // Stores the accepted date and runs the base OK handling only after the server
                // confirms; on failure only a log entry is written.
                PreferencesHelper.setLastPrivacyUpdate(mLatestDate);
                DialogPrivacyUpdatedInfo.super.onRightButtonClick();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "there was an error while sending PP accept request: " + error);
            }
        });
    }
}

/*
 * Robolectric tests for the MMW campaign wizard, with one test for each step: the campaign lookup,
 * purchase, trader search, manual trader, personal data, bank account and questions. Each test
 * calls start() and then a toX helper from MmwTest to reach its step, taps nextButton with
 * something missing, reads the error through dialog() and calls confirmDialog() before trying
 * again. What a step saved is read through stored(id), keyed 501 for the Galaxy S9 Cashback
 * campaign and 502 for the watch campaign, and what reached the server through
 * StandInServer.recorded(name). answerLate is used to tap or leave a step before the server
 * answers.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.model.mmw.OrgUnit;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import standin.StandInServer;

/** The rules, branches and error paths the MMW jobs rest on, grouped per step. */
public class MmwChecksTest extends MmwTest {

    @Test
    public void campaignLookupAsksForTheFoundProductAndAnswersWhenNothingIsFound() {
        // The build serial and the IMEI are the lookup keys; for this pair only the watch campaign
        // is expected.
        ShadowBuild.setSerial("RFAK20XYZ12");
        imei(IMEI);
        start();
        MmwFragment list = openMmwTab();
        RecyclerView rows = list.getView().findViewById(R.id.mmw_recycler_view);
        SwipeRefreshLayout pull = list.getView().findViewById(R.id.mmw_swipe_refresh);
        // the watch's serial: only the watch's campaign
        waitUntil(() -> !pull.isRefreshing());
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, "Galaxy Watch als Zugabe");

        // a device the server does not know, by serial and IMEI: no campaigns, and the list stops loading
        ShadowBuild.setSerial("UNKNOWN0000");
        // A serial and IMEI the server does not know are expected to give zero rows.
        imei("490154203237518");
        // A refresh is started the way a pull gesture would: the refreshing flag is set, then the
        // listener read from mListener is called.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, SwipeRefreshLayout.class, "mListener")).onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        assertEquals(0, rows.getAdapter().getItemCount());
        // Even with no rows, the empty text is expected to stay hidden.
        assertEquals(View.GONE, list.getView().findViewById(R.id.mmw_empty_text).getVisibility());
    }

    @Test
    public void purchaseStepNamesTheFirstMissingItemAndTakesThePhotoOfTheCamera() {
        start();
        MmwRegistrationPurchaseFragment purchase = toPurchase("Galaxy S9 Cashback");
        // Each tap on next names only the first missing item, in the order purchase date, invoice
        // number, then file.
        click(purchase, R.id.nextButton);
        assertEquals("Fehler: Du hast kein gültiges Kaufdatum angegeben", dialog());
        confirmDialog();
        // The same call in a later test is stored as purchaseDate 2019-05-10.
        pickDate(purchase, 2019, 5, 10);
        click(purchase, R.id.nextButton);
        assertEquals("Fehler: Du hast keine gültige Belegnummer angegeben", dialog());
        confirmDialog();
        type(purchase, R.id.invoiceNumberEditText, "RE-2019-0815");
        click(purchase, R.id.nextButton);
        assertEquals("Fehler: Du hast keine gültige Datei angegeben", dialog());
        confirmDialog();

        // "Kamera": the explanation, the system's permission question, then the camera app
        click(purchase, R.id.selectTraderButton);
        ((BaseDialog) activity.getSupportFragmentManager().findFragmentByTag("tag")).getView()
                .findViewById(R.id.fragment_dialog_button_right).performClick();
        // Layout runs after each dialog step so the next dialog exists before it is clicked.
        layout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request code is taken from the last request instead of a fixed value.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera activity's result is answered with pickedImage().
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, pickedImage());
        layout();
        click(purchase, R.id.nextButton);

        waitFor(MmwRegistrationTraderSearchFragment.class);
        // The path of the picked image is expected as localFilePath of the first invoice file
        // stored for campaign 501.
        assertEquals("/sdcard/DCIM/rechnung.jpg", stored(501).getAsJsonObject("purchaseSelection")
                .getAsJsonArray("invoiceFiles").get(0).getAsJsonObject().get("localFilePath").getAsString());
    }

    @Test
    public void traderSearchChecksTheZipCodeOrOneFieldAndSearchesTheFilledFields() {
        start();
        MmwRegistrationTraderSearchFragment search = toTrader("Galaxy S9 Cashback");
        // A four-digit zip code in the simple search is refused with error_no_zip_code.
        type(search, R.id.traderZipSimpleEditText, "1011");
        click(search, R.id.setDateButton);
        assertEquals(error(R.string.error_no_zip_code), dialog());
        confirmDialog();

        // In the extended search, with zip and city emptied and no name yet, error_min_one_field
        // is expected.
        click(search, R.id.radioExtendedSearch);
        type(search, R.id.traderZipCodeEditText, "");
        type(search, R.id.traderCityEditText, "");
        click(search, R.id.setDateButton);
        assertEquals(error(R.string.error_min_one_field), dialog());
        confirmDialog();

        // name and city only: both Berlin shops of that name, sorted by company
        type(search, R.id.traderNameEditText, "elektro schmidt");
        type(search, R.id.traderCityEditText, "Berlin");
        click(search, R.id.setDateButton);
        RecyclerView rows = search.getView().findViewById(R.id.searchResultRecyclerView);
        waitUntil(() -> rows.getAdapter() != null && rows.getVisibility() == View.VISIBLE);
        List<OrgUnit> found = ((TraderAdapter) rows.getAdapter()).getTraders();
        // Order is checked by id: 9005 first, then 9001.
        assertEquals(Arrays.asList(9005, 9001), Arrays.asList(found.get(0).getOrgUnitId(), found.get(1).getOrgUnitId()));

        type(search, R.id.traderCityEditText, "Hamburg");
        click(search, R.id.setDateButton);
        // A city where no shop of that name is known brings up emptyView.
        waitUntil(() -> search.getView().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void manualTraderNamesEachMissingFieldAndIsTakenInstead() {
        start();
        MmwRegistrationTraderSearchFragment search = toTrader("Galaxy S9 Cashback");
        click(search, R.id.manualTraderButton);
        MmwRegistrationNewTraderFragment manual = (MmwRegistrationNewTraderFragment) waitFor(MmwRegistrationNewTraderFragment.class);
        // The three arrays go by index: field, the error named while that field is empty, and the
        // value typed to fill it.
        int[] fields = {R.id.traderNameEditText, R.id.traderStreetEditText, R.id.traderNrEditText, R.id.traderZipCodeEditText, R.id.traderCityEditText};
        int[] errors = {R.string.error_no_trader_name, R.string.error_no_street, R.string.error_no_number, R.string.error_no_zip_code, R.string.error_no_city};
        String[] values = {"Kiosk Krause", "Lindenweg", "3", "14467", "Potsdam"};
        for (int i = 0; i < fields.length; i++) {
            // On each pass the earlier fields are filled and field i is still empty, so the errors
            // have to come in exactly the order of the array.
            click(manual, R.id.nextButton);
            assertEquals(error(errors[i]), dialog());
            confirmDialog();
            type(manual, fields[i], values[i]);
        }
        click(manual, R.id.nextButton);

        waitFor(MmwRegistrationUserDataFragment.class);
        JsonObject trader = stored(501).getAsJsonObject("traderSelection").getAsJsonObject("manualTrader");
        assertEquals("Kiosk Krause", trader.get("company").getAsString());
        // The country was never typed, yet it is stored as DE.
        assertEquals("DE", trader.get("country").getAsString());
    }

    @Test
    public void personalDataNamesEachWrongOrMissingField() {
        start();
        MmwRegistrationUserDataFragment user = toUserData("Galaxy S9 Cashback");
        // Only the confirmation is typed, so it differs from the address field and
        // error_mail_address_not_matching is expected.
        type(user, R.id.emailConfirmEditText, "max@example.com");
        click(user, R.id.nextButton);
        assertEquals(error(R.string.error_mail_address_not_matching), dialog());
        confirmDialog();
        // Both fields now match but have no dot in the domain part, so error_invalid_mail is
        // expected.
        type(user, R.id.emailEditText, "max@example");
        type(user, R.id.emailConfirmEditText, "max@example");
        click(user, R.id.nextButton);
        assertEquals(error(R.string.error_invalid_mail), dialog());
        confirmDialog();
        type(user, R.id.emailEditText, EMAIL);
        type(user, R.id.emailConfirmEditText, EMAIL);

        int[] fields = {R.id.forenameEditText, R.id.surnameEditText, R.id.streetEditText, R.id.numberEditText, R.id.zipCodeEditText, R.id.cityEditText, R.id.phoneEditText};
        int[] errors = {R.string.error_no_first_name, R.string.error_no_last_name, R.string.error_no_street, R.string.error_no_number, R.string.error_no_zip_code, R.string.error_no_city, R.string.error_no_phone};
        // The phone is filled first so that on each pass only the blanked field is missing.
        type(user, R.id.phoneEditText, "030 1234567");
        for (int i = 0; i < fields.length; i++) {
            // Each field's value is kept, blanked for one tap on next, then typed back, so the
            // next pass again has only one gap.
            String value = text(user, fields[i]);
            type(user, fields[i], "");
            click(user, R.id.nextButton);
            assertEquals(error(errors[i]), dialog());
            confirmDialog();
            type(user, fields[i], value);
        }
        // The last pass only restores a value, so the wizard stays on this step.
        assertTrue(current() instanceof MmwRegistrationUserDataFragment);
    }

    @Test
    public void bankAccountNamesAMissingOwnerOrIban() {
        start();
        MmwRegistrationBankAccountFragment bank = toBank("Galaxy S9 Cashback");
        // The owner is blanked, and error_no_owner is expected before the IBAN is checked.
        type(bank, R.id.ownerEditText, "");
        click(bank, R.id.nextButton);
        assertEquals(error(R.string.error_no_owner), dialog());
        confirmDialog();
        type(bank, R.id.ownerEditText, "Erika Mustermann");
        click(bank, R.id.nextButton);
        // With an owner but no IBAN, error_no_iban is expected.
        assertEquals(error(R.string.error_no_iban), dialog());
        assertTrue(current() instanceof MmwRegistrationBankAccountFragment);
    }

    @Test
    public void stepsLeftOrTappedBeforeTheServerAnswersKeepTheWizardGoing() {
        start();
        RecyclerView rows = openMmwTab().getView().findViewById(R.id.mmw_recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        // the detail, left before its config arrives
        answerLate("/campaign/config/501", () -> row(rows, "Galaxy S9 Cashback").performClick(), activity::onBackPressed);
        // Opening the campaign again must still fill in its headline after that late answer.
        MmwDetailFragment detail = openCampaign((MmwFragment) waitFor(MmwFragment.class), "Galaxy S9 Cashback");
        waitUntil(() -> "Galaxy S9 Cashback".equals(text(detail, R.id.item_content_detail_headline)));

        // the purchase date, picked before the config with its limits arrives; the step left before it does
        answerLate("/campaign/config/501", () -> click(detail, R.id.fragment_content_detail_register_button), () -> {
            pickDate(waitFor(MmwRegistrationPurchaseFragment.class), 2019, 5, 10);
            activity.onBackPressed();
        });
        assertEquals("2019-05-10", stored(501).getAsJsonObject("purchaseSelection").get("purchaseDate").getAsString());

        // the trader search, left before the traders arrive
        MmwRegistrationTraderSearchFragment search = toTrader("Galaxy S9 Cashback");
        // Leaving the trader search before /trader answers must put the purchase step on top.
        answerLate("/trader", () -> click(search, R.id.setDateButton), activity::onBackPressed);
        assertTrue(current() instanceof MmwRegistrationPurchaseFragment);

        // the questions: next tapped before the config arrives sends nothing, and the step left
        MmwRegistrationBankAccountFragment bank = toBank("Galaxy S9 Cashback");
        type(bank, R.id.ibanEditText, "DE89370400440532013000");
        // Next is tapped on the questions before the config arrives and the step is then left, so
        // no mmwRegistration request may be recorded.
        answerLate("/campaign/config/501", () -> click(bank, R.id.nextButton), () -> {
            click(waitFor(MmwRegistrationQuestionFragment.class), R.id.nextButton);
            activity.onBackPressed();
        });
        assertTrue(StandInServer.recorded("mmwRegistration").isEmpty());

        // the questions again; another tab, and back: they are shown anew
        click(bank, R.id.nextButton);
        // The wait covers both the fragment and its question views, which are added after it
        // appears.
        waitUntil(() -> current() instanceof MmwRegistrationQuestionFragment && current().getView() != null
                && ((ViewGroup) current().getView().findViewById(R.id.question_container)).getChildCount() > 0);
        find(current().getView(), "Kamera").get(0).performClick();
        TabLayout bar = activity.findViewById(R.id.navigation_tab_bar);
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (bar.getTabAt(i).getTag() instanceof TabsLoader.Tab && "meingalaxy:///tutorial".equals(((TabsLoader.Tab) bar.getTabAt(i).getTag()).getUrl())) {
                bar.getTabAt(i).select();
            }
        }
        layout();
        activity.onBackPressed();
        View questions = waitFor(MmwRegistrationQuestionFragment.class).getView();
        // After switching tabs and going back, the questions are shown anew and the Kamera answer
        // is still ticked.
        assertTrue(((CheckBox) find(questions, "Kamera").get(0)).isChecked());
    }

    @Test
    public void submitRejectedByTheServerShowsTheErrorAndStays() {
        start();
        MmwRegistrationQuestionFragment questions = toQuestions("Galaxy S9 Cashback");
        View form = questions.getView();
        // Two checkboxes are ticked, and the text question is left unanswered.
        find(form, "Internet").get(0).performClick();
        find(form, "Kamera").get(0).performClick();
        // the text question stays unanswered
        click(questions, R.id.nextButton);

        waitUntil(() -> dialog() != null);
        // The dialog text is register_failed, ": " and register_failed_message joined together.
        assertEquals(string(R.string.register_failed) + ": " + string(R.string.register_failed_message), dialog());
        assertTrue(current() instanceof MmwRegistrationQuestionFragment);
        assertTrue(StandInServer.recorded("mmwRegistration").isEmpty());
        // Neither recorded name may have a request after the refusal.
        assertTrue(StandInServer.recorded("registerMMW").isEmpty());
    }

    @Test
    public void entriesAreKeptPerCampaignAndPersonalAndBankDataShared() {
        start();
        // Completing the first campaign up to its questions stores its purchase, user and bank
        // data.
        toQuestions("Galaxy S9 Cashback");

        // another campaign, from the MMW tab again: its own purchase, the personal and bank data of the first
        MmwRegistrationPurchaseFragment purchase = toPurchase("Galaxy Watch als Zugabe");
        // The second campaign starts with an empty invoice number and the file text hidden, so
        // purchase entries are not shared.
        assertEquals("", text(purchase, R.id.invoiceNumberEditText));
        assertEquals(View.GONE, purchase.getView().findViewById(R.id.currentFileTextView).getVisibility());
        pickDate(purchase, 2019, 7, 1);
        type(purchase, R.id.invoiceNumberEditText, "WG-77");
        pickInvoice(purchase);
        click(purchase, R.id.nextButton);
        selectTrader(waitFor(MmwRegistrationTraderSearchFragment.class), "20095", "Mobilfunk Müller");
        Fragment user = waitFor(MmwRegistrationUserDataFragment.class);
        // The phone and, further on, the IBAN come from the first campaign's entries.
        assertEquals("030 1234567", text(user, R.id.phoneEditText));
        click(user, R.id.nextButton);
        Fragment bank = waitFor(MmwRegistrationBankAccountFragment.class);
        assertEquals("DE89370400440532013000", text(bank, R.id.ibanEditText));

        List<String> invoices = Arrays.asList(stored(501).getAsJsonObject("purchaseSelection").get("invoiceNumber").getAsString(),
                stored(502).getAsJsonObject("purchaseSelection").get("invoiceNumber").getAsString());
        // Each campaign keeps its own invoice number: 501 has RE-2019-0815 and 502 has WG-77.
        assertEquals(Arrays.asList("RE-2019-0815", "WG-77"), invoices);
    }
}

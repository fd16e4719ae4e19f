/*
 * Drives the campaign registration wizard end to end through the real UI under Robolectric,
 * checking each step against what it shows and against what it keeps. Every test calls start()
 * first, because the base class helpers read the activity field it sets. The to… helpers of the
 * base class walk the earlier steps as a user would, so each test begins at its own step. Results
 * are checked in three places: the fragment's views, the request stored under "pref.mmw.request"
 * plus the campaign id in the default preferences, and the requests StandInServer.recorded returns
 * by name.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridRecyclerAdapter;
import java.time.LocalDate;
import java.time.ZoneId;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

/** The campaign registration wizard (MMW), one job a test, from the MMW tab or tile as a logged-in user. */
public class MmwJobsTest extends MmwTest {

    /**
     * The grid's RecyclerView is found by type and the tile by its view type, so the test does not
     * depend on the tile's position in the grid.
     */
    @Test
    public void tileListsTheDevicesRunningCampaignsAndATapOpensTheDetail() {
        start();
        waitFor(ContentGridFragment.class);
        RecyclerView grid = findRecycler(current().getView());
        // The adapter check must come first, because tilePosition calls
        // getAdapter().getItemCount() and returns -1 until the tile is bound.
        waitUntil(() -> grid.getAdapter() != null && tilePosition(grid) >= 0);
        grid.scrollToPosition(tilePosition(grid));
        layout();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // is why the scroll and the layout pass come before this line.
        grid.findViewHolderForAdapterPosition(tilePosition(grid)).itemView.performClick();

        MmwFragment list = (MmwFragment) waitFor(MmwFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.mmw_recycler_view);
        // serial "unknown" finds nothing, the IMEI finds product 259819: its running campaigns 501 and 502, not 503
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // row throws an AssertionError when no shown row holds the text, so this line alone checks
        // that the second campaign is listed.
        row(rows, "Galaxy Watch als Zugabe");
        row(rows, "Galaxy S9 Cashback").performClick();

        // The detail fragment receives the tapped campaign's id in its arguments; 501 is the id of
        // "Galaxy S9 Cashback".
        assertEquals(501, ((MmwDetailFragment) waitFor(MmwDetailFragment.class)).getArguments().getInt(MmwDetailFragment.ARG_CAMPAIGN_ID));
    }

    @Test
    public void detailShowsTheConfigReloadsOnPullAndRegisterOpensThePurchaseStep() {
        start();
        MmwDetailFragment detail = openCampaign(openMmwTab(), "Galaxy S9 Cashback");
        waitUntil(() -> "Galaxy S9 Cashback".equals(text(detail, R.id.item_content_detail_headline)));
        // Days.daysBetween counts whole days and drops the rest: from noon on 2030-12-29 to
        // 2030-12-31 at midnight is 36 hours, which gives 1.
        int days = Days.daysBetween(new DateTime(), new DateTime(2030, 12, 31, 0, 0)).getDays();
        assertEquals("Noch " + days + " Tage", text(detail, R.id.fragment_content_detail_info_text));

        // the pull gesture: the layout's refresh listener
        SwipeRefreshLayout pull = detail.getView().findViewById(R.id.base_swipe_to_refresh_content);
        ((TextView) detail.getView().findViewById(R.id.item_content_detail_headline)).setText("");
        // Refreshing is switched on first, so that the wait below sees the reload end when it
        // turns off again. field is given SwipeRefreshLayout as the declaring class because
        // getDeclaredField finds only fields declared in exactly that class. The headline was
        // cleared so that the assertion proves the text was reloaded.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(pull, SwipeRefreshLayout.class, "mListener")).onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        assertEquals("Galaxy S9 Cashback", text(detail, R.id.item_content_detail_headline));

        click(detail, R.id.fragment_content_detail_register_button);
        assertEquals(501, waitFor(MmwRegistrationPurchaseFragment.class).getArguments().getInt(MmwRegistrationPurchaseFragment.ARG_CAMPAIGN_ID));
    }

    @Test
    public void purchaseStepTakesTheDateWithinTheLimitsTheNumberAndThePickedInvoice() {
        start();
        MmwRegistrationPurchaseFragment purchase = toPurchase("Galaxy S9 Cashback");

        // The picker is returned after the date is set; its limits are then read back from it.
        DatePickerDialog picker = pickDate(purchase, 2019, 5, 10);
        // The minimum is 2018-03-01 at local midnight in epoch millis. The maximum is compared as
        // a local date, so the time of day when the test runs does not matter.
        assertEquals(LocalDate.of(2018, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), picker.getDatePicker().getMinDate());
        assertEquals(LocalDate.now(), java.time.Instant.ofEpochMilli(picker.getDatePicker().getMaxDate()).atZone(ZoneId.systemDefault()).toLocalDate());
        // The button shows the date as dd.MM.yyyy, while the stored request uses 2019-05-10 (see
        // below).
        assertEquals("10.05.2019", text(purchase, R.id.purchaseDateButton));
        type(purchase, R.id.invoiceNumberEditText, "RE-2019-0815");
        // pickInvoice answers the chooser with the content Uri of the media row that pickedImage
        // registers. The intent wrapped in EXTRA_INTENT must ask for images.
        Intent chooser = pickInvoice(purchase);
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The shown file comes from the row's DATA column; the stored name "rechnung" comes from
        // its TITLE column.
        assertEquals("/sdcard/DCIM/rechnung.jpg", text(purchase, R.id.currentFileTextView));
        click(purchase, R.id.nextButton);

        waitFor(MmwRegistrationTraderSearchFragment.class);
        // The step writes its part of the request before the next step opens, which is why waitFor
        // comes before reading.
        JsonObject bought = stored(501).getAsJsonObject("purchaseSelection");
        assertEquals("2019-05-10", bought.get("purchaseDate").getAsString());
        assertEquals("RE-2019-0815", bought.get("invoiceNumber").getAsString());
        assertEquals("rechnung", bought.getAsJsonArray("invoiceFiles").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void traderSearchShowsTheFoundTradersAndTheSelectedOneIsTaken() {
        start();
        MmwRegistrationTraderSearchFragment search = toTrader("Galaxy S9 Cashback");
        // the zip code of the account's address is offered
        assertEquals("10115", text(search, R.id.traderZipSimpleEditText));
        // A zip code different from the offered one is typed, so the search uses the typed value.
        // setDateButton is the search button here.
        type(search, R.id.traderZipSimpleEditText, "10117");
        click(search, R.id.setDateButton);
        RecyclerView rows = search.getView().findViewById(R.id.searchResultRecyclerView);
        // The results arrive after the search answer; the list counts only once it has an adapter
        // and is visible.
        waitUntil(() -> rows.getAdapter() != null && rows.getVisibility() == View.VISIBLE);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, "Elektro Schmidt GmbH").findViewById(R.id.selectTraderButton).performClick();

        waitFor(MmwRegistrationUserDataFragment.class);
        // Selecting the trader stores its id 9001 and moves on to the personal data step.
        assertEquals(9001, stored(501).get("traderId").getAsInt());
    }

    @Test
    public void personalDataIsPrefilledFromTheLoginAndTheAccount() {
        start();
        MmwRegistrationUserDataFragment user = toUserData("Galaxy S9 Cashback");
        // The e-mail comes from the login's PREF_EMAIL; name, gender, birthday and address come
        // from the account profile loaded in start().
        assertEquals(EMAIL, text(user, R.id.emailEditText));
        assertEquals(EMAIL, text(user, R.id.emailConfirmEditText));
        assertTrue(((RadioButton) user.getView().findViewById(R.id.maleRadioButton)).isChecked());
        assertEquals("Max", text(user, R.id.forenameEditText));
        assertEquals("Mustermann", text(user, R.id.surnameEditText));
        assertEquals("12.04.1985", text(user, R.id.birthdayButton));
        // The exact texts are pinned, including the trailing space of the street.
        assertEquals("Musterstraße ", text(user, R.id.streetEditText));
        assertEquals("12 2. OG", text(user, R.id.numberEditText));
        assertEquals("10115", text(user, R.id.zipCodeEditText));
        assertEquals("Berlin", text(user, R.id.cityEditText));
        type(user, R.id.phoneEditText, "030 1234567");
        // the birthday picker reaches back before 1970
        click(user, R.id.birthdayButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The minimum must lie strictly before 1965-03-03 at local midnight, otherwise updateDate
        // would be clamped.
        assertTrue(picker.getDatePicker().getMinDate() < LocalDate.of(1965, 3, 3).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // DatePickerDialog months are 0-based, so 2 is March, which gives "03.03.1965".
        picker.updateDate(1965, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        assertEquals("03.03.1965", text(user, R.id.birthdayButton));
        type(user, R.id.emailEditText, "max.m@example.org");
        type(user, R.id.emailConfirmEditText, "max.m@example.org");
        click(user, R.id.nextButton);

        waitFor(MmwRegistrationBankAccountFragment.class);
        JsonObject consumer = stored(501).getAsJsonObject("consumer");
        // "m" follows from the male radio button that was checked from the profile.
        assertEquals("m", consumer.get("domkeySalutation").getAsString());
        assertEquals("1965-03-03", consumer.get("birthDate").getAsString());
        assertEquals("030 1234567", consumer.get("phone").getAsString());
        assertEquals("max.m@example.org", consumer.get("email").getAsString());
        // back: the entered address, not the login's
        activity.onBackPressed();
        // Going back shows the address typed last, which proves the step refills from the stored
        // request rather than from the login.
        assertEquals("max.m@example.org", text(waitFor(MmwRegistrationUserDataFragment.class), R.id.emailConfirmEditText));
    }

    @Test
    public void bankAccountTakesTheOwnerAndAValidIban() {
        start();
        MmwRegistrationBankAccountFragment bank = toBank("Galaxy S9 Cashback");
        // The owner is prefilled as forename, a space, then surname.
        assertEquals("Max Mustermann", text(bank, R.id.ownerEditText));
        // This IBAN differs from the accepted one only in its last digit and is refused. error()
        // builds the same "title: text" form that dialog() reads.
        type(bank, R.id.ibanEditText, "DE89370400440532013001");
        click(bank, R.id.nextButton);
        assertEquals(error(R.string.error_invalid_iban), dialog());
        // The error dialog must be closed, otherwise dialog() and the next click would still meet
        // it.
        confirmDialog();
        type(bank, R.id.ibanEditText, "DE89370400440532013000");
        click(bank, R.id.nextButton);

        waitFor(MmwRegistrationQuestionFragment.class);
        JsonObject account = stored(501).getAsJsonObject("account");
        assertEquals("Max Mustermann", account.get("accountOwner").getAsString());
        assertEquals("DE89370400440532013000", account.get("iban").getAsString());
    }

    @Test
    public void questionsAreAnsweredAndSubmitRegistersAndLeadsBackToTheStart() {
        start();
        MmwRegistrationQuestionFragment questions = toQuestions("Galaxy S9 Cashback");
        View form = questions.getView();
        // find matches the exact text of text views, and the first match is tapped. The later
        // assertions read the radio answer as "14" and the two checkboxes as "21,23".
        find(form, "Anders, und zwar:").get(0).performClick();
        find(form, "Kamera").get(0).performClick();
        find(form, "Spiele").get(0).performClick();
        // the "other" field below the chosen answer, then the text question's field
        answer(editTexts(form).get(0), "Zeitung");
        answer(editTexts(form).get(1), "Die Kamera");
        click(questions, R.id.nextButton);

        // the server has the report before the app has its answer
        waitUntil(() -> StandInServer.recorded("registerMMW").size() == 1 && dialog() != null);
        // The success dialog shows the thanks title and text joined as dialog() builds them.
        assertEquals(string(R.string.thanks) + ": " + string(R.string.thanks_for_register), dialog());
        confirmDialog();
        // Confirming the dialog returns the content container to the start grid.
        assertTrue(current() instanceof ContentGridFragment);

        JsonObject registration = StandInServer.recorded("mmwRegistration").get(0);
        JsonObject reported = StandInServer.recorded("registerMMW").get(0);
        // The JsonElements are compared, and the keys differ in case between the two requests:
        // "ordernumber" in the registration and "orderNumber" in the report.
        assertEquals(registration.get("ordernumber"), reported.get("orderNumber"));
        assertEquals(501, reported.get("campaignId").getAsInt());
        // The report carries the udid that the login stored under PREF_UDID.
        assertEquals(prefs().getString("PREF_UDID", ""), reported.get("udid").getAsString());
        assertEquals(9001, registration.get("traderId").getAsInt());
        assertEquals(EMAIL, registration.getAsJsonObject("consumer").get("email").getAsString());
        assertEquals("RE-2019-0815", registration.getAsJsonObject("purchaseSelection").get("invoiceNumber").getAsString());
        assertEquals("DE89370400440532013000", registration.getAsJsonObject("account").get("iban").getAsString());
        // Group 0 is the radio question. Its entry at index 3 holds the text typed into the
        // "other" field.
        JsonObject radio = registration.getAsJsonArray("questionGroups").get(0).getAsJsonObject();
        assertEquals("14", radio.get("answer").getAsString());
        assertEquals("Zeitung", radio.getAsJsonArray("answers").get(3).getAsJsonObject().get("answer").getAsString());
        // The chosen checkbox answers are joined with a comma and no space.
        assertEquals("21,23", registration.getAsJsonArray("questionGroups").get(1).getAsJsonObject().get("answer").getAsString());
        assertEquals("Die Kamera", registration.getAsJsonArray("questionGroups").get(2).getAsJsonObject().get("answer").getAsString());
    }

    /**
     * Depth-first in child order, returning the first RecyclerView found, or null when the tree
     * under the view has none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first position with the MMW link view type, or -1. The adapter must not be null,
     * which is why the caller checks it first.
     */
    private static int tilePosition(RecyclerView grid) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == ContentGridRecyclerAdapter.VIEW_TYPE_MMW_LINK) {
                return i;
            }
        }
        return -1;
    }
}

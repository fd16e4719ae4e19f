package de.jalbetor.MeinGalaxy.fragments.mmw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the MMW tests: a logged-in user (the login state LoginActivity leaves: the device registered, PREF_EMAIL,
 * PREF_UDID, IS_INITIALIZED, the account profile loaded), MainActivity started, and the steps a user takes.
 */
public abstract class MmwTest extends ServerTest {

    static final String IMEI = "353627053496033";
    static final String EMAIL = "max.mustermann@example.com";

    MainActivity activity;

    /** The phone: its IMEI readable, as LoginActivity reads it on each start. */
    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        imei(IMEI);
    }

    static void imei(String imei) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        DeviceData.accessTelephonyManager();
    }

    /** Logs in as LoginActivity does, starts MainActivity and plays the account app's token answer. */
    MainActivity start() {
        loggedInUser(EMAIL);
        prefs().edit().putBoolean("IS_INITIALIZED", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent tokenRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(tokenRequest, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1"));
        waitUntil(() -> "Max".equals(SamsungAccountManager.getInstance().getFirstName()));
        return activity;
    }

    /** The MMW tab of the tab bar, once the menu has arrived. */
    MmwFragment openMmwTab() {
        TabLayout bar = activity.findViewById(R.id.navigation_tab_bar);
        waitUntil(() -> mmwTab(bar) != null);
        mmwTab(bar).select();
        return (MmwFragment) waitFor(MmwFragment.class);
    }

    private static TabLayout.Tab mmwTab(TabLayout bar) {
        for (int i = 0; i < bar.getTabCount(); i++) {
            Object tab = bar.getTabAt(i).getTag();
            if (tab instanceof TabsLoader.Tab && TabsLoader.MMW_URI.equals(((TabsLoader.Tab) tab).getUrl())) {
                return bar.getTabAt(i);
            }
        }
        return null;
    }

    /** Taps the campaign's row in the list. */
    MmwDetailFragment openCampaign(MmwFragment list, String name) {
        RecyclerView rows = list.getView().findViewById(R.id.mmw_recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        row(rows, name).performClick();
        return (MmwDetailFragment) waitFor(MmwDetailFragment.class);
    }

    /** The shown row (or grid cell) holding the text. */
    View row(RecyclerView rows, String text) {
        layout();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (!find(rows.getChildAt(i), text).isEmpty()) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The fragment the content container shows, once it is of the class. */
    Fragment waitFor(Class<? extends Fragment> type) {
        waitUntil(() -> type.isInstance(current()) && current().getView() != null);
        return current();
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(activity.getContainerResId());
    }

    // ------------------------------------------------------------------ the wizard's steps, as a user takes them

    MmwRegistrationPurchaseFragment toPurchase(String campaign) {
        MmwDetailFragment detail = openCampaign(openMmwTab(), campaign);
        waitUntil(() -> campaign.equals(text(detail, R.id.item_content_detail_headline)));
        click(detail, R.id.fragment_content_detail_register_button);
        MmwRegistrationPurchaseFragment purchase = (MmwRegistrationPurchaseFragment) waitFor(MmwRegistrationPurchaseFragment.class);
        // the date picker's limits come from the campaign config the step loads
        waitUntil(() -> field(purchase, "mCampaignConfig") != null);
        return purchase;
    }

    /** Opens the date picker of the purchase step and sets the date (month 1-12) with its OK button. */
    static DatePickerDialog pickDate(Fragment purchase, int year, int month, int day) {
        click(purchase, R.id.purchaseDateButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        return picker;
    }

    /** The invoice button, "Auswählen" in the file dialog, and the gallery's answer. */
    Intent pickInvoice(Fragment purchase) {
        click(purchase, R.id.selectTraderButton);
        BaseDialog files = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        files.getView().findViewById(R.id.fragment_dialog_button_left).performClick();
        layout();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, pickedImage());
        layout();
        return chooser;
    }

    MmwRegistrationTraderSearchFragment toTrader(String campaign) {
        MmwRegistrationPurchaseFragment purchase = toPurchase(campaign);
        pickDate(purchase, 2019, 5, 10);
        type(purchase, R.id.invoiceNumberEditText, "RE-2019-0815");
        pickInvoice(purchase);
        click(purchase, R.id.nextButton);
        return (MmwRegistrationTraderSearchFragment) waitFor(MmwRegistrationTraderSearchFragment.class);
    }

    /** Simple search for the zip code, then the select button of the trader's row. */
    void selectTrader(Fragment search, String zip, String company) {
        type(search, R.id.traderZipSimpleEditText, zip);
        click(search, R.id.setDateButton);
        RecyclerView rows = search.getView().findViewById(R.id.searchResultRecyclerView);
        waitUntil(() -> rows.getAdapter() != null && rows.getVisibility() == View.VISIBLE);
        row(rows, company).findViewById(R.id.selectTraderButton).performClick();
        layout();
    }

    MmwRegistrationUserDataFragment toUserData(String campaign) {
        selectTrader(toTrader(campaign), "10117", "Elektro Schmidt GmbH");
        return (MmwRegistrationUserDataFragment) waitFor(MmwRegistrationUserDataFragment.class);
    }

    MmwRegistrationBankAccountFragment toBank(String campaign) {
        MmwRegistrationUserDataFragment user = toUserData(campaign);
        type(user, R.id.phoneEditText, "030 1234567");
        click(user, R.id.nextButton);
        return (MmwRegistrationBankAccountFragment) waitFor(MmwRegistrationBankAccountFragment.class);
    }

    MmwRegistrationQuestionFragment toQuestions(String campaign) {
        MmwRegistrationBankAccountFragment bank = toBank(campaign);
        type(bank, R.id.ibanEditText, "DE89370400440532013000");
        click(bank, R.id.nextButton);
        MmwRegistrationQuestionFragment questions = (MmwRegistrationQuestionFragment) waitFor(MmwRegistrationQuestionFragment.class);
        // the questions come with the campaign config
        waitUntil(() -> ((ViewGroup) questions.getView().findViewById(R.id.question_container)).getChildCount() > 0);
        return questions;
    }

    /** The request the app keeps for the campaign (default preferences, as DataManager writes them). */
    static JsonObject stored(int campaignId) {
        return JsonParser.parseString(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref.mmw.request" + campaignId, "null")).getAsJsonObject();
    }

    /** Runs the looper a little further, so that pending layout passes and dialogs happen. */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the view of the fragment. */
    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        layout();
    }

    static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Title and text of the newest dialog shown, e.g. "Fehler: Bitte gib den Ort an.", or null. */
    String dialog() {
        layout();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseDialog && fragments.get(i).getView() != null) {
                View view = fragments.get(i).getView();
                return ((TextView) view.findViewById(R.id.fragment_dialog_title)).getText() + ": "
                        + ((TextView) view.findViewById(R.id.fragment_dialog_text)).getText();
            }
        }
        return null;
    }

    /** Taps the right button (OK) of the newest dialog. */
    void confirmDialog() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseDialog) {
                fragments.get(i).getView().findViewById(R.id.fragment_dialog_button_right).performClick();
                layout();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The error dialog text a step shows for the string, as dialog() gives it. */
    static String error(int id) {
        return string(R.string.error) + ": " + string(id);
    }

    /** The text fields under the view, in layout order. */
    static List<EditText> editTexts(View root) {
        List<EditText> found = new java.util.ArrayList<>();
        if (root instanceof EditText) {
            found.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** Types into a field as a user does: the field has the focus. */
    static void answer(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** The text views under the view whose text is the given one. */
    static List<View> find(View root, String text) {
        List<View> found = new java.util.ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The gallery app: picking an image answers its content Uri, whose MediaStore row names the file. */
    static Intent pickedImage() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{"rechnung", "image/jpeg", "/sdcard/DCIM/rechnung.jpg"});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return new Intent().setData(Uri.parse("content://media/external/images/media/42"));
    }

    static Object field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    static Object field(Object owner, Class<?> declaring, String name) {
        try {
            java.lang.reflect.Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

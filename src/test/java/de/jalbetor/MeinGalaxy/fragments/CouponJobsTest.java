/*
 * Drives a logged-in user's coupon jobs through MainActivity under Robolectric against a local
 * server: registering for an offer from its detail, scanning QR codes for a QR offer, the coupon
 * grid with its seen-marking, countdowns and cash-in, back navigation past the code screen, and
 * the dialog for each registration result. Tests start the screen with LoggedInTest's
 * startLoggedIn or openDetail, tap with click and poll with waitUntil. The lasting outcome is
 * checked in the server's recorded requests and in the shared preferences. Private helpers build
 * camera frames that hold a QR code, register coupons directly through the REST client, and read
 * the grid, the clipboard and the unseen count.
 */
package de.jalbetor.MeinGalaxy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.BarCodeScannerView;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponItemView;
import de.jalbetor.MeinGalaxy.fragments.coupons.ShowCouponCodeFragment;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.RegisterQrCouponRequest;
import de.jalbetor.MeinGalaxy.requests.model.coupon.RegisterCouponResponse;
import de.jalbetor.MeinGalaxy.requests.model.coupon.UnseenCouponsResponse;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import me.dm7.barcodescanner.core.CameraPreview;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

public class CouponJobsTest extends LoggedInTest {

    @Test
    public void offerRegistrationShowsCodeCopiesItAndCountsIt() {
        // openDetail opens content 1002 from its local: link and returns its register button; one
        // tap registers and moves on to the code screen.
        click(openDetail("1002"));
        waitUntil(() -> current() instanceof ShowCouponCodeFragment);

        // The code is read from the first coupon request the server recorded, so the test works
        // with whatever code the server made; both the screen and the clipboard must show this
        // exact value.
        String code = StandInServer.recorded("coupon").get(0).getAsJsonObject("coupon").get("code").getAsString();
        assertEquals(code, text(main.findViewById(R.id.fragment_showcode_code)));
        assertEquals(code, clipboard());
        // The toolbar's unseen counter updates after the registration, so it is polled until it
        // reads one.
        waitUntil(() -> "1".equals(text(main.findViewById(R.id.unseen_coupon_notification_text))));
    }

    @Test
    public void qrOfferScansTwoDistinctAllowedCodesThenRetrievesTheCoupon() throws Exception {
        View button = openDetail("1004");
        // The title is formatted with the scanned count and the required count: 0 of 2 before any
        // scan.
        assertEquals(main.getString(R.string.qr_code_register_button_title, 0, 2), text(button));
        click(button);
        // The first tap only asks for the camera permission; the grant is set in the shadow
        // application and then delivered to the activity as the system would, which opens the
        // scanner.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(73, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        scan("MG-QR-ALPHA");
        // One accepted scan closes the scanner and moves the title to 1 of 2, so the button must
        // be tapped again to scan the second code.
        assertEquals(main.getString(R.string.qr_code_register_button_title, 1, 2), text(registerButton()));
        click(registerButton());
        scan("MG-QR-GAMMA");
        // written to the preferences file, so the codes outlive the process
        File file = new File(main.getDataDir(), "shared_prefs/" + main.getPackageName() + ".xml");
        // Reading the raw preferences file makes the assertion hold only if the codes were written
        // to disk, not merely kept in memory.
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains("MG-QR-ALPHA") && stored.contains("MG-QR-GAMMA"));

        // With two of two codes scanned, the tap sends the registration instead of opening the
        // scanner.
        click(registerButton());
        waitUntil(() -> current() instanceof ShowCouponCodeFragment);
        JsonObject recorded = StandInServer.recorded("coupon").get(0);
        // sorted orders the array's elements, so the check holds whatever order the app serializes
        // its codes in.
        assertEquals("[\"MG-QR-ALPHA\",\"MG-QR-GAMMA\"]", sorted(recorded.get("qrCodes").toString()));
        assertEquals(recorded.getAsJsonObject("coupon").get("code").getAsString(), clipboard());
    }

    @Test
    public void qrScanRejectsRepeatedAndUnknownCodes() throws Exception {
        // Granting the permission up front lets the first tap open the scanner straight away,
        // without the permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(openDetail("1004"));
        scan("MG-QR-BETA");
        click(registerButton());
        // BETA was accepted one scan before, so scanning it again only shows the already-scanned
        // toast.
        scan("MG-QR-BETA");
        assertEquals(main.getString(R.string.qr_code_already_scanned), ShadowToast.getTextOfLatestToast());
        click(registerButton());
        // DELTA is refused with the invalid-code toast.
        scan("MG-QR-DELTA");
        assertEquals(main.getString(R.string.qr_code_invalid), ShadowToast.getTextOfLatestToast());

        // Only the accepted code is stored, in the set whose key ends in the content id; the count
        // stays at 1 of 2 and no registration reaches the server.
        assertEquals(new HashSet<>(Arrays.asList("MG-QR-BETA")), prefs().getStringSet("PREF_SCANNED_QR_CODES_1004", null));
        assertEquals(main.getString(R.string.qr_code_register_button_title, 1, 2), text(registerButton()));
        assertTrue(StandInServer.recorded("coupon").isEmpty());
    }

    @Test
    public void couponButtonOpensTheGridThatMarksAllSeenShowsAndCashesInCodes() {
        // Both coupons are registered through the REST client outside the app's screens, so the
        // app learns of them only when startRefreshCouponCounterRequest fetches the count.
        startLoggedIn(null);
        register(false);
        register(true);
        main.startRefreshCouponCounterRequest();
        waitUntil(() -> "2".equals(text(main.findViewById(R.id.unseen_coupon_notification_text))));

        click(main.findViewById(R.id.toolbar_coupon_button));
        // The grid loads after the fragment is shown; item returns null until the tile is laid
        // out, so both conditions are polled together.
        waitUntil(() -> current() instanceof CouponGridFragment && item("10-€-Gutschein") != null);
        assertEquals("14 TAGE", text(item("10-€-Gutschein").findViewById(R.id.item_coupon_days_remain)));
        CouponItemView coupon = item("20 % Zubehör-Gutschein");
        assertEquals("30 TAGE", text(coupon.findViewById(R.id.item_coupon_days_remain)));
        // Opening the grid hides the badge at once, and the seen-marking reaches the server later,
        // hence the poll of the server's count down to 0.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.unseen_coupon_notification_container).getVisibility());
        waitUntil(() -> unseenOnServer() == 0);

        // The first recorded request is the one from register(false) for offer 1002, whose coupon
        // is the 20 % tile checked here.
        String code = StandInServer.recorded("coupon").get(0).getAsJsonObject("coupon").get("code").getAsString();
        // Cash-in copies the code and starts a chooser; the intent it wraps, in EXTRA_INTENT,
        // opens the offer's shop link.
        click(coupon.findViewById(R.id.item_coupon_cash_in_code_button));
        assertEquals(code, clipboard());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.example.com/shop/zubehoer",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        click(coupon.findViewById(R.id.item_coupon_show_code_button));
        waitUntil(() -> current() instanceof ShowCouponCodeFragment);
        assertEquals(code, text(main.findViewById(R.id.fragment_showcode_code)));
    }

    @Test
    public void backFromATabOpenedOverTheCodeStepsPastItToTheGrid() {
        startLoggedIn(null);
        register(false);
        click(main.findViewById(R.id.toolbar_coupon_button));
        waitUntil(() -> current() instanceof CouponGridFragment && item("20 % Zubehör-Gutschein") != null);
        click(item("20 % Zubehör-Gutschein").findViewById(R.id.item_coupon_show_code_button));
        waitUntil(() -> current() instanceof ShowCouponCodeFragment);
        // The TabLayout's first child is the strip that holds one view per tab; tabs are tapped
        // through those views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation_tab_bar)).getChildAt(0);
        // The tab views are polled until they exist and are shown, so the tap lands on a laid-out
        // tab.
        waitUntil(() -> tabs.getChildCount() > 0 && tabs.getChildAt(0).isShown());
        click(tabs.getChildAt(0));
        waitUntil(() -> !(current() instanceof ShowCouponCodeFragment));

        // Back must step past the code screen straight to the grid; idle runs the pending fragment
        // transaction before the check.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof CouponGridFragment);
        // the toolbar is the grid's, whose coupon button takes no tap
        assertFalse(main.findViewById(R.id.toolbar_coupon_button).isClickable());
    }

    @Test
    public void lastDayCountsDownAndExpiredCouponIsGreyedOut() {
        // Offer 1002 gets one day of validity and 1004 none, so one coupon is on its last day and
        // the other has already expired when the grid shows it.
        StandInServer.pool("1002").addProperty("expiredays", 1);
        StandInServer.pool("1004").addProperty("expiredays", 0);
        startLoggedIn(null);
        register(false);
        register(true);

        click(main.findViewById(R.id.toolbar_coupon_button));
        waitUntil(() -> current() instanceof CouponGridFragment && item("10-€-Gutschein") != null);
        CouponItemView lastDay = item("20 % Zubehör-Gutschein");
        // On the last day the remaining time switches from days to hours or minutes; the pattern
        // accepts, for example, "5 Stunden", "1:30 Stunden" or "45 Minuten".
        assertTrue(text(lastDay.findViewById(R.id.item_coupon_days_remain)).matches("\\d+(:\\d\\d)? (Stunden?|Minuten?)"));
        assertEquals(View.GONE, lastDay.findViewById(R.id.item_coupon_overlay).getVisibility());
        CouponItemView expired = item("10-€-Gutschein");
        assertEquals("ABGELAUFEN", text(expired.findViewById(R.id.item_coupon_text_valid_until)));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.item_coupon_overlay).getVisibility());
        // The expired coupon is greyed out by its overlay, and its show-code button takes no tap.
        assertFalse(expired.findViewById(R.id.item_coupon_show_code_button).isClickable());
    }

    @Test
    public void couponStatusCodesShowTheirDialogs() {
        // Content 1003 is a raffle, so its result comes in the dialog tagged raffleDialog rather
        // than the plain Dialog tag.
        click(openDetail("1003"));
        PreferencesHelper.setPushActivationDialogAlreadyShown(); // asked after the third content, answered before
        assertEquals(main.getString(R.string.raffle_participation_text), result("raffleDialog"));
        // Each status check shows the detail, taps register and reads the result dialog: offer
        // 1005 has no coupons left and 1006 is over, after which its button reads offer_is_over.
        assertEquals(main.getString(R.string.coupons_register_dialog_none), tap("1005"));
        assertEquals(main.getString(R.string.coupons_register_dialog_over), tap("1006"));
        assertEquals(main.getString(R.string.offer_is_over), text(registerButton()));
        register(false); // on another device: the server knows it, this app doesn't
        // Registering 1002 again gets the already-registered dialog from the server's answer.
        assertEquals(main.getString(R.string.coupons_register_dialog_already), tap("1002"));

        // codes scanned, then the offer changes on the server
        prefs().edit().putStringSet("PREF_SCANNED_QR_CODES_1004", new HashSet<>(Arrays.asList("MG-QR-ALPHA", "MG-QR-BETA"))).commit();
        // From here the server's copy of the offer is changed after the detail is shown, and each
        // tap on the button still showing gives the dialog for the changed rule: three codes
        // required with two stored, then no allowed codes, then an end date in the past, then no
        // server at all.
        show("1004");
        JsonObject qrOffer = StandInServer.cdn("content/details/1004.json").getAsJsonObject();
        qrOffer.addProperty("qrCodesRequired", 3);
        assertEquals(main.getString(R.string.register_failed_no_enough_codes), again());
        qrOffer.remove("qrCodesAllowed");
        assertEquals(main.getString(R.string.register_failed_wrong_qr_codes), again());
        show("1005");
        StandInServer.cdn("content/details/1005.json").getAsJsonObject().addProperty("endDate", "2019-01-01T00:00:00+0100");
        assertEquals(main.getString(R.string.register_failed_offer_expired), again());
        StandInServer.stop();
        assertEquals(main.getString(R.string.coupons_register_dialog_error), again());
    }

    /** Opens the detail as an in-app link does, taps its register button and returns the text of the result dialog. */
    private String tap(String contentId) {
        // A fresh show before each tap makes sure the detail on top belongs to this content id.
        show(contentId);
        return again();
    }

    private void show(String contentId) {
        // Waiting for the matching content id matters because the previous detail stays on top
        // until the new one replaces it.
        main.showContentDetail(contentId, "offer");
        waitUntil(() -> current() instanceof ContentDetailFragment && contentId.equals(((ContentDetailFragment) current()).getCurrentContentId())
                && registerButton() != null && registerButton().isShown());
    }

    private String again() {
        // result waits for the dialog tagged Dialog, dismisses it and returns its text, so the
        // next tap cannot read an old dialog.
        click(registerButton());
        return result("Dialog");
    }


    /** The QR scanner is open: the camera shows a QR code holding the text. */
    private void scan(String text) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back camera is registered with the shadow so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back); // the device's camera
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("qrCodeFragment") != null);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("qrCodeFragment")).getView();
        BarCodeScannerView scanner = (BarCodeScannerView) ((ViewGroup) dialog.findViewById(R.id.scanner_view_placeholder)).getChildAt(0);
        // The scanner sets mPreview only after it has opened the camera, so it is polled before
        // mCamera is read.
        waitUntil(() -> ReflectionHelpers.getField(scanner, "mPreview") != null);
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        ((CameraPreview) ReflectionHelpers.getField(scanner, "mPreview")).showCameraPreview(); // the surface is up
        // The frame is built at the preview size the camera reports, so the scanner reads it as a
        // full frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // The scanner dialog closes once the scan is handled, whether the code was accepted or
        // refused.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("qrCodeFragment") == null);
    }

    /** An NV21 preview frame whose luminance shows the QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds a full-size luminance plane of width*height bytes followed by interleaved
        // chroma at quarter resolution, 1.5 bytes per pixel in all; a 640x480 preview takes 460800
        // bytes.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame carries no colour and only luminance matters.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark QR modules become luminance 0 and light ones 255, written row by row into
                // the luminance plane.
                nv21[y * width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Gets a coupon through the app's own service, as the watch or another device would. */
    private void register(boolean qr) {
        // The callback sets the flag and waitUntil polls it; a failure throws inside the callback
        // rather than leaving the wait to spin.
        AtomicBoolean done = new AtomicBoolean();
        Callback<RegisterCouponResponse> callback = new Callback<RegisterCouponResponse>() {
            @Override public void success(RegisterCouponResponse r, Response response) { done.set(true); }
            @Override public void failure(RetrofitError error) { throw new AssertionError(error); }
        };
        if (qr) {
            // The QR registration for offer 1004 sends two allowed codes, the two its button asks
            // for.
            RestClientProvider.withBaseUrlGsonConverter(false).registerCoupon(
                    new RegisterQrCouponRequest(1004, MAIL, Arrays.asList("MG-QR-ALPHA", "MG-QR-BETA")), callback);
        } else {
            RestClientProvider.withBaseUrlGsonConverter(false).registerCoupon("1002", MAIL, callback);
        }
        waitUntil(done::get);
    }

    /** The grid's coupon with this title, or null. */
    private CouponItemView item(String title) {
        // Only the children the RecyclerView has laid out are searched, so a tile scrolled out of
        // view also gives null.
        ViewGroup grid = (ViewGroup) current().getView().findViewById(R.id.base_content_recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (item instanceof CouponItemView && title.equals(text(item.findViewById(R.id.item_coupon_title_text)))) {
                return (CouponItemView) item;
            }
        }
        return null;
    }

    /** The count of unseen coupons the server gives the app. */
    private int unseenOnServer() {
        // -1 stands for no answer yet, since a real count cannot be negative; the wait ends once
        // the callback sets the count.
        AtomicInteger count = new AtomicInteger(-1);
        RestClientProvider.withBaseUrlGsonConverter(false).getUnseenCouponsCount(prefs().getString("PREF_UDID", ""),
                new Callback<UnseenCouponsResponse>() {
                    @Override public void success(UnseenCouponsResponse r, Response response) { count.set(r.getCount()); }
                    @Override public void failure(RetrofitError error) { throw new AssertionError(error); }
                });
        waitUntil(() -> count.get() >= 0);
        return count.get();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String sorted(String jsonArray) {
        // Strips the brackets, splits on commas and sorts the quoted elements, so the elements
        // must hold no commas; ["MG-QR-GAMMA","MG-QR-ALPHA"] becomes
        // ["MG-QR-ALPHA","MG-QR-GAMMA"].
        String[] parts = jsonArray.substring(1, jsonArray.length() - 1).split(",");
        Arrays.sort(parts);
        return "[" + String.join(",", parts) + "]";
    }

}

/*
 * Robolectric tests that drive the campaign registration flow through the running activity `main`:
 * open a content detail, tap its register button, fill the form the server describes, then check
 * what StandInServer recorded or which dialog came up. The private helpers at the bottom find form
 * views by their shown title, feed the camera screen a surface and an autofocus callback so a
 * photo is taken, and post a registration that bypasses the form. Several tests change
 * StandInServer's JSON, the prefs or the `Urls.SERVER_SETTING` property before a screen is opened,
 * so that setup has to come before the matching `openForm` or `openDetail` call.
 */
package de.jalbetor.MeinGalaxy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.camera.CameraFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.ShowCouponCodeFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.DialogExplainPermission;
import de.jalbetor.MeinGalaxy.fragments.form.FormConfirmationFragment;
import de.jalbetor.MeinGalaxy.fragments.form.FormFragment;
import de.jalbetor.MeinGalaxy.fragments.form.FormWebViewFragment;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.ImageFormElement;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.TextFormElement;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.RegisterFormResponse;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;
import de.jalbetor.MeinGalaxy.util.Urls;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import standin.StandInServer;

/**
 * Relies on LoggedInTest for `main`, `MAIL`, `prefs()` and the click, wait and dialog helpers used
 * throughout.
 */
public class RegistrationJobsTest extends LoggedInTest {

    @Test
    public void campaignFormOpensPrefilledAndSendsToTheConfirmation() {
        // The birthday is stored as yyyyMMdd, 19900131 here, and the form is expected to show and
        // send it as 31.01.1990.
        prefs().edit().putString("pre.fill.key.first.name", "Max").putString("pre.fill.key.last.name", "Mustermann")
                .putString("pre.fill.key.birthday", "19900131").putString("pre.fill.key.city", "Berlin").commit();
        // With the permission already granted, the explanation dialog that the photo test walks
        // through is not expected to appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openForm("1001");
        assertEquals("Max", value("Vorname"));
        assertEquals("Mustermann", value("Nachname"));
        assertEquals(MAIL, value("E-Mail"));
        assertEquals("31.01.1990", value("Geburtsdatum"));
        assertEquals("Berlin", value("Ort"));
        // For form 1001 the terms checkbox is shown and the push container is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.form_checkbox_termsandconditions).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.form_push_container).getVisibility());

        ((Spinner) field("Lieblingsmotiv").findViewById(R.id.form_spinner)).setSelection(1);
        // The image button opens CameraFragment; takePicture fires the shutter and waits until the
        // form is back on top.
        click(field("Foto").findViewById(R.id.form_image_button));
        takePicture();
        click(main.findViewById(R.id.form_checkbox_termsandconditions));
        click(main.findViewById(R.id.fragment_form_register_button));
        waitUntil(() -> current() instanceof FormConfirmationFragment);

        // The first request StandInServer recorded under "form"; its JSON holds each field by
        // title, plus contentid, userid and acceptinfo.
        JsonObject sent = StandInServer.recorded("form").get(0);
        assertEquals("1001", sent.get("contentid").getAsString());
        assertEquals(MAIL, sent.get("userid").getAsString());
        assertEquals("Max", sent.get("Vorname").getAsString());
        assertEquals("Mustermann", sent.get("Nachname").getAsString());
        assertEquals(MAIL, sent.get("E-Mail").getAsString());
        assertEquals("31.01.1990", sent.get("Geburtsdatum").getAsString());
        assertEquals("Berge", sent.get("Lieblingsmotiv").getAsString());
        assertEquals("true", sent.get("acceptinfo").getAsString());
        // The photo is sent under "files", not as a field, and only a positive number is required
        // for it.
        assertTrue(sent.getAsJsonObject("files").get("Foto").getAsInt() > 0);
    }

    @Test
    public void formIsPrefilledWithTheNamesOfTheAccountProfile() throws IOException {
        // the account server leaves out the optional display name
        Path data = copyOfData();
        // The regex removes every userDisplayName element together with its content, leaving the
        // rest of the profile unchanged.
        Path profile = data.resolve("profiles/user-4711.xml");
        Files.write(profile, new String(Files.readAllBytes(profile), StandardCharsets.UTF_8)
                .replaceAll("<userDisplayName>.*</userDisplayName>", "").getBytes(StandardCharsets.UTF_8));
        // `start` returns the port, which is appended to the loopback URL so the app talks to the
        // server holding the edited profile.
        System.setProperty(Urls.SERVER_SETTING, "http://127.0.0.1:" + StandInServer.start(0, data.toString()));

        openDetail("1001");
        // Opening the detail starts an activity for a result; answering it with RESULT_OK and an
        // access_token extra lets the app go on to fetch the profile.
        Intent tokenRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(tokenRequest, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1"));
        // The form is opened only once the first name has reached SamsungAccountManager, so the
        // prefill can read it.
        waitUntil(() -> "Max".equals(SamsungAccountManager.getInstance().getFirstName()));
        // null keeps the detail already on top instead of opening it again.
        openForm(null);
        assertEquals("Max", value("Vorname"));
        assertEquals("Mustermann", value("Nachname"));
    }

    @Test
    public void photoFieldAsksForTheCameraThenShowsThePicture() {
        // No camera permission is granted in this test, so the first tap is expected to show
        // DialogExplainPermission under the tag "Dialog".
        openForm("1001");
        ImageFormElement photo = (ImageFormElement) field("Foto");
        click(photo.findViewById(R.id.form_image_button));
        // Idling the main looper commits the dialog's fragment transaction before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogExplainPermission explain = (DialogExplainPermission) main.getSupportFragmentManager().findFragmentByTag("Dialog");
        // The left button continues to the system permission request.
        click(explain.getDialog().findViewById(R.id.fragment_dialog_button_left));
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made on the shadow application and then delivered by calling
        // onRequestPermissionsResult directly, with 2 as the request code.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The second tap, now permitted, opens the camera screen.
        click(photo.findViewById(R.id.form_image_button));
        takePicture();
        // The bitmap kept by the element is expected to be 640 pixels wide.
        assertEquals(640, photo.getBitmap().getWidth());
        ImageView preview = (ImageView) photo.findViewById(R.id.form_image_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.form_image_button).getVisibility());
        // The preview must show the very bitmap the element holds, not a copy.
        assertEquals(photo.getBitmap(), ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void cameraHeldByAnotherAppIsReportedAndItsPhotoButtonDoesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openForm("1001");
        click(field("Foto").findViewById(R.id.form_image_button));
        // cameraScreen still supplies the preview surface; after that, the failed open is expected
        // to have put camera_error_initialize into the "Dialog" dialog.
        View screen = cameraScreen().getView();
        assertEquals(main.getString(R.string.camera_error_initialize), result("Dialog"));
        // Without a camera, tapping the shutter must leave CameraFragment on top.
        click(screen.findViewById(R.id.camera_view_button));
        assertTrue(current() instanceof CameraFragment);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void cameraInLandscapeTakesThePreviewSizeOfTheScreensShape() {
        // The camera is opened and released once only to get at its parameters object.
        Camera device = Camera.open(0);
        Camera.Parameters sizes = device.getParameters(); // kept per camera for the next open
        device.release();
        // The qualifier gives a 640x360dp landscape screen, a 16:9 shape; 640x480 is 4:3 and
        // 1280x720 is 16:9, so 1280x720 is the expected pick.
        sizes.set("preview-size-values", "640x480,1280x720");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            openForm("1001");
            click(field("Foto").findViewById(R.id.form_image_button));
            // ReflectionHelpers reads the fragment's mCamera field to get the camera it opened.
            Camera camera = ReflectionHelpers.getField(cameraScreen(), "mCamera");
            assertEquals("1280x720", camera.getParameters().get("preview-size"));
        } finally {
            // Because the parameters outlive this test, the offered sizes are put back to
            // 320x240,640x480 even if an assertion fails.
            sizes.set("preview-size-values", "320x240,640x480");
        }
    }

    @Test
    public void obligateChecksAndSentValuesFollowTheirElementsPastOneWithoutAView() {
        // a notice of a type the form shows no view for, ahead of the fields; the photo optional
        JsonObject form = StandInServer.cdn("content/form/1001.json").getAsJsonObject();
        JsonArray elements = new JsonArray();
        // The extra element has a fieldmime the form builds no view for, so from here on the
        // element indexes run one ahead of the container's child indexes.
        elements.add(JsonParser.parseString("{\"fieldname\": \"Hinweis\", \"fieldmime\": \"application/pdf\", \"obligate\": false}"));
        elements.addAll(form.getAsJsonArray("formelements"));
        // Marking the last element optional lets the form be sent without a picture.
        elements.get(elements.size() - 1).getAsJsonObject().addProperty("obligate", false);
        form.add("formelements", elements);
        openForm("1001");
        View send = main.findViewById(R.id.fragment_form_register_button);

        // The first send, with the terms box unticked, is expected to fail with no_contract before
        // any field is checked.
        click(send);
        assertEquals(main.getString(R.string.no_contract), result("Dialog"));
        click(main.findViewById(R.id.form_checkbox_termsandconditions));
        click(send);
        // With the box ticked, the empty obligate Vorname is reported; after Vorname is typed, the
        // same message follows for the empty Nachname.
        assertEquals(main.getString(R.string.register_failed_missing_element), result("Dialog"));
        type("Vorname", "Erika");
        click(send);
        assertEquals(main.getString(R.string.register_failed_missing_element), result("Dialog"));
        type("Nachname", "Musterfrau");
        click(send);
        waitUntil(() -> current() instanceof FormConfirmationFragment);

        JsonObject sent = StandInServer.recorded("form").get(0);
        assertEquals("Erika", sent.get("Vorname").getAsString());
        assertEquals("Musterfrau", sent.get("Nachname").getAsString());
        // E-Mail keeps its prefill of MAIL, and the untouched spinner sends its first entry,
        // "Strand".
        assertEquals(MAIL, sent.get("E-Mail").getAsString());
        assertEquals("Strand", sent.get("Lieblingsmotiv").getAsString());
        // The element without a view must not appear among the sent values.
        assertFalse(sent.has("Hinweis"));
    }

    @Test
    public void formAnswersShowTheirDialogs() {
        openForm("1007");
        type("Vorname", "Max");
        type("Nachname", "Mustermann");
        View send = main.findViewById(R.id.fragment_form_register_button);
        // The server URL is saved so it can be restored for the retry.
        String server = System.getProperty(Urls.SERVER_SETTING);

        System.setProperty(Urls.SERVER_SETTING, "http://127.0.0.1:1");
        click(send);
        waitUntil(() -> dialogText("Dialog") != null);
        assertEquals(main.getString(R.string.connection_error_message), dialogText("Dialog"));
        // The URL is restored and PREF_EMAIL changed before "try again", so the retry reaches the
        // server as another user.
        System.setProperty(Urls.SERVER_SETTING, server);
        prefs().edit().putString("PREF_EMAIL", "erika@example.com").commit(); // an account the server doesn't know
        DialogFragment noConnection = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog");
        click(noConnection.getDialog().findViewById(R.id.fragment_dialog_button_left)); // try again
        // Retried as that user, the send is answered with register_failed_wrong_user_data.
        assertEquals(main.getString(R.string.register_failed_wrong_user_data), result("Dialog"));
        prefs().edit().putString("PREF_EMAIL", MAIL).commit();
        click(send);
        // As MAIL, offer 1007 is refused with register_failed_offer_expired.
        assertEquals(main.getString(R.string.register_failed_offer_expired), result("Dialog"));

        // prolonged, and registered on another phone
        StandInServer.cdn("content/details/1007.json").getAsJsonObject().addProperty("endDate", "2030-12-31T23:59:59+0100");
        // The registration is posted outside the form, so the server knows of it before the app
        // does.
        registeredElsewhere("1007");
        // Back to the detail, which openForm(null) then uses again.
        main.onBackPressed();
        openForm(null);
        type("Vorname", "Max");
        type("Nachname", "Mustermann");
        click(main.findViewById(R.id.fragment_form_register_button));
        assertEquals(main.getString(R.string.register_failed_already_registered), result("Dialog"));
        main.onBackPressed();
        // After leaving the refused form, the detail's register button is expected to change its
        // text to already_registered.
        waitUntil(() -> main.getString(R.string.already_registered).equals(text(registerButton())));
    }

    @Test
    public void formLeftBeforeTheServerRefusesItStaysLeft() {
        openForm("1007");
        type("Vorname", "Max");
        type("Nachname", "Mustermann");
        // answerLate holds the /User/registerforms answer while the send is tapped and the form is
        // left, so the refusal arrives after the form is gone.
        answerLate("/User/registerforms", () -> click(main.findViewById(R.id.fragment_form_register_button)), main::onBackPressed);
        assertNull(dialogText("Dialog"));
        // No dialog appears, and the detail's register button is shown again.
        assertTrue(registerButton().isShown());
    }

    @Test
    public void externalRegistrationOpensInTheAppOrInTheBrowser() {
        JsonObject form = StandInServer.cdn("content/form/1001.json").getAsJsonObject();
        form.addProperty("externalregistration", "https://www.example.com/anmeldung");
        form.addProperty("externalregistrationinapp", true);
        // With externalregistrationinapp true, the tap is expected to open FormWebViewFragment,
        // which loads the external URL.
        click(openDetail("1001"));
        waitUntil(() -> current() instanceof FormWebViewFragment);
        assertEquals("https://www.example.com/anmeldung",
                shadowOf((WebView) current().getView().findViewById(R.id.form_web_view)).getLastLoadedUrl());

        main.onBackPressed();
        // Once the flag is false, the same register button is expected to start an ACTION_VIEW
        // intent instead.
        form.addProperty("externalregistrationinapp", false);
        click(registerButton());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        assertEquals("https://www.example.com/anmeldung", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void externalRegistrationLinkWithoutSchemeOpensInTheBrowserAsHttp() {
        JsonObject form = StandInServer.cdn("content/form/1001.json").getAsJsonObject();
        form.addProperty("externalregistration", "regatta.example.org/ohne-schema");
        form.addProperty("externalregistrationinapp", false);
        click(openDetail("1001"));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        assertEquals("http://regatta.example.org/ohne-schema", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogFollowsARegistrationThenShareOnceRatingIsDeclined() {
        // For content 1002 the tap is expected to lead straight to ShowCouponCodeFragment.
        click(openDetail("1002"));
        waitUntil(() -> current() instanceof ShowCouponCodeFragment);
        assertNull(dialogText("rateDialog"));
        // The rate dialog is not there at once; after two seconds of main-looper time it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(main.getString(R.string.rate_dialog_message), dialogText("rateDialog"));
        click(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rateDialog")).getDialog()
                .findViewById(R.id.fragment_dialog_button_center)); // no
        shadowOf(Looper.getMainLooper()).idle();

        // another offer, its codes scanned
        prefs().edit().putStringSet("PREF_SCANNED_QR_CODES_1004", new HashSet<>(Arrays.asList("MG-QR-ALPHA", "MG-QR-BETA"))).commit();
        main.showContentDetail("1004", "offer");
        waitUntil(() -> registerButton() != null && registerButton().isShown() && "Codes scannen".equals(text(registerButton())));
        click(registerButton());
        waitUntil(() -> current() instanceof ShowCouponCodeFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once rating has been declined, the next registration shows shareDialog instead of
        // rateDialog.
        assertNull(dialogText("rateDialog"));
        assertEquals(main.getString(R.string.share_dialog_message), dialogText("shareDialog"));
    }

    /** Opens the campaign's detail (or uses the one on top), taps its register button and waits for the form. */
    private void openForm(String contentId) {
        // null skips opening and uses the detail currently on top.
        if (contentId != null) {
            openDetail(contentId);
        }
        // The button has to be shown and clickable, not just present, before the tap counts.
        waitUntil(() -> registerButton() != null && registerButton().isShown() && registerButton().isClickable());
        click(registerButton());
        // The form fragment alone is not enough: the wait also requires its content container to
        // have element views.
        waitUntil(() -> current() instanceof FormFragment && container().getChildCount() > 0);
    }

    private ViewGroup container() {
        return (ViewGroup) current().getView().findViewById(R.id.fragment_form_content_container);
    }

    /** The form's view for the element with this title (obligate titles end in "*"). */
    private View field(String title) {
        // container() is looked up again on each pass, so the loop always reads the current form
        // fragment.
        for (int i = 0; i < container().getChildCount(); i++) {
            String shown = ((TextView) container().getChildAt(i).findViewById(R.id.form_title)).getText().toString();
            // A title matches either exactly or with "*" appended, so callers pass the title
            // without the obligate marker.
            if (shown.equals(title) || shown.equals(title + "*")) {
                return container().getChildAt(i);
            }
        }
        // If no element has this title, the test fails with an AssertionError naming it.
        throw new AssertionError("no field " + title);
    }

    private String value(String title) {
        // Works only on text elements; any other element type throws a ClassCastException.
        return ((TextFormElement) field(title)).getText().getText().toString();
    }

    private void type(String title, String text) {
        ((EditText) field(title).findViewById(R.id.form_text)).setText(text);
    }

    /** The camera screen is open: its preview surface comes up, the shutter is tapped and the camera focuses. */
    private void takePicture() {
        CameraFragment cameraScreen = cameraScreen();
        click(cameraScreen.getView().findViewById(R.id.camera_view_button));
        Camera camera = ReflectionHelpers.getField(cameraScreen, "mCamera");
        // The shutter is expected to request autofocus first.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Calling the autofocus callback with success true lets the fragment go on, after which
        // the form should be on top again.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        waitUntil(() -> current() instanceof FormFragment);
    }

    /** The camera screen, once open, with its preview surface come up. */
    private CameraFragment cameraScreen() {
        waitUntil(() -> current() instanceof CameraFragment);
        CameraFragment cameraScreen = (CameraFragment) current();
        TextureView texture = (TextureView) cameraScreen.getView().findViewById(R.id.camera_view_texture);
        // A new SurfaceTexture is set on the view, and the listener is called by hand with the
        // view's own width and height, as if the surface had just come up.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        return cameraScreen;
    }

    /** The camera while another app holds it: the camera service refuses to open it. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every call to Camera.open under this shadow throws, whatever the camera id.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }


    /** The form sent from another phone of this user, through the app's own multipart service. */
    private void registeredElsewhere(String contentId) {
        // The parts match the form the test filled: user, content and both names.
        Map<String, String> parts = new HashMap<>();
        parts.put("userid", MAIL);
        parts.put("contentid", contentId);
        parts.put("Vorname", "Max");
        parts.put("Nachname", "Mustermann");
        AtomicBoolean done = new AtomicBoolean();
        // The second argument is an empty file map; a failure in the callback raises an
        // AssertionError.
        RestClientProvider.withMultipartMap().registerForm(parts, new HashMap<String, TypedFile>(), true, new Callback<RegisterFormResponse>() {
            @Override public void success(RegisterFormResponse r, Response response) { done.set(true); }
            @Override public void failure(RetrofitError error) { throw new AssertionError(error); }
        });
        // Blocks until the success callback has set the flag.
        waitUntil(done::get);
    }
}

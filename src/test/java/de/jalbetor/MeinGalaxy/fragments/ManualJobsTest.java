/*
 * Tests the manual tab of the main screen: listing the phone's and a paired watch's manuals,
 * downloading one into the PDF viewer, hiding the tab when the server offers no manual, cancelling
 * a download, carrying a download across activity re-creation, and leaving the manual link before
 * the server answers. PDF rendering goes through ShadowPdfRenderer and its page shadow, and a
 * watch peer is installed through SAPeerAgent.install and found by MGGearService. Each test opens
 * the manual through a local: link, and manualScreen finds the screen inside the sub-tab container
 * of the fragment on top.
 */
package de.jalbetor.MeinGalaxy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.custom.PdfViewer;
import de.jalbetor.MeinGalaxy.fragments.manuals.ManualFragment;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.sgear.MGGearService;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class ManualJobsTest extends LoggedInTest {

    private SAPeerAgent watch;

    // Closing the peer and clearing the installed agent after each test keeps a watch from showing
    // up in later tests.
    @After
    public void watchOutOfReach() {
        if (watch != null) {
            watch.close();
        }
        SAPeerAgent.install(null);
    }

    @Test
    public void manualTabListsPhoneAndWatchManualsThenDownloadsAndOpensOne() throws Exception {
        watch = new SAPeerAgent("SAMSUNG", "SM-R800");
        SAPeerAgent.install(watch);
        // findPeers on a freshly built service finds the installed peer, which adds the watch
        // entry to the list.
        Robolectric.buildService(MGGearService.class).create().get().findPeers();
        // the phone's manual, downloaded before the server's copy changed
        File phoneManual = new File(RuntimeEnvironment.getApplication().getCacheDir(), Build.MODEL + ".pdf");
        // A cached phone manual with an old modification time leads the phone entry to offer an
        // update and an open button instead of a first download.
        Files.write(phoneManual.toPath(), "%PDF-1.4 older".getBytes());
        assertTrue(phoneManual.setLastModified(1483228800000L)); // 2017-01-01

        startLoggedIn("local:/manual");
        // The watch entry shows up later than the phone entry, so the wait requires both entries
        // and the second one visible.
        waitUntil(() -> manualScreen() != null && entries().getChildCount() == 2
                && entries().getChildAt(1).getVisibility() == View.VISIBLE);
        View phone = entries().getChildAt(0), gear = entries().getChildAt(1);
        assertEquals("Geräte-Handbuch", text(phone, R.id.manual_title));
        assertEquals("Aktualisieren", text(phone, R.id.fragment_manual_download_button));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.fragment_manual_open_button).getVisibility());
        assertEquals("Gear S2 Handbuch", text(gear, R.id.manual_title));
        assertEquals("Herunterladen", text(gear, R.id.fragment_manual_download_button));

        click(gear.findViewById(R.id.fragment_manual_download_button));
        waitUntil(() -> viewerWrapper().getChildCount() > 0);
        PdfViewer viewer = (PdfViewer) viewerWrapper().getChildAt(0);
        // Under the renderer shadow the downloaded file shows as a single page.
        assertEquals(1, viewer.getAdapter().getCount());
        assertEquals(main.getString(R.string.downloaded_manual_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("Gear S2 Handbuch", text(gear, R.id.manual_title));
        assertEquals(View.GONE, gear.findViewById(R.id.fragment_manual_download_button).getVisibility());
        File gearManual = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SM-R800.pdf");
        assertTrue(gearManual.exists());
        // the viewer's descriptor alone: the download has closed its file
        assertEquals(1, openDescriptors(gearManual));
    }

    @Test
    public void withoutAManualTheTabStaysHiddenAndTheLinkSaysSo() {
        // An empty url in the server's manual data for this model means no manual, so the link
        // gives the no-manual dialog and the tab stays hidden.
        StandInServer.cdn("manuals/" + Build.MODEL + ".json").getAsJsonObject().addProperty("url", "");
        startLoggedIn("local:/manual");
        waitUntil(() -> main.getString(R.string.no_manual_available).equals(dialogText("Dialog")));
        assertFalse(TabsLoader.getInstance().isTabVisible("meingalaxy:///manual"));
    }

    @Test
    public void cancelStopsTheDownload() {
        startLoggedIn("local:/manual");
        waitUntil(() -> manualScreen() != null && entries().getChildAt(0).getVisibility() == View.VISIBLE);
        click(entries().getChildAt(0).findViewById(R.id.fragment_manual_download_button));
        waitUntil(() -> main.getString(R.string.manual_loading_in_progress).equals(dialogText("Dialog")));
        // Cancel in the progress dialog must close the manual screen and leave neither a partial
        // file nor the success toast.
        main.getSupportFragmentManager().findFragmentByTag("Dialog").getView()
                .findViewById(R.id.fragment_progress_dialog_cancel_button).performClick();

        waitUntil(() -> manualScreen() == null);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), Build.MODEL + ".pdf").exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadGoesOnWhenTheScreenIsMadeAnew() {
        startLoggedIn("local:/manual");
        waitUntil(() -> manualScreen() != null && entries().getChildAt(0).getVisibility() == View.VISIBLE);
        // The first action taps download and the second re-creates the activity, as turning the
        // device does, while /manual.pdf is being fetched; the download must still complete on the
        // new screen.
        answerLate("/manual.pdf", () -> click(entries().getChildAt(0).findViewById(R.id.fragment_manual_download_button)), () -> {
            // e.g. turned: the activity is made anew with its fragments
            ActivityController<MainActivity> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
            // main is replaced by the new activity, since current() and manualScreen both read
            // from it.
            main = screen.recreate().get();
        });

        waitUntil(() -> manualScreen() != null && viewerWrapper().getChildCount() > 0);
        assertEquals(main.getString(R.string.downloaded_manual_toast), ShadowToast.getTextOfLatestToast());
        assertNull(dialogText("Dialog"));
    }

    @Test
    public void manualLinkLeftBeforeTheServerAnswersStaysLeft() throws Exception {
        // With a phone manual already cached, the test waits until the manual tab is shown before
        // following the link.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), Build.MODEL + ".pdf").toPath(), "%PDF-1.4".getBytes());
        startLoggedIn(null);
        waitUntil(() -> TabsLoader.getInstance().isTabVisible("meingalaxy:///manual"));
        // Back is pressed once the manual screen shows while its data request is outstanding; when
        // the answer arrives, the screen must not come back.
        answerLate("/manuals/" + Build.MODEL + ".json", () -> main.openContent(new Intent().setData(Uri.parse("local:/manual/" + Build.MODEL))), () -> {
            waitUntil(() -> manualScreen() != null);
            main.onBackPressed();
        });
        assertNull(manualScreen());
    }

    /** How many descriptors of this process are open on the file (Linux lists them in /proc/self/fd). */
    private static long openDescriptors(File file) {
        // Each entry in /proc/self/fd is a symbolic link to the file it has open; resolving the
        // file's real path lets links and file compare equal.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            Path target = file.toPath().toRealPath();
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException closedMeanwhile) {
                    return false;
                }
            }).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The manual screen, shown in the sub tabs of its tab group, or null. */
    private ManualFragment manualScreen() {
        // Null while nothing is on top or the fragment on top is detached; the ManualFragment must
        // also have a view, since entries and viewerWrapper read from it.
        Fragment tab = current() == null || !current().isAdded() ? null
                : current().getChildFragmentManager().findFragmentById(R.id.subtabs_fragment_container);
        return tab instanceof ManualFragment && tab.getView() != null ? (ManualFragment) tab : null;
    }

    private ViewGroup entries() {
        // Assumes manualScreen is not null; the wait conditions check it first with && before
        // calling this.
        return (ViewGroup) manualScreen().getView().findViewById(R.id.manual_list_layout);
    }

    private ViewGroup viewerWrapper() {
        return (ViewGroup) manualScreen().getView().findViewById(R.id.manual_reader_pdf_viewer_wrapper);
    }

    private static String text(View entry, int id) {
        return ((TextView) entry.findViewById(id)).getText().toString();
    }
}

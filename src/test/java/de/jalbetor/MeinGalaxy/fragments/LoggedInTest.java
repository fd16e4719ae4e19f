package de.jalbetor.MeinGalaxy.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The jobs of a user who has logged in: the state LoginActivity leaves, then the main screen. */
abstract class LoggedInTest extends ServerTest {

    static final String MAIL = "max@example.com";

    MainActivity main;

    /** Opens the main screen as a logged-in user, with a local: link if given. */
    MainActivity startLoggedIn(String link) {
        loggedInUser(MAIL);
        prefs().edit().putBoolean("IS_INITIALIZED", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return main;
    }

    /** Opens a content detail by its local: link and waits until it shows with its register button. */
    View openDetail(String contentId) {
        startLoggedIn("local:/content/" + contentId);
        waitUntil(() -> registerButton() != null && registerButton().isShown());
        return registerButton();
    }

    /** A tap, a moment after the last one (ButterKnife's click listeners take one tap per looper turn). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** The register button of the detail on top. */
    View registerButton() {
        return current() == null || current().getView() == null ? null
                : current().getView().findViewById(R.id.fragment_content_detail_register_button);
    }

    Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(main.getContainerResId());
    }

    /** The text of the dialog shown under the tag, or null while there is none. */
    String dialogText(String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null
                : ((TextView) dialog.getDialog().findViewById(R.id.fragment_dialog_text)).getText().toString();
    }

    /** Waits for the dialog under the tag, closes it and returns its text. */
    String result(String tag) {
        waitUntil(() -> dialogText(tag) != null);
        String text = dialogText(tag);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

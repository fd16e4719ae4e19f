package de.jalbetor.MeinGalaxy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts in its host: the launcher activity comes up, with the app's Application, and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MeinGalaxyApplication);
        assertNotNull(activity.findViewById(R.id.login_window));
        assertNotNull(activity.findViewById(R.id.login_button));
    }
}

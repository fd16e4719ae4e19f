package de.jalbetor.MeinGalaxy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import de.jalbetor.MeinGalaxy.util.Urls;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** Base of the job tests: the stand-in server runs in-process and the app is pointed at it by its setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty(Urls.SERVER_SETTING, "http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty(Urls.SERVER_SETTING);
    }

    /** The app's own preferences (named after the package). */
    protected static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (Retrofit posts its callbacks there); fails after 15 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // counted, not timed: Robolectric's clock stands still while the looper is idle
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round > 1500) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

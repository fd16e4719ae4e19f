package de.jalbetor.MeinGalaxy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import butterknife.internal.DebouncingOnClickListener;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemView;
import de.jalbetor.MeinGalaxy.fragments.manuals.ManualFragment;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;
import de.jalbetor.MeinGalaxy.util.Urls;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

/** Base of the job tests: the stand-in server runs in-process and the app is pointed at it by its setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty(Urls.SERVER_SETTING, "http://127.0.0.1:" + port);
        freshProcess();
    }

    /**
     * The app keeps singletons in static fields, which outlive a test in Robolectric's sandbox (PreferencesHelper
     * would keep the first test's preferences): each test starts them afresh, as a new process would.
     */
    private static void freshProcess() {
        ReflectionHelpers.setStaticField(PreferencesHelper.class, "sPreferences", prefs());
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        ReflectionHelpers.setStaticField(RestClientProvider.class, "sCache", null);
        ReflectionHelpers.setStaticField(DeviceData.class, "sInitialized", false);
        ReflectionHelpers.setStaticField(TabsLoader.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ManualFragment.class, "mHasContent", null);
        ReflectionHelpers.setStaticField(SamsungAccountManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(GearWrapper.class, "instance", null);
        ReflectionHelpers.setStaticField(GearWrapper.class, "mServiceAgent", null);
        GearWrapper.setDeviceType("");
    }

    /**
     * ButterKnife's click listeners ignore clicks until a posted runnable re-enables them (one static flag); a test
     * that ends before the main looper runs it would leave every click of the later tests ignored.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    private ExecutorService mAsyncTasks;

    @Before
    public void ownAsyncTasks() {
        mAsyncTasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(mAsyncTasks);
    }

    /**
     * Ends the test's AsyncTasks within it, so that none reports into the next test through the main looper, which
     * outlives the test. The manual check of the tab bar waits for the server's answers on the main looper: left
     * behind, it would block the AsyncTasks of every later test, which run one after another.
     */
    @After
    public void endAsyncTasks() {
        mAsyncTasks.shutdown();
        waitUntil(mAsyncTasks::isTerminated);
    }

    /**
     * A pager tile's page timer runs until its view leaves the window, which the screen of a test never does: the
     * timer stops at the test's end, so that it posts nothing into the main looper while Robolectric sets up a later
     * test.
     */
    @After
    public void stopPageTimers() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            stopPageTimers(windows.getRootView(name));
        }
    }

    private static void stopPageTimers(View view) {
        if (view instanceof PagerItemView) {
            Timer timer = ReflectionHelpers.getField(view, "mTimer");
            if (timer != null) {
                timer.cancel();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopPageTimers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @After
    public void stopServer() {
        // a main-page prefetch still waiting in DataManager is dropped with it: no later test takes it
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        StandInServer.stop();
        System.clearProperty(Urls.SERVER_SETTING);
    }

    /** A copy of the stand-in server's data, for a test that changes it and then starts the server on it. */
    protected static Path copyOfData() throws IOException {
        Path data = Files.createTempDirectory("standin");
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return data;
    }

    /** The app's own preferences (named after the package). */
    protected static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A returning user: logged in with this e-mail (account guid user-4711), the walkthrough done, and the device
     * registered on the server through the app's own registration (DataManager, POST /User/register).
     */
    protected static void loggedInUser(String email) {
        prefs().edit().putString("PREF_EMAIL", email).putString("pref.samsung.user.id", "user-4711")
                .putBoolean("first_app_start", false).commit();
        DeviceData.accessTelephonyManager();
        DataManager.getDataManagerInstance().registerInBackend(null);
        waitUntil(() -> !prefs().getString("PREF_UDID", "").isEmpty());
    }

    /**
     * The user's steps while the server's answer to the app's call is under way: the stand-in server answers under
     * its class's lock, held here from the step that makes the call (its path ending in path, e.g. "/trader") until the
     * steps meanwhile are taken; then waits until the app has handled the answer. Retrofit names its worker thread
     * "Retrofit-" and the path while the call runs, and "Retrofit-Idle" once the answer is handed to the main looper.
     */
    protected static void answerLate(String path, Runnable call, Runnable meanwhile) {
        Thread[] worker = new Thread[1];
        synchronized (StandInServer.class) {
            call.run();
            waitUntil(() -> (worker[0] = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().startsWith("Retrofit-/") && t.getName().endsWith(path)).findFirst().orElse(null)) != null);
            meanwhile.run();
        }
        waitUntil(() -> worker[0].getName().equals("Retrofit-Idle") && worker[0].getState() == Thread.State.TIMED_WAITING);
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

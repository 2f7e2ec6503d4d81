package com.lanmetix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import dev.minibug.iptv.R;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the backend stand-in, started once for all tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The one serial that the billing stand-in takes as paid: said here, in test code alone. */
    protected static final String PAID_SERIAL = "PAID-BY-TEST";

    protected static BackendServer sServer;
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // as the system does for the manifest's permissions: analytics runs only with them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE);
        if (sServer == null) {
            sServer = new BackendServer(Path.of("stubs/server/data.tsv")) {
                @Override
                protected boolean paid(String serial) {
                    return PAID_SERIAL.equals(serial);
                }
            };
            sServer.start();
        }
    }

    /** Runs the main looper, and lets the network threads work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Fills in and sends the start screen's login form. */
    protected static SplashActivity submitLogin(String user, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.login_username)).setText(user);
        ((EditText) splash.findViewById(R.id.login_password)).setText(password);
        click(splash, R.id.login_submit);
        return splash;
    }

    /** Logs in; answers the intent that the start screen starts next. */
    protected static Intent login(String user, String password) throws InterruptedException {
        return nextStarted(submitLogin(user, password));
    }

    /** Clicks a view, then runs the main looper: ButterKnife takes the next click only after that. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in; answers the main menu. */
    protected static MainMenuActivity menu(String user) throws InterruptedException {
        return Robolectric.buildActivity(MainMenuActivity.class, login(user, "1234")).setup().get();
    }

    /** Opens a screen through the main menu's tile; answers its controller. */
    protected static <T extends Activity> ActivityController<T> screen(MainMenuActivity menu, int tile, Class<T> type)
        throws InterruptedException {
        click(menu, tile);
        ActivityController<T> screen = Robolectric.buildActivity(type, nextStarted(menu)).setup();
        sScreens.add(screen);
        return screen;
    }

    /** Opens a screen through the main menu's tile. */
    protected static <T extends Activity> T open(MainMenuActivity menu, int tile, Class<T> type)
        throws InterruptedException {
        return screen(menu, tile, type).get();
    }

    /** Pauses the screens that a test opened: the bus is one for all tests, and they leave it so. */
    @After
    public void pauseScreens() {
        for (ActivityController<?> screen : sScreens) {
            if (screen.get().isResumed()) {
                screen.pause();
            }
        }
        sScreens.clear();
    }

    protected static <T extends Activity> T open(String user, int tile, Class<T> type) throws InterruptedException {
        return open(menu(user), tile, type);
    }

    protected static Intent nextStarted(final Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}

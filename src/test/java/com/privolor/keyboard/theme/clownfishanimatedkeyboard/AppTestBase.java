/*
 * Shared setup for Main's Robolectric tests. Once per JVM it starts the server script from stubs/
 * in a child process on a free port, waits for its first output line, and points server.url at it.
 * A daemon thread copies each later output line into serverLines. Before every test it resets
 * Main's static state and the ad and app-link switches, so each test starts like a fresh process.
 * Helpers below poll the main looper until a condition holds, launch Main, and fake network loss
 * or an installed Wave.
 */
package com.privolor.keyboard.theme.clownfishanimatedkeyboard;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.privolor.keyboard.theme.utils.UrlConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs Main in Robolectric against the publisher server's replacement in stubs/, started once on a
 * free port; serverLines holds what the server prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String APP = "com.privolor.keyboard.theme.clownfishanimatedkeyboard";
    /**
     * %3D and %26 are the percent-encoded = and &, so the referrer value is itself a query string.
     * Tests append the medium name and an encoded utm_term after it.
     */
    static final String REFERRER = "&referrer=utm_source%3D" + APP + "%26utm_medium%3D";
    /**
     * Filled by the reader thread while tests read it, hence a copy-on-write list. It is never
     * cleared, so tests filter by token instead.
     */
    static final List<String> serverLines = new CopyOnWriteArrayList<>();
    /**
     * Static, so a server already started by an earlier test class is reused, and server.url keeps
     * pointing at it.
     */
    private static Process server;

    Application app;
    SharedPreferences preferences;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        int port;
        // Binding port 0 lets the system pick a free port, which is released at once so the child
        // process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the single-file source script on the same Java installation; the port and the
        // config file are its arguments.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PublisherServer.java",
                String.valueOf(port), "stubs/config.json").redirectErrorStream(true).start();
        // The hook stops the child process when the JVM exits, since no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));

        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line. With stderr merged, a startup error
        // appears here instead and fails this check.
        assertEquals("listening on " + port, output.readLine());
        Thread reader = new Thread(() -> output.lines().forEach(serverLines::add));
        // A daemon thread, so a reader blocked on output never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();

        // Set last, after the server is listening and before UrlConstants is first initialized,
        // which reads this property only once.
        System.setProperty("server.url", "http://localhost:" + port);
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // A new process would start with Wave not yet seen and no action pending.
        Field installState = Main.class.getDeclaredField("installState");
        installState.setAccessible(true);
        installState.setInt(null, 0);
        Main.pendingAction = "";
        // Ads and the deferred link are off by default; a test that needs them switches them on
        // after this runs.
        com.facebook.ads.Ad.fill = false;
        com.google.android.gms.ads.AdRequest.fill = false;
        com.facebook.applinks.AppLinkData.setDeferredLink(null);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s. The condition is checked first, so one that
        // already holds returns with no sleep and no idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs the tasks background threads posted to the main looper, such as ConfigManager's
            // callback, which would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static boolean shows(Main main, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    ActivityController<Main> launchMain() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the wait then lets Main's
        // startup work finish.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        waitUntil(() -> controller.get().findViewById(R.id.loadingScreen).getVisibility() == View.GONE);
        return controller;
    }

    Main startMain() throws InterruptedException {
        return launchMain().get();
    }

    void goOffline() {
        // A null active network is what makes Main take its offline paths.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    void installWave(int versionCode) {
        PackageInfo wave = new PackageInfo();
        wave.packageName = UrlConstants.WAVE_PACKAGE_NAME;
        // Version codes decide what Main does: the tests expect 23 to ask for an update, and 24 or
        // later to launch Wave.
        wave.versionCode = versionCode;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(wave);

        ComponentName launcher = new ComponentName(UrlConstants.WAVE_PACKAGE_NAME, UrlConstants.WAVE_PACKAGE_NAME + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity with a MAIN/LAUNCHER filter lets a launch intent for the package
        // resolve.
        packageManager.addActivityIfNotPresent(launcher);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    Intent nextStartedActivity() throws InterruptedException {
        // peek leaves the intent in place and get consumes it, so successive calls return
        // successive started activities.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    String nextOpenedUrl() throws InterruptedException {
        return nextStartedActivity().getDataString();
    }
}

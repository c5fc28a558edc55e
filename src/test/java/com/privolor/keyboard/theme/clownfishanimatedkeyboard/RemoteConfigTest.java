/*
 * Robolectric tests of how the Main activity behaves once the remote config arrives: the live
 * wallpaper button, the premium app link, the recommended-apps popup and the daily refresh alarm.
 * Each test sets up state through shared preference keys ("config", "one_day_after",
 * "pop_up_recommended_cooldown"). It then checks the views shown, the URLs opened and the log
 * lines written. A config callback counts as arrived when the number of "onAvailableRequest" lines
 * under the tag "Main" grows. Order within a test matters, because a later startMain sees what the
 * earlier launch stored.
 */
package com.privolor.keyboard.theme.clownfishanimatedkeyboard;

import android.app.AlarmManager;
import android.view.ViewGroup;

import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.utils.UrlConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoteConfigTest extends AppTestBase {
    /** Starts Main and waits for its config callback. */
    private Main startAndAwaitConfig() throws InterruptedException {
        // The count is taken before the launch because the log still holds lines from earlier
        // Mains in the same test, so waiting for a count above zero would end at once on a second
        // launch.
        long before = configCallbacks();
        Main main = startMain();
        waitUntil(() -> configCallbacks() > before);
        return main;
    }

    private static long configCallbacks() {
        return ShadowLog.getLogsForTag("Main").stream().filter(item -> item.msg.startsWith("onAvailableRequest")).count();
    }

    private void firstDayPassed() {
        // Stores now minus two days (172,800,000 ms) under "one_day_after", which the popup tests
        // treat as the first day having passed.
        preferences.edit().putLong("one_day_after", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
    }

    private static ViewGroup carouselCards(Main main) {
        ViewGroup carousel = main.findViewById(R.id.carouselContainer);
        // Returns null while the container is missing or still has no child, so waitUntil keeps
        // polling until the carousel is built; the cards are the children of the first child of
        // the container's first child.
        return carousel == null || carousel.getChildCount() == 0 ? null : (ViewGroup) ((ViewGroup) carousel.getChildAt(0)).getChildAt(0);
    }

    private Main startWithPopup() throws InterruptedException {
        installWave(30);
        firstDayPassed();
        Main main = startMain();
        waitUntil(() -> carouselCards(main) != null);
        return main;
    }

    @Test
    public void liveWallpaperReplacesSetWallpaperOnceConfigArrived() throws Exception {
        // The first launch only waits for the config callback; the views checked belong to a
        // second Main started after it.
        startAndAwaitConfig();

        Main main = startMain();
        assertTrue(shows(main, R.id.get_livewallpaper));
        assertFalse(shows(main, R.id.set_wallpaper));
        main.findViewById(R.id.get_livewallpaper).performClick();
        assertEquals("market://details?id=com.privolor.livewallpaper.clownfish" + REFERRER + "get_livewallpaper", nextOpenedUrl());
    }

    @Test
    public void bestThemeOpensConfigPremiumAppButNeverThisApp() throws Exception {
        Main main = startAndAwaitConfig();
        // The expected utm_term is free+premium+keyboard encoded twice, so + appears as %252B,
        // while & and = are encoded once.
        String premiumReferrer = REFERRER + "premiumapp%26utm_term%3Dfree%252Bpremium%252Bkeyboard";

        main.findViewById(R.id.best_theme).performClick();
        assertEquals("market://details?id=com.privolor.keyboard.theme.goldpremiumkeyboard" + premiumReferrer, nextOpenedUrl());

        // When premium_app_name names this app itself, the click must open the app_name_premium2
        // package instead.
        preferences.edit().putString("config", "{\"premium_app_name\":\"" + APP + "\"}").commit();
        main.findViewById(R.id.best_theme).performClick();
        assertEquals("market://details?id=" + main.getString(R.string.app_name_premium2) + premiumReferrer, nextOpenedUrl());
    }

    @Test
    public void recommendedPopupOnlyAfterFirstDayAndNotWithin30Seconds() throws Exception {
        installWave(30);
        Main firstDay = startAndAwaitConfig();
        assertFalse(shows(firstDay, R.id.overlay));

        firstDayPassed();
        Main later = startMain();
        waitUntil(() -> carouselCards(later) != null);
        assertEquals(3, carouselCards(later).getChildCount());

        // A third launch right after the popup was shown must not show the overlay again.
        Main soonAfter = startAndAwaitConfig();
        assertFalse(shows(soonAfter, R.id.overlay));
    }

    @Test
    public void tappingCardOpensThatThemesStorePage() throws Exception {
        Main main = startWithPopup();
        carouselCards(main).getChildAt(1).performClick();
        assertEquals(UrlConstants.MARKET_DETAILS_PREFIX + "com.privolor.keyboard.theme.galaxyanimatedkeyboard" + REFERRER + "similarapp", nextOpenedUrl());
    }

    @Test
    public void noThanksAndBackClosePopup() throws Exception {
        Main main = startWithPopup();
        main.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(shows(main, R.id.overlay));

        // The cooldown is moved 31,000 ms into the past, one second beyond 30 s, so this launch
        // shows the popup again.
        preferences.edit().putLong("pop_up_recommended_cooldown", System.currentTimeMillis() - 31000).commit();
        Main again = startMain();
        waitUntil(() -> carouselCards(again) != null);
        // The first back press only closes the popup; the second one finishes Main.
        again.onBackPressed();
        assertFalse(shows(again, R.id.overlay));
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void dailyAlarmRefreshesStoredConfig() throws Exception {
        launchMain().pause().resume();
        waitUntil(() -> ConfigResponse.load(app).hasLiveWallpaper());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);

        // Deleting the stored config and firing the alarm's PendingIntent shows that the alarm
        // alone fetches the config again.
        preferences.edit().remove("config").commit();
        alarms.peekNextScheduledAlarm().operation.send();
        waitUntil(() -> ConfigResponse.load(app).hasLiveWallpaper());
    }
}

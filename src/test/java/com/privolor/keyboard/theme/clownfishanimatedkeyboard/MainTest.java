/*
 * Checks Main's visible behavior on start and after each button press, against the same server as
 * the other tests. Every test starts Main through AppTestBase, then clicks views or calls handlers
 * directly, and checks what Robolectric records: started intents, dialogs, toasts, notifications
 * and the "Interstitial" log tag. Wave's presence and version, the network state and the ad fill
 * switches are set before startMain, because the tests expect Main to read them at start or
 * resume.
 */
package com.privolor.keyboard.theme.clownfishanimatedkeyboard;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.privolor.keyboard.theme.ui.YouTubePlayerView;
import com.privolor.keyboard.theme.utils.UrlConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {
    /**
     * Once any dialog has been shown, this returns at once. A later call sees a new dialog only if
     * the click just before it showed one synchronously.
     */
    private static AlertDialog latestDialog() throws InterruptedException {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startOnlineShowsButtonsNativeAdAndPlusOne() throws Exception {
        // With fills on, the native ad loads, so nativeAdView ends up with one child.
        com.facebook.ads.Ad.fill = true;
        Main main = startMain();

        assertTrue(shows(main, R.id.set_keyboard) && shows(main, R.id.more_themes) && shows(main, R.id.best_theme));
        // Exactly one of the two wallpaper buttons shows, whichever the config selects.
        assertTrue(shows(main, R.id.set_wallpaper) != shows(main, R.id.get_livewallpaper));
        assertFalse(shows(main, R.id.rate_theme));
        assertTrue(shows(main, R.id.plus_one_button));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.nativeAdView)).getChildCount());
    }

    @Test
    public void startOfflineShowsButtonsAtOnceWithoutAds() throws Exception {
        goOffline();
        // Only create() runs, with no wait; offline, the buttons must already be showing when
        // onCreate returns.
        Main main = Robolectric.buildActivity(Main.class).create().get();

        assertFalse(shows(main, R.id.loadingScreen));
        assertTrue(shows(main, R.id.set_keyboard) && shows(main, R.id.more_themes) && shows(main, R.id.best_theme));
        assertFalse(shows(main, R.id.plus_one_button));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.nativeAdView)).getChildCount());
    }

    @Test
    public void setKeyboardWithoutWaveShowsInstallPopup() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.set_keyboard).performClick();
        waitUntil(() -> shows(main, R.id.overlay));

        YouTubePlayerView player = main.findViewById(R.id.youTubePlayerView);
        VideoView video = (VideoView) player.getChildAt(0);
        // The preview must come from the bundled raw resource of this app's package.
        assertEquals("android.resource://" + APP + "/" + R.raw.preview_video, shadowOf(video).getVideoURIString());
        assertTrue(shows(main, R.id.btnContainer));

        main.findViewById(R.id.btnGetItNow).performClick();
        // The medium names where the install came from, and the term is encoded twice, so its + is
        // written as %252B.
        assertEquals(UrlConstants.WAVE_MARKET_URL + REFERRER + "popupinstall%26utm_term%3Ddownload%252Bwave%252Bkeyboard", nextOpenedUrl());
        assertFalse(shows(main, R.id.overlay));
    }

    @Test
    public void setKeyboardLaunchesNewerWave() throws Exception {
        // 24 is the lowest version the tests expect to launch directly; the next test uses 23 to
        // get the update dialog.
        installWave(24);
        Main main = startMain();
        main.findViewById(R.id.set_keyboard).performClick();

        Intent launch = nextStartedActivity();
        assertEquals(UrlConstants.WAVE_PACKAGE_NAME, launch.getComponent().getPackageName());
        assertEquals("local", launch.getStringExtra("intent_type"));
        assertEquals(APP, launch.getStringExtra("theme_name"));
        assertNotNull(launch.getStringExtra("rid"));
        // The toast text is checked after launch, so the launch and the thank-you must happen in
        // the same click.
        assertEquals(main.getString(R.string.thanks_continued), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setKeyboardWithWave23AsksForUpdate() throws Exception {
        installWave(23);
        Main main = startMain();
        main.findViewById(R.id.set_keyboard).performClick();

        AlertDialog dialog = latestDialog();
        assertEquals(main.getString(R.string.you_need_wave_update), shadowOf(dialog).getMessage().toString());
        // A dialog built without the activity's window would have no token.
        assertNotNull("a dialog needs the activity's window token", dialog.getWindow().getAttributes().token);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UrlConstants.WAVE_MARKET_URL + REFERRER + "popupupdatewave%26utm_term%3Ddownload%252Bwave%252Bkeyboard", nextOpenedUrl());
    }

    @Test
    public void setWallpaperWritesJpegAndOpensChooser() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.set_wallpaper).performClick();

        Intent chooser = nextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File wallpaper = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertEquals(wallpaper.getAbsolutePath(), attach.getData().getPath());
        // The JPEG must actually have been written, not just named in the intent.
        assertTrue(wallpaper.length() > 0);
    }

    @Test
    public void moreThemesSearchesPublisherThenLaunchesWave() throws Exception {
        ActivityController<Main> controller = launchMain();
        controller.get().findViewById(R.id.more_themes).performClick();
        // Without Wave, the button opens the publisher search in the store.
        assertEquals("market://search?q=pub:Privolor+Themes", nextOpenedUrl());

        installWave(30);
        // Each change to Wave's install state is followed by a pause and resume, the point at
        // which the test expects Main to notice it.
        controller.pause().resume();
        controller.get().findViewById(R.id.more_themes).performClick();
        assertEquals("toprated", nextStartedActivity().getStringExtra("intent_type"));

        // After removal, the same button must go back to the store search.
        shadowOf(controller.get().getPackageManager()).removePackage(UrlConstants.WAVE_PACKAGE_NAME);
        controller.pause().resume();
        controller.get().findViewById(R.id.more_themes).performClick();
        assertEquals("market://search?q=pub:Privolor+Themes", nextOpenedUrl());
    }

    @Test
    public void rateListenerAsksOnlineAndNeedsInternetOffline() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.rate_theme).performClick();
        AlertDialog rate = latestDialog();
        assertEquals(main.getString(R.string.ifyoulike), shadowOf(rate).getMessage().toString());
        assertNotNull(rate.getWindow().getAttributes().token);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens this app's own store page.
        assertEquals("market://details?id=" + APP, nextOpenedUrl());

        goOffline();
        main.findViewById(R.id.rate_theme).performClick();
        // Offline, the same button shows the need-internet dialog instead of the rating prompt.
        assertEquals(main.getString(R.string.you_need_internet), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void backFinishesWithWaveInstalled() throws Exception {
        installWave(30);
        Main main = startMain();
        main.onBackPressed();
        // With Wave installed, back exits directly without asking.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithoutWaveOffersItBeforeExit() throws Exception {
        Main main = startMain();
        main.onBackPressed();
        AlertDialog exit = latestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UrlConstants.WAVE_MARKET_URL + REFERRER + "popupinstallonexit%26utm_term%3Ddownload%252Bwave%252Bkeyboard", nextOpenedUrl());
        // Accepting the offer opens the store and keeps Main open; only declining exits.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(main::isFinishing);
    }

    @Test
    public void ratingNotificationOnlyWithWaveAndOnce() throws Exception {
        Main main = startMain();
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        main.showRatingNotification();
        // Without Wave nothing is posted, even when the method is called directly.
        assertEquals(0, shadowOf(notifications).size());

        installWave(30);
        main.showRatingNotification();
        Notification notification = shadowOf(notifications).getNotification(12345);
        // The notification id is fixed, and tapping opens this app's store page.
        assertEquals("market://details?id=" + APP, shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        notifications.cancelAll();
        main.showRatingNotification();
        // After the notification is cancelled, a second call posts nothing, so the rating is
        // offered only once.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void readyInterstitialShowsThenItsActionRuns() throws Exception {
        com.facebook.ads.Ad.fill = true;
        com.google.android.gms.ads.AdRequest.fill = true;
        Main main = startMain();
        main.findViewById(R.id.more_themes).performClick();

        assertEquals("market://search?q=pub:Privolor+Themes", nextOpenedUrl());
        // The log shows interstitial 0 was used, and the search URL above is the action that ran
        // after it.
        assertTrue(interstitialLog().contains("Interstitial 0: USED"));
        // The queue was emptied by nextOpenedUrl, so null here means the action ran only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unfilledInterstitialsLoadInTheirOrder() throws Exception {
        startMain();
        List<String> waiting = new ArrayList<>();
        for (String message : interstitialLog()) {
            if (message.endsWith("waiting")) {
                // Takes the id between "Interstitial " and the first colon. For example,
                // "Interstitial 3: waiting" gives "3".
                waiting.add(message.substring("Interstitial ".length(), message.indexOf(':')));
            }
        }
        // The ids must appear in exactly this order, not just as a set.
        assertEquals(Arrays.asList("0", "3", "1", "2", "4", "5"), waiting);
    }

    private static List<String> interstitialLog() {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged, which the order check above relies on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Interstitial")) {
            messages.add(item.msg);
        }
        return messages;
    }
}

/*
 * Drives Main's analytics against the running server and checks the request lines the server
 * prints. Each test completes a first run until a session token is stored, then changes the stored
 * token, time, version or network state and waits for the matching event line. Every check filters
 * server lines by the current token, so events from other sessions or earlier tests do not count.
 */
package com.privolor.keyboard.theme.clownfishanimatedkeyboard;

import android.net.Uri;
import android.os.Looper;

import com.privolor.keyboard.theme.utils.AnalyticsReporter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticsReporterTest extends AppTestBase {

    private String token() {
        // The session token that Main stores under "t"; empty until the first session arrives.
        return preferences.getString("t", "");
    }

    private long eventsSent(String token, String eventType) {
        // The "&" after the type stops a longer type from matching. For example, a check for
        // "install" does not count "e_type=installX&".
        return serverLines.stream().filter(line -> line.contains("t=" + token) && line.contains("e_type=" + eventType + "&")).count();
    }

    private void sendEvent(String eventType) {
        // Every other field is empty, so only the type and the current time tell these events
        // apart.
        AnalyticsReporter.sendEvent(app, eventType, "", "", "", "", "", System.currentTimeMillis());
    }

    /** Main's first run, up to the stored session; the country lookup waits 5 s before init. */
    private ActivityController<Main> firstRun() throws InterruptedException {
        ActivityController<Main> controller = launchMain();
        // Moves the paused main looper's clock forward 5 s, so the delayed country lookup, and the
        // init that follows it, can run at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> !token().isEmpty());
        return controller;
    }

    @Test
    public void firstRunStoresSessionAndSendsInstallEvent() throws Exception {
        firstRun();

        assertTrue(preferences.getString("s", "").length() > 0);
        waitUntil(() -> eventsSent(token(), "install") == 1);
    }

    @Test
    public void expiredTokenIsRenewedAndQueuedEventsGoOut() throws Exception {
        ActivityController<Main> controller = firstRun();
        String oldToken = token();
        // Stored seconds, not milliseconds. Setting the time 3601 s back makes sendEvent queue the
        // event rather than send it, as the next assert checks.
        preferences.edit().putLong("time", System.currentTimeMillis() / 1000 - 3601).commit();
        sendEvent("queued");
        // The queue is static on Main, so this counts events left over from other tests too.
        assertEquals(1, Main.eventQueue.size());

        // The pause and resume cycle is what should renew the token and flush Main.eventQueue,
        // sending the queued event with the new token.
        controller.pause().resume();
        waitUntil(() -> !token().equals(oldToken) && eventsSent(token(), "queued") == 1);
        assertTrue(Main.eventQueue.isEmpty());
    }

    @Test
    public void offlineEventIsQueuedNotSent() throws Exception {
        firstRun();
        // With no active network, sendEvent must still accept the event, keeping it in the queue.
        goOffline();
        sendEvent("offline");

        assertEquals(1, Main.eventQueue.size());
        assertEquals(0, eventsSent(token(), "offline"));
    }

    @Test
    public void invalidAnswerRenewsSession() throws Exception {
        firstRun();
        // A token the server never issued, which then expires while the event is in flight.
        preferences.edit().putString("t", "not-issued").putLong("time", System.currentTimeMillis() / 1000).commit();
        sendEvent("rejected");
        // Backdating after the send leaves the event in flight with a token that is both unknown
        // to the server and expired.
        preferences.edit().putLong("time", System.currentTimeMillis() / 1000 - 3601).commit();

        // Waiting for a new token shows the rejected answer led to a new session, and the next
        // event proves that session works.
        waitUntil(() -> !token().equals("not-issued"));
        sendEvent("accepted");
        waitUntil(() -> eventsSent(token(), "accepted") == 1);
    }

    @Test
    public void newVersionSendsOneUpdateEvent() throws Exception {
        ActivityController<Main> controller = firstRun();
        // A stored version different from Main.appVersionCode should make the next resume send one
        // update event.
        preferences.edit().putString("version", "0").commit();

        controller.pause().resume();
        // The second resume checks that the update is not sent again once the stored version
        // matches.
        controller.pause().resume();
        sendEvent("marker");
        // Events go out in order, so once the marker is in, any second update would be too.
        waitUntil(() -> eventsSent(token(), "marker") == 1);
        assertEquals(1, eventsSent(token(), "update"));
        // The stored version is overwritten with the current one, which is why the second resume
        // sends nothing.
        assertEquals(Main.appVersionCode, preferences.getString("version", ""));
    }

    @Test
    public void deferredAppLinkStoresReferrerAndSendsItsEvent() throws Exception {
        // The link is read during the first run, and setUpApp clears it again before the next
        // test.
        com.facebook.applinks.AppLinkData.setDeferredLink(Uri.parse("https://fb.me/campaign/summer%20sale"));
        firstRun();

        assertEquals("fb", preferences.getString("referrer", ""));
        // The %20 in the link's last segment reaches the server as + in det; the type and the
        // section are matched as whole parameters.
        waitUntil(() -> serverLines.stream().anyMatch(line -> line.contains("t=" + token())
                && line.contains("e_type=referrer&") && line.contains("sect=fb_ad&det=summer+sale&")));
    }
}

/*
 * Checks which Firebase events the app's PACKAGE_ADDED receiver logs for a given package. The
 * helper resolves that receiver through the package manager, creates it by reflection and calls
 * onReceive with a package: URI. It then reads the event names back from the log. It clears the
 * log first, so events from one install never mix with the next.
 */
package com.privolor.keyboard.theme.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewInstallsCatcherTest {

    /**
     * The Firebase events logged when the manifest's receiver for PACKAGE_ADDED gets this package.
     * Robolectric's sendBroadcast ignores a manifest filter's data scheme, so the receiver that the
     * package manager resolves is called directly.
     */
    private static List<String> eventsForInstall(String packageName) throws ReflectiveOperationException {
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Exactly one receiver must match; with none or several, the class to call would be
        // missing or ambiguous.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);

        // FirebaseAnalytics.logEvent writes the name, a space, then the bundle, so the text before
        // the first space is the event name, kept in logging order.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(item -> item.msg.substring(0, item.msg.indexOf(' '))).collect(Collectors.toList());
    }

    @Test
    public void installsOfPrivolorPackagesAreLogged() throws Exception {
        assertEquals(Arrays.asList("Keyboard_Theme_Installed", "Wave_App_Installed"), eventsForInstall("com.privolor.keyboard.theme.neonanimatedkeyboard"));
        assertEquals(Arrays.asList("Wave_Keyboard_Installed", "Wave_App_Installed"), eventsForInstall("com.privolor.keyboard"));
        assertEquals(Arrays.asList("Live_Wallpaper_Installed", "Wave_App_Installed"), eventsForInstall("com.privolor.livewallpaper.clownfish"));
        // An unrelated package must log no event at all.
        assertEquals(Collections.emptyList(), eventsForInstall("com.example.notes"));
    }
}

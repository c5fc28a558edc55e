/*
 * Keeps the stored config fresh. schedule sets a roughly daily repeating alarm that broadcasts to
 * this receiver, and onReceive runs one ConfigManager fetch. The broadcast is held open until that
 * fetch's callback runs.
 */
package com.privolor.keyboard.theme.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privolor.keyboard.data.ConfigManager;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.ResultCallback;

/**
 * Refreshes the stored remote config once a day.
 */
public class DailyReceiver extends BroadcastReceiver {

    /**
     * Sets the one daily alarm aimed at this receiver, replacing any earlier one.
     */
    public static void schedule(Context context) {
        Intent intent = new Intent(context, DailyReceiver.class);
        // Request code 0 with the same explicit intent always names the same PendingIntent, so
        // calling schedule again replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC does not wake a sleeping device, and the inexact repeat lets the system shift
        // deliveries. The first one comes about a day after schedule is called.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, because the fetch finishes
        // later on another thread.
        final PendingResult pendingResult = goAsync();

        ConfigManager.get().onAvailableRequest(context, new ResultCallback<ConfigResponse>() {
            @Override
            public void onResult(ConfigResponse response) {
                // Called whether or not the fetch succeeded, since ConfigManager always calls
                // back; without it the broadcast would stay pending.
                pendingResult.finish();
            }
        });
    }
}

/*
 * On boot completion, and only if the TV recommendations setting is on (it defaults to true),
 * schedules a repeating inexact alarm that starts UpdateRecommendationService about every half
 * hour.
 */
package com.meldaro.kids.journal.tv.recommendations;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.tales.R;

public class RecommendationReceiver extends BroadcastReceiver {

    private void scheduleUpdates(Context context) {
        Logger.log("!!! Scheduling recommendations update");

        long interval = AlarmManager.INTERVAL_HALF_HOUR;

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pending = PendingIntent.getService(
                context, 0, new Intent(context, UpdateRecommendationService.class), 0);

        // The first trigger time, 5000 ms, counts from boot on the elapsed-realtime clock; later
        // runs come about every 30 minutes, with exact timing left to the system.
        manager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                5000L, interval, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("!!! RecommendationReceiver initiated");
        // endsWith matches any action ending in the boot-completed string, not only an exact
        // match; a null action throws.
        if (intent.getAction().endsWith(Intent.ACTION_BOOT_COMPLETED)) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.key_tv_recommendations), true))
                    scheduleUpdates(context);
        }
    }
}

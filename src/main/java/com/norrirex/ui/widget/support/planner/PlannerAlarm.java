package com.norrirex.ui.widget.support.planner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrirex.service.PlannerAlertService;

/**
 * One-shot alarm that queues the planner alert job; the job re-arms it after every run, so the
 * check repeats every 15 minutes.
 */
public class PlannerAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlannerAlertService.enqueueWork(context, intent);
    }

    /**
     * @param firstRun true on app launch (fires at once), false to re-arm after a run (fires in
     *                 15 minutes). The same request code replaces any alarm already set.
     */
    public static void setAlarm(Context context, boolean firstRun) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, PlannerAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAt = System.currentTimeMillis();
        if (!firstRun) {
            triggerAt += AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
    }
}

/*
 * Drives planner alerts end to end. It serves festival content whose sessions start a chosen
 * number of minutes from now, plans every session, then fires the scheduled alarm. It runs the
 * queued PlannerAlertService work by hand and checks the notifications, the in-app dialog, the
 * next alarm and where a tapped alert leads. The alert-off case checks that no notification is
 * made but an alarm is still set. The static helpers are shared state: they read the same
 * application's alarm and notification managers.
 */
package com.norrirex.service;

import static com.norrirex.AppStart.minutesFromNow;
import static com.norrirex.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrirex.AppStart;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexMainActivity;
import com.norrirex.ui.activities.PlannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlannerAlertServiceTest {

    @After
    public void serveTheFestivalAgain() {
        // Clears the content property that serveFestivalCopy relies on, so later tests get the
        // unedited festival.
        System.clearProperty("cms.content");
    }

    /** Serves the festival with the first sessions starting the given minutes from now; returns the first start. */
    static String sessionsStartingIn(int... minutes) throws IOException {
        Path content = AppStart.serveFestivalCopy();
        String[] starts = {"2037-12-18 19:00:00", "2037-12-18 21:00:00", "2037-12-19 18:30:00", "2037-12-20 00:30:00"};
        for (int i = 0; i < minutes.length; i++) {
            String start = minutesFromNow(minutes[i]);
            // The edit matches the exact start text, so each fixed time must still appear in the
            // copy.
            AppStart.edit(content, "widgets/102.json", starts[i], start);
            starts[i] = start;
        }
        return starts[0];
    }

    /** The user adds every session to the planner. */
    static void planAll() {
        // Reads the schedule sessions of widget 102, flags each as planned and saves them in one
        // update.
        NorriRexWidgetHandler handler = NorriRexWidgetHandler.getNorriRexWidgetHandler(RuntimeEnvironment.getApplication());
        ArrayList<NorriRexDataElement> sessions = handler.getNorriRexDataElementListForWidgetId("102", "Schedules", null);
        for (NorriRexDataElement session : sessions) {
            session.setInPlanner(true);
        }
        handler.updatePlannerItems(sessions);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theAlarmSetAtTheStartAlertsASessionStartingSoonAndTheAlertOpensThePlanner() throws Exception {
        String start = sessionsStartingIn(10);
        Activity home = AppStart.launch();
        planAll();
        // The system fires the alarm the start set, and runs the job the alarm queued.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is already due, because the first session starts within the alert window.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
        alarms().fireAlarm(alarm);
        AppStart.idle();
        JobScheduler jobs = (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(PlannerAlertService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // The test runs the job's work itself, with the intent the fired alarm carried.
        Robolectric.buildService(PlannerAlertService.class).create().get().onHandleWork(shadowOf(alarm.operation).getSavedIntent());

        Notification alert = notifications().get(0);
        assertEquals("Aurora Dawn", shadowOf(alert).getContentTitle());
        // The text is the start reformatted, then the venue. Parsing with "yyyy-MM-dd HH:mm" stops
        // before the seconds, so a start of "2037-12-18 19:00:00" reads "Dec 18, 2037 07:00 PM @
        // Main Stage" in an English locale.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start)) + " @ Main Stage",
                shadowOf(alert).getContentText());
        // Besides the notification, a dialog titled with the session is shown.
        assertEquals("Starting soon: Aurora Dawn", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Handling the alert sets the next check more than fourteen minutes ahead.
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 14 * 60000L);

        // Tapped with the app gone, the alert starts the app, which opens the planner.
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(PlannerActivity.class, AppStart.follow(open(tap)).getClass());
        // Listing a running task based on the main activity makes the same tap go straight to the
        // planner.
        ActivityManager.RunningTaskInfo app = new ActivityManager.RunningTaskInfo();
        app.baseActivity = new ComponentName(home, NorriRexMainActivity.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(app));
        assertEquals(PlannerActivity.class.getName(), shadowOf(open(tap)).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlySessionsStartingWithinSixteenMinutesAreAlertedWhileAlertsAreOn() throws IOException {
        // Starts 10 and 12 minutes away fall within sixteen minutes. 20 is too far ahead and -5
        // has already begun, so two sessions are alerted.
        sessionsStartingIn(10, 20, -5, 12);
        AppStart.launch();
        planAll();
        PlannerAlertService service = Robolectric.buildService(PlannerAlertService.class).create().get();
        service.onHandleWork(new Intent());
        // Each session alerted has its own notification, which opens with its own alert.
        assertEquals(2, notifications().size());
        for (Notification alert : notifications()) {
            // Each notification's tap intent carries its own title as alertTitle, so two alerts do
            // not share one intent.
            assertEquals(shadowOf(alert).getContentTitle(), shadowOf(alert.contentIntent).getSavedIntent().getStringExtra("alertTitle"));
        }
        // Alerts are posted on the "PlannerAlertService" channel at high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("PlannerAlertService").getImportance());

        // Turning off the profile preference disables alerts for the next check.
        CommonUtils.saveBooleanPrefData(service, "profileEnablePlannerAlerts", false);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // getNextScheduledAlarm removes the pending alarm, so the count checked below can only
        // come from an alarm set by this run.
        alarms().getNextScheduledAlarm();
        service.onHandleWork(new Intent());
        assertTrue(notifications().isEmpty());
        // The check goes on, to alert again once alerts are on.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}

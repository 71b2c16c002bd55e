/*
 * Runs as a queued background job that posts one notification, and one PlannerAlertEvent on the
 * EventBus, for each saved planner item whose start time falls strictly between now and sixteen
 * minutes from now. enqueueWork stores a Context in a static field and queues the job.
 * onHandleWork then calls handleAlert, which reads the items through NorriRexWidgetHandler,
 * filters them with getNotificationList and builds each notification, and afterwards calls
 * PlannerAlarm.setAlarm. GetUTCdatetimeAsString and StringDateToDate share the DATEFORMAT pattern,
 * so a string one produces can be parsed back by the other.
 */
package com.norrirex.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.events.PlannerAlertEvent;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NotificationActivity;
import com.norrirex.ui.widget.support.planner.PlannerAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class PlannerAlertService extends JobIntentService {

    /**
     * Fixed job ID passed to JobIntentService for this service class; every enqueue of this
     * service uses the same value.
     */
    private static final int JOB_ID = 1000;
    private static final String TAG = "PlannerAlertService";
    /**
     * Shared by all instances and set by the latest enqueueWork call; handleAlert falls back to
     * the application context while it is still null, and the notification manager is taken from
     * it.
     */
    private static Context context;
    /**
     * Pattern shared by GetUTCdatetimeAsString and StringDateToDate, and the base of the
     * zone-qualified pattern in getNotificationList, so strings produced by one parse back with
     * the other.
     */
    final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Records the context before queuing the intent under JOB_ID; onHandleWork never reads the
     * intent's contents.
     */
    public static void enqueueWork(Context context, Intent intent) {
        PlannerAlertService.context = context;
        enqueueWork(context, PlannerAlertService.class, JOB_ID, intent);
    }

    /**
     * Runs on the JobIntentService worker thread. PlannerAlarm.setAlarm is called after
     * handleAlert returns, including when handleAlert returned early because alerts are switched
     * off in the profile.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "Handling alert job");
        handleAlert();

        PlannerAlarm.setAlarm(getApplicationContext(), false);
    }

    /**
     * Posts a fixed-text notification under notification ID 0 on the same channel as real alerts,
     * plus a matching PlannerAlertEvent; it reads the static context, so that field must already
     * be set.
     */
    private void showDummyNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            Objects.requireNonNull(context.getSystemService(NotificationManager.class)).createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        notificationIntent.putExtra("launchByNotification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, whose
        // extras are replaced each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSmallIcon(R.drawable.ic_bell_message)
                .setAutoCancel(true)
                .setChannelId(TAG)
                .setShowWhen(true)
                .setColor(Color.GREEN)
                .setLocalOnly(true)
                .setContentTitle("TITLE")
                .setContentText("BODY TEXT");

        builder.setContentIntent(contentIntent);

        // Fire notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(0, builder.build());

        EventBus.getDefault().post(new PlannerAlertEvent("TITLE", "TEXT BODY"));
    }

    /**
     * The window starts at the current time truncated to whole seconds and ends sixteen minutes
     * later; for example, at 10:00:00 it covers items strictly after 10:00:00 and strictly before
     * 10:16:00.
     */
    private void handleAlert() {
        // Checks if user has disabled alerts in profile mode
        if (!CommonUtils.getInstance().getBooleanPrefData(this, "profileEnablePlannerAlerts", true)) {
            return;
        }

        if (context == null) {
            context = getApplicationContext();
        }

        // The channel ID is TAG, the same ID each builder passes to setChannelId; creating a
        // channel whose ID already exists adds no second channel, so repeating this on every run
        // is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            Objects.requireNonNull(context.getSystemService(NotificationManager.class)).createNotificationChannel(channel);
        }

        Date todayInUTC = GetUTCdatetimeAsDate();
        Log.i(TAG, "todayInUTC=" + todayInUTC);
        Calendar c = Calendar.getInstance();
        c.setTime(todayInUTC);
        c.add(Calendar.MINUTE, 16);

        Date futureInUTC = c.getTime();
        List<NorriRexDataElement> alarmList = NorriRexWidgetHandler.getNorriRexWidgetHandler(context).getSavedPlannerItems();
        List<NorriRexDataElement> norriRexDataElements = getNotificationList(alarmList, todayInUTC, futureInUTC);

        for (NorriRexDataElement norriRexDataElement : norriRexDataElements) {
            String text = "";
            String textDate = norriRexDataElement.getStart_date();
            // The start date is read with pattern yyyy-MM-dd HH:mm and rewritten with MMM dd, yyyy
            // hh:mm a; if either step throws, the error is logged and text stays empty, so the
            // notification may show only the place or nothing.
            try {
                text = CommonUtils.getInstance().formatDate("MMM dd, yyyy hh:mm a", CommonUtils.getInstance().formatDate("yyyy-MM-dd HH:mm", textDate));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // The place is appended only when present, giving text of the form formatted date,
            // then " @ ", then the place.
            if (!TextUtils.isEmpty(norriRexDataElement.getPoi_item())) {
                text = text + " @ " + norriRexDataElement.getPoi_item();
            }

            String title = norriRexDataElement.getField_title();

            Intent notificationIntent = new Intent(this, NotificationActivity.class);
            // Brings an existing NotificationActivity to the front instead of stacking a new one;
            // the extras carry this item's title and text to it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            notificationIntent.putExtra("launchByNotification", true);
            notificationIntent.putExtra("alertTitle", title);
            notificationIntent.putExtra("alertText", text);
            // The item's id as request code gives each item its own PendingIntent and extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, norriRexDataElement.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setSmallIcon(R.drawable.ic_bell_message)
                    .setAutoCancel(true)
                    .setChannelId(TAG)
                    .setShowWhen(true)
                    .setColor(Color.GREEN)
                    .setLocalOnly(true)
                    .setContentTitle(title)
                    .setContentText(text);

            builder.setContentIntent(contentIntent);

            // Fire notification
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Each item has its own notification, under the item's id; the event below is posted
            // once per item.
            notificationManager.notify(norriRexDataElement.getId(), builder.build());
            EventBus.getDefault().post(new PlannerAlertEvent(title, text));
        }
    }

    /**
     * Current time with milliseconds dropped: GetUTCdatetimeAsString formats now and
     * StringDateToDate parses it back, both with DATEFORMAT in the default time zone, so the zone
     * cancels out. Returns null if that parse fails.
     */
    public Date GetUTCdatetimeAsDate() {
        return StringDateToDate(GetUTCdatetimeAsString());
    }

    /**
     * Formats the current time in the JVM's default time zone, because no zone is set on the
     * formatter.
     */
    public String GetUTCdatetimeAsString() {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        return sdf.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public Date StringDateToDate(String StrDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
        try {
            dateToReturn = dateFormat.parse(StrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }

    @SuppressLint("SimpleDateFormat")
    public Date getDateByTimeZone(String strDate, TimeZone timezone) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        df.setTimeZone(timezone);
        return df.parse(strDate);
    }

    /**
     * Returns, in input order, the items whose start lies strictly between startDate and endDate;
     * an item exactly on either bound is left out. Items with a null start date, and items whose
     * date cannot be read, are skipped without logging.
     */
    private ArrayList<NorriRexDataElement> getNotificationList(List<NorriRexDataElement> alarmList, Date startDate, Date endDate) {
        ArrayList<NorriRexDataElement> notifyList = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT + " z");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (NorriRexDataElement norriRexDataElement : alarmList) {
            String sourceTimeStr = norriRexDataElement.getStart_date();
            String timezone = norriRexDataElement.getTimezone();
            if (sourceTimeStr != null) {
                try {
                    Date utcTimeForShow;
                    // With a timezone, the start string must include seconds and is read in that
                    // zone; TimeZone.getTimeZone returns GMT for an ID it does not recognise.
                    // Without a timezone, the string goes through CommonUtils.formatDate with
                    // pattern yyyy-MM-dd HH:mm.
                    if (timezone != null) {
                        TimeZone tz = TimeZone.getTimeZone(timezone);
                        utcTimeForShow = getDateByTimeZone(sourceTimeStr, tz);
                    } else {
                        utcTimeForShow = CommonUtils.getInstance().formatDate("yyyy-MM-dd HH:mm", sourceTimeStr);
                    }

                    Log.i(TAG, "utcTimeForShow = " + utcTimeForShow);
                    // Formats the instant in UTC with a zone suffix and parses it back with the
                    // same formatter, which yields the same instant with any milliseconds dropped.
                    utcTimeForShow = sdf.parse(sdf.format(utcTimeForShow));

                    Log.i(TAG, "utcTimeForShow = " + utcTimeForShow);
                    // need to show only notification with in current time and next 16 minutes
                    if (endDate.after(utcTimeForShow) && startDate.before(utcTimeForShow)) {
                        notifyList.add(norriRexDataElement);
                    }
                } catch (Exception e) {
                }
            }
        }
        return notifyList;
    }
}

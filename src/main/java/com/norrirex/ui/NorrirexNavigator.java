/*
 * Chooses the activity to open for a widget by its type id and starts it with the caller's bundle
 * as extras. One goToNextActivity overload takes the type id directly. The other reads it from the
 * RequestData parcelled under "requestData". Both end in startNextActivity. A type id with no
 * mapping, a null bundle or a missing RequestData starts nothing.
 */
package com.norrirex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.activities.ArtistActivity;
import com.norrirex.ui.activities.ArtistDetailActivity;
import com.norrirex.ui.activities.CameraActivity;
import com.norrirex.ui.activities.DataSearchActivity;
import com.norrirex.ui.activities.InteractiveMapActivity;
import com.norrirex.ui.activities.MultiWidgetActivity;
import com.norrirex.ui.activities.PlannerActivity;
import com.norrirex.ui.activities.ProfileActivity;
import com.norrirex.ui.activities.ScheduleActivity;

public class NorrirexNavigator {

    private static NorrirexNavigator instance;

    private Context context = null;

    private NorrirexNavigator(Context context) {
        this.context = context;
    }

    /**
     * Returns one shared instance. It is created on the first call with that call's context, and
     * later calls do not store their context argument.
     */
    public static NorrirexNavigator getInstance(Context context) {
        if (instance == null)
            instance = new NorrirexNavigator(context);
        return instance;
    }

    public static void goToNextActivity(Activity activity, Bundle bundle, ActivityOptionsCompat options, String widgetTypeId) {
        startNextActivity(activity, bundle, options, widgetTypeId);
    }

    /**
     * Example: a bundle whose RequestData has type id "40" opens ScheduleActivity, while a bundle
     * without RequestData starts nothing.
     */
    public static void goToNextActivity(Activity activity, Bundle bundle, ActivityOptionsCompat options) {
        String widgetTypeId, widgetId;
        widgetTypeId = widgetId = null;
        if (bundle != null) {
            RequestData requestData = bundle.getParcelable("requestData");
            if (requestData != null) {
                widgetId = requestData.getWidgetId();
                widgetTypeId = requestData.getWidgetTypeId();
                startNextActivity(activity, bundle, options, widgetTypeId);
            }
        }
    }

    /**
     * Compares the type id as a string, and the first matching branch wins. Every comparison calls
     * equals on the constant side, so a null id matches no branch and nothing starts. "52" opens
     * PlannerActivity, which is the type NotificationActivity looks up as well.
     */
    private static void startNextActivity(Activity activity, Bundle bundle, ActivityOptionsCompat options, String widgetTypeId) {
        Intent intent = null;
        if ("30".equals(widgetTypeId)) {
            intent = new Intent(activity, ArtistActivity.class);
        } else if ("36".equals(widgetTypeId)) {
            intent = new Intent(activity, MultiWidgetActivity.class);
        } else if (NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW.equals(widgetTypeId)) {
            intent = new Intent(activity, ArtistDetailActivity.class);
        } else if ("40".equals(widgetTypeId)) {
            intent = new Intent(activity, ScheduleActivity.class);
        } else if ("21".equals(widgetTypeId)) {
            intent = new Intent(activity, InteractiveMapActivity.class);
        } else if ("36".equals(widgetTypeId)) {
            intent = new Intent(activity, MultiWidgetActivity.class);
        } else if("52".equals(widgetTypeId)) {
            intent = new Intent(activity, PlannerActivity.class);
        } else if("67".equals(widgetTypeId)){
            intent = new Intent(activity, DataSearchActivity.class);
        } else if("46".equals(widgetTypeId)){
            intent = new Intent(activity, ProfileActivity.class);
        } else if("57".equals(widgetTypeId)){
            intent = new Intent(activity, CameraActivity.class);
        }
        if (intent != null) {
            // The whole bundle, including the RequestData, becomes the intent's extras, so the
            // target activity reads the same values the caller put in.
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

}

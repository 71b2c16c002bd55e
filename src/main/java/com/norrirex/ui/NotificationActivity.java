/*
 * Screen opened from a notification that sets no layout. It checks whether any running task has
 * NorriRexMainActivity as its base activity. If one does, it starts PlannerActivity for the single
 * widget of type "52"; otherwise it starts the main activity with the launchByNotification extra.
 * In both cases it finishes at once. That extra makes the main activity skip setting the planner
 * alarm and pass the flag on to the home screen.
 */
package com.norrirex.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.activities.PlannerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//Notification launching action
//1. If the main activity's task is running -> Launch planner widget
//2. Otherwise -> Launch main activity
public class NotificationActivity extends AppCompatActivity {
    private static final String TAG = "NotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean backgroundRunning = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // From Android 5.0 this returns only the caller's own tasks, which still includes this
        // app's main task.
        List<ActivityManager.RunningTaskInfo> runningTaskList = am.getRunningTasks(Integer.MAX_VALUE);

        Iterator iter = runningTaskList.iterator();
        while (iter.hasNext()) {
            ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) iter.next();
            // Matches the root activity of each task, not the top one, so screens opened on top of
            // the main activity still count as the main task running.
            if (NorriRexMainActivity.class.getName().equalsIgnoreCase(taskInfo.baseActivity.getClassName())) {
                backgroundRunning = true;
                break;
            }
        }

        if (backgroundRunning) {
            launchPlannerWidget();
        } else {
            launchMainActivity();
        }
        // Finishing right after starting the next screen keeps this activity out of the back
        // stack.
        finish();

    }

    /**
     * Launch Main Activity
     */
    private void launchMainActivity() {

        Intent intent = new Intent(NotificationActivity.this, NorriRexMainActivity.class);
        intent.putExtra("launchByNotification",true);
        startActivity(intent);
    }

    private void launchPlannerWidget() {
        NorriRexWidgetHandler handler = NorriRexWidgetHandler.getNorriRexWidgetHandler(NotificationActivity.this);
        ArrayList<NorriRexWidget> widgets = handler.getWidgetByWidgetTypeId("52", false);

        // A planner screen is started only when exactly one widget of type "52" exists. With none
        // or several, nothing is started, and onCreate still finishes this activity.
        if (widgets != null && widgets.size() == 1) {
            NorriRexWidget widget = widgets.get(0);
            Bundle bundle = new Bundle();
            RequestData requestData = new RequestData();
            requestData.setWidgetTitle(widget.getTitle());
            requestData.setWidgetId(widget.getId());
            requestData.setWidgetTypeId(widget.getWidget_type_id());
            // PlannerActivity reads the title, id and type id from the RequestData parcelled under
            // "requestData", the same key NorrirexNavigator uses.
            bundle.putParcelable("requestData", requestData);
            Intent intent = new Intent(NotificationActivity.this, PlannerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

}

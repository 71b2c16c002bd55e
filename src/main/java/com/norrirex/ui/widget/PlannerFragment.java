/*
 * Shows the user's saved planner items as an expandable list with one group per day, ordered by
 * date, and offers a share action and an alerts on/off toggle in the options menu. Each onResume
 * starts a background task. The task clears three shared collections and buckets saved items by
 * the date part of their start time into groupByStartDate. It then parses and sorts those keys and
 * fills groupsStartDate and childDataSetByStartDate in step with each other. On the UI thread,
 * onPostExecute hands copies of the two lists to the adapter, expands every group and shows an
 * empty message when nothing was saved. Tapping a child opens a detail screen, but only when
 * linked data exists for it.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.adapter.ScheduleDataAdapter;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Depends on members it does not declare, such as widgetHandler, platform, _appContext, widgetId
 * and widgetTitle, which Java can only supply here from BaseFragment.
 */
public class PlannerFragment extends BaseFragment {

    private ExpandableListView expandableListView;
    /**
     * Group labels in yyyy-MM-dd form; the label at index i belongs with the child list at index i
     * of childDataSetByStartDate, so both are filled and cleared together.
     */
    private final ArrayList<String> groupsStartDate = new ArrayList<String>();
    private final ArrayList<ArrayList<NorriRexDataElement>> childDataSetByStartDate = new ArrayList<ArrayList<NorriRexDataElement>>();

    /**
     * Raw buckets keyed by date string, kept in the order items were read rather than date order;
     * the task sorts them only when it builds the group lists.
     */
    private final Map<String, List<NorriRexDataElement>> groupByStartDate = new LinkedHashMap<String, List<NorriRexDataElement>>();

    /**
     * Filled by the task with widgets of type id "40"; emptyMsgListener navigates only once this
     * holds at least one widget.
     */
    List<NorriRexWidget> scheduleWidgetList = null;

    private ShareActionProvider mShareActionProvider;

    private OnFragmentInteractionListener mListener;


    /**
     * Cached copy of the profileEnablePlannerAlerts preference, which defaults to true; the menu
     * code reads the preference again before each use.
     */
    private boolean isPlannerAlertOn = false;

    /**
     * Kept so that onDestroy can cancel the latest load; each onResume replaces it with a new
     * task.
     */
    private PlannerDataWorkerAsyncTask plannerDataWorkerAsyncTask = null;

    /**
     * Opens the first type "40" widget and passes its title, id and type id in a RequestData under
     * "requestData"; before the task has loaded the list, a click does nothing.
     */
    View.OnClickListener emptyMsgListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Bundle args = new Bundle();
            if (scheduleWidgetList != null && !scheduleWidgetList.isEmpty()) {
                NorriRexWidget widget = scheduleWidgetList.get(0);
                RequestData requestData = new RequestData();
                requestData.setWidgetTitle(widget.getTitle());
                requestData.setWidgetId(widget.getId());
                requestData.setWidgetTypeId(widget.getWidget_type_id());
                args.putParcelable("requestData", requestData);
                widgetHandler.goToNextFragment(getFragmentManager(), widget, args);

            }
        }
    };

    /**
     * A dialog button given this listener runs no code of its own, so pressing it only closes the
     * dialog.
     */
    DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        }
    };


    /**
     * Stores the RequestData under "requestData", the key onCreate reads back; a fragment built
     * without arguments skips that setup and the analytics hit.
     */
    public static PlannerFragment newInstance(RequestData requestData) {
        PlannerFragment fragment = new PlannerFragment();
        Bundle args = new Bundle();
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    public PlannerFragment() {
        // Required empty public constructor
    }

    private String plannerWidgetId = null;
    private TextView emptyMsgView = null;

    /**
     * Built from platform bitmaps in onViewCreated; a null value makes the menu fall back to the
     * bundled alerton and alertoff resources.
     */
    private Drawable alertONImageDrawable = null;
    private Drawable alertOFFImageDrawable = null;
    private Drawable linkToMapImageDrawable = null;
    private Drawable linkToBuyTicketsImageDrawable = null;

    /**
     * Id of the first type "21" widget, which the adapter receives; it stays null when no such
     * widget exists.
     */
    private String interactiveMapWidgetId = null;
    private LinearLayout rootContainer = null;
    private ScheduleDataAdapter plannerAdapter = null;
    private NorriRexWidget interactiveMapWidget = null;
    private NorriRexWidget plannerWidget = null;

    private int pageTxtColor = Color.WHITE;
    private int pageBgColor = Color.BLACK;
    int titleBarTxtColor = Color.WHITE;

    /**
     * Copies the widget id, type id and title from the request, then reports a screen view named
     * after the title with a " [Planner]" suffix.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            Bundle args = getArguments();
            mRequestData = getArguments().getParcelable("requestData");

            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            plannerWidgetId = mRequestData.getWidgetId();

            Tracker mTracker = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);

            mTracker.setScreenName(widgetTitle + " [Planner]");

            mTracker.send(new HitBuilders.AppViewBuilder().build());

        }

        // Without this call the framework would not call onCreateOptionsMenu, so no share or alert
        // item would appear.
        setHasOptionsMenu(true);
    }


    /**
     * Paired with onStop so that analytics records when the host activity starts and stops.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    /**
     * A fresh load runs on every resume, so items saved on another screen appear when the user
     * returns; an AsyncTask can be executed only once, which is why a new one is built each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        plannerDataWorkerAsyncTask = new PlannerDataWorkerAsyncTask(getActivity(), ApplicationConstants.SCHEDULE_TYPE_START_DATE);
        plannerDataWorkerAsyncTask.execute();

        setTitle();


    }


    /**
     * The layout must contain plannerRootContainer, empty_msg and android.R.id.list, which
     * onViewCreated looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_planner_widget, container, false);
    }

    /**
     * Sets up the views and the adapter before onResume starts the task, because the task's
     * onPostExecute writes to plannerAdapter, expandableListView and emptyMsgView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootContainer = (LinearLayout) view.findViewById(R.id.plannerRootContainer);

        titleBarTxtColor = NorrirexAppDesignBuilder.getInstance(getActivity()).
                getOtherWidgetStyle().getTitleBarTextColour();

        emptyMsgView = (TextView) view.findViewById(R.id.empty_msg);

        expandableListView = (ExpandableListView) view.findViewById(android.R.id.list);

        // The listener is a field initializer, so it already exists when it is registered here.
        expandableListView.setOnChildClickListener(plannerItemClickListener);

        // A drawable is made only for each bitmap the platform supplies; a missing one leaves its
        // field null for the menu fallback.
        if (platform != null) {
            if (platform.getAlert_on_image_bitmap() != null) {
                alertONImageDrawable = new BitmapDrawable(platform.getAlert_on_image_bitmap());
            }

            if (platform.getAlert_off_image_bitmap() != null) {
                alertOFFImageDrawable = new BitmapDrawable(platform.getAlert_off_image_bitmap());
            }

            if (platform.getLink_to_map_image_bitmap() != null) {
                linkToMapImageDrawable = new BitmapDrawable(platform.getLink_to_map_image_bitmap());
            }
        }

        // Groups being shown trigger no action on this screen.
        ScheduleDataAdapter.GroupDisplayListener groupDisplayListener = new ScheduleDataAdapter.GroupDisplayListener() {
            @Override
            public void groupIsDisplayed(int listId, String lastChildText) {
            }
        };

        // The adapter is given copies of the lists the task fills, and refreshData hands it new
        // copies after each load, so the task never rebuilds the lists the list view reads.
        plannerAdapter = new ScheduleDataAdapter(getActivity(), getFragmentManager(), new ArrayList<String>(groupsStartDate),
                new ArrayList<ArrayList<NorriRexDataElement>>(childDataSetByStartDate), widgetId, "0", groupDisplayListener, true);
        expandableListView.setAdapter(plannerAdapter);

        // The application's default-screen background image fills the root container.
        BitmapDrawable bgDrawable = new BitmapDrawable(_appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN));

        rootContainer.setBackgroundDrawable(bgDrawable);

    }



    /**
     * Fails at once with a ClassCastException that names the activity if the host does not
     * implement OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running ends with the screen: its dialog closes and its result is dropped.
        if (plannerDataWorkerAsyncTask != null) {
            // cancel(false) does not interrupt doInBackground; AsyncTask then calls onCancelled
            // instead of onPostExecute, so the collected data never reaches the adapter.
            plannerDataWorkerAsyncTask.cancel(false);
            plannerDataWorkerAsyncTask.dialog.dismiss();
        }
    }

    /**
     * A button is added only when its listener is non-null, so a null listener hides that button
     * even if its text is given.
     */
    private void showAlert(Context context, String title, String message, String positiveText,
                           DialogInterface.OnClickListener positiveListener, String negativeText,
                           DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        if (positiveListener != null) {
            alertDialog.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeListener != null) {
            alertDialog.setNegativeButton(negativeText, negativeListener);
        }
        alertDialog.show();
    }


    /**
     * Does the loading off the UI thread and writes the results into the fragment's shared
     * collections and widget fields; onPostExecute then reads those fields on the UI thread.
     */
    private class PlannerDataWorkerAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * Only SCHEDULE_TYPE_START_DATE builds groups; for any other value the group and child
         * lists stay empty after clearData.
         */
        int type = 0;
        private final Context context;
        private final ProgressDialog dialog;

        public PlannerDataWorkerAsyncTask(Context context, int type) {
            this.context = context;
            this.type = type;
            // Built with the context passed in; it is shown in onPreExecute and closed in
            // onPostExecute or in onDestroy.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Clearing first keeps a second resume from appending duplicate groups to the lists
            // left by the previous load.
            clearData();
            buildDataWithAppMajicElement(type);

            try {
                // A failure here is only logged, and plannerWidget keeps whatever value it held
                // before.
                plannerWidget = widgetHandler.getWidgetById(widgetId, false);
            } catch (Exception widgetByIdException) {
                widgetByIdException.printStackTrace();
            }

            // Type "40" widgets are used by emptyMsgListener, and the type "21" lookup supplies
            // the map widget id that the adapter receives.
            scheduleWidgetList = widgetHandler.getWidgetByWidgetTypeId("40", false);
            ArrayList<NorriRexWidget> interactiveMapWidgetsList =
                    widgetHandler.getWidgetByWidgetTypeId("21", false);

            // Only the first map widget is used; when none is found, the map id keeps its value
            // from an earlier load.
            if (interactiveMapWidgetsList != null && !interactiveMapWidgetsList.isEmpty()) {
                interactiveMapWidget = interactiveMapWidgetsList.get(0);
                interactiveMapWidgetId = interactiveMapWidget.getId();
            }

            if (ApplicationConstants.SCHEDULE_TYPE_START_DATE == type) {

                // Re-keying by Date lets the TreeMap order the groups by calendar time instead of
                // by the order items were read.
                Map<Date, List<NorriRexDataElement>> tempGroupByStartDate =
                        new LinkedHashMap<Date, List<NorriRexDataElement>>();
                Date startDate = null;

                for (Map.Entry<String, List<NorriRexDataElement>> dateGroup : groupByStartDate.entrySet()) {
                    try {
                        CommonUtils.getInstance();
                        // This formatDate call takes a String and returns a Date; the call used
                        // for the labels below does the reverse.
                        startDate = CommonUtils.formatDate("yyyy-MM-dd", dateGroup.getKey());
                        tempGroupByStartDate.put(startDate, dateGroup.getValue());
                    } catch (Exception e) {
                        // entries whose date cannot be parsed are skipped
                    }
                }

                // The TreeMap sorts its keys in ascending date order, so the earliest day becomes
                // group 0.
                TreeMap<Date, List<NorriRexDataElement>> sorted = new TreeMap<Date, List<NorriRexDataElement>>(tempGroupByStartDate);

                for (Map.Entry<Date, List<NorriRexDataElement>> entry : sorted.entrySet()) {
                    CommonUtils.getInstance();
                    // The label is formatted again from the parsed Date, so every group title uses
                    // the same yyyy-MM-dd pattern.
                    groupsStartDate.add(CommonUtils.formatDate("yyyy-MM-dd", entry.getKey()));

                    ArrayList<NorriRexDataElement> sortedChildAMList = new ArrayList<NorriRexDataElement>();
                    CommonUtils.getInstance();
                    // The bucket is sorted in place and then copied into a new ArrayList, because
                    // childDataSetByStartDate holds ArrayList elements while the buckets are typed
                    // as List.
                    CommonUtils.sortByArtistStartDate(entry.getValue());
                    for (int index = 0; index < entry.getValue().size(); index++) {
                        sortedChildAMList.add(entry.getValue().get(index));
                    }

                    // The child list is added in the same loop pass as its label, which keeps
                    // groups and children aligned by index.
                    childDataSetByStartDate.add(sortedChildAMList);
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread after doInBackground; it first closes the progress dialog, then
         * applies the data, then switches the empty message.
         */
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            refreshData(type);

            // Emptiness is judged on the raw buckets, so items whose date key failed to parse
            // still count as content even though no group shows them.
            if (groupByStartDate.isEmpty()) {

                emptyMsgView.setVisibility(TextView.VISIBLE);

                // Hides the list when nothing was saved; refreshData has already hidden it if the
                // adapter is empty.
                expandableListView.setVisibility(TextView.GONE);

            } else {
                emptyMsgView.setVisibility(TextView.GONE);
            }


        }

        /**
         * Shows the progress dialog on the UI thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }

        private void refreshData(int type) {
            plannerAdapter.setChildren(new ArrayList<ArrayList<NorriRexDataElement>>(childDataSetByStartDate));
            plannerAdapter.setGroups(new ArrayList<String>(groupsStartDate));
            plannerAdapter.setInteractiveMapWidgetId(interactiveMapWidgetId);

            // Visibility follows the adapter's own emptiness after the new lists are set, and
            // notifyDataSetChanged then redraws the rows.
            expandableListView.setVisibility(plannerAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            plannerAdapter.notifyDataSetChanged();

            // Every group is expanded after each load, so all planned days show their items
            // without a tap.
            for (int i = 0; i < plannerAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }


            // This only makes the share and alert items visible, and only when there is at least
            // one group and the menu has already been created.
            if (plannerAdapter.getGroupCount() > 0) {
                if (itemShare != null && itemNotification != null) {
                    itemShare.setVisible(true);
                    itemNotification.setVisible(true);
                }
            }

        }

        /**
         * All three collections are cleared together so that labels, children and raw buckets
         * cannot disagree.
         */
        private void clearData() {
            groupsStartDate.clear();
            childDataSetByStartDate.clear();
            groupByStartDate.clear();
        }


    }

    /**
     * Buckets saved planner items by the part of their start date before the first space, which is
     * the yyyy-MM-dd part for values in yyyy-MM-dd HH:mm form; an item with a null start date is
     * left out.
     */
    private void buildDataWithAppMajicElement(int type) {

        List<String> scheduleWidgetIdList = getScheduleIdForPlanner(widgetId);
        List<NorriRexDataElement> plannerAMDEList = widgetHandler.getSavedPlannerItems();

        for (NorriRexDataElement element : plannerAMDEList) {
            String artistField = element.getField_title().trim();
            String startDate = element.getStart_date();
            if (startDate != null) {
                String[] datetime = startDate.split(" ");
                if (datetime != null && datetime.length > 0) {
                    startDate = datetime[0];
                    // An existing bucket is appended to in place, and putting the same list again
                    // keeps that key's first position in the LinkedHashMap.
                    if (groupByStartDate.containsKey(startDate)) {
                        List<NorriRexDataElement> amDataElementList = groupByStartDate.get(startDate);
                        amDataElementList.add(element);
                        groupByStartDate.put(startDate, amDataElementList);
                    } else {
                        ArrayList<NorriRexDataElement> amDataElementList = new ArrayList<NorriRexDataElement>();
                        amDataElementList.add(element);
                        groupByStartDate.put(startDate, amDataElementList);
                    }
                }
            }
        }

    }


    /**
     * Collects ids of type "40" widgets related to the given widget. With a parent, it takes the
     * parent's type "40" children plus those under the first type "36" sibling that has any.
     * Without a parent, it takes every type "40" widget. When nothing is found it returns a list
     * holding only "0", so callers never receive an empty list.
     */
    private ArrayList<String> getScheduleIdForPlanner(String widgetId) {
        NorriRexWidget tempWidget = null;
        ArrayList<String> rtnScheduleIdList = new ArrayList<String>();

        // This local handler, obtained from the application context, shadows the widgetHandler
        // that the rest of the class uses.
        final NorriRexWidgetHandler widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext);

        try {
            // A lookup failure is logged and treated like a missing widget, which leads to the "0"
            // fallback.
            tempWidget = widgetHandler.getWidgetById(widgetId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tempWidget != null) {

            ArrayList<NorriRexWidget> scheduleWidgets = null;
            ArrayList<NorriRexWidget> exploreWidgetList = null;
            ArrayList<NorriRexWidget> listViewWithChildWidgetList = null;

            String parentId = tempWidget.getParent_id();

            if (parentId != null) {

                scheduleWidgets =
                        widgetHandler.getWidgetListByParentId(parentId, "40", false);
                if (scheduleWidgets != null && !scheduleWidgets.isEmpty()) {
                    for (NorriRexWidget scheduleWidget : scheduleWidgets) {
                        rtnScheduleIdList.add(scheduleWidget.getId());
                    }
                }

                exploreWidgetList =
                        widgetHandler.getWidgetListByParentId(parentId, "36", false);
                if (exploreWidgetList != null && !exploreWidgetList.isEmpty()) {
                    for (NorriRexWidget exploreWidget : exploreWidgetList) {

                        listViewWithChildWidgetList =
                                widgetHandler.getWidgetListByParentId(exploreWidget.getId(), "40", false);

                        if (listViewWithChildWidgetList != null && !listViewWithChildWidgetList.isEmpty()) {

                            for (NorriRexWidget tempWidgetLevel3 : listViewWithChildWidgetList) {
                                rtnScheduleIdList.add(tempWidgetLevel3.getId());
                            }
                            // only the first explore widget holding schedules is used
                            break;
                        }
                    }
                }
            } else {

                scheduleWidgets =
                        widgetHandler.getWidgetByWidgetTypeId("40", false);
                if (scheduleWidgets != null && !scheduleWidgets.isEmpty()) {
                    for (NorriRexWidget scheduleWidget : scheduleWidgets) {
                        rtnScheduleIdList.add(scheduleWidget.getId());
                    }
                }

            }
        }

        if (rtnScheduleIdList.isEmpty()) {
            rtnScheduleIdList.add("0");
        }

        return rtnScheduleIdList;
    }


    /**
     * Requires the host to be an AppCompatActivity with a support action bar; onResume calls this
     * each time.
     */
    @Override
    public void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    /**
     * Null until onCreateOptionsMenu runs; kept so that refreshData can show the item after a
     * load.
     */
    private MenuItem itemShare;
    private MenuItem itemNotification;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        itemShare = menu.findItem(R.id.menu_item_share);
        android.support.v7.widget.ShareActionProvider shareActionProvider =
                (android.support.v7.widget.ShareActionProvider) MenuItemCompat.getActionProvider(itemShare);
        // The share intent is built only here, from the items saved when the menu is created;
        // later changes appear only when the menu is built again.
        shareActionProvider.setShareIntent(sharePlanner());

        itemNotification = menu.findItem(R.id.menu_notification);

        CommonUtils.getInstance();
        // A missing preference counts as alerts on.
        isPlannerAlertOn = CommonUtils.getBooleanPrefData(getActivity(),
                "profileEnablePlannerAlerts", true);

        // Platform icons take precedence, and the bundled drawables are used only when none was
        // supplied.
        if (isPlannerAlertOn == false) {
            if (alertOFFImageDrawable != null) {
                itemNotification.setIcon(alertOFFImageDrawable);
            } else {
                itemNotification.setIcon(R.drawable.alertoff);
            }

        } else {
            if (alertONImageDrawable != null) {
                itemNotification.setIcon(alertONImageDrawable);
            } else {
                itemNotification.setIcon(R.drawable.alerton);
            }

        }

    }

    /**
     * Share returns true at once, because the attached action provider handles the share itself.
     * The notification item toggles the stored alerts flag and then falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_item_share: {
                return true;
            }

            case R.id.menu_notification: {


                // The stored value is read rather than the field, so the toggle flips what is
                // persisted; for example, stored true gets the off icon, shows the turn-off dialog
                // and saves false.
                CommonUtils.getInstance();
                isPlannerAlertOn = CommonUtils.getBooleanPrefData(getActivity(),
                        "profileEnablePlannerAlerts", true);

                if (isPlannerAlertOn == true) {
                    if (alertOFFImageDrawable != null) {
                        item.setIcon(alertOFFImageDrawable);
                    } else {
                        item.setIcon(R.drawable.alertoff);
                    }
                    isPlannerAlertOn = false;
                    showPlannerAlert("Turn alerts off", "if you turn off alerts you will not receive reminders before the items you've placed in your planner");
                } else {

                    if (alertONImageDrawable != null) {
                        item.setIcon(alertONImageDrawable);
                    } else {
                        item.setIcon(R.drawable.alerton);
                    }

                    isPlannerAlertOn = true;
                    showPlannerAlert("Turn alerts on", "if you turn on alerts you will receive reminders before the items you've placed in your planner");

                }

                // The new value is saved right after the dialog is shown; the dialog only informs
                // the user and offers no way to cancel.
                CommonUtils.getInstance();
                CommonUtils.saveBooleanPrefData(getActivity(),
                        "profileEnablePlannerAlerts", isPlannerAlertOn);

                break;
            }

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows an information dialog whose only button, OK, has a listener that does nothing, so
     * pressing it just closes the dialog.
     */
    private void showPlannerAlert(final String title, final String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(getString(R.string.positiveButtonText_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.show();

    }


    /**
     * Opens the detail activity only when linked data connectors labelled "Artists" exist for the
     * item's widget and connector set; otherwise it returns false, so the click is not consumed.
     */
    private boolean handleItemClick(NorriRexDataElement item) {


        List<LinkedDataConnector> detailsList = null;
        String detailsWidgetId = item.getWidget_id();
        detailsList = widgetHandler.getLinkedDataConnector(detailsWidgetId,
                null, item.getData_connector_set_id(), "Artists");
        if (detailsList != null && !detailsList.isEmpty()) {
            View view = expandableListView.getChildAt(0);

            Bundle args = new Bundle();
            args.putParcelable("data", item);

            RequestData requestData = new RequestData();
            requestData.setWidgetTitle(item.getField_title());
            requestData.setWidgetId(item.getWidget_id());
            // The type id comes from this fragment's request, while the title and widget id come
            // from the tapped item, which also travels whole under "data".
            requestData.setWidgetTypeId(widgetTypeId);
            args.putParcelable("requestData", requestData);

            args.putString("position", "-1");
            NorrirexNavigator.goToNextActivity(getActivity(), args,
                    null, NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);

        } else {
            return false;
        }


        return true;
    }


    /**
     * Builds a plain-text ACTION_SEND intent that lists every saved item sorted by start, one line
     * per item in the form " * date title@ place" with a blank line between items. With no saved
     * items the intent has a subject but no text.
     */
    public Intent sharePlanner() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My " +
                getString(R.string.app_name) + " Planner");

        Date startDate = null;

        StringBuffer shareMsg = new StringBuffer();
        List<NorriRexDataElement> plannerItems = widgetHandler.getSavedPlannerItems();
        if (!plannerItems.isEmpty()) {

            CommonUtils.sortByArtistStartDate(plannerItems);

            NorriRexDataElement dataElement;
            for (int index = 0; index < plannerItems.size(); index++) {
                dataElement = plannerItems.get(index);

                String startDt = dataElement.getStart_date();

                String sDate = "";
                try {

                    CommonUtils.getInstance();
                    // Parses the full start time and prints it again with the month name, day,
                    // year and 12-hour time; if parsing fails, the date text stays empty but the
                    // item is still listed.
                    startDate = CommonUtils.formatDate("yyyy-MM-dd HH:mm", startDt);

                    CommonUtils.getInstance();
                    sDate = CommonUtils.formatDate("MMM dd, yyyy hh:mm a", startDate);

                } catch (Exception e) {
                    //Do nothing.
                }

                String fieldName = dataElement.getField_title();

                String poiAddress = dataElement.getPoi_item();
                if (poiAddress != null) {
                    // For values containing ":::", only the text after the last colon is kept; for
                    // example, "a:::b" becomes "b".
                    if (poiAddress.contains(":::")) {
                        poiAddress = poiAddress.substring(poiAddress.lastIndexOf(":") + 1, poiAddress.length());
                    }
                }
                shareMsg.append(" * " + sDate + " " + fieldName + "@ " + poiAddress + "\n \n");
            }

            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMsg.toString());
        }
        return shareIntent;
    }

    /**
     * Returns the result of handleItemClick, so a tap that is not handled falls through to the
     * list's default handling.
     */
    ExpandableListView.OnChildClickListener plannerItemClickListener =
            new ExpandableListView.OnChildClickListener() {
                @Override

                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {

                    // The child is looked up in the adapter's copy of the data, so it matches what
                    // is on screen even while a new load rebuilds the fragment's lists.
                    final NorriRexDataElement child =
                            (NorriRexDataElement) plannerAdapter.getChild(groupPosition, childPosition);

                    if (child != null) {
                        return handleItemClick(child);
                    }
                    return false;
                }
            };


}

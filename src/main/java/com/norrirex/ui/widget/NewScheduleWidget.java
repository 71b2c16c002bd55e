/*
 * Shows a widget's schedule sessions in an expandable list, grouped by start date, stage, title
 * initial or time-of-day band, with a strip of date buttons, a search box and a tag filter popup.
 * onViewCreated starts ScheduleWidgetLoaderAsyncTask on a first load, and its onPostExecute
 * installs the adapter and calls gotoSchedule. gotoSchedule sets the selected view's flag and
 * starts ScheduleDataWorkerAsyncTask, which refills the shared group fields off the main thread.
 * On the main thread the worker then rebuilds the tags and popup, builds the calendar while
 * calenderSetupDone is false, and hands copies of the lists to the adapter through refreshData. A
 * date click either scrolls the list (start-date view) or stores a new selectedSessionDate and
 * runs the worker again.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.activities.ScheduleDetailActivity;
import com.norrirex.ui.adapter.ScheduleDataAdapter;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.utils.TimeUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewScheduleWidget extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, ScheduleDataAdapter.GroupDisplayListener {

	/**
	 * Maps each "yyyy-MM-dd" day string to its calendar button. Both calendar builders fill it,
	 * and updateCalendarButtonColours reads it to highlight one button and reset all the others.
	 */
	private Map<String, Button> dateButtonMap = new HashMap<String, Button>();

	private TextView comingSoon;

	/**
	 * Each grouping keeps three structures: a map filled while the sessions are scanned, a list of
	 * group labels, and a list of session lists at the same indexes as the labels; refreshData
	 * copies the two lists into the adapter.
	 */
	private final ArrayList<String> groupsStartTime = new ArrayList<String>();
	private final ArrayList<ArrayList<NorriRexDataElement>> byStartTime = new ArrayList<ArrayList<NorriRexDataElement>>();
	private final Map<String, List<NorriRexDataElement>> groupByStartTime = new LinkedHashMap<String, List<NorriRexDataElement>>();
	/**
	 * Maps a band label to its [start, end] times of day, parsed with "HH:mm:ss". Insertion order
	 * from onCreate gives the day's order, which the start-time grouping relies on to pick the
	 * first matching band and to order its groups.
	 */
	private final Map<String, java.util.Date[]> showStartTimeGrpStr = new LinkedHashMap<String, java.util.Date[]>();

	private final ArrayList<String> groupsStartDate = new ArrayList<String>();
	private final ArrayList<ArrayList<NorriRexDataElement>> byStartDate = new ArrayList<ArrayList<NorriRexDataElement>>();
	private final Map<String, List<NorriRexDataElement>> groupByStartDate = new LinkedHashMap<String, List<NorriRexDataElement>>();

	private final ArrayList<String> groupsByArtist = new ArrayList<String>();
	private final List<ArrayList<NorriRexDataElement>> byArtist = new ArrayList<ArrayList<NorriRexDataElement>>();
	private final Map<String, List<NorriRexDataElement>> groupByNameInitial = new LinkedHashMap<String, List<NorriRexDataElement>>();

	private final ArrayList<String> groupsByStage = new ArrayList<String>();
	private final ArrayList<ArrayList<NorriRexDataElement>> byStage = new ArrayList<ArrayList<NorriRexDataElement>>();
	private final Map<String, List<NorriRexDataElement>> groupByPoiItem = new LinkedHashMap<String, List<NorriRexDataElement>>();

	/**
	 * Distinct trimmed tags gathered from the loaded sessions, emptied at the start of each worker
	 * run and sorted by initTags.
	 */
	private final ArrayList<String> tagNames = new ArrayList<String>();

	// ResultSet arraylistelement
	private List<NorriRexDataElement> dataElementListNoDate;

	private LinearLayout exlist_container = null;

	private ExpandableListView expandableListView;

	/**
	 * The bundle must carry a "requestData" parcelable, and may carry "searchByDate" and
	 * "selectedScheduleType"; onCreate reads all three.
	 */
	public static NewScheduleWidget newInstance(final Bundle args) {
		NewScheduleWidget fragment = new NewScheduleWidget();
		fragment.setArguments(args);
		return fragment;
	}

	private String searchByDate = null;
	/**
	 * Parsed from searchByDate with "yyyy-MM-dd HH:mm"; it stays null when the string is absent or
	 * does not parse.
	 */
	private java.util.Date searchByDateObj = null;

	private ScheduleDataAdapter adapter = null;

	private String schedulePosition = null;

	/**
	 * gotoSchedule sets the flag of the selected view. The flags decide which groupings clearData
	 * empties and which ones buildDataSetWithNorriRexElement fills.
	 */
	private boolean isEnableGrpByStartDate = false;
	private boolean isEnableGrpByStartTime = false;
	private boolean isEnableGrpByArtist = false;
	private boolean isEnableGrpByStage = false;

	private String interactiveMapWidgetId = null;
	private String scheduleWidgetId = null;

	private boolean displayCalendar = false;

	private LinearLayout lLayout = null;

	private PopupWindow filterPopupWindow = null;

	/**
	 * Both task fields are kept so that onDestroy can cancel them; each new worker replaces the
	 * previous reference, so only the latest worker is cancelled.
	 */
	private ScheduleWidgetLoaderAsyncTask widgetLoaderAsyncTask;

	private ScheduleDataWorkerAsyncTask dataWorkerAsyncTask;

	private NorriRexWidget scheduleWidget = null;

	private LinearLayout calender_container = null;

	/**
	 * Background of unselected date buttons. onViewCreated replaces the default black with the
	 * theme's nav bar colour.
	 */
	private int navBarColor = Color.BLACK;

	private HorizontalScrollView horizontalScrollView;

	private MenuItem menuSearchItem;
	private MenuItem menuItemFilterData = null;
	private SearchView mSearchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			final Bundle bundle = getArguments();
			// getParcelable returns null for a missing key, and the next line would then throw, so
			// "requestData" is required whenever arguments are given.
			mRequestData = getArguments().getParcelable("requestData");
			widgetId = mRequestData.getWidgetId();
			scheduleWidgetId = mRequestData.getWidgetId();
			widgetTypeId = mRequestData.getWidgetTypeId();
			parentWidgetId = mRequestData.getWidgetParentId();
			widgetTitle = mRequestData.getWidgetTitle();
			searchByDate = bundle.getString("searchByDate");
			// An absent key reads as 0, and gotoSchedule sends any value that matches no schedule
			// type to the start-date view.
			currentSegmentSelection = bundle.getInt("selectedScheduleType");

			// Get tracker.
			Tracker t = _appContext.getTracker(
					NorriRexApplicationContext.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName(widgetTitle + " [Schedule]");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			if (searchByDate != null) {
				try {
					searchByDateObj = CommonUtils.formatDate("yyyy-MM-dd HH:mm", searchByDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
		isFirstTime = true;

		// Must be created before the band setup below, because buildShowSessionGrpMap parses its
		// bounds with this format.
		simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

		// A session at 10:30:00 is neither before 08:59:00 nor after 11:59:00, so it lands in
		// "9.00 am - 12.00 pm". One at exactly 08:59:00 matches the first two bands, and the first
		// band in map order wins. One at 20:59:30 is after 20:59:00 and before 20:59:59, so it
		// matches no band and is left out of the start-time view.
		buildShowSessionGrpMap("Before 9.00 am", "00:00:00", "08:59:00");
		buildShowSessionGrpMap("9.00 am - 12.00 pm", "08:59:00", "11:59:00");
		buildShowSessionGrpMap("12.00 pm - 3.00 pm", "11:59:00", "14:59:00");
		buildShowSessionGrpMap("3.00 pm - 6.00 pm", "14:59:00", "17:59:00");
		buildShowSessionGrpMap("6.00 pm - 9.00 pm", "17:59:00", "20:59:00");
		buildShowSessionGrpMap("After 9.00 pm", "20:59:59", "23:59:59");

        setHasOptionsMenu(true);
	}

	/**
	 * A bound that fails to parse leaves the whole band out, and a repeated label replaces the
	 * earlier bounds.
	 */
	private void buildShowSessionGrpMap(final String grpName, final String startTime, final String endTime) {
		Date date1 = null, date2 = null;
		try {
			date1 = simpleDateFormat.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			date2 = simpleDateFormat.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date1 != null && date2 != null) {
			showStartTimeGrpStr.put(grpName, new Date[] { date1, date2 });
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_schedule, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reset so that the next worker builds the date strip into this freshly inflated
		// container.
		calenderSetupDone = false;
		// isFirstTime stays true until buildDataSetWithNorriRexElement finds a non-empty list. A
		// view recreated after that skips the loader. The loader's onPostExecute can only run
		// after this method returns, so the views looked up below are set by then.
		if (isFirstTime) {
			scheduleEventStartDate = null;
			scheduleEventEndDate = null;
			selectedSessionDate = null;
			widgetLoaderAsyncTask = new ScheduleWidgetLoaderAsyncTask(getActivity());
			widgetLoaderAsyncTask.execute(scheduleWidgetId);
		}

		comingSoon = (TextView) view.findViewById(R.id.schedule_unavailable);
		this.exlist_container = (LinearLayout) view.findViewById(R.id.exlist_container);

		this.expandableListView = (ExpandableListView) view.findViewById(android.R.id.list);

		this.lLayout = (LinearLayout) view.findViewById(R.id.root_container);

		lLayout.setBackgroundDrawable(new BitmapDrawable(_appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN)));

		this.navBarColor = NorrirexAppDesignBuilder.getInstance(_appContext).getOtherWidgetStyle().getNavBarColor();

		calender_container = (LinearLayout) view.findViewById(R.id.calender_container);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.calender_horizontal_scrollView_container);

		// The start-date view groups this full list. It is fetched on the main thread with no
		// session date, unlike the per-date query in buildDataSetWithNorriRexElement, and is
		// fetched again only while the handler keeps returning null.
		if (dataElementListNoDate == null) {
			dataElementListNoDate = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext).getNorriRexDataElementListForWidgetId(
					widgetId, "Schedules", null);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnFragmentInteractionListener; otherwise attachment
			// fails with a message naming the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * A session with an artist id opens ScheduleDetailActivity but still returns false, so the
	 * list does not treat the click as consumed. Otherwise, linked "Artists" connectors open the
	 * detail data view and return true. With neither, nothing opens. The connector lookup runs in
	 * every case.
	 */
	private boolean handleItemClick(NorriRexDataElement dataElement) {
		final String widgetId = dataElement.getWidget_id();
		final List<LinkedDataConnector> linkedDataConnectors = widgetHandler.getLinkedDataConnector(widgetId, null,
				dataElement.getData_connector_set_id(), "Artists");
		if (!TextUtils.isEmpty(dataElement.getArtist_id())) {
			startActivity(ScheduleDetailActivity.buildIntent(_appContext, dataElement.getField_title(), dataElement.getDescription(),
					dataElement.getArtist_id()));
		} else if (linkedDataConnectors != null && !linkedDataConnectors.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", dataElement);
			RequestData requestData = new RequestData();
			requestData.setWidgetTitle(dataElement.getField_title());
			requestData.setWidgetId(dataElement.getWidget_id());
			requestData.setWidgetTypeId(widgetTypeId);
			bundle.putParcelable("requestData", requestData);
			// We are passing -1 since we have only one item to process.
			bundle.putString("position", "-1");
			NorrirexNavigator.goToNextActivity(getActivity(), bundle, null, NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
			return true;
		}

		return false;
	}

	/**
	 * Empties only the groupings whose flag is on. The worker calls it before every rebuild, and
	 * handleCalendarDateClick calls it on the main thread before starting a new worker.
	 */
	private void clearData() {
		if (isEnableGrpByStartTime) {
			groupsStartTime.clear();
			byStartTime.clear();
			groupByStartTime.clear();
		}
		if (this.isEnableGrpByStartDate) {
			groupsStartDate.clear();
			byStartDate.clear();
			groupByStartDate.clear();
		}
		if (this.isEnableGrpByStage) {
			groupsByStage.clear();
			byStage.clear();
			groupByPoiItem.clear();
		}
		if (this.isEnableGrpByArtist) {
			groupsByArtist.clear();
			byArtist.clear();
			groupByNameInitial.clear();
		}
	}

	private boolean isUserTagsEnable() {
		boolean isEnable = true;
		if (this.scheduleWidget != null) {
			String attrValue = scheduleWidget.getWidgetAttributeValue("Include Tags");
			isEnable = ("1".equals(attrValue));
		}
		// Tags are always enabled, whatever the widget attribute says.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loads still running end with the screen: their dialogs close and their results are dropped.
		if (widgetLoaderAsyncTask != null) {
			widgetLoaderAsyncTask.cancel(false);
			widgetLoaderAsyncTask.dialog.dismiss();
		}
		if (dataWorkerAsyncTask != null) {
			dataWorkerAsyncTask.cancel(false);
			dataWorkerAsyncTask.dialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this.getActivity()).reportActivityStart(this.getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this.getActivity()).reportActivityStop(this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// setTitle casts the host to AppCompatActivity and uses its support action bar, so the
		// host must provide one.
		setTitle();

	}

	public void gotoSchedule() {
		switch (this.currentSegmentSelection) {
		case ApplicationConstants.SCHEDULE_TYPE_START_DATE:
			isEnableGrpByStartDate = true;
			gotoScheduleStartDateView();
			break;
		case ApplicationConstants.SCHEDULE_TYPE_STAGE:

			isEnableGrpByStage = true;
			gotoScheduleStageView();
			break;
		case ApplicationConstants.SCHEDULE_TYPE_ARTIST:
			isEnableGrpByArtist = true;
			gotoScheduleArtistView();
			break;
		case ApplicationConstants.SCHEDULE_TYPE_START_TIME:
			isEnableGrpByStartTime = true;
			gotoScheduleStartTimeView();
			break;

		// The default branch starts the start-date worker without setting isEnableGrpByStartDate,
		// so that flag keeps whatever value it had.
		default:
			gotoScheduleStartDateView();
			break;
		}
	}

	/**
	 * Each of the four view switches records the segment, then starts a new worker that rebuilds
	 * the enabled groupings and ends in refreshData for this segment.
	 */
	public void gotoScheduleStageView() {
		this.currentSegmentSelection = ApplicationConstants.SCHEDULE_TYPE_STAGE;
		dataWorkerAsyncTask = new ScheduleDataWorkerAsyncTask(getActivity());
		dataWorkerAsyncTask.execute(new String[] { scheduleWidgetId, "All Tags" });
	}

	public void gotoScheduleStartDateView() {
		this.currentSegmentSelection = ApplicationConstants.SCHEDULE_TYPE_START_DATE;
		dataWorkerAsyncTask = new ScheduleDataWorkerAsyncTask(getActivity());
		dataWorkerAsyncTask.execute(new String[] { scheduleWidgetId, "All Tags" });
	}

	public void gotoScheduleStartTimeView() {
		this.currentSegmentSelection = ApplicationConstants.SCHEDULE_TYPE_START_TIME;
		dataWorkerAsyncTask = new ScheduleDataWorkerAsyncTask(getActivity());
		dataWorkerAsyncTask.execute(new String[] { scheduleWidgetId, "All Tags" });
	}

	public void gotoScheduleArtistView() {
		this.currentSegmentSelection = ApplicationConstants.SCHEDULE_TYPE_ARTIST;
		dataWorkerAsyncTask = new ScheduleDataWorkerAsyncTask(getActivity());
		dataWorkerAsyncTask.execute(new String[] { scheduleWidgetId, "All Tags" });
	}

	private String getSimpleClassNameAsTag() {
		return DBRefreshService.class.getSimpleName();
	}

	/**
	 * Returns null for a null or empty map or a missing key, and otherwise the stored value, which
	 * may itself be null.
	 */
	private String getWidgetAttributeValueForKey(Map<String, String> attributes, String key) {
		String attrVal = null;
		if (attributes != null && !attributes.isEmpty() && attributes.containsKey(key)) {
			attrVal = attributes.get(key);
		}
		return attrVal;
	}

	/**
	 * Loads the schedule widget record off the main thread and writes scheduleWidget and
	 * schedulePosition straight into the fragment. On the main thread it then installs the adapter
	 * and hands over to gotoSchedule.
	 */
	private class ScheduleWidgetLoaderAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {

		private final Context context;

		private final ProgressDialog dialog;

		public ScheduleWidgetLoaderAsyncTask(final Context context) {
			this.context = context;
			this.dialog = new ProgressDialog(this.context);
		}

		@Override
		protected NorriRexWidget doInBackground(final String... params) {
			try {// scheduleWidgetId
				// If the lookup throws, or returns null so that getPosition throws, the exception
				// is caught. scheduleWidget then stays null and onPostExecute closes the screen.
				scheduleWidget = widgetHandler.getWidgetById(params[0], false);

				schedulePosition = scheduleWidget.getPosition();

			} catch (Exception e) {
				e.printStackTrace();
			}

			String calenderValue = scheduleWidget == null ? null : scheduleWidget.getWidgetAttributeValue("Display as Calendar");

			if ("1".equals(calenderValue)) {
				displayCalendar = true;
			} else {
				displayCalendar = true;
			}
			return scheduleWidget;
		}

		@Override
		protected void onPostExecute(final NorriRexWidget widget) {
			super.onPostExecute(widget);
			if (widget != null) {
				exlist_container.setVisibility(View.VISIBLE);
				// The adapter starts on a copy of the stage lists. refreshData swaps in copies of the
				// lists for the chosen view once the worker task, which rebuilds them, finishes.
				adapter = new ScheduleDataAdapter(this.context, getFragmentManager(), new ArrayList<String>(groupsByStage),
						new ArrayList<ArrayList<NorriRexDataElement>>(byStage), scheduleWidgetId, interactiveMapWidgetId,
						NewScheduleWidget.this, true);
				expandableListView.setAdapter(adapter);
				expandableListView.setOnChildClickListener(scheduleItemClickListener);

				for (int i = 0; i < adapter.getGroupCount(); i++)
					expandableListView.expandGroup(i);

				// On a first load no worker has run yet, so calenderSetupDone is false and this
				// block is skipped. When it does run, a selectedSessionDate that fails to parse
				// counts as now. A day already begun (its midnight is before now) is replaced by
				// today's "yyyy-MM-dd", so even today's date is rewritten to the same value.
				if (calenderSetupDone) {
					Date d;
					try {
						d = CommonUtils.formatDate("yyyy-MM-dd", selectedSessionDate);
					} catch (ParseException e2) {
						d = new Date();
						e2.printStackTrace();
					}

					Calendar selectedDay = Calendar.getInstance();
					selectedDay.setTime(d);

					Date now = new Date();
					if (now.after(selectedDay.getTime())) {
						selectedSessionDate = CommonUtils.formatDate("yyyy-MM-dd", now);

					}
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				gotoSchedule();
			} else {
				Toast msg = Toast.makeText(getActivity(), "This page is unavailable", Toast.LENGTH_SHORT);
				msg.show();
				getActivity().finish();

			}

			// From here on, groupIsDisplayed may recolour the date buttons; it is set whether or
			// not the widget loaded.
			hasSetDay = true;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

	}

	ExpandableListView.OnChildClickListener scheduleItemClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			// Child positions are taken from the adapter, which may hold filtered data, so the
			// lookup must go through it rather than the fragment's lists.
			final NorriRexDataElement dataElement = (NorriRexDataElement) adapter.getChild(groupPosition, childPosition);
			if (dataElement != null) {
				return handleItemClick(dataElement);
			}
			return false;
		}
	};

	/**
	 * Highlights the button and stores the date, then finds the group whose label equals the date,
	 * ignoring case, and expands it. With updateColours, groupIndex counts children, not groups:
	 * the started sessions before the first one still running. Example: starts 09:00, 11:00 and
	 * 14:00, each ending two hours later, at 12:00 now. The first has ended (count 1) and the
	 * second is still running (break), so the second child is selected.
	 */
	private void handleScrollToDate(String start_date, boolean updateColours) {
		updateCalendarButtonColours(start_date);
		this.selectedSessionDate = start_date;
		// Iterate through all groups and get the corresponding indexes
		if (adapter.getGroupCount() == 0) {
			return;
		}
		int groupIndex = 0;
		int item_position = 0;
		for (String str : adapter.getGroups()) {
			if (str.equalsIgnoreCase(start_date)) {
				expandableListView.expandGroup(item_position);
				if (updateColours) {
					// Get item just before the current time
					Calendar c = Calendar.getInstance();

					long currentTimeMilis = c.getTimeInMillis();

					for(int i=0; i< adapter.getChildrenCount(item_position); i++){
						NorriRexDataElement dataElement = (NorriRexDataElement) adapter.getChild(item_position,i);

						try {
							Date elementDate = CommonUtils.formatDate("yyyy-MM-dd HH:mm", dataElement.getStart_date());
							// A session with no end date counts as finished once it has started. A
							// start date that fails to parse is not counted.
							if ((currentTimeMilis > elementDate.getTime())) {

								//Do we have an end date
								if (!TextUtils.isEmpty(dataElement.getEnd_date())) {
									elementDate = CommonUtils.formatDate("yyyy-MM-dd HH:mm", dataElement.getEnd_date());
									if ((currentTimeMilis < elementDate.getTime())) {
										break;
									}
								}
								groupIndex++;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}

					break;
				}

				break;
			}
			item_position++;
		}

		expandableListView.setSelectedChild(item_position, groupIndex, true);
	}

	@Override
	public boolean onQueryTextChange(String query) {

		// While typing in the start-date view the date strip is hidden, because the filtered list
		// no longer matches the days; onClose shows it again.
		if (horizontalScrollView != null) {
			if (isEnableGrpByStartDate) {
				if (horizontalScrollView.getVisibility() == View.VISIBLE) {
					horizontalScrollView.setVisibility(View.GONE);
				}
			}
		}

		if (adapter != null) {

			adapter.filterData(query.toString(), false);

		}
		// Returning false leaves the search view's own handling in place.
		return false;
	}

	@Override
	public void groupIsDisplayed(int groupPosition, String groupData) {
		if (this.hasSetDay) {
			if (isEnableGrpByStartDate) {
				updateCalendarButtonColours(groupData);

			}
		}
	}

	@Override
	public boolean onClose() {
		if (horizontalScrollView != null) {
			if (isEnableGrpByStartDate) {
				horizontalScrollView.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	/**
	 * Selects the button for start_date and deselects every other one. A date with no button,
	 * including null, leaves all buttons unselected.
	 */
	private void updateCalendarButtonColours(final String start_date) {
		// Label all buttons as selected or not
		if (dateButtonMap != null && !dateButtonMap.isEmpty()) {
			Button currButton = dateButtonMap.get(start_date);
			if (currButton != null) {
				setButtonTextAndBgColor(currButton, true);
			}
			for (Map.Entry<String, Button> entry : dateButtonMap.entrySet()) {
				String start_date_key = entry.getKey();
				Button button = entry.getValue();
				if (!start_date_key.equals(start_date)) {
					setButtonTextAndBgColor(button, false);
				}
			}
		}
	}

	/**
	 * For views other than start date, the clicked day becomes selectedSessionDate, the enabled
	 * lists are emptied and a worker reloads them with the sessions queried for that day.
	 */
	private void handleCalendarDateClick(String start_date) {

		updateCalendarButtonColours(start_date);
		this.selectedSessionDate = start_date;
		clearData();
		gotoSchedule();

	}

	/**
	 * Buttons are tagged with their "yyyy-MM-dd" day. The start-date view already holds every day
	 * in one list, so it only scrolls; the other views reload.
	 */
	View.OnClickListener calenderDayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getTag() != null) {
				String day = view.getTag().toString();
				if (isEnableGrpByStartDate) {
					handleScrollToDate(day, false);
				} else {
					handleCalendarDateClick(day);
				}
			}

		}
	};

	/**
	 * Picks today's cell if the strip has one, and otherwise the stored selectedSessionDate. Both
	 * paths go through handleCalendarDateClick, so this always starts another worker once a
	 * calendar exists.
	 */
	private void selectCurrentDate() {
		if (calenderSetupDone) {
			Date now = new java.util.Date();
			CommonUtils.getInstance();
			String todayDate = CommonUtils.formatDate("yyyy-MM-dd", now);

			int count = calender_container.getChildCount();

			boolean hasCurrentDate = false;
			for (int i = 0; i < count; i++) {
				View dayView = calender_container.getChildAt(i);
				if (dayView.getTag() != null && todayDate.equals(dayView.getTag().toString())) {
					hasCurrentDate = true;
					handleCalendarDateClick(todayDate);
					break;
				}
			}

			if (!hasCurrentDate) {
				handleCalendarDateClick(selectedSessionDate);
			}
		}
	}

	/**
	 * True once a date strip has been built; while it stays true, workers do not rebuild the
	 * strip. onViewCreated sets it back to false.
	 */
	private boolean calenderSetupDone = false;

	/**
	 * Builds the strip from the start-date group labels after removing any old cells. A label that
	 * fails to parse is logged and skipped. With fewer than five days each button gets an equal
	 * share of the display width, for example 1080 / 3 = 360 pixels. With five or more, the
	 * buttons keep their layout width and the strip scrolls.
	 */
	private void setupCalendarNew(ArrayList<String> arrayList) {

		calender_container.removeAllViews();
		SimpleDateFormat newFormat = new SimpleDateFormat("EEE");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		List<Date> dates = new ArrayList<java.util.Date>();
		for (String dateStr : arrayList) {
			Date d;
			try {
				d = formater.parse(dateStr);
				dates.add(d);
			} catch (ParseException e) {
				Log.e("SCHEDULE", e.getMessage());
			}

		}

		if (dates != null && !dates.isEmpty()) {
			calenderSetupDone = true;
			Calendar cal = Calendar.getInstance();
			int width = 0;
			if (dates.size() < 5) {
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				int windowwidth = display.getWidth();
				width = (windowwidth / dates.size());

			}
			for (java.util.Date currentDate : dates) {

				View dayView = getActivity().getLayoutInflater().inflate(R.layout.calender_day_cell, null, false);

				Button button = (Button) dayView.findViewById(R.id.calender_date);

				button.setOnClickListener(calenderDayClickListener);

				String dateString = formater.format(currentDate);
				cal.setTime(currentDate);
				String dayOfTheWeek = newFormat.format(currentDate);
				String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
				String month = monthFormat.format(currentDate);

				if (dates.size() < 5) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(params);
				}

				dayView.setTag(dateString);
				button.setTag(dateString);
				button.setText(dayOfTheWeek + "\n" + month + " " + day);

				calender_container.addView(dayView);

				if (selectedSessionDate != null && selectedSessionDate.equals(dateString)) {
					setButtonTextAndBgColor(button, true);
				} else {
					setButtonTextAndBgColor(button, false);
				}
				dateButtonMap.put(dateString, button);
			}
			// This leads to handleCalendarDateClick, which clears the lists and starts another
			// worker task. calenderSetupDone is already true at this point, so that task does not
			// rebuild the calendar.
			selectCurrentDate();
		}
	}

	/**
	 * Builds the strip for the other views from the event range, one button per day from getDates.
	 * Unlike setupCalendarNew, it does not remove existing cells first. Width sharing below five
	 * days is the same.
	 */
	private void setupCalendar(String start, String end) {

		List<java.util.Date> dates = getDates(start, end);

		if (dates != null && !dates.isEmpty()) {
			calenderSetupDone = true;
			Calendar cal = Calendar.getInstance();
			int width = 0;
			if (dates.size() < 5) {
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				int windowwidth = display.getWidth();
				width = (windowwidth / dates.size());

			}
			SimpleDateFormat newFormat = new SimpleDateFormat("EEE");
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			for (java.util.Date currentDate : dates) {

				View dayView = getActivity().getLayoutInflater().inflate(R.layout.calender_day_cell, null, false);

				Button button = (Button) dayView.findViewById(R.id.calender_date);

				button.setOnClickListener(calenderDayClickListener);

				String dateString = formater.format(currentDate);
				cal.setTime(currentDate);
				String dayOfTheWeek = newFormat.format(currentDate);
				String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
				String month = monthFormat.format(currentDate);

				if (dates.size() < 5) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(params);
				}

				dayView.setTag(dateString);
				button.setTag(dateString);
				button.setText(dayOfTheWeek + "\n" + month + " " + day);

				calender_container.addView(dayView);

				if (selectedSessionDate != null && selectedSessionDate.equals(dateString)) {
					setButtonTextAndBgColor(button, true);
				} else {
					setButtonTextAndBgColor(button, false);
				}
				dateButtonMap.put(dateString, button);
			}
			selectCurrentDate();
		}
	}

	// Every day from start to end, both included.
	private static List<java.util.Date> getDates(String start, String end) {
		// Null start or end gives an empty list, and start after end gives an empty list too. Both
		// bounds are parsed in one try, so a bad start also skips end. Both then stay at the
		// current moment and the list holds one date. A bad end alone means every day from start
		// through today.
		ArrayList<java.util.Date> dates = new ArrayList<java.util.Date>();
		if (start != null && end != null) {
			java.util.Date date1 = null;
			java.util.Date date2 = null;
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date1 = df1.parse(start);
				date2 = df1.parse(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar cal1 = Calendar.getInstance();
			if (date1 != null)
				cal1.setTime(date1);

			Calendar cal2 = Calendar.getInstance();
			if (date2 != null) {
				cal2.setTime(date2);
			}
			while (!cal1.after(cal2)) {
				dates.add(cal1.getTime());
				cal1.add(Calendar.DATE, 1);
			}

		}
		return dates;
	}

	/**
	 * Selected buttons are white with black text; unselected ones use navBarColor with white text.
	 */
	private void setButtonTextAndBgColor(Button button, boolean selected) {
		int bgColor = navBarColor;
		int color = Color.WHITE;
		if (selected) {
			bgColor = Color.WHITE;
			color = Color.BLACK;
		}
		button.setBackgroundColor(bgColor);
		button.setTextColor(color);
	}

	/**
	 * The adapter always receives copies, so the worker's next clearData and rebuild cannot change
	 * the lists it is showing. The start-date view turns off expansion and the group indicator,
	 * then scrolls to selectedSessionDate. The stage view starts collapsed while isFirstTime
	 * holds.
	 */
	private void refreshData(int currentSegmentSelection) {
		if (adapter != null) {
			if (ApplicationConstants.SCHEDULE_TYPE_START_DATE == currentSegmentSelection) {
				adapter.setChildren(new ArrayList<ArrayList<NorriRexDataElement>>(byStartDate));
				adapter.setGroups(new ArrayList<String>(groupsStartDate));
				adapter.setExpandable(false);
				expandableListView.setGroupIndicator(null);
				handleScrollToDate(selectedSessionDate, true);
				if (isFirstTime) {
					for (int i = 0; i < adapter.getGroupCount(); i++)
						expandableListView.expandGroup(i);
				}
			} else if (ApplicationConstants.SCHEDULE_TYPE_START_TIME == currentSegmentSelection) {

				adapter.setChildren(new ArrayList<ArrayList<NorriRexDataElement>>(byStartTime));
				adapter.setGroups(new ArrayList<String>(groupsStartTime));

			} else if (ApplicationConstants.SCHEDULE_TYPE_STAGE == currentSegmentSelection) {

				adapter.setChildren(new ArrayList<ArrayList<NorriRexDataElement>>(byStage));
				adapter.setGroups(new ArrayList<String>(groupsByStage));
				if (isFirstTime) {
					for (int i = 0; i < adapter.getGroupCount(); i++)
						expandableListView.collapseGroup(i);
				}
			} else if (ApplicationConstants.SCHEDULE_TYPE_ARTIST == currentSegmentSelection) {

				adapter.setChildren(new ArrayList<ArrayList<NorriRexDataElement>>(byArtist));
				adapter.setGroups(new ArrayList<String>(groupsByArtist));

			}
			adapter.setInteractiveMapWidgetId(interactiveMapWidgetId);
			adapter.notifyDataSetChanged();
			// Shown only when the loaded view has no sessions at all.
			comingSoon.setVisibility(adapter.getChildren().isEmpty() ? View.VISIBLE : View.GONE);
			// Re-applies the current tag selection to the swapped-in data, so chosen tags survive
			// a reload.
			adapter.filterDataByTags(selectedTags, true);
		}
	}

	/**
	 * Runs on the worker thread. The start-date view groups every session, and the other views
	 * group only the sessions queried for selectedSessionDate. On the first non-empty load, the
	 * first and last sorted elements give the event range for setupCalendar, and the first date
	 * becomes the selection. Each session is then added to every enabled grouping.
	 */
	private void buildDataSetWithNorriRexElement() {
		// ResultSet arraylist element
		List<NorriRexDataElement> dataElementList = null;
		if (this.isEnableGrpByStartDate) {
			dataElementList = dataElementListNoDate;
		} else {
			// Search by Date
			dataElementList = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext).getNorriRexDataElementListForWidgetId(widgetId,
					"Schedules", selectedSessionDate);
		}

		CommonUtils.sortByArtistStartDate(dataElementList);

		if (isFirstTime) {
			// Get the first and last session dates when loading for the first time
			if (!calenderSetupDone) {
				if (dataElementList != null && !dataElementList.isEmpty()) {
					// Get the 1st session date
					String start_date = dataElementList.get(0).getStart_date();
					scheduleEventStartDate = getDateOnly(start_date);
					// Get the last session date
					start_date = dataElementList.get(dataElementList.size() - 1).getStart_date();
					scheduleEventEndDate = getDateOnly(start_date);
					selectedSessionDate = scheduleEventStartDate;
					isFirstTime = false;
				}
			}
		}

		// Education apps re-sort by priority after the event range has been taken, so the range
		// still comes from the start-date sort.
		if (_appContext != null && _appContext.getResources().getInteger(R.integer.app_category) == ApplicationConstants.APP_CATEGORY_EDUCATION) {
			CommonUtils.sortByPriority(dataElementList);
		}
		if (isUserTagsEnable()) {
			for (NorriRexDataElement dataElement : dataElementList) {
				String tags = dataElement.getTags();
				if (!tagNames.contains(dataElement.getTags())) {
					if (!TextUtils.isEmpty(tags)) {
						tags = tags.trim();
						// Some tags are separated by a comma
						if (tags.indexOf(",") > 0) {
							String[] tagsArr = tags.split(",");
							for (String t : tagsArr) {
								if (!tagNames.contains(t.trim())) {
									tagNames.add(t.trim());
								}
							}
						} else {
							if (!tagNames.contains(tags)) {
								tagNames.add(tags);
							}
						}
					}
				}

				if (dataElement != null) {
					// The first character of the trimmed title, case kept. The TreeMap in the
					// worker therefore puts "A" before "a", and the two form separate groups.
					String nameInitial = String.valueOf(dataElement.getField_title().trim().charAt(0));

					if (this.isEnableGrpByStage) {
						String stage = dataElement.getPoi_item();
						if (stage != null) {
							// "Hall:::B" becomes "B", the text after the last colon. Stages
							// without ":::" keep their full name, and a null stage joins the ""
							// group.
							if (stage.contains(":::")) {
								stage = stage.substring(stage.lastIndexOf(":") + 1, stage.length());
							}
						}
						if (stage == null) {
							stage = "";
						}
						if (groupByPoiItem.containsKey(stage)) {
							List<NorriRexDataElement> data_list = groupByPoiItem.get(stage);
							data_list.add(dataElement);
							groupByPoiItem.put(stage, data_list);
						} else {
							List<NorriRexDataElement> data_list = new ArrayList<NorriRexDataElement>();
							data_list.add(dataElement);
							groupByPoiItem.put(stage, data_list);
						}

					}

					if (this.isEnableGrpByArtist) {
						// Grouped by the first letter of the title.
						if (!groupByNameInitial.containsKey(nameInitial)) {
							groupByNameInitial.put(nameInitial, new ArrayList<NorriRexDataElement>());
						}
						groupByNameInitial.get(nameInitial).add(dataElement);
					}

					if (this.isEnableGrpByStartTime) {
						// Grouped by the first band of the day that holds the start time, both
						// bounds included.
						try {
							Date time = simpleDateFormat.parse(dataElement.getStart_date().split(" ")[1]);
							for (Map.Entry<String, Date[]> band : showStartTimeGrpStr.entrySet()) {
								if (!time.before(band.getValue()[0]) && !time.after(band.getValue()[1])) {
									if (!groupByStartTime.containsKey(band.getKey())) {
										groupByStartTime.put(band.getKey(), new ArrayList<NorriRexDataElement>());
									}
									groupByStartTime.get(band.getKey()).add(dataElement);
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The start must parse as "yyyy-MM-dd HH:mm:ss", or the session is skipped.
					// When TimeUtils.isAfterMidnight reports true and some group already exists,
					// the session joins the previous day's group. The first grouped session is
					// therefore never moved.
					if (this.isEnableGrpByStartDate) {
						String start_date = dataElement.getStart_date();
						if (start_date != null) {
							DateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd");
							java.util.Date openTime = null;
							try {
								openTime = formatterTime.parse(start_date);
								String[] str_start_date = start_date.split(" ");
								if (str_start_date != null && str_start_date.length > 0) {
									start_date = str_start_date[0];
									// Sessions after midnight belong to the previous day
									if (openTime != null && TimeUtils.isAfterMidnight(openTime) && groupByStartDate.size() > 0) {
										Calendar cal = Calendar.getInstance();
										cal.setTime(openTime);
										cal.add(Calendar.DATE, -1);
										start_date = formatterDate.format(cal.getTime());
									}

									if (groupByStartDate.containsKey(start_date)) {
										List<NorriRexDataElement> data_list = groupByStartDate.get(start_date);
										data_list.add(dataElement);
										groupByStartDate.put(start_date, data_list);
									} else {
										List<NorriRexDataElement> data_list = new ArrayList<NorriRexDataElement>();
										data_list.add(dataElement);
										groupByStartDate.put(start_date, data_list);
									}
								}

							} catch (ParseException e) {
								e.printStackTrace();
							}

						}
					}

				}
			}
		}
	}

	/**
	 * Rebuilt after every worker run from moreList. Each row toggles its tag in selectedTags, and
	 * the schedule adapter is filtered right away; NewScheduleWidget.this.adapter is needed
	 * because the local SimpleAdapter shadows the field.
	 */
	private void initPopupWindow() {
		// We need to get the instance of the LayoutInflater, use the context of this activity

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the view from a predefined XML layout
		View layout = inflater.inflate(R.layout.filter_data_detail_popupwindow, null);

		final ListView lv_popup_list = (ListView) layout.findViewById(R.id.lv_popup_list);

		// Creating the PopupWindow

		filterPopupWindow = new PopupWindow(layout);

		filterPopupWindow.setFocusable(true);

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), moreList, R.layout.filter_list_item_popupwindow, new String[] { "share_key" },
				new int[] { R.id.tv_list_item });

		// setting the adapter

		lv_popup_list.setAdapter(adapter);

		// Register a listener on the each item to perform corresponding action

		lv_popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final CheckedTextView v = ((CheckedTextView) view.findViewById(R.id.tv_list_item));

				selectedTagName = moreList.get(position).get("share_key");
				if (selectedTagName.equals("All Tags")) {
					selectedTagName = "";
				}

				// Tapping a tag twice removes it again, so the filter is a set of toggles rather
				// than a single choice.
				if (selectedTags.contains(selectedTagName)) {
					selectedTags.remove(selectedTagName);
					v.setChecked(false);
				} else {
					selectedTags.add(selectedTagName);
					v.setChecked(true);
				}

				NewScheduleWidget.this.adapter.filterDataByTags(selectedTags, true);
			}

		});

		lv_popup_list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		filterPopupWindow.setWidth(lv_popup_list.getMeasuredWidth());

		// Height is sized for 8 items

		short PAGE_SIZE = 8;
		int margin = 20;
		// A measured list height of 40 gives (40 + 20) * 8 = 480 pixels.
		filterPopupWindow.setHeight((lv_popup_list.getMeasuredHeight() + margin) * PAGE_SIZE);

		filterPopupWindow.setOutsideTouchable(true);

	}

	/**
	 * Gates groupIsDisplayed until the first widget load has finished.
	 */
	private boolean hasSetDay = false;

	/**
	 * Read when the options menu is created after the tags are known; initTags sets the item
	 * directly when the menu already exists.
	 */
	private boolean hasTags;

	private String selectedTagName = "";

	/**
	 * One row per popup entry, each keyed "share_key", with "All Tags" first.
	 */
	private List<Map<String, String>> moreList;

	/**
	 * Kept across reloads; refreshData and each popup tap pass it to the adapter's tag filter.
	 */
	private List<String> selectedTags = new ArrayList<String>();

	/**
	 * Rebuilt on every worker completion. No tags hides the filter item; otherwise the sorted tags
	 * follow the "All Tags" row.
	 */
	private void initTags() {
		moreList = new ArrayList<Map<String, String>>();
		if (!tagNames.isEmpty()) {
			hasTags = true;
			if (menuItemFilterData != null) {
				menuItemFilterData.setVisible(true);
			}
			Collections.sort(tagNames);
			// "All Tags" heads the list; the item click stores it as "", which every tagged session
			// matches.
			Map<String, String> allTags = new HashMap<String, String>();
			allTags.put("share_key", ApplicationConstants.ALL_TAGS);
			moreList.add(allTags);
			for (String name : tagNames) {
				Map<String, String> tagMap = new HashMap<String, String>();
				tagMap.put("share_key", name);

				moreList.add(tagMap);
			}
		} else {
			if (menuItemFilterData != null) {
				menuItemFilterData.setVisible(false);
			}
		}
	}

	/**
	 * Rebuilds the enabled groupings off the main thread, writing straight into the fragment's
	 * shared fields; the adapter only ever holds copies of them. On the main thread it then
	 * refreshes the tags, the popup, the date strip and the adapter.
	 */
	private class ScheduleDataWorkerAsyncTask extends AsyncTask<String, Void, Void> {

		private final Context context;

		private final ProgressDialog dialog;

		public ScheduleDataWorkerAsyncTask(final Context context) {
			this.context = context;
			this.dialog = new ProgressDialog(this.context);
		}

		@Override
		protected Void doInBackground(String... params) {
			clearData();
			tagNames.clear();

			buildDataSetWithNorriRexElement();

			// Start-date labels are parsed to dates so the TreeMap orders them by day rather than
			// as text, and are then formatted back. A label that fails to parse is dropped
			// silently.
			if (isEnableGrpByStartDate) {

				Map<Date, List<NorriRexDataElement>> map = new LinkedHashMap<>();
				for (Map.Entry<String, List<NorriRexDataElement>> entry : groupByStartDate.entrySet()) {
					try {
						Date date = CommonUtils.formatDate("yyyy-MM-dd", entry.getKey());
						map.put(date, entry.getValue());
					} catch (Exception e) {
					}
				}
				java.util.Map<Date, List<NorriRexDataElement>> sorted = new java.util.TreeMap<Date, List<NorriRexDataElement>>(map);
				for (Map.Entry<Date, List<NorriRexDataElement>> entry : sorted.entrySet()) {
					groupsStartDate.add(CommonUtils.formatDate("yyyy-MM-dd", entry.getKey()));
					ArrayList<NorriRexDataElement> data = new ArrayList<NorriRexDataElement>();

					CommonUtils.sortByArtistStartDate(entry.getValue());
					for (int i = 0; i < entry.getValue().size(); i++) {
						data.add(entry.getValue().get(i));
					}
					byStartDate.add(data);
				}

			}
			if (isEnableGrpByStage) {
				// The TreeMap orders stages by name, so the "" group for sessions without a stage
				// comes first.
				for (Map.Entry<String, List<NorriRexDataElement>> entry : new java.util.TreeMap<String, List<NorriRexDataElement>>(groupByPoiItem)
						.entrySet()) {
					groupsByStage.add(entry.getKey());
					ArrayList<NorriRexDataElement> data = new ArrayList<NorriRexDataElement>();
					CommonUtils.sortByArtistStartDate(entry.getValue());
					for (int i = 0; i < entry.getValue().size(); i++) {
						data.add(entry.getValue().get(i));
					}
					byStage.add(data);
				}
			}
			if (isEnableGrpByArtist) {
				for (Map.Entry<String, List<NorriRexDataElement>> entry : new TreeMap<String, List<NorriRexDataElement>>(groupByNameInitial)
						.entrySet()) {
					groupsByArtist.add(entry.getKey());
					CommonUtils.sortByArtistStartDate(entry.getValue());
					byArtist.add(new ArrayList<NorriRexDataElement>(entry.getValue()));
				}
			}
			if (isEnableGrpByStartTime) {
				// The bands keep the order of the day.
				for (String band : showStartTimeGrpStr.keySet()) {
					if (groupByStartTime.containsKey(band)) {
						groupsStartTime.add(band);
						CommonUtils.sortByArtistStartDate(groupByStartTime.get(band));
						byStartTime.add(new ArrayList<NorriRexDataElement>(groupByStartTime.get(band)));
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The date strip is set up before refreshData. When it is built, selectCurrentDate has
			// already cleared the enabled lists and started another worker, so refreshData copies
			// emptied lists and that second worker fills the adapter.
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			initTags();
			initPopupWindow();
			if (!calenderSetupDone) {
				if (isEnableGrpByStartDate) {
					setupCalendarNew(groupsStartDate);
				} else {
					setupCalendar(scheduleEventStartDate, scheduleEventEndDate);
				}
			}
			refreshData(currentSegmentSelection);
			if (isEnableGrpByStartDate) {
				handleScrollToDate(selectedSessionDate, true);
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown only for the start-date view; other views reload without it, and
			// dismissing a dialog that is not showing is harmless.
			super.onPreExecute();
			if (dialog != null) {
				if (isEnableGrpByStartDate) {
					this.dialog.setMessage(NewScheduleWidget.this.getString(R.string.loading_msg));
					this.dialog.show();
				}
			}
		}

	}

	@Override
	public void setTitle() {
		// Set title
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(widgetTitle);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

        menuSearchItem = menu.findItem(R.id.action_search);
        menuSearchItem.setVisible(true);

        mSearchView = (SearchView) MenuItemCompat.getActionView(menuSearchItem);

        if (mSearchView != null) {
			mSearchView.setOnQueryTextListener(this);
			mSearchView.setOnCloseListener(this);
		}

		menuItemFilterData = menu.findItem(R.id.action_filter_data);

		if (hasTags) {
			menuItemFilterData.setVisible(true);
		} else {
			menuItemFilterData.setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
            mSearchView.setIconified(false);
            return true;

		// Toggles the popup; it is placed at screenWidth - 10, 200 in lLayout's window, and does
		// nothing before the first worker has built it.
		case R.id.action_filter_data:
			if (filterPopupWindow != null) {
				if (filterPopupWindow.isShowing()) {
					filterPopupWindow.dismiss();
				} else {
					Point p = new Point();
					p.x = screenWidth - 10;
					p.y = 200;
					filterPopupWindow.showAtLocation(lLayout, Gravity.NO_GRAVITY, p.x, p.y);
				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Cleared by buildDataSetWithNorriRexElement once a non-empty list has fixed the event range
	 * and the first selected date.
	 */
	private boolean isFirstTime = true;
	private int currentSegmentSelection = ApplicationConstants.SCHEDULE_TYPE_START_DATE;
	/**
	 * Both hold "yyyy-MM-dd" strings from getDateOnly and feed setupCalendar.
	 */
	private String scheduleEventStartDate = null, scheduleEventEndDate = null;
	private SimpleDateFormat simpleDateFormat = null;
	/**
	 * Holds a "yyyy-MM-dd" day. Per-date views query their sessions with it, and the start-date
	 * view scrolls to it.
	 */
	private String selectedSessionDate = null;

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Do nothing
		return false;
	}

	/**
	 * Returns the text before the first space, so "<day> <time>" gives the day part. A string
	 * without a space is returned whole, and null or empty gives null.
	 */
	private String getDateOnly(String date) {
		if (date != null && !date.isEmpty()) {
			return date.split(" ")[0];
		}

		return null;
	}

	private int mListPosition = 0;
	private int mItemPosition = 0;
	private List<Number> mExpandedGroupPosition = new ArrayList<>();

}

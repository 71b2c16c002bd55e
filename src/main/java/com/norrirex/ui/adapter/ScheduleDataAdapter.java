/*
 * Binds date-grouped schedule entries to an expandable list. Each group is a date string with a
 * reformatted header, and each child row shows an entry's title, tag chips, location and time
 * span, tinted as past or current against the clock. The groups and children lists are parallel:
 * index i of one belongs to index i of the other. The filters rebuild both from master copies that
 * only setGroups and setChildren fill. Tapping a row's planner button flips the entry's planner
 * flag and icon at once, then an AsyncTask saves it through the widget handler, shows a toast and
 * refreshes the list.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.domain.Platform;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleDataAdapter extends BaseExpandableListAdapter implements Filterable {

    private final String TAG = getClass().getSimpleName();

    /**
     * Groups on screen, one date string per header. Filtering replaces them, and they stay
     * index-aligned with children.
     */
    private ArrayList<String> groups = null;
    /**
     * Unfiltered groups that every filter reads from. Only setGroups fills this list.
     */
    private final ArrayList<String> groupsMasterData = new ArrayList<>();

    /**
     * Child rows on screen; entry i holds the rows under groups entry i.
     */
    private List<ArrayList<NorriRexDataElement>> children = null;
    /**
     * Unfiltered child lists that every filter reads from. Only setChildren fills this list, and
     * it copies the outer list, not the inner lists.
     */
    private final List<ArrayList<NorriRexDataElement>> childrenMasterData = new ArrayList<>();

    private NorriRexWidgetHandler widgetHandler = null;
    private String mInteractiveMapWidgetId = null;

    /**
     * Planner icons built from the platform bitmaps. When one is null, rows fall back to the
     * bundled added_to_planner or add_to_planner image.
     */
    Drawable drawableAddToPlannerOn = null;
    Drawable drawableAddToPlannerOff = null;

    private Context mContext = null;
    private NorriRexApplicationContext appContext = null;


    /**
     * Defaults that stay as written unless changed. The constructor overrides only titleBarColor,
     * navBgColor and titleBarTextColour.
     */
    int cellTextColor = Color.BLACK;
    int cellBgColor = Color.WHITE;
    int cellBgColorPast = Color.GRAY;
    int cellBgColorCurrent = Color.YELLOW;
    int navBgColor = Color.BLACK;
    int titleBarColor = Color.BLACK;
    int titleBarTextColour = Color.WHITE;

    private GroupDisplayListener groupDisplayListener;

    /**
     * When false, or when there is only one group, getGroupView expands the last group itself.
     */
    private boolean expandable;
    private boolean isPlaceHolderText;
    private Platform platform = null;
    private LayoutInflater inflater = null;

    private String placeHolderText = "";


    /**
     * Null groups or children become empty lists so the count methods work. The master copies stay
     * empty until setGroups and setChildren run, so a filter called straight after construction
     * leaves both lists empty. The style colours are read once here, so later style changes do not
     * reach this adapter.
     */
    public ScheduleDataAdapter(Context mContext, FragmentManager fm, ArrayList<String> groups, List<ArrayList<NorriRexDataElement>> children, String groupName, String mInteractiveMapWidgetId, GroupDisplayListener groupDisplayListener, boolean expandable){

        this.groupDisplayListener = groupDisplayListener;

        this.mContext = mContext;
        this.widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(this.mContext);
        this.mInteractiveMapWidgetId = mInteractiveMapWidgetId;
        this.appContext = (NorriRexApplicationContext) this.mContext.getApplicationContext();
        // May be null; every later use of platform checks it first.
        this.platform = NorriRexApplicationContext.getAppPlatform();
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.titleBarColor = NorrirexAppDesignBuilder.getInstance(this.mContext).getOtherWidgetStyle().getTitleBarColor();
        this.navBgColor = NorrirexAppDesignBuilder.getInstance(this.mContext).getOtherWidgetStyle().getNavBarColor();
        this.titleBarTextColour = NorrirexAppDesignBuilder.getInstance(this.mContext).getOtherWidgetStyle().getTitleBarTextColour();


        this.expandable = expandable;
        this.isPlaceHolderText = isPlaceHolderText;
        this.placeHolderText = placeHolderText;


        if(groups==null){
            this.groups = new ArrayList<>();
        } else {
            this.groups = groups;
        }

        if(children==null){
            this.children = new ArrayList<>();
        } else {
            this.children = children;
        }

        // Each planner bitmap is optional, and a missing one leaves its drawable null.
        if(this.platform!= null){

            if(platform.getPlanner_off_image_bitmap() != null){

                this.drawableAddToPlannerOff = new BitmapDrawable(platform.getPlanner_off_image_bitmap());
            }


            if(platform.getPlanner_on_image_bitmap() != null){

                this.drawableAddToPlannerOn = new BitmapDrawable(platform.getPlanner_on_image_bitmap());
            }


        }



    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns null for a negative index, an empty group, or a group index at or past the end. The
     * last case comes from the caught IndexOutOfBoundsException thrown by children.get.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        try{
            if(groupPosition<0 || groupPosition>children.size() || children.get(groupPosition).isEmpty() ){

                return null;
            }

            if(childPosition<0 || childPosition>children.get(groupPosition).size()){

                return null;
            }

        } catch (IndexOutOfBoundsException e){

            Log.e(TAG, e.getMessage());
            return null;
        }

        return children.get(groupPosition).get(childPosition);
    }

    /**
     * Returns 0 for any group index past the children list, so a group with no child list shows no
     * rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if(children.size()==0 || children.size()<=groupPosition){

            return 0;
        }

        return children.get(groupPosition).size();
    }

    /**
     * Fills one schedule row in this order: colours, planner icon, tags, title, time, location,
     * click handler. A recycled row is reset field by field so values from its earlier binding do
     * not carry over.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if(convertView == null){

            convertView = inflater.inflate(R.layout.fragment_schedule_planner_widget_item_view, null);
        }

        final ConstraintLayout itemContainer = (ConstraintLayout) convertView.findViewById(R.id.item_container);
        // This reset matters because the time logic below may tint the container as current or
        // past, and a recycled row would otherwise keep that tint.
        itemContainer.setBackgroundColor(cellBgColor);

        TextView titleView = (TextView) convertView.findViewById(R.id.field_title);
        titleView.setTextColor(cellTextColor);

        TextView tagsView = (TextView) convertView.findViewById(R.id.poi_item);
        tagsView.setTextColor(cellTextColor);

        TextView headerView = (TextView) convertView.findViewById(R.id.time);
        headerView.setTextColor(cellTextColor);

        LinearLayout tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags);

        final ImageView addToPlanner = (ImageView) convertView.findViewById(R.id.arrowButton);


        final NorriRexDataElement dataElement = (NorriRexDataElement) getChild(groupPosition, childPosition);

        // With no element, the recycled row comes back with the texts and icon of its previous
        // binding.
        if(dataElement==null) return convertView;


        if(dataElement.isInPlanner()){

            if(drawableAddToPlannerOn != null){

                addToPlanner.setBackgroundDrawable(drawableAddToPlannerOn);

            } else {

                addToPlanner.setBackgroundResource(R.drawable.added_to_planner);
                // Fallback tint when no custom "on" image exists. It uses the home-screen nav bar
                // background colour. Values shorter than 6 characters, or no platform, give
                // "f01010", and '#' is prepended, so the stored colour has no '#': "1a2b3c" becomes
                // "#1a2b3c".
                String filterColor = platform == null ? null : platform.getAdvanced_styling().getHome_screen_Widget_layout().getNav_bar_background_color();
                if (filterColor == null || filterColor.trim().length() < 6) filterColor = "f01010";
                addToPlanner.getBackground().setColorFilter(Color.parseColor("#" + filterColor), PorterDuff.Mode.SRC_ATOP);
            }


        } else {

            if(drawableAddToPlannerOff != null){

                addToPlanner.setBackgroundDrawable(drawableAddToPlannerOff);

            } else {

                addToPlanner.setBackgroundResource(R.drawable.add_to_planner);
            }

        }

        // Tags, title and time share one try. A failure in any of them blanks the time and skips
        // the rest of this block, while the location and click handler below still run.
        try {
            if(TextUtils.isEmpty(dataElement.getTags()))
            {
                tagsLayout.setVisibility(View.GONE);
            }
            else
            {
                // The split does not trim, so "a, b" gives the chips "a" and " b".
                String[] split = dataElement.getTags().split(",");
                tagsLayout.setVisibility(View.VISIBLE);
                // Recycled rows already hold chips, so they are removed before new ones are added.
                tagsLayout.removeAllViews();

                for(String s: split)
                {
                    TextView textView = new TextView(tagsLayout.getContext());
                    textView.setText(s);
                    textView.setTextColor(Color.WHITE);
                    GradientDrawable tagBackground = (GradientDrawable) tagsLayout.getContext()
                            .getResources().getDrawable(R.drawable.rounded_corner_outline_black);
                    // No length fallback applies here. An unparsable colour throws into the catch
                    // below, which blanks the time and skips the title and time for this row.
                    // Without a platform the chip keeps its own colour.
                    if (platform != null)
                        tagBackground.setColorFilter(Color.parseColor("#"+platform.getAdvanced_styling().getOther_screen_Widget_layout().getNav_bar_color()), PorterDuff.Mode.SRC_ATOP);

                    textView.setBackground(tagBackground);
                    // Padding and margins are raw pixels, not density-scaled.
                    textView.setPadding(20, 10, 20, 10);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 0, 10, 0);

                    textView.setLayoutParams(layoutParams);
                    tagsLayout.addView(textView);

                }

            }

            String fieldTitle = dataElement.getField_title();

            // The text after the last colon is shown, so "Hall:::Keynote" shows "Keynote". A colon
            // after the marker cuts further: "Hall:::Talk: Intro" shows " Intro".
            if(fieldTitle!=null && fieldTitle.contains(":::") ){

                titleView.setText(fieldTitle.substring(fieldTitle.lastIndexOf(":") + 1, fieldTitle.length()));

            } else {

                titleView.setText(fieldTitle);
            }



            /**
             *  The widget can hide the times and show a placeholder text instead.
             */

            NorriRexWidget widgetById = widgetHandler.getWidgetById(dataElement.getWidget_id(), false);
            String hideTimes = widgetById.getWidgetAttributeValue("Hide times with placeholder text");
            // Only the exact value "1" hides the times; anything else, including null, shows them.
            if("1".equals(hideTimes))
            {
                String attributeValue = widgetById.getWidgetAttributeValue("Placeholder text for hidden times");
                Log.d(TAG, "Placeholder text: "+attributeValue);
                headerView.setText(attributeValue);
            }
            else
            {
                Log.d(TAG, "No placeholder text");
                // The header reads "<EEE dd MMM>, <start time>" and then " - <end time>" when
                // there is an end date, for example "<day>, 9:30 AM - 5:00 PM".
                String startDate = dataElement.getStart_date();
                String endDate = dataElement.getEnd_date();

                StringBuffer stringBuffer = new StringBuffer();
                Date endDateObj = null;
                // The current time is read once, so both tint checks compare against the same
                // instant.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                Date startDateObj = null;

                if(startDate!=null)
                {
                    // Stored dates must match "yyyy-MM-dd HH:mm". A mismatch throws ParseException
                    // into the catch below.
                    startDateObj = CommonUtils.getInstance().formatDate("yyyy-MM-dd HH:mm", startDate);
                    String formattedSDate = CommonUtils.getInstance().formatDate("EEE MMM dd, yyyy~hh:mm a", startDateObj);
                    String formatDate = CommonUtils.getInstance().formatDate("EEE dd MMM", startDateObj);

                    if(formattedSDate !=null)
                    {
                        // The pattern puts "~" between the date part and the time, so index 1 is
                        // the time, for example "09:30 AM".
                        String[] splitSDate = formattedSDate.split("~");
                        if(splitSDate!=null && splitSDate.length > 0)
                        {
                            String date = splitSDate[1];
                            // Removes only the leading zero: "09:30 AM" becomes "9:30 AM", and
                            // "10:05 AM" is left as is.
                            if(date.startsWith("0")){
                                date = date.replaceFirst("0", "");
                            }
                            stringBuffer.append(formatDate + ", " + date);
                        }
                    }

                }

                // The past and current tints are decided only when an end date exists, so an entry
                // with only a start time keeps cellBgColor.
                if(!TextUtils.isEmpty(endDate))
                {
                    endDateObj = CommonUtils.getInstance().formatDate("yyyy-MM-dd HH:mm", endDate);
                    String formattedEDate = CommonUtils.getInstance().formatDate("EEE MMM dd, yyyy~hh:mm a", endDateObj);

                    if(formattedEDate !=null)
                    {
                        stringBuffer.append(" - ");
                        String[] splitEDate = formattedEDate.split("~");
                        if(splitEDate!=null && splitEDate.length > 0)
                        {

                            String date = splitEDate[1];
                            if(date.startsWith("0")){
                                date = date.replaceFirst("0", "");
                            }
                            stringBuffer.append(date);
                        }
                    }
                    // A row is current when start < now < end and past when end < now. A future
                    // entry, or one with no parsed start that has not ended, keeps cellBgColor.
                    if(startDateObj!= null && startDateObj.getTime() < currentTimeMillis && currentTimeMillis < endDateObj.getTime())
                    {
                        itemContainer.setBackgroundColor(convertView.getResources().getColor(R.color.cellCurrent));
                    }
                    else if(endDateObj.getTime() < currentTimeMillis)
                    {
                        itemContainer.setBackgroundColor(convertView.getResources().getColor(R.color.cellPast));
                    }
                }

                headerView.setText(stringBuffer.toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            headerView.setText("");
            Crashlytics.logException(e);
        } catch(Exception e)
        {
            e.printStackTrace();
            headerView.setText("");
            Crashlytics.logException(e);
        }




        /**
         *  If the location is empty, use the title of the first linked location item
         */

        String poiItem = dataElement.getPoi_item();

        // The fallback applies only to a blank location. A null location stays null and leaves the
        // view empty.
        if ( poiItem!= null && poiItem.trim().length() == 0 ){

            // Only the first linked "Location Items" connector is used, and its element's title
            // becomes the location.
            List<LinkedDataConnector> linkedDataConnector = widgetHandler.getLinkedDataConnector(dataElement.getWidget_id(), null, dataElement.getData_connector_set_id(), "Location Items");

            if(linkedDataConnector != null && !linkedDataConnector.isEmpty()){

                NorriRexDataElement norriRexDataElement = widgetHandler.getNorriRexDataElement(dataElement.getWidget_id(), null, linkedDataConnector.get(0).getId() );
                poiItem = norriRexDataElement.getField_title();
            }

        }

        // Uses the same last-colon cut as the title.
        if(poiItem!=null && poiItem.contains(":::") ){

            tagsView.setText(poiItem.substring(poiItem.lastIndexOf(":") + 1, poiItem.length()));

        } else {

            tagsView.setText(poiItem);
        }


        // The icon and background change at once on tap. Saving happens afterwards in
        // HandlePlannerActionAsyncTask, which also refreshes the list.
        addToPlanner.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        if (dataElement != null) {

                            hideKeyBoard(addToPlanner);

                            if (dataElement.isInPlanner()) {

                                dataElement.setInPlanner(false);

                                if (drawableAddToPlannerOff != null) {

                                    addToPlanner.setBackgroundDrawable(drawableAddToPlannerOff);

                                } else {

                                    addToPlanner.setBackgroundResource(R.drawable.add_to_planner);

                                }

                                // A removed entry goes back to cellBgColor even if it was tinted
                                // as past or current. The next refresh re-applies the time tint.
                                itemContainer.setBackgroundColor(cellBgColor);


                            } else {

                                dataElement.setInPlanner(true);

                                if (drawableAddToPlannerOn != null) {

                                    addToPlanner.setBackgroundDrawable(drawableAddToPlannerOn);

                                } else {

                                    addToPlanner.setBackgroundResource(R.drawable.added_to_planner);
                                    // This tint comes from the other-screen nav bar colour, while
                                    // a freshly bound row uses the home-screen nav bar background
                                    // colour.
                                    String filterColor = platform == null ? null : platform.getAdvanced_styling().getOther_screen_Widget_layout().getNav_bar_color();
                                    if (filterColor == null || filterColor.trim().length() < 6) filterColor = "f01010";
                                    addToPlanner.getBackground().setColorFilter(Color.parseColor("#" + filterColor), PorterDuff.Mode.SRC_ATOP);

                                }

                            }

                            new HandlePlannerActionAsyncTask(mContext).execute(dataElement);
                        }
                    }
        });

        return convertView;
    }

    /**
     * Returns null only when there are no groups. An out-of-range index on a non-empty list
     * throws.
     */
    @Override
    public Object getGroup(int groupPosition) {

        if(groups.isEmpty()) return null;

        return groups.get(groupPosition);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getGroupCount() {

        if(groups== null){
            return 0;
        }

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group names are expected as "yyyy-MM-dd" and are shown with the full weekday, day, month
     * name and year. A name that does not parse is shown raw.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if(convertView == null){

            LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.fragment_schedule_planner_widget_group_view, null);

        }

        TextView headerView = (TextView) convertView.findViewById(R.id.group_header);
        headerView.setTextColor(headerView.getResources().getColor(R.color.white));

        RelativeLayout headerContainerView = (RelativeLayout) convertView.findViewById(R.id.group_header_container);
        headerContainerView.setBackgroundColor(titleBarColor);

        String originalText = "";
        String displayText;
        try {
            originalText = this.getGroup(groupPosition) == null ? "" : this.getGroup(groupPosition).toString();

            Date date = CommonUtils.getInstance().formatDate("yyyy-MM-dd", originalText);
            displayText = CommonUtils.getInstance().formatDate("EEEEEE, dd MMMM yyyy", date);
        } catch (ParseException e) {
            // Show the unformatted group name
            displayText = originalText;
        }
        headerView.setText(displayText);

        // Only the last group is expanded here. With one group that is group 0; with several
        // non-expandable groups, the others are left as the user set them.
        if(!this.expandable || getGroupCount()==1){
            ExpandableListView listView = (ExpandableListView) parent;
            if (getGroupCount() > groupPosition + 1) {
            } else {
                listView.expandGroup(groupPosition);
            }
        }

        // Runs on every bind, including rebinding while scrolling, with the raw group name rather
        // than the formatted text.
        groupDisplayListener.groupIsDisplayed(groupPosition, originalText);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ArrayList<String> getGroups() {
        return groups;
    }

    /**
     * The given list becomes the live list, so later filters clear and refill the caller's own
     * list. The master copy taken here is unaffected.
     */
    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
        groupsMasterData.clear();
        groupsMasterData.addAll(this.groups);
    }

    public List<ArrayList<NorriRexDataElement>> getChildren() {
        return children;
    }

    /**
     * The master list keeps references to the same inner lists as the live one. Filtering builds
     * new inner lists, so the originals are never emptied.
     */
    public void setChildren(List<ArrayList<NorriRexDataElement>> children) {
        this.children = children;
        childrenMasterData.clear();
        childrenMasterData.addAll(children);
    }

    /**
     * A row matches if any query is a case-insensitive substring of its tags, or of its title when
     * tagsOnly is false. The break adds each row once even when several queries match. A null or
     * empty list restores all data. Query strings must not be null.
     */
    public void filterDataByTags(List<String> queryStrings, boolean tagsOnly)
    {
        // Clears in place the lists given to the constructor or the setters.
        children.clear();
        groups.clear();

        if( queryStrings != null && queryStrings.size()!= 0){
            // A LinkedHashMap keeps the names of groups with a match once each, in first-seen
            // order.
            Map<String, String> newGroups = new LinkedHashMap<>();
            for(int i = 0; i < childrenMasterData.size(); i++){
                List<NorriRexDataElement> norriRexDataElements = childrenMasterData.get(i);

                ArrayList<NorriRexDataElement> newChild = new ArrayList<>();

                for(int j = 0; j< norriRexDataElements.size(); j++){

                    NorriRexDataElement appDataElement = norriRexDataElements.get(j);

                    if(appDataElement== null){

                        continue;
                    }

                    // With queries ["Music", "art"], the tags "Live Music,Outdoor" match "music"
                    // and the row is added once. The tags "Party" also match "art".
                    for(String query: queryStrings ) {
                        query = query.toLowerCase();
                        if (tagsOnly) {
                            if (appDataElement.getTags() != null && appDataElement.getTags().toLowerCase().contains(query)) {
                                newChild.add(appDataElement);
                                newGroups.put("" + groupsMasterData.get(i), "");
                                break;
                            }
                        } else {
                            if (appDataElement.getField_title() != null && appDataElement.getField_title().toLowerCase().contains(query)) {
                                newChild.add(appDataElement);
                                newGroups.put("" + groupsMasterData.get(i), "");
                                break;
                            }
                        }
                    }

                }

                // Groups with no match get no child list, so children stays aligned with the group
                // names.
                if(newChild.size()>0){
                    children.add(newChild);
                }

                // Rebuilt on every pass of the outer loop; the last pass leaves the full set of
                // matched group names.
                groups.clear();
                groups.addAll(newGroups.keySet());
            }
        } else {
            // Restores every row by copying references back from the master lists.
            children.addAll(childrenMasterData);
            groups.addAll(groupsMasterData);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Single-query form of filterDataByTags. Only one test runs per element, so each row is added
     * at most once without a break. An empty query restores all data.
     */
    public void filterData(String query, boolean tagsOnly){

        query = query.toLowerCase();

        children.clear();
        groups.clear();
        if( query != null && query.length()!= 0){
            Map<String, String> newGroups = new LinkedHashMap<>();
            for(int i = 0; i < childrenMasterData.size(); i++){
                List<NorriRexDataElement> norriRexDataElements = childrenMasterData.get(i);

                ArrayList<NorriRexDataElement> newChild = new ArrayList<>();

                for(int j = 0; j< norriRexDataElements.size(); j++){

                    NorriRexDataElement appDataElement = norriRexDataElements.get(j);

                    if(appDataElement== null){

                        continue;
                    }

                    if(tagsOnly){
                        if(appDataElement.getTags() != null && appDataElement.getTags().toLowerCase().contains(query)){
                            newChild.add(appDataElement);
                            newGroups.put(""+groupsMasterData.get(i), "");
                        }
                    } else {
                        if(appDataElement.getField_title() != null && appDataElement.getField_title().toLowerCase().contains(query)){
                            newChild.add(appDataElement);
                            newGroups.put(""+groupsMasterData.get(i), "");
                        }
                    }

                }

                if(newChild.size()>0){
                    children.add(newChild);
                }
            }

            groups.clear();
            groups.addAll(newGroups.keySet());

        } else {
            children.addAll(childrenMasterData);
            groups.addAll(groupsMasterData);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns false whatever setExpandable stored; getGroupView reads the field directly.
     */
    public boolean isExpandable() {
        return false;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setInteractiveMapWidgetId(String mInteractiveMapWidgetId) {
        this.mInteractiveMapWidgetId = mInteractiveMapWidgetId;
    }

    /**
     * Uses the tapped button's window token so the soft keyboard, for example from a search field,
     * closes before the planner changes.
     */
    private void hideKeyBoard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Saves one planner change off the main thread and then reports it. It must be given the
     * element whose flag has already been flipped.
     */
    class HandlePlannerActionAsyncTask extends AsyncTask<NorriRexDataElement, Void, NorriRexDataElement>  {

        private final Context context;

        public HandlePlannerActionAsyncTask(Context context){

            this.context = context;
        }

        /**
         * Reads the flag the click handler set: the title plus the "added" text if the entry is
         * now in the planner, otherwise the title plus the "removed" text. It then refreshes every
         * visible row.
         */
        @Override
        protected void onPostExecute(NorriRexDataElement dataElement) {
            super.onPostExecute(dataElement);
            String message;
            if (dataElement.isInPlanner()) {
                message = dataElement.getField_title() + " " + context.getString(R.string.add_to_planer);
            } else {
                message = dataElement.getField_title() + " " + context.getString(R.string.remove_from_planer);
            }

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only the first element is saved. It is wrapped in a one-item list for updatePlannerItems
         * and returned unchanged so onPostExecute can read its state.
         */
        @Override
        protected NorriRexDataElement doInBackground(NorriRexDataElement... dataElements) {


            ArrayList<NorriRexDataElement> norriRexDataElements = new ArrayList<>();
            norriRexDataElements.add(dataElements[0]);
            NorriRexWidgetHandler.getNorriRexWidgetHandler(context).updatePlannerItems(norriRexDataElements);

            return dataElements[0];
        }
    }

    /**
     * Told each time a group header is bound, with its position and raw group name.
     */
    public interface GroupDisplayListener
    {
        void groupIsDisplayed(int groupPosition, String groupName);
    }

}

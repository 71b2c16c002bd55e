/*
 * Feeds an ExpandableListView with named groups of data elements. Each child row is drawn with a
 * title and an optional icon, and each group header in colors from the platform's other-screen
 * widget layout. The constructor resolves three colors and keeps the given groups and children
 * lists, using empty lists in place of null. setGroups and setChildren also copy their contents
 * into master lists, and filterData rebuilds the shown groups and children from those masters by a
 * case-insensitive title match. Group names that parse as yyyy-MM-dd dates are reformatted, and
 * the names Artists, Schedules and Location Items are replaced by configurable header texts.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.Platform;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSearchDataAdapter extends BaseExpandableListAdapter {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Shown group names. The name at index i belongs to the child list at index i of children.
     */
    private ArrayList<String> groups = null;
    /**
     * Unfiltered group names that filterData restores. Only setGroups fills this list, not the
     * constructor, so filtering needs setGroups and setChildren to have been called first.
     */
    private ArrayList<String> groupsMasterData = new ArrayList<String>();

    private List<ArrayList<NorriRexDataElement>> children = null;
    /**
     * Unfiltered child lists that filterData restores, filled only through setChildren. It holds
     * the same inner lists that were passed in.
     */
    private List<ArrayList<NorriRexDataElement>> childrenMasterData = new ArrayList<ArrayList<NorriRexDataElement>>();

    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * These colors keep their defaults unless the platform object is available in the constructor.
     */
    int cellTextColor = Color.WHITE;
    int cellBgColor = Color.BLACK;
    int navBgColor = Color.BLACK;

    NorriRexApplicationContext mAppContext;

    /**
     * Header texts default to empty, so an Artists, Schedules or Location Items group shows a
     * blank header until the matching setter is called.
     */
    private String grpByArtistsHeaderText = "";
    private String grpBySchedulesHeaderText = "";

    public String getGrpByArtistsHeaderText() {
        return grpByArtistsHeaderText;
    }

    public void setGrpByArtistsHeaderText(String grpByArtistsHeaderText) {
        this.grpByArtistsHeaderText = grpByArtistsHeaderText;
    }

    public String getGrpBySchedulesHeaderText() {
        return grpBySchedulesHeaderText;
    }

    public void setGrpBySchedulesHeaderText(String grpBySchedulesHeaderText) {
        this.grpBySchedulesHeaderText = grpBySchedulesHeaderText;
    }

    public String getGrpByLocationHeaderText() {
        return grpByLocationHeaderText;
    }

    public void setGrpByLocationHeaderText(String grpByLocationHeaderText) {
        this.grpByLocationHeaderText = grpByLocationHeaderText;
    }

    private String grpByLocationHeaderText = "";

    public DataSearchDataAdapter(Context context,
                                       ArrayList<String> groups,
                                       List<ArrayList<NorriRexDataElement>> children) {
        this.mContext = context;
        // The application context must be a NorriRexApplicationContext, or this cast throws.
        mAppContext = (NorriRexApplicationContext) mContext.getApplicationContext();
        Platform platform = NorriRexApplicationContext.getAppPlatform();
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if(groups == null) {
            this.groups = new ArrayList<String>();
        } else {
            this.groups = groups;
        }
        if(children == null) {
            this.children = new ArrayList<ArrayList<NorriRexDataElement>>();
        } else {
            this.children = children;
        }

        if(platform != null) {
            PlatformLayout layout = platform.getAdvanced_styling().getOther_screen_Widget_layout();

            String cellBgColorStr = layout.getCell_background_color();
            // Color strings longer than six characters are rebuilt from the parts that
            // extractRGBAAValues returns. Shorter strings are used as given after a "#" prefix,
            // and a null string gives black.
            if(cellBgColorStr != null && cellBgColorStr.length() > 6) {
                String rgb[] = CommonUtils.extractRGBAAValues(cellBgColorStr);
                cellBgColorStr = rgb[1] + rgb[0]; // reverse order to suit android color format
            }

            cellBgColor = (cellBgColorStr == null) ? Color.BLACK :
                    Color.parseColor("#" + cellBgColorStr);

            String cellTextColorStr = layout.getCell_text_color();
            if(cellTextColorStr != null && cellTextColorStr.length() > 6) {
                String rgb[] = CommonUtils.extractRGBAAValues(cellTextColorStr);
                cellTextColorStr = rgb[1] + rgb[0]; // reverse order to suit android color format
            }

            // When the platform gives no text color, this falls back to black, not to the field's
            // white default.
            cellTextColor = (cellTextColorStr == null) ? Color.BLACK :
                    Color.parseColor("#" + cellTextColorStr);

            String navBarColorStr = layout.getNav_bar_color();
            if(navBarColorStr != null && navBarColorStr.length() > 6) {
                String rgb[] = CommonUtils.extractRGBAAValues(navBarColorStr);
                navBarColorStr = rgb[1] + rgb[0]; // reverse order to suit android color format
            }

            navBgColor = (navBarColorStr == null) ? Color.BLACK :
                    Color.parseColor("#" + navBarColorStr);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // An empty group yields null for any child position; in any other group the position must
        // be in range.
        if (children.get(groupPosition).isEmpty()) {
            return null;
        }

        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are simply their positions within the current lists.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        if (children != null) {
            // With an empty outer list every group reports zero children, even while getGroupCount
            // is non-zero.
            return (children.isEmpty()) ? 0 : children.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is given. Colors and content are set on
        // every call, so recycled rows are restyled too.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_data_search_widget_list_item_view, null);
        }
        ((LinearLayout)convertView.findViewById(R.id.item_container)).setBackgroundColor(cellBgColor);
        ImageView icon = (ImageView) convertView.findViewById(R.id.field_image);
        TextView titleView = (TextView) convertView.findViewById(R.id.field_title);
        titleView.setTextColor(cellTextColor);

        NorriRexDataElement childDataElement = (NorriRexDataElement)getChild(groupPosition, childPosition);

        String title = childDataElement.getField_title();
        String imageURL = childDataElement.getImage();
        // Titles containing ":::" show only the text after their last colon, so "Main:::Opening
        // Act" becomes "Opening Act".
        if(title != null && title.contains(":::")) {
            title = title.substring(title.lastIndexOf(":") + 1, title.length());
            titleView.setText(title);
        } else
            titleView.setText(title);

        // The icon shows only when the URL has non-blank text; a reused row hides the last one.
        if (imageURL != null && imageURL.trim().length() > 0) {

            NorriRexWidgetHandler widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(mAppContext);
            Bitmap bitmap = widgetHandler.getImageBitMap(imageURL);
            icon.setImageBitmap(bitmap);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups.isEmpty()) {
            return null;
        }

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        if (groups == null) {
            return 0;
        }

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(
                    R.layout.fragment_schedule_planner_widget_group_view, null);
        }

        TextView headerTV = (TextView) convertView.findViewById(R.id.group_header);
        ((RelativeLayout)convertView.findViewById(R.id.group_header_container)).setBackgroundColor(navBgColor);

        String header = "";

        try {
            // getGroup is null only when there are no groups. The raw name is kept if the date
            // parse throws, so non-date names pass through unchanged. A yyyy-MM-dd name becomes
            // the weekday, day, full month name and year.
            header = (getGroup(groupPosition) == null) ? "" : getGroup(groupPosition).toString();

            // group names that are dates are shown in a readable format
            Date date = CommonUtils.getInstance().formatDate("yyyy-MM-dd", header);
            header = CommonUtils.getInstance().formatDate("EEEEEE, dd MMMM yyyy", date);
        } catch(ParseException pe) {
        }

        // These checks run after the date step, so they see the name as that step left it.
        if("Artists".equals(header)) {
            Log.d("DATA_SEARCH", "displaying artists with display header: " + header);
            header = getGrpByArtistsHeaderText();
        } else if("Schedules".equals(header)) {
            Log.d("DATA_SEARCH", "displaying schedules with display header: " + header);
            header = getGrpBySchedulesHeaderText();
        } else if("Location Items".equals(header)) {
            Log.d("DATA_SEARCH", "displaying location items with display header: " + header);
            header = getGrpByLocationHeaderText();
        }

        Log.d("DATA_SEARCH", "display header is: " + header);

        //Expand by default
        ((ExpandableListView) parent).expandGroup(groupPosition);

        // Header text is always white, while child rows use the platform's cell text color.
        headerTV.setText(header);
        headerTV.setTextColor(Color.WHITE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list by reference and snapshots its contents as the master list, so later
     * filterData calls clear and refill this same caller list.
     */
    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
        this.groupsMasterData.clear();
        this.groupsMasterData.addAll(this.groups);
    }

    /**
     * The master list holds the same inner child lists, not copies, and filterData only replaces
     * the outer entries.
     */
    public void setChildren(List<ArrayList<NorriRexDataElement>> children) {
        this.children = children;
        this.childrenMasterData.clear();
        this.childrenMasterData.addAll(children);

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void filterData(String newText){

        int i = 0;
        newText = newText.toLowerCase();
        // children is cleared before either branch; with an empty query both lists are refilled
        // from the masters.
        children.clear();

        if (newText == null || newText.length() == 0){
            children.addAll(this.childrenMasterData);
            groups.clear();
            groups.addAll(this.groupsMasterData);
        }else {

            // keeps the group order in step with the order of the filtered children
            Map<String, String> groupsChildrenSubListMap = new LinkedHashMap<String, String>();
            // Each master group keeps only the children whose lower-cased title contains the
            // query, and groups with no match are dropped. A group name enters the map once
            // however many of its children match, which keeps groups and children aligned by
            // index.
            for(i = 0; i < this.childrenMasterData.size(); i++) {

                ArrayList<NorriRexDataElement> masterGroupDataList = this.childrenMasterData.get(i);
                ArrayList<NorriRexDataElement> subList = new ArrayList<NorriRexDataElement>();

                for(int j = 0; j < masterGroupDataList.size(); j++) {
                    NorriRexDataElement childDataElement = masterGroupDataList.get(j);

                    // Null child entries and titles are skipped instead of compared.
                    if(childDataElement != null && childDataElement.getField_title() != null) {
                        String name = childDataElement.getField_title().toLowerCase();

                        if(name.contains(newText)) {
                            subList.add(childDataElement);
                            groupsChildrenSubListMap.put(this.groupsMasterData.get(i) + "", "");
                        }
                    }
                }

                if(subList.size() > 0)
                    children.add(subList);
            }

            groups.clear();
            // Group order follows the map's insertion order, which matches the order in which
            // sublists were added to children.
            groups.addAll(groupsChildrenSubListMap.keySet());

        }
        // Runs on both paths, so the list redraws after the data is restored or narrowed.
        notifyDataSetChanged();
    }

}

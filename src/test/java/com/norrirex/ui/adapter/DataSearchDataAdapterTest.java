/*
 * Checks DataSearchDataAdapter without its search screen. The tests fill its groups and children
 * by hand, set the three header labels and read back what each group view and row view shows. The
 * shown helper passes one row view back as the convertView for every child, so a row without an
 * image must clear the image left by the row before it. The second test filters a list whose first
 * element has no title.
 */
package com.norrirex.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.domain.NorriRexDataElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSearchDataAdapterTest {

    /**
     * Builds elements with the given titles; only titles starting with "Polar" get an image path
     * and the rest get null, so each test knows which rows should show an image.
     */
    private static ArrayList<NorriRexDataElement> elements(String... titles) {
        ArrayList<NorriRexDataElement> elements = new ArrayList<>();
        for (String title : titles) {
            NorriRexDataElement element = new NorriRexDataElement();
            element.setField_title(title);
            element.setImage(title.startsWith("Polar") ? "/img/artist_polar.png?1" : null);
            elements.add(element);
        }
        return elements;
    }

    /** Each group's header and its rows' titles, with "+" for a row showing an image. */
    private static String shown(DataSearchDataAdapter adapter, ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        // Kept across iterations and passed back in as the convertView, the way a list recycles
        // rows, so an image visibility left over from the previous row would appear in the result.
        View row = null;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The header text comes from the label set by the matching setter rather than from the
            // group key, which is why "Schedules" reads as Schedule and "Location Items" as
            // Locations.
            texts.add(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.group_header)).getText().toString());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                row = adapter.getChildView(g, c, false, row, list);
                boolean image = row.findViewById(R.id.field_image).getVisibility() == View.VISIBLE;
                texts.add(((TextView) row.findViewById(R.id.field_title)).getText() + (image ? "+" : ""));
            }
        }
        return texts.toString();
    }

    @Test
    public void groupsShowTheirHeadersAndRowsAnImageOnlyWhereTheyHaveOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ExpandableListView list = new ExpandableListView(activity);
        // Both extra constructor arguments are null; these tests feed the adapter only through its
        // setters.
        DataSearchDataAdapter adapter = new DataSearchDataAdapter(activity, null, null);
        adapter.setGroups(new ArrayList<>(Arrays.asList("Artists", "Schedules", "Location Items")));
        adapter.setChildren(new ArrayList<>(Arrays.asList(elements("Polar Echo", "Lumen Choir"),
                elements("Tent:::Polar Echo (late set)"), elements("Food Court"))));
        adapter.setGrpByArtistsHeaderText("Artists");
        adapter.setGrpBySchedulesHeaderText("Schedule");
        adapter.setGrpByLocationHeaderText("Locations");
        list.setAdapter(adapter);
        // A reused row hides the image of the row it showed before.
        assertEquals("[Artists, Polar Echo+, Lumen Choir, Schedule, Polar Echo (late set), Locations, Food Court]", shown(adapter, list));
    }

    @Test
    public void searchPassesOverRowsWithoutATitle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ExpandableListView list = new ExpandableListView(activity);
        DataSearchDataAdapter adapter = new DataSearchDataAdapter(activity, null, null);
        ArrayList<NorriRexDataElement> places = elements("Food Court");
        // An element with no title at index 0; filtering must pass over it without failing and
        // keep only Food Court.
        places.add(0, new NorriRexDataElement());
        adapter.setGroups(new ArrayList<>(Arrays.asList("Location Items")));
        adapter.setChildren(new ArrayList<>(Arrays.asList(places)));
        adapter.setGrpByLocationHeaderText("Locations");
        list.setAdapter(adapter);
        // The lower-case query still matches "Food Court", so the filter ignores case.
        adapter.filterData("court");
        assertEquals("[Locations, Food Court]", shown(adapter, list));
    }
}

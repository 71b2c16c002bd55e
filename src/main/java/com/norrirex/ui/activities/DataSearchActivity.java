package com.norrirex.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListView;

import com.norrirex.R;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.adapter.DataSearchDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the app's artists, schedule sessions and location items by title (type "67"). A tap
 * opens the item's detail screen.
 */
public class DataSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private DataSearchDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Group names are the connector names; the adapter shows its header texts for them.
        ArrayList<String> groups = new ArrayList<String>();
        List<ArrayList<NorriRexDataElement>> children = new ArrayList<ArrayList<NorriRexDataElement>>();
        addGroup(groups, children, "30", "Artists");
        addGroup(groups, children, "40", "Schedules");
        addGroup(groups, children, "21", "Location Items");

        adapter = new DataSearchDataAdapter(this, null, null);
        adapter.setGroups(groups);
        adapter.setChildren(children);
        adapter.setGrpByArtistsHeaderText(getString(R.string.data_search_artists));
        adapter.setGrpBySchedulesHeaderText(getString(R.string.data_search_schedules));
        adapter.setGrpByLocationHeaderText(getString(R.string.data_search_locations));

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.data_search_list);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                openDetail((NorriRexDataElement) adapter.getChild(groupPosition, childPosition));
                return true;
            }
        });

        ((SearchView) findViewById(R.id.data_search_view)).setOnQueryTextListener(this);
    }

    /**
     * Adds one group with the elements of the named connector of every widget of the type,
     * unless there are none.
     */
    private void addGroup(ArrayList<String> groups, List<ArrayList<NorriRexDataElement>> children, String typeId, String connectorName) {
        ArrayList<NorriRexDataElement> elements = new ArrayList<NorriRexDataElement>();
        for (NorriRexWidget widget : widgetHandler.getWidgetByWidgetTypeId(typeId, false)) {
            elements.addAll(widgetHandler.getNorriRexDataElementListForWidgetId(widget.getId(), connectorName, null));
        }
        if (!elements.isEmpty()) {
            groups.add(connectorName);
            children.add(elements);
        }
    }

    private void openDetail(NorriRexDataElement element) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", element);
        RequestData detailRequest = new RequestData();
        detailRequest.setWidgetTitle(element.getField_title());
        detailRequest.setWidgetId(element.getWidget_id());
        detailRequest.setWidgetTypeId(widgetTypeId);
        bundle.putParcelable("requestData", detailRequest);
        // A single item, as from the other screens.
        bundle.putString("position", "-1");
        NorrirexNavigator.goToNextActivity(this, bundle, null, NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.filterData(newText);
        return true;
    }
}

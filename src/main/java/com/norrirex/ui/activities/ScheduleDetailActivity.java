package com.norrirex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.ui.adapter.ScheduleProfilesAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Detail of a session that names its artists: title, description and the artists' profiles.
 */
public class ScheduleDetailActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESCRIPTION = "description";
    private static final String EXTRA_ARTIST_ID = "artistId";

    /**
     * artistId is the session's "Artist Id" value: one or more comma separated ids of artist
     * elements.
     */
    public static Intent buildIntent(Context context, String title, String description, String artistId) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_ARTIST_ID, artistId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.schedule_detail_description)).setText(getIntent().getStringExtra(EXTRA_DESCRIPTION));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.schedule_detail_artists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ScheduleProfilesAdapter(getArtists(getIntent().getStringExtra(EXTRA_ARTIST_ID)), this));
    }

    /**
     * The elements of the artist widgets' "Artists" connectors whose CMS id (the data connector
     * set id) is one of the comma separated ids.
     */
    private List<NorriRexDataElement> getArtists(String artistId) {
        List<String> ids = Arrays.asList(artistId.replace(" ", "").split(","));
        List<NorriRexDataElement> artists = new ArrayList<NorriRexDataElement>();
        for (NorriRexWidget widget : widgetHandler.getWidgetByWidgetTypeId("30", false)) {
            for (NorriRexDataElement element : widgetHandler.getNorriRexDataElementListForWidgetId(widget.getId(), "Artists", null)) {
                if (ids.contains(element.getData_connector_set_id())) {
                    artists.add(element);
                }
            }
        }
        return artists;
    }
}

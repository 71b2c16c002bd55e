/*
 * Runs the database refresh service against a stub CMS whose content is a writable copy, so each
 * test can edit the JSON between refreshes. The first refresh must store the platform, settings,
 * widgets, their data elements and images. Later refreshes must rewrite only widgets whose
 * updated_at moved, drop deleted ones, and retry a widget whose load failed. Planner choices must
 * outlast a rewrite of their widget. Each test calls refresh, reads through the widget handler,
 * edits the copy and refreshes again, in that order.
 */
package com.norrirex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import com.norrirex.AppStart;
import com.norrirex.cms.CmsServer;
import com.norrirex.db.DatabaseManager;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.handler.NorriRexWidgetHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBRefreshServiceTest {

    /**
     * The copy of the festival content that serveFestivalCopy returned; edit and the file writes
     * below change it in place.
     */
    private Path content;

    @Before
    public void serveFestivalCopy() throws IOException {
        CmsServer.start();
        content = AppStart.serveFestivalCopy();
    }

    @After
    public void serveTheFestivalAgain() {
        // Clears the cms.content property after each test so a later test does not inherit what
        // this one set.
        System.clearProperty("cms.content");
    }

    /** What the launcher starts and the system runs. */
    static void refresh() {
        // handleIntent runs the service's work on the test thread, so the database is written by
        // the time refresh returns.
        Robolectric.buildIntentService(DBRefreshService.class, new Intent()).handleIntent();
    }

    private static NorriRexWidgetHandler handler() {
        return NorriRexWidgetHandler.getNorriRexWidgetHandler(RuntimeEnvironment.getApplication());
    }

    private void edit(String file, String from, String to) throws IOException {
        AppStart.edit(content, file, from, to);
    }

    @Test
    public void firstRefreshStoresEverythingAndTheNextOnlyTheChanges() throws IOException {
        refresh();
        NorriRexWidgetHandler handler = handler();
        assertNotNull(handler.getPlatform().getPlatform_name());
        assertNotNull(handler.getPlatform().getAdvanced_styling().getHome_screen_Widget_layout().getNav_bar_color());
        assertNotNull(handler.getNorrirexSettings().getUrban_airship().getApi_key());
        NorriRexWidget lineUp = handler.getWidgetById("102", false);
        assertEquals("40", lineUp.getWidget_type_id());
        assertEquals("1", lineUp.getAdvanced_settings().getShow_as_sidemenu());
        assertFalse(lineUp.getWidget_attributes().isEmpty());
        assertTrue(handler.getNorriRexDataElementListForWidgetId("102", "Schedules", null).size() >= 2);
        // Widget type 30 is found by type rather than id, and 103 is the first match.
        assertEquals("103", handler.getWidgetByWidgetTypeId("30", false).get(0).getId());
        assertTrue(handler.getSlideMenuWidgets().size() > 5);
        assertNotNull(handler.getImageBitMap(lineUp.getAdvanced_settings().getAdvanced_settings_images().getWidget_icon()));

        // The CMS changes one widget and deletes another; a local change to a third shows that
        // the unchanged widgets are not fetched again.
        edit("widgets/103.json", "\"updated_at\": \"2026-11-18 12:00:00\"", "\"updated_at\": \"2026-12-30 12:00:00\"");
        edit("widgets/103.json", "\"title\": \"Artists\"", "\"title\": \"Performers\"");
        // Removing the widget file and listing 105 in deleted.json with a deletion time is how the
        // CMS reports a deleted widget here.
        Files.delete(content.resolve("widgets/105.json"));
        Files.write(content.resolve("deleted.json"), "[{\"id\": \"105\", \"deleted_at\": \"2026-12-30 12:00:00\"}]".getBytes(StandardCharsets.UTF_8));
        ContentValues local = new ContentValues();
        local.put("title", "Local");
        // Writing straight to the widget table, bypassing the CMS, marks 104. If the refresh
        // refetched 104, the title "Local" would be overwritten.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().update("widget", local, "id=?", new String[]{"104"});

        refresh();
        assertEquals("Performers", handler.getWidgetById("103", false).getTitle());
        assertNull(handler.getWidgetById("105", false));
        assertEquals("Local", handler.getWidgetById("104", false).getTitle());
        // The stored app timestamp ends at the time carried by both the changed widget and the
        // deletion.
        assertEquals("2026-12-30 12:00:00", DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getMajikApp().getUpdated_at());

        // A changed widget that fails to load is brought by the next refresh.
        edit("widgets/103.json", "\"updated_at\": \"2026-12-30 12:00:00\"", "\"updated_at\": \"2026-12-31 12:00:00\"");
        edit("widgets/103.json", "\"title\": \"Performers\"", "\"title\": \"Acts\"");
        // The widget file names its own path. Pointing that path at a file that does not exist
        // makes loading the changed widget fail.
        edit("widgets/103.json", "widgets/103.json", "widgets/missing.json");
        refresh();
        // The failed load leaves the earlier stored row, so the title is still the one from the
        // previous refresh.
        assertEquals("Performers", handler.getWidgetById("103", false).getTitle());
        edit("widgets/103.json", "widgets/missing.json", "widgets/103.json");
        refresh();
        // Restoring the path is the only edit since the failed refresh, yet the widget is still
        // taken as changed and loaded.
        assertEquals("Acts", handler.getWidgetById("103", false).getTitle());
    }

    @Test
    public void plannerChoicesSurviveARefreshOfTheirWidget() throws IOException {
        refresh();
        NorriRexWidgetHandler handler = handler();
        // The first schedule session of widget 102 is the one put in the planner.
        NorriRexDataElement session = handler.getNorriRexDataElementListForWidgetId("102", "Schedules", null).get(0);
        session.setInPlanner(true);
        handler.updatePlannerItems(new ArrayList<>(Collections.singletonList(session)));

        // Moving 102's updated_at makes the next refresh rewrite that widget and its sessions.
        edit("widgets/102.json", "\"updated_at\": \"2026-11-20 16:30:00\"", "\"updated_at\": \"2026-12-30 12:00:00\"");
        refresh();

        List<NorriRexDataElement> planned = handler.getSavedPlannerItems();
        assertEquals(1, planned.size());
        // The saved planner item is matched back to the session by its data_connector_set_id.
        assertEquals(session.getData_connector_set_id(), planned.get(0).getData_connector_set_id());
    }
}

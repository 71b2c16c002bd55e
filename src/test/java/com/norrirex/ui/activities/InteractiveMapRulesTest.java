/*
 * Checks the map's edge cases, using the map test's helpers and an editable copy of the festival
 * content. A refused or cancelled location request closes the map. The widget's settings switch it
 * to satellite and rotate the overlay by degrees. A location whose type is not found is listed
 * under Other with a plain pin. A user pin is listed when the widget has no locations. List rows
 * still select the right pin after pins were deleted and added over several visits.
 */
package com.norrirex.ui.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static com.norrirex.AppStart.close;
import static com.norrirex.AppStart.edit;
import static com.norrirex.AppStart.visibleTexts;
import static com.norrirex.AppStart.tap;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.addPin;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.googleMap;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.openList;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.openMap;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.pin;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.pins;
import static com.norrirex.ui.activities.InteractiveMapActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.norrirex.AppStart;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMapRulesTest {

    @After
    public void serveTheFestivalAgain() {
        // Clears the content property so tests that do not edit get the unedited festival.
        System.clearProperty("cms.content");
    }

    @Test
    public void refusedOrCancelledLocationClosesTheMap() {
        Activity home = AppStart.launch();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Activity map = openMap(home);
        // Request code 1001 is the code the map asks with here; both permissions denied finishes
        // the map.
        map.onRequestPermissionsResult(1001, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertTrue(map.isFinishing());
        // No pins are placed when location is refused.
        assertTrue(googleMap(map).getMarkers().isEmpty());
        Activity again = openMap(home);
        // Empty permission and result arrays stand for a cancelled request, which also finishes
        // the map.
        again.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertTrue(again.isFinishing());
    }

    @Test
    public void widgetTurnsTheMapToSatelliteAndRotatesItsOverlayInDegrees() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        edit(content, "widgets/108.json", "\"Display as Satellite\", \"value\": \"0\"", "\"Display as Satellite\", \"value\": \"1\"");
        // A Rotation of 90 becomes an overlay bearing of 90, so the value is taken as degrees.
        edit(content, "widgets/108.json", "\"Rotation\", \"value\": \"0\"", "\"Rotation\", \"value\": \"90\"");
        GoogleMap map = googleMap(openMap(AppStart.launch()));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(90f, map.getGroundOverlays().get(0).getBearing(), 0f);
    }

    @Test
    public void locationWithoutATypeIsListedUnderOtherWithAPlainPin() throws IOException {
        // Changing the parent id to 3299 leaves the last location with no matching type, so it
        // gets a null snippet and a plain pin.
        edit(AppStart.serveFestivalCopy(), "widgets/108.json", "\"parent_data_connector_set_id\": \"3204\"", "\"parent_data_connector_set_id\": \"3299\"");
        Activity map = openMap(AppStart.launch());
        assertEquals("[Main Stage Stages, Tent Stage Stages, Food Court Services, First Aid null]", pins(map).toString());
        assertNull(pin(map, "First Aid").getIcon());
        // The Other group is listed before Services.
        assertTrue(visibleTexts(openList(map)).toString().startsWith("[My Locations, Other, First Aid, Services"));
    }

    @Test
    public void myPinIsListedWhenTheWidgetHasNoLocationItems() throws IOException {
        // Renaming the "Location Items" key leaves the widget with no locations to pin.
        edit(AppStart.serveFestivalCopy(), "widgets/108.json", "\"Location Items\"", "\"Location Notes\"");
        Activity map = openMap(AppStart.launch());
        assertTrue(googleMap(map).getMarkers().isEmpty());
        addPin(map, "Camp", AlertDialog.BUTTON_POSITIVE);
        assertEquals("[My Locations, Camp]", visibleTexts(openList(map)).toString());
    }

    @Test
    public void keptPinsStayTiedToTheirListRowsOverSeveralVisits() {
        Activity home = AppStart.launch();
        Activity map = openMap(home);
        addPin(map, "Camp", AlertDialog.BUTTON_POSITIVE);
        addPin(map, "Car", AlertDialog.BUTTON_POSITIVE);
        close(map);
        map = openMap(home);
        googleMap(map).getOnMarkerClickListener().onMarkerClick(pin(map, "Camp"));
        screen(map);
        tap(map.getWindow().getDecorView(), "DELETE");
        close(map);
        map = openMap(home);
        addPin(map, "Tent", AlertDialog.BUTTON_POSITIVE);
        // Camp was deleted and Tent added, so the rows have moved; tapping Car must still open
        // Car's pin and not Tent's.
        tap(openList(map), "Car");
        assertTrue(pin(map, "Car").isInfoWindowShown());
        assertFalse(pin(map, "Tent").isInfoWindowShown());
    }
}
